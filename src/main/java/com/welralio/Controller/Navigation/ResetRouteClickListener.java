/*
 * On click, restores the owner's default fragment and then hides the activity's bottom route
 * panel, so the screen leaves its route state.
 */
package com.welralio.Controller.Navigation;

import android.view.View;

final class ResetRouteClickListener implements View.OnClickListener {
        final NavigationFragment owner;

        ResetRouteClickListener(NavigationFragment owner){
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            owner.showDefaultFragment();
            owner.activity.setBottomRouteVisible(false);
        }
    }
