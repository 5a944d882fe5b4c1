/*
 * Reacts to the three travel mode tabs: selecting a tab swaps its icon to the selected one, sets
 * the shared static MainActivity.mapMode and starts planning for that mode, while unselecting
 * restores the normal icon. The drive and ride tabs also adjust the route location margin, refresh
 * the travel mode views and hide the bus strategy bar, and only the drive tab shows the preference
 * icon. The bus tab plans only when the route distance is at least 15.
 */
package com.welralio.Controller.Navigation;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;

import com.welralio.MainActivity;
import com.welralio.R;
import com.welralio.Util.ToastUtils;

final class RouteTabSelectedListener implements TabLayout.OnTabSelectedListener{
        final NavigationFragment owner;

        RouteTabSelectedListener(NavigationFragment owner){
            this.owner = owner;
        }
        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Each tab needs a custom view holding R.id.iv_tab, or this cast and lookup fail;
            // positions outside 0 to 2 match no case and change nothing.
            ImageView iv = (ImageView) tab.getCustomView().findViewById(R.id.iv_tab);
            switch (tab.getPosition()){
                case 0:
                    iv.setImageResource(owner.selectedIcons[0]);
                    MainActivity.mapMode = 2;
                    owner.startDriveNavigation();
                    owner.activity.updateRouteLocationMargin(false);
                    owner.activity.updateTravelModeViews();
                    owner.busStrategyLayout.setVisibility(View.GONE);
                    owner.activity.pianhaoIcon.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    iv.setImageResource(owner.selectedIcons[1]);
                    owner.activity.pianhaoIcon.setVisibility(View.GONE);
                    MainActivity.mapMode = 6;
                    int distan = owner.activity.getRouteDistance();
                    // A distance below 15 counts as start equal to end: for example, 10 shows a
                    // toast and hides the bottom route panel instead of planning.
                    if ( distan < 15){
                        ToastUtils.showShort("终点和起点不能相同");
                        owner.activity.setBottomRouteVisible(false);
                    }else{
                        owner.startBusNavigation();
                    }
                    break;
                case 2:
                    owner.activity.updateRouteLocationMargin(true);
                    owner.activity.pianhaoIcon.setVisibility(View.GONE);
                    iv.setImageResource(owner.selectedIcons[2]);
                    MainActivity.mapMode = 4;
                    owner.startRideNavigation();
                    owner.activity.updateTravelModeViews();
                    owner.busStrategyLayout.setVisibility(View.GONE);
                    break;
            }

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // Both icon arrays are indexed by tab position, so normalIcons and selectedIcons each
            // need at least three entries.
            ImageView iv = (ImageView) tab.getCustomView().findViewById(R.id.iv_tab);
            switch (tab.getPosition()){
                case 0:
                    iv.setImageResource(owner.normalIcons[0]);
                    break;
                case 1:
                    iv.setImageResource(owner.normalIcons[1]);
                    break;
                case 2:
                    iv.setImageResource(owner.normalIcons[2]);
                    break;
            }
        }
    }
