/*
 * Consumer that casts each consumed value to RegeocodeAddress and passes it to
 * NavigationFragment.access$1500; a value of another type throws ClassCastException when consume
 * runs.
 */
package com.welralio.Controller.Navigation;

import com.welralio.Util.functional.Consumer;
import com.amap.api.services.geocoder.RegeocodeAddress;

final class NavigationAddressConsumerA implements Consumer {
    public NavigationAddressConsumerA() {
    }

    @Override
    public final void consume(Object value) {
        invoke(value);
    }

    private final void invoke(Object value) {
        NavigationFragment.access$1500((RegeocodeAddress) value);
    }
}
