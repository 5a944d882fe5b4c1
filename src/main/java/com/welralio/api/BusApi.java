/*
 * Queries bus route details by line, start stop, target stop and city, writes each parseable
 * response to the given CacheWriter, and reports only a status code.
 */
package com.welralio.api;

import com.valvaria.mapsdk.http.HttpClient;
import com.valvaria.mapsdk.http.HttpRequest;
import com.welralio.Util.functional.Consumer;
import com.welralio.data.CacheWriter;

import java.util.HashMap;
import java.util.Map;

import json.node.JsonObject;

public class BusApi {
    public static void queryBusDetail(CacheWriter cw, String lineName, String startSn, String targetSn, String cityName, Consumer<Integer> callback) {
        new HttpRequest();
        Map<String, String> params = new HashMap<>();
        params.put("lineName", lineName);
        params.put("startSn", startSn);
        params.put("targetSn", targetSn);
        params.put("cityName", cityName);
        try {
            HttpClient.getInstance().request("https://api.example/busdetail", params, (errCode, content) -> {
                params.put("Content-Type", "application/x-www-form-urlencoded");
                // With no callback, the response is neither parsed nor cached.
                if (callback == null) {
                    return;
                }
                JsonObject jsonObject = JsonObject.parse(content);
                // The HttpClient error code is reported when there is no body, -2 when the body
                // does not parse (ApiRequest uses -3 for this case), and otherwise the body's
                // "code" field.
                if (content == null) { // 请求失败
                    callback.consume(errCode);
                } else if (jsonObject == null) { // 返回内容无法解析
                    callback.consume(-2);
                } else { // 缓存返回的数据
                    // The raw text is cached whatever its code, before the callback runs.
                    cw.write(content);
                    callback.consume(jsonObject.get("code").getAsInt());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
