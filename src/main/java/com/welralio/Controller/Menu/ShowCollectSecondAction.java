/*
 * An Action with no state whose execute calls the static ShowCollectActivity.clearOverlays.
 */
package com.welralio.Controller.Menu;

final class ShowCollectSecondAction implements com.welralio.Util.functional.Action {

    public ShowCollectSecondAction() {
    }

    @Override
    public final void execute() {
        ShowCollectActivity.clearOverlays();
    }
}
