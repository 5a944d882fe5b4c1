/*
 * Sends the SMS, account, weather and version requests as POST calls through a shared Volley
 * request queue and turns each JSON reply into a plain value for a Callback. Each public method
 * fills map with its parameters, sets url and callback, then calls doRequest. The instance itself
 * is the Volley listener, so every reply arrives in onResponse or onErrorResponse and goes to the
 * latest callback. onResponse picks the shape of the result from the reply's "act" field, not from
 * the method that was called.
 */
package com.cybetia.login;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybetia.app.AppMap;
import com.cybetia.common.JsonPostRequest;
import com.cybetia.common.ToolUtil;
import com.cybetia.libmap.map2d.vatu.TileManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see 登录、注册等请求
 */
public class LoginAuth implements Response.Listener<JSONObject>, Response.ErrorListener {
    /**
     * Volley tag set on every request from this instance; calling cancel with the same tag drops
     * them.
     */
    private String tag = "LoginAuth";
    private String url;
    private Map<String, String> map;
    /**
     * Only one callback is kept. If a second request starts on the same instance before the first
     * reply arrives, both replies go to the newer callback.
     */
    private Callback callback;

    public LoginAuth(String tag) {
        map = new HashMap<>();
        this.tag = tag;
    }

    public void getSmsCode(String phone, boolean isResetPwd, Callback callback) {
        map.put("mobile", phone);
        // The is_setpwd flag is sent only for a password reset; otherwise the key is left out.
        if (isResetPwd) map.put("is_setpwd", "1");
        url = "http://203.0.113.10:18081/cybetia_map/sms/getcode/"; // 获取短信验证码地址
        this.callback = callback;
        doRequest();
    }

    public void checkSmsCode(String phone, String code, Callback callback) {
        map.put("mobile", phone);
        map.put("smscode", code);
        url = "http://203.0.113.10:18081/cybetia_map/sms/validate/"; // 检测短信验证码地址
        this.callback = callback;
        doRequest();
    }

    public void checkNickname(String nickname, Callback callback) {
        map.put("nickname", nickname);
        url = "http://203.0.113.10:18081/cybetia_map/user/isexisted/"; // 检测是否存在地址
        this.callback = callback;
        doRequest();
    }

    public void register(String phone, String code, String name, String password, Callback callback) {
        map.put("mobile", phone);
        map.put("smscode", code);
        map.put("nickname", name);
        map.put("password", password);
        url = "https://203.0.113.10:18443/cybetia_map/user/register/"; // 注册地址
        this.callback = callback;
        doRequest();
    }

    public void login(String phone, String password, Callback callback) {
        map.put("mobile", phone);
        map.put("password", password);
        url = "https://203.0.113.10:18443/cybetia_map/user/login/"; // 登录地址
        this.callback = callback;
        doRequest();
    }

    public void resetPwd(String phone, String code, String pwd, Callback callback) {
        map.put("account", phone);
        map.put("smscode", code);
        map.put("password", pwd);
        url = "http://203.0.113.10:18081/cybetia_map/user/setpwd/"; // 设置密码地址
        this.callback = callback;
        doRequest();
    }

    public void getWeather(double latitude, double longitude, String city, Callback callback) {
        map.put("latitude", String.valueOf(latitude)); // 纬度
        map.put("longitude", String.valueOf(longitude)); // 经度
        // city must not be null, since endsWith is called on it. Coordinates are sent as
        // String.valueOf text, so 39.9 becomes "39.9".
        if (city.endsWith("市")) city = city.substring(0, city.length() - 1); // 去掉末尾的“市”
        map.put("cityname", city); // 城市名称
        url = "http://203.0.113.10:18081/cybetia_map/info/weatherandrestrict/"; // 天气、限行地址
        this.callback = callback;
        doRequest();
    }

    /**
     * Adds no parameters of its own, so the POST body holds whatever map already contains, which
     * is empty on a new instance.
     */
    public void checkAppVersion(Callback callback) {
        url = "http://updates.example/v/com.welralio.json"; // 检测App最新版本地址
        this.callback = callback;
        doRequest();
    }

    private void doRequest() {
        // Without a network the error reaches the callback before this method returns, and nothing
        // is queued.
        if (!ToolUtil.isNetworkAvailable(AppMap.mContext)) {
            if (callback != null) {
                callback.onError("无网络连接");
            }
        } else {
            JsonPostRequest request = new JsonPostRequest(url, this, this, map);
            request.setShouldCache(false);
            // Uses a 5000 ms timeout, one retry and a backoff multiplier of 1.0. The retry's
            // timeout grows by 5000 × 1.0 to 10000 ms, so a request can run about 15 seconds
            // before onErrorResponse.
            request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
            request.setTag(tag);
            TileManager.instance(null).getRequestQueue().add(request);
        }
    }

    /**
     * Cancels every queued or running request with this tag, and Volley then delivers no response
     * for them. A null tag is replaced by a fixed default.
     */
    public static void cancel(String tag) {
        if (tag == null) tag = "unknow_class";
        TileManager.instance(null).getRequestQueue().cancelAll(tag);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (callback != null) {
            // The Volley error message can be null, for example on a timeout, so onError may
            // receive null.
            callback.onError(volleyError.getMessage());
        }
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        // A missing code reads as 0 and counts as success. The value sent to onResponse depends on
        // act. The SMS, nickname and set-password acts give a Boolean, register gives a Long and
        // login gives a LoginUser. Weather gives a three-element String array and getversion a
        // two-element array of version and url. An unknown act gives null.
        int code = jsonObject.optInt("code");
        if (code == 0) {
            // 正确返回
            try {
                Object obj = null;
                String act = jsonObject.optString("act");
                switch (act) {
                    case "sms/getcode": // 获取短信验证码
                        obj = true;
                        break;
                    case "sms/validate": // 检测短信验证码
                        // getBoolean throws when data is missing or is not a boolean, and that
                        // path ends in onError with the exception message.
                        obj = jsonObject.getBoolean("data");
                        break;
                    case "isexisted": // 检测是否存在
                        obj = jsonObject.getBoolean("data");
                        break;
                    case "register": // 注册
                        obj = jsonObject.getLong("data");
                        break;
                    case "login": // 登录
                        LoginUser user = new LoginUser();
                        JSONObject data = jsonObject.optJSONObject("data");
                        // Without a data object, obj stays null and onResponse receives null. A
                        // missing field inside data throws and is reported through onError.
                        if (data != null) {
                            // uid 用户ID(long)
                            // nickname 昵称(字符串)
                            // head 头像地址(字符串)
                            user.setId(data.getLong("uid"));
                            user.setNickname(data.getString("nickname"));
                            user.setHead(data.getString("head"));
                            obj = user;
                        }
                        break;
                    case "setpwd": // 设置密码
                        obj = true;
                        break;
                    case "info/weatherandrestrict": // 获取限行、天气
                        // weather 天气
                        // temperature 实时气温
                        // restrict 限行信息
                        data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            String weather = data.getString("weather");
                            String temperature = data.getString("temperature");
                            String restrict = data.getString("restrict");
                            obj = new String[]{weather, temperature, restrict};
                        }
                        break;
                    case "getversion": // 检测App最新版本
                        String versionCode = jsonObject.optString("version");
                        // This local url shadows the field and does not change where requests go.
                        // optString gives an empty string when version or url is missing.
                        String url = jsonObject.optString("url");
                        obj = new String[]{versionCode, url};
                        break;
                }
                if (callback != null) {
                    callback.onResponse(obj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                String error = e.getMessage();
                if (callback != null) {
                    callback.onError(error);
                }
            }
        } else {
            try {
                // A failure reply needs a msg field; if it is missing, the JSON exception message
                // is reported instead.
                String msg = jsonObject.getString("msg"); // 错误提示
                if (callback != null) {
                    callback.onError(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                String error = e.getMessage();
                if (callback != null) {
                    callback.onError(error);
                }
            }
        }
    }

    /**
     * 请求结果回调
     */
    public interface Callback<T> {
        /**
         * 成功返回结果
         */
        void onResponse(T o);

        /**
         * 失败返回错误提示
         */
        void onError(String error);
    }
}
