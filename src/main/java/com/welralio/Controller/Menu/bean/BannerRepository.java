/*
 * Fetches the banner list through the shared HTTP client with no query parameters and hands the
 * parsed response to a callback. The client reports a status code and a body string. Only status 1
 * is parsed with Gson; any other status ends without calling back.
 */
package com.welralio.Controller.Menu.bean;

import com.valvaria.mapsdk.common.callback.HttpCallback;
import com.valvaria.mapsdk.common.callback.ResultCallback;
import com.valvaria.mapsdk.http.HttpClient;
import com.google.gson.Gson;

import java.util.HashMap;

public class BannerRepository {
    public void loadBanners(String baseUrl,
            final ResultCallback<BannerListResponse> callback) {
        HashMap<String, String> params = new HashMap<>();
        HttpClient.getInstance().request(baseUrl, params, new HttpCallback() {
            @Override
            public void onResponse(Object object, Object object2) {
                final Integer statusCode = (Integer) object;
                final String body = (String) object2;

                switch (statusCode) {
                    case 1:
                        Gson jsonParser = new Gson();
                        BannerListResponse response =
                                jsonParser.fromJson(body, BannerListResponse.class);
                        // A null callback is allowed; the response is then parsed and dropped.
                        if (callback != null) {
                            callback.onResult(response);
                        }
                        break;
                }
            }
        });
    }
}
