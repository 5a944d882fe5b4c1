/*
 * Caps an edit field at 300 characters: after each change, any text past index 300 is deleted and
 * a short toast is shown. The before-change and on-change hooks do nothing.
 */
package com.welralio.Controller.Menu;

import android.text.Editable;
import android.text.TextWatcher;

import com.welralio.Util.ToastUtils;

/**
 * Keeps the feedback text within 300 characters: anything typed or pasted beyond is cut off.
 */
final class FeedbackTextWatcher implements TextWatcher {
    final FeedbackActivity activity;

    FeedbackTextWatcher(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {

    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() > 300) {
            // Deleting inside afterTextChanged runs the watcher again, but the length is then 300,
            // so the second pass stops. For example, pasting up to 320 characters removes the last
            // 20.
            editable.delete(300, editable.length());
            ToastUtils.showShort("请输入5～300字的内容");
        }
    }
}
