/*
 * When the popup is dismissed, marks the bus strategy list closed and refreshes its arrow, but
 * only if the owner's popup window is no longer showing.
 */
package com.welralio.Controller.Navigation;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener{
        final NavigationFragment owner;

        PopupDismissListener(NavigationFragment owner){
            this.owner = owner;
        }

        @Override
        public void onDismiss() {
            if (!owner.popupWindow.isShowing()){
                owner.busStrategyOpen = false;
                owner.updateBusArrow(owner.busStrategyOpen);
            }
        }
    }
