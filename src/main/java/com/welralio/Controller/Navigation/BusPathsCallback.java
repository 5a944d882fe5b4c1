/*
 * Opens the bus line screen when a bus path is picked, passing all paths, the stored route result,
 * the picked position and the static aim point's name.
 */
package com.welralio.Controller.Navigation;

import com.welralio.ActivityLauncher;
import com.welralio.Util.functional.BiConsumer;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;

import java.util.ArrayList;
import java.util.List;

final class BusPathsCallback implements BiConsumer<List<BusPath>, Integer> {
    final BusPathFragment fragment;
    final BusRouteResult routeResult;

    BusPathsCallback(BusPathFragment fragment, BusRouteResult routeResult) {
        this.fragment = fragment;
        this.routeResult = routeResult;
    }

    @Override
    public void accept(List<BusPath> paths, Integer position) {
        ArrayList<BusPath> pathList = new ArrayList<BusPath>(paths);
        // NavigationFragment.aimPoint must be set before this runs, or reading its name fails.
        ActivityLauncher.openBusLine(fragment.getActivity(), pathList, routeResult, position, NavigationFragment.aimPoint.name);
    }
}
