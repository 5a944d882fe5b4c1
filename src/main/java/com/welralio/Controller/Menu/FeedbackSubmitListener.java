/*
 * Sends each click on its view, with the clicked view, to FeedbackActivity.onSubmitClick, so the
 * target must be that activity.
 */
package com.welralio.Controller.Menu;

import android.view.View;

final class FeedbackSubmitListener implements View.OnClickListener {
    private final Object target;

    public FeedbackSubmitListener(Object target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        ((FeedbackActivity) target).onSubmitClick(view);
    }
}
