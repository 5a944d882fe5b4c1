/*
 * Turns a selection from the SDK listener into a RouteModel for CollectRouteActivity.onRouteClick;
 * a value of another type throws ClassCastException.
 */
package com.welralio.Controller.Menu;

import com.welralio.Model.RouteModel;

final class CollectRouteCallback implements com.valvaria.mapsdk.common.listener.SelectionListener {
    private final Object target;

    public CollectRouteCallback(Object target) {
        this.target = target;
    }

    @Override
    public final void select(Object value) {
        ((CollectRouteActivity) target).onRouteClick((RouteModel) value);
    }
}
