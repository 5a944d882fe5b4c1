/*
 * Ties the ride detail panel's slide position to the route overlay. Past two thirds expanded, it
 * turns off route message mode and the location view and removes the navigation fragment.
 * Otherwise it turns both back on, scrolls the road list to the top and shows that fragment in the
 * extra container.
 */
package com.welralio.Controller.Navigation;

import android.view.View;

import com.welralio.FragmentFactory;
import com.welralio.R;
import com.welralio.View.PanelSlideListener;
import com.welralio.View.PanelState;

final class SlidePanelListener implements PanelSlideListener{
        final RideDetailFragment owner;

        SlidePanelListener(RideDetailFragment owner){
            this.owner = owner;
        }


        @Override
        public void onPanelSlide(View panel, float slideOffset) {
            // mostly expanded: drop the route overlay fragment, otherwise show it in the extra container
            if (slideOffset > 0.66){
                owner.activity.setRouteMsgMode(false);
                owner.activity.setRouteLocationVisible(false);
                owner.activityHelper.removeFragment(FragmentFactory.getFragment(NavigationFragment.class.getName()));
            }else{
                owner.activity.setRouteMsgMode(true);
                owner.activity.setRouteLocationVisible(true);
                // The list resets to its first item on every slide event below the threshold, for
                // example at offset 0.5, not only once.
                owner.roadDetailList.scrollToPosition(0);
                owner.activityHelper.showFragment(R.id.extra_container,FragmentFactory.getFragment(NavigationFragment.class.getName()));
            }
        }

        @Override
        public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {

        }
    }
