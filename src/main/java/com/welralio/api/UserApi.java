/*
 * Wraps the account endpoints: each method packs its arguments into string parameters, posts them
 * through ApiRequest.post, and turns the result into a code, usually with the server's errMsg
 * text. Code 1 is treated as success, and on it most methods hand the response's "data" node to
 * the given DataBinder before calling back.
 */
package com.welralio.api;

import android.text.TextUtils;

import com.valvaria.mapsdk.log.MapLog;
import com.welralio.Model.UserModel;
import com.welralio.Util.functional.BiConsumer;
import com.welralio.Util.functional.Consumer;
import com.welralio.data.DataBinder;

import java.util.HashMap;

public class UserApi {

    /**
     * 发送短信验证码
     *
     * @param mobile 手机号
     */
    public static void sendVcode(String mobile, BiConsumer<Integer, String> callback) {

        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        ApiRequest.post("sendVcode", params, (errCode, jsonObject) -> {
            // errMsg is read only on code 1; any other code gets an empty message.
            if (errCode == 1) {
                callback.accept(errCode, jsonObject.get("errMsg").toString());
            } else {
                callback.accept(errCode, "");
            }
        });
    }

    /**
     * 使用手机号和密码登录
     *
     * @param mobile   手机号
     * @param password 密码
     */
    public static void login(DataBinder bindData, String mobile, String password, BiConsumer<Integer, String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        ApiRequest.post("login", params, (errCode, jsonObject) -> {
            // Without a body, only a log line is written and the callback is not called, unlike
            // register and updatePassword, which report the code with an empty message.
            if (jsonObject == null) {
                MapLog.log("service error", "service error " + errCode);
                return;
            }
            if (errCode == 1) {
                // Binding runs before the callback, so on code 1 the data is bound by the time the
                // callback receives the result.
                bindData.bind(jsonObject.get("data"));
            }
            callback.accept(errCode, jsonObject.get("errMsg").getAsString());
        });
    }

    /**
     * 使用手机号和密码注册
     *
     * @param mobile   手机号
     * @param password 密码
     * @param vcode    验证码
     */
    public static void register(DataBinder bindData, String mobile, String password, String vcode, BiConsumer<Integer, String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("vcode", vcode);
        ApiRequest.post("register", params, (errCode, jsonObject) -> {
            // Binds data only on code 1. errMsg is read for every code that has a body.
            if (jsonObject == null) {
                callback.accept(errCode, "");
                return;
            }
            if (errCode == 1) {
                bindData.bind(jsonObject.get("data"));
            }
            callback.accept(errCode, jsonObject.get("errMsg").toString());
        });
    }

    /**
     * 修改密码
     *
     * @param aid      aid
     * @param mobile   手机号
     * @param password 密码
     * @param vcode    验证码
     */
    public static void updatePassword(DataBinder bindData, long aid, String mobile, String password, String vcode, BiConsumer<Integer, String> callback) {
        HashMap<String, String> params = new HashMap<>();
        // aid is sent as its decimal string; for example, 42 becomes "42".
        params.put("aid", String.valueOf(aid));
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("vcode", vcode);
        ApiRequest.post("updatePassword", params, (errCode, jsonObject) -> {
            // Same flow as register: an empty message without a body, and data bound only on code
            // 1.
            if (jsonObject == null) {
                callback.accept(errCode, "");
                return;
            }
            if (errCode == 1) {
                bindData.bind(jsonObject.get("data"));
            }
            callback.accept(errCode, jsonObject.get("errMsg").toString());
        });
    }


    /**
     * 通过手机号，查询是否存在
     */
    public static void getStatusByMobile(DataBinder bindData, String mobile, Consumer<Integer> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        ApiRequest.post("getStatusByMobile", params, (errCode, jsonObject) -> {
            // Only code 1 reads the body, logging its "msg" field and binding "data"; every code,
            // success or not, is passed to the callback with no message.
            if (errCode == 1) {
                MapLog.log("getStatusByMobile", jsonObject.get("msg").getAsString());
                bindData.bind(jsonObject.get("data"));
            }
            callback.consume(errCode);
        });
    }

    /**
     * 更新用户信息
     * 修改用户信息,基于手机号
     */
    public static void updateUserInfo(UserModel userModel, BiConsumer<Integer, String> callback) {
        // mobile, sex, age, userId and a_id are always sent, with numbers as decimal strings;
        // nickname, picture and xingzuo are sent only when neither null nor empty, so blank fields
        // are left out of the request.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", userModel.mobile);
        if (!TextUtils.isEmpty(userModel.nickname)) {
            params.put("nickname", userModel.nickname);
        }
        params.put("sex", String.valueOf(userModel.sex));
        params.put("age", String.valueOf(userModel.age));

        if (!TextUtils.isEmpty(userModel.picture)) {
            params.put("picture", userModel.picture);
        }
        if (!TextUtils.isEmpty(userModel.xingzuo)) {
            params.put("xingzuo", userModel.xingzuo);
        }
        params.put("userId", String.valueOf(userModel.userId));

        params.put("a_id", String.valueOf(userModel.a_id));

        ApiRequest.post("updateUserInfo", params, (errCode, jsonObject) -> {
            // No data is bound here; the callback gets the code and errMsg, or an empty message
            // when there is no body.
            if (jsonObject == null) {
                callback.accept(errCode, "");
                return;
            }
            callback.accept(errCode, jsonObject.get("errMsg").toString());
        });
    }

}
