/*
 * Receives the DIOpenSDK result and writes the price into activity.taxiButton with the
 * R.string.cost format. It shows "--" when the "price" entry does not parse or has no first
 * element.
 */
package com.welralio;

import com.valvaria.mapsdk.log.MapLog;

import java.util.Map;

final class PriceEstimateCallback implements com.sdu.didi.openapi.DDCallBack {
    final MainActivity activity;

    PriceEstimateCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Map<String, String> amap) {
        MapLog.log("asynCallDDApi", amap.toString());
        json.node.JsonObject object = json.node.JsonObject.parse(amap.get("price"));
        if (object != null) {
            if (object.get(0) != null) {
                // The estimate is divided by 100 with integer division, so an estimate_price of
                // 1850 shows as 18.
                int price = object.get(0).get("estimate_price").getAsInt() / 100;
                activity.taxiButton.setText(String.format(activity.getResources().getString(R.string.cost), String.valueOf(price)));
            } else {
                activity.taxiButton.setText(String.format(activity.getResources().getString(R.string.cost), "--"));
            }
        } else {
            activity.taxiButton.setText(String.format(activity.getResources().getString(R.string.cost), "--"));
        }
    }
}
