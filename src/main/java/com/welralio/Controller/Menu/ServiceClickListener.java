/*
 * Passes each click on its view to ServiceActivity.onBackClick, casting the Object target to
 * ServiceActivity on every click.
 */
package com.welralio.Controller.Menu;

import android.view.View;

final class ServiceClickListener implements View.OnClickListener {
    private final Object target;

    public ServiceClickListener(Object target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        ((ServiceActivity) target).onBackClick(view);
    }
}
