/*
 * Applies a bus strategy picked from the list: closes the popup if it is open, stores the
 * strategy, updates its label, replans the bus route and resets the arrow.
 */
package com.welralio.Controller.Navigation;

import com.welralio.Util.functional.Consumer;

import java.util.Arrays;

final class RoutePlanSelectedListener implements Consumer<Integer> {
    final NavigationFragment owner;

    RoutePlanSelectedListener(NavigationFragment owner){
        this.owner = owner;
    }

    @Override
    public void consume(Integer index) {
        if (owner.popupWindow!=null && owner.popupWindow.isShowing()){
            owner.popupWindow.dismiss();
        }
        owner.busStrategy = owner.busStrategyIndexes[index];
        // binarySearch needs busStrategyIndexes sorted ascending; then it yields index back, so
        // the label matches the pick.
        owner.busStrategyText.setText(owner.busStrategyNames.get(Arrays.binarySearch(owner.busStrategyIndexes, owner.busStrategy)));
        owner.startBusNavigation();
        owner.busStrategyOpen = false;
        owner.updateBusArrow(owner.busStrategyOpen);
    }
}
