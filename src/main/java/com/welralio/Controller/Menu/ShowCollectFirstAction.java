/*
 * An Action with no state whose execute calls the static
 * ShowCollectActivity.requestPhoneStatePermission.
 */
package com.welralio.Controller.Menu;

final class ShowCollectFirstAction implements com.welralio.Util.functional.Action {

    public ShowCollectFirstAction() {
    }

    @Override
    public final void execute() {
        ShowCollectActivity.requestPhoneStatePermission();
    }
}
