package com.welralio.Controller.User;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final PickerLayoutListener parent;

    CancelClickListener(PickerLayoutListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        // Only dismiss() is called here, unlike confirm, which calls returnData() first.
        parent.activity.timePicker.dismiss();
    }
}
