package com.welralio.Controller.User;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final PickerLayoutListener parent;

    ConfirmClickListener(PickerLayoutListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        // Confirm calls returnData() and then dismiss(); cancel calls only dismiss().
        parent.activity.timePicker.returnData();
        parent.activity.timePicker.dismiss();
    }
}
