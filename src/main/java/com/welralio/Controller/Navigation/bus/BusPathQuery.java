/*
 * Builds one realtime-lookup item per transit plan and posts them all in one request. The reply
 * goes to RealtimeCallback, which hands the arrivals and the original route result to the
 * fragment.
 */
package com.welralio.Controller.Navigation.bus;

import com.valvaria.mapsdk.http.HttpClient;
import com.welralio.Controller.Navigation.NavigationFragment;
import com.welralio.Util.PoiJsonParser;
import com.welralio.Util.UnitFormatUtil;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;

import java.util.ArrayList;
import java.util.List;

public class BusPathQuery {

    public void query(BusRouteResult result, final com.welralio.Controller.Navigation.BusPathFragment listener) {
        List<BusPath> paths = result.getPaths();
        List<BusLineInfo> busLineInfos = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            BusPath path = paths.get(i);
            // Keeps the title up to and including the first 路 character, so "12路 > 3路" gives
            // "12路"; with no such character indexOf is -1 and the name is empty.
            String resultLineName = UnitFormatUtil.getBusPathTitle(path)
                    .substring(0, UnitFormatUtil.getBusPathTitle(path).indexOf("路") + 1);
            // Only the first step's bus line is looked up, so each path needs at least one step
            // that has a bus line.
            BusStep busStep=path.getSteps().get(0);
            String startSn = busStep.getBusLine()
                    .getDepartureBusStation()
                    .getBusStationName();
           String targetSn = busStep.getBusLine()
                    .getArrivalBusStation()
                    .getBusStationName();
            // i keeps the plan's position in result.getPaths().
            BusLineInfo busLineInfo = new BusLineInfo( resultLineName, startSn, targetSn,  NavigationFragment.startCity,i);
            busLineInfos.add(busLineInfo);
        }
        HttpClient
            .getInstance()
            .post("http://transit.example/busDetailMulti",
                PoiJsonParser.listToString(busLineInfos),
                new RealtimeCallback(this, listener, result));
    }
}
