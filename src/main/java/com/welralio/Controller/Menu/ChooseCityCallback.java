/*
 * Adapts the map SDK selection listener to the city screen: each selected value is cast to
 * CityModel and passed to ChooseCityActivity.onCitySelected.
 */
package com.welralio.Controller.Menu;

import com.welralio.Model.CityModel;

final class ChooseCityCallback implements com.valvaria.mapsdk.common.listener.SelectionListener {
    private final Object target;

    public ChooseCityCallback(Object target) {
        this.target = target;
    }

    @Override
    public final void select(Object value) {
        ((ChooseCityActivity) target).onCitySelected((CityModel) value);
    }
}
