/*
 * Wires the buttons of the custom time picker layout. When the picker calls customLayout with its
 * inflated view, the confirm and cancel buttons get listeners that reach the activity's timePicker
 * through this object.
 */
package com.welralio.Controller.User;

import android.view.View;
import android.widget.TextView;

import com.welralio.R;

/**
 * 时间表格的点击事件
 */
final class PickerLayoutListener implements com.bigkoo.pickerview.listener.CustomListener {
    final UserInfoActivity activity;

    PickerLayoutListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void customLayout(View v) {
        // Both ids must exist in the picker layout; a missing one makes findViewById return null
        // and the next setOnClickListener throw.
        TextView btnConfirm = (TextView) v.findViewById(R.id.tv_comfirm);
        TextView btnCancel = (TextView) v.findViewById(R.id.tv_cancel);
        btnConfirm.setOnClickListener(new ConfirmClickListener(this));
        btnCancel.setOnClickListener(new CancelClickListener(this));
    }
}
