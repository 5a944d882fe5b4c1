/*
 * Consumer bound at construction to an index, fragment, route and name. Each consumed value
 * becomes the last argument of setRouteStartEnd(route, name, index, value) on the fragment. The
 * call order differs from the constructor's, and every cast happens inside invoke.
 */
package com.welralio.Controller.Navigation;

import com.welralio.Model.RouteModel;
import com.welralio.Util.functional.Consumer;

final class RideDetailRouteStartEnd implements Consumer {
    private final int index;
    private final java.lang.Object fragment;
    private final java.lang.Object route;
    private final java.lang.Object name;

    public RideDetailRouteStartEnd(int routeIndex, java.lang.Object fragmentRef, java.lang.Object routeRef, java.lang.Object nameRef) {
        index = routeIndex;
        fragment = fragmentRef;
        route = routeRef;
        name = nameRef;
    }

    @Override
    public final void consume(java.lang.Object value) {
        invoke(value);
    }

    private final void invoke(java.lang.Object value) {
        ((RideDetailFragment) fragment).setRouteStartEnd((RouteModel) route, (java.lang.String) name, index, (java.lang.String) value);
    }
}
