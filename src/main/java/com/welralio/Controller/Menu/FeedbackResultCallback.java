/*
 * Passes an HTTP response pair to FeedbackActivity.onFeedbackResult, with the first value cast to
 * Integer and the second to String.
 */
package com.welralio.Controller.Menu;

final class FeedbackResultCallback implements com.valvaria.mapsdk.common.callback.HttpCallback {
    private final Object target;

    public FeedbackResultCallback(Object target) {
        this.target = target;
    }

    @Override
    public final void onResponse(Object first, Object second) {
        ((FeedbackActivity) target).onFeedbackResult((Integer) first, (String) second);
    }
}
