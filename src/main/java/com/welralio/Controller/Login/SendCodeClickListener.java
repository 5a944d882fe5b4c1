/*
 * Handles the next button on WelcomeFragment. An invalid phone number only shows a toast, while a
 * valid one starts a status lookup by mobile on the fragment's session, and the result is routed
 * through onSendResult.
 */
package com.welralio.Controller.Login;

import android.view.View;

import com.welralio.Util.MapUtils;
import com.welralio.Util.ToastUtils;
import com.welralio.Util.UserPrefs;
import com.welralio.Widget.DebouncedClickListener;
import com.welralio.api.UserApi;

final class SendCodeClickListener extends DebouncedClickListener {
    final WelcomeFragment fragment;

    SendCodeClickListener(WelcomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onSafeClick(View v) {
        if (!MapUtils.isPhoneNumber(fragment.phoneNumber)) {
            ToastUtils.showShort("请输入正确的手机号码");
        } else {
            UserApi.getStatusByMobile(fragment.session, fragment.phoneNumber, this::onSendResult);
        }
    }

    void onSendResult(Integer state) {
        if (state == 1) {
            // userId is stored before handleAction because the screens handleAction opens are
            // launched with fragment.userId.
            UserPrefs.setUserAid(fragment.session.getUserInfo().a_id);
            fragment.userId = fragment.session.getUserInfo().a_id;
            fragment.handleAction(fragment.session.getUserInfo().state);
        } else {
            // Any state other than 1 only shows a toast asking the user to retry.
            ToastUtils.showShort("状态异常，请重试");
        }
    }
}
