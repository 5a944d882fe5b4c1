/*
 * Routes clicks on its view to FeedbackActivity.onBackClick, casting the stored Object target to
 * that activity on each click.
 */
package com.welralio.Controller.Menu;

import android.view.View;

final class FeedbackClickListener implements View.OnClickListener {
    private final Object target;

    public FeedbackClickListener(Object target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        ((FeedbackActivity) target).onBackClick(view);
    }
}
