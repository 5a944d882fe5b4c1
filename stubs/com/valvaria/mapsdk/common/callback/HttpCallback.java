// Stand-in for the map SDK's HttpCallback (also imported as base.callback and util.callback): two values back from a request.
package com.valvaria.mapsdk.common.callback;

public interface HttpCallback<A, B> {
    void onResponse(A first, B second);
}
