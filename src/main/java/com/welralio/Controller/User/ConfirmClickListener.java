package com.welralio.Controller.User;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final PickerLayoutListener parent;

    ConfirmClickListener(PickerLayoutListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        // Confirm calls c() and then j(); cancel calls only j().
        parent.activity.timePicker.c();
        parent.activity.timePicker.j();
    }
}
