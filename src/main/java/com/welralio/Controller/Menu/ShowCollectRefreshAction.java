/*
 * An Action that re-runs ShowCollectActivity.queryEstimatePrice on the stored target, which is
 * cast to that activity on each execute.
 */
package com.welralio.Controller.Menu;

final class ShowCollectRefreshAction implements com.welralio.Util.functional.Action {
    private final Object target;

    public ShowCollectRefreshAction(Object target) {
        this.target = target;
    }

    @Override
    public final void execute() {
        ((ShowCollectActivity) target).queryEstimatePrice();
    }
}
