/*
 * Sends one image and a numeric type to a fixed HTTP endpoint as a multipart POST through Volley,
 * then turns the JSON reply into one callback. uploadPhoto stores the params, url and callback in
 * fields before doRequest reads them, so an instance should handle only one upload at a time. The
 * instance is its own success and error listener.
 */
package com.cybetia.cropphoto;

import com.valvaria.libutils.log.Logger;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybetia.libmap.map2d.vatu.TileManager;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthPhotoUpload implements Response.Listener<JSONObject>, Response.ErrorListener {
    Logger logger = Logger.getLogger(AuthPhotoUpload.class);
    private String tag = "AuthPhotoUpload";
    private MultipartRequestParams params;
    private String url;
    private Callback callback;

    public void uploadPhoto(InputStream is, String dize, int type, Callback callback) {
        params = new MultipartRequestParams();
        params.put("pics", is, dize);
        params.put("type", type + "");
        url = "http://203.0.113.10:18081/map/pic/add";
        this.callback = callback;
        doRequest();
    }

    private void doRequest() {
        MultipartRequest request = new MultipartRequest(url, this, this, params);
        request.setShouldCache(false);
        // Volley's DefaultRetryPolicy takes a 150000 ms initial timeout, one retry and a backoff
        // multiplier of 1.0, so the retry also waits 150 s.
        request.setRetryPolicy(new DefaultRetryPolicy(150000, 1, 1.0f));
        // The tag lets the queue cancel these uploads with cancelAll(tag).
        request.setTag(tag);
        TileManager.instance(null).getRequestQueue().add(request);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (callback != null) {
            // Every Volley failure, whether timeout, network or HTTP error, reaches the caller as
            // the same fixed message.
            callback.onError("未知错误");
        }
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        // A missing code counts as -1, so only an explicit code of 0 is success; otherwise the
        // server's msg, or an empty string, is passed on.
        if (jsonObject.optInt("code", -1) != 0) {
            String msg = jsonObject.optString("msg", "");
            if (callback != null) {
                callback.onError(msg);
            }
            return;
        }
        JSONArray arr = jsonObject.optJSONArray("data");
        String imageUrl = "";
        // The loop overwrites imageUrl on each pass, so the callback gets the last entry of data,
        // or an empty string when the array is empty.
        for (int i = 0; i < arr.length(); i++) {
            imageUrl = arr.optString(i, "");
        }
        if (callback != null) {
            callback.onResponse(imageUrl);
        }
    }

    public interface Callback<T> {
        void onResponse(T type);

        void onError(String msg);
    }
}
