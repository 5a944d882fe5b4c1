/*
 * Posts the named method with the given parameters and reports a status code plus the parsed JSON
 * body to the callback.
 */
package com.welralio.api;

import com.valvaria.mapsdk.http.HttpClient;
import com.welralio.Util.functional.BiConsumer;

import java.util.HashMap;

import json.node.JsonObject;

public class ApiRequest {

    public static void post(final String method, HashMap<String, String> params, final BiConsumer<Integer, JsonObject> callback) {
        HttpClient.getInstance().request("https://api.example/" + method, params, (errCode, responseContent) -> {
            if (callback == null) {
                return;
            }
            // With no body, the HttpClient error code is passed on with null; a body that does not
            // parse gives -3; otherwise the code is the body's "code" field.
            if (responseContent == null) {
                callback.accept(errCode, null);
            } else {
                JsonObject jsonObject = JsonObject.parse(responseContent);
                if (jsonObject == null) {
                    callback.accept(-3, null);
                } else {
                    callback.accept(jsonObject.get("code").getAsInt(), jsonObject);
                }
            }
        });
    }

}
