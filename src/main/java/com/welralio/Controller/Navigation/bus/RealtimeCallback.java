/*
 * Receives the realtime reply and calls showBusResult with the stored route result, passing the
 * parsed arrivals on success or null otherwise.
 */
package com.welralio.Controller.Navigation.bus;

import com.valvaria.mapsdk.common.callback.HttpCallback;
import com.welralio.Controller.Navigation.BusPathFragment;
import com.welralio.Util.ToastUtils;
import com.amap.api.services.route.BusRouteResult;

import java.util.List;

final class RealtimeCallback implements HttpCallback<Integer, String> {
    final BusPathQuery query;
    final BusPathFragment listener;
    final BusRouteResult result;

    RealtimeCallback(BusPathQuery query, BusPathFragment listener, BusRouteResult result) {
        this.query = query;
        this.listener = listener;
        this.result = result;
    }

    @Override public void onResponse(Integer id, String result) {
        // Only id 1 is parsed; any other id sends null, and a toast appears for every id except 0.
        if (id == 1) {
            BusResponse busResponse =
                new com.google.gson.Gson().fromJson(result, BusResponse.class);
            List<BusArrival> arrivalInfos = busResponse.data.lines;
            // this.result is the stored route result; the parameter named result is the raw reply
            // body.
            listener.showBusResult(this.result, arrivalInfos);
        } else {
            listener.showBusResult(this.result, null);
            if (id != 0) ToastUtils.showShort("暂无实时公交信息");
        }
    }
}
