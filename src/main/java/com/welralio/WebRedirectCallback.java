/*
 * Handles the reply to requestFanbeiUrl. On code 1, Gson parses the body into ReturnUrlResponse,
 * and data.returnUrl opens in the web view with image_url as its title.
 */
package com.welralio;

import com.welralio.Controller.Menu.bean.ReturnUrlResponse;
import com.valvaria.mapsdk.common.callback.HttpCallback;

final class WebRedirectCallback implements HttpCallback<Integer, String> {
    final android.support.v4.app.FragmentActivity activity;
    final String image_url;

    WebRedirectCallback(android.support.v4.app.FragmentActivity activity, String image_url) {
        this.activity = activity;
        this.image_url = image_url;
    }

    @Override
    public void onResponse(Integer code, String result) {
        // Any other code is ignored, and the user sees nothing.
        if (code == 1) {
            ReturnUrlResponse response = new com.google.gson.Gson().fromJson(result, ReturnUrlResponse.class);

            ActivityLauncher.startWebView(activity, response.data.returnUrl, image_url);
        }
    }
}
