package com.welralio.Controller.User;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final PickerLayoutListener parent;

    CancelClickListener(PickerLayoutListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        // Only j() is called here, unlike confirm, which calls c() first.
        parent.activity.timePicker.j();
    }
}
