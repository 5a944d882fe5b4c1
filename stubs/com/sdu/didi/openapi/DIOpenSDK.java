// Stand-in for DiDi's DIOpenSDK: fare estimate from the trip's distance; the DiDi page is a plain dialog.
package com.sdu.didi.openapi;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;

/**
 * Trips are given by the parameters fromlat, fromlng, tolat, tolng. The estimate is
 * {@link #START_FEN} plus {@link #FEN_PER_KM} per kilometre of AMapUtils' great-circle distance, in fen.
 */
public final class DIOpenSDK {
    public static final int START_FEN = 1000;
    public static final int FEN_PER_KM = 200;

    private DIOpenSDK() {
    }

    /** Shows the trip the page would open with. */
    public static void showDDPage(Context context, HashMap<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            text.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
        }
        new AlertDialog.Builder(context).setTitle("滴滴出行").setMessage(text.toString())
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Answers, on the main looper, whatever the api: "price" holds [{"estimate_price":fen,
     * "distance":metres}] as JSON; without a full trip only "errno" -1 comes back.
     */
    public static void asynCallDDApi(Context context, String api, DDCallBack callback,
            HashMap<String, String> params) {
        Map<String, String> result = new HashMap<>();
        try {
            double meters = AMapUtils.calculateLineDistance(
                    new LatLng(Double.parseDouble(params.get("fromlat")), Double.parseDouble(params.get("fromlng"))),
                    new LatLng(Double.parseDouble(params.get("tolat")), Double.parseDouble(params.get("tolng"))));
            long fen = START_FEN + Math.round(meters / 1000 * FEN_PER_KM);
            result.put("errno", "0");
            result.put("price", "[{\"estimate_price\":" + fen + ",\"distance\":" + Math.round(meters) + "}]");
        } catch (NullPointerException | NumberFormatException e) {
            result.put("errno", "-1");
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
