package com.welralio.Controller.Navigation;

import com.welralio.Model.RouteModel;
import com.welralio.Util.functional.Consumer;

/**
 * Binds a fragment, route and index, then passes each consumed String to resolveEndAddress. Wrong types
 * fail only when consume runs.
 */
final class RideDetailRouteSaver implements Consumer {
    private final int index;
    private final java.lang.Object fragment;
    private final java.lang.Object route;

    public RideDetailRouteSaver(int routeIndex, java.lang.Object fragmentRef, java.lang.Object routeRef) {
        index = routeIndex;
        fragment = fragmentRef;
        route = routeRef;
    }

    @Override
    public final void consume(java.lang.Object value) {
        invoke(value);
    }

    private final void invoke(java.lang.Object value) {
        ((RideDetailFragment) fragment).resolveEndAddress((RouteModel) route, index, (java.lang.String) value);
    }
}
