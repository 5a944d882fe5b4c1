/*
 * Hands the SDK's HTTP response pair to ChooseCityActivity.onCityLoaded, casting the first value
 * to Integer and the second to String.
 */
package com.welralio.Controller.Menu;

final class ChooseCityResultCallback implements com.valvaria.mapsdk.common.callback.HttpCallback {
    private final Object target;

    public ChooseCityResultCallback(Object target) {
        this.target = target;
    }

    @Override
    public final void onResponse(Object first, Object second) {
        ((ChooseCityActivity) target).onCityLoaded((Integer) first, (String) second);
    }
}
