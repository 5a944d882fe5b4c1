/*
 * Requests the service list through the shared HTTP client with no parameters and routes each
 * reply to onLifeServicesResult. On status 1 the body is parsed into service beans and passed to
 * the callback. Any other status shows a short toast instead, and the callback is not called.
 */
package com.welralio.Controller.Menu.bean;

import com.welralio.Util.ToastUtils;
import com.valvaria.mapsdk.common.callback.HttpCallback;
import com.valvaria.mapsdk.common.callback.ResultCallback;
import com.valvaria.mapsdk.http.HttpClient;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class LifeServiceRepository {
    public void loadLifeServices(String baseUrl,
            final ResultCallback<ArrayList<LifeServiceBean>> callback) {
        HashMap<String, String> params = new HashMap<>();
        HttpClient.getInstance().request(baseUrl, params, new HttpCallback() {
            @Override
            public void onResponse(Object object, Object object2) {
                final Integer statusCode = (Integer) object;
                final String body = (String) object2;
                onLifeServicesResult(callback, statusCode, body);
            }
        });
    }

    void onLifeServicesResult(ResultCallback<ArrayList<LifeServiceBean>> callback,
            Integer statusCode, String body) {
        switch (statusCode) {
            case 1:
                Gson jsonParser = new Gson();
                // For a List type token Gson builds an ArrayList, so the result can be assigned to
                // ArrayList.
                ArrayList<LifeServiceBean> beans = jsonParser.fromJson(body,
                        new LifeServiceListType(this).getType());
                if (callback != null) {
                    callback.onResult(beans);
                }
                break;

            // Nothing is sent to the callback on failure, so callers get no signal beyond the
            // toast.
            default:
                ToastUtils.showShort("网络无响应,请先检查网络");
                break;
        }
    }
}
