// Stand-in for the map SDK's ResultCallback (also imported as DataCallback): one result handed back.
package com.valvaria.mapsdk.common.callback;

public interface ResultCallback<T> {
    void onResult(T result);
}
