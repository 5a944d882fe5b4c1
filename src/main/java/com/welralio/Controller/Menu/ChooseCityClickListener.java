/*
 * Forwards each click on its view, with that view, to ChooseCityActivity.onBackClick, casting the
 * stored target on every click.
 */
package com.welralio.Controller.Menu;

import android.view.View;

final class ChooseCityClickListener implements View.OnClickListener {
    private final Object target;

    public ChooseCityClickListener(Object target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        ((ChooseCityActivity) target).onBackClick(view);
    }
}
