/*
 * Collects the server endpoint strings the app uses: a version-check location plus account, SMS,
 * label, upload and weather endpoints. Each endpoint is built by appending a path to one of two
 * private base strings, so changing a base moves every endpoint built on it. Some paths end with a
 * slash and others do not, so anything appended to them must follow each form.
 */
package com.cybetia.common;

public class AppConstants {
    /**
     * 获取新版本更新地址
     */
    public static final String NEW_VERSION_URL = "http://app.example/v/com.welralio.json";
    /**
     * HTTPS base used by the registration, SMS code, login and password reset endpoints.
     */
    private static final String AUTH_IPS = "https://203.0.113.10:18443";
    /**
     * Plain HTTP base used by the name check, label, picture upload and weather endpoints. Moving
     * one of these to the secure base means changing which base it concatenates.
     */
    private static final String AUTH_IP = "http://203.0.113.10:18081";
    /**
     * 注册接口地址
     */
    public static final String AUTH_REGISTER = AUTH_IPS + "/map_api/user/register/";
    /**
     * 获取短信验证码地址
     */
    public static final String AUTH_GET_SMS_CODE = AUTH_IPS + "/map_api/sms/getcode/";
    /**
     * 校验短信验证码地址
     */
    public static final String AUTH_CHECK_SMS_CODE = AUTH_IPS + "/map_api/sms/validate/";
    /**
     * 检查用户名是否存在
     */
    public static final String AUTH_CHECK_NAME = AUTH_IP + "/map_api/user/isexisted/";
    /**
     * 登录接口地址
     */
    public static final String AUTH_LOGIN = AUTH_IPS + "/map_api/user/login/";
    /**
     * 重置密码
     */
    public static final String AUTH_RESET_PWD = AUTH_IPS + "/map_api/user/setpwd/";

    /**
     * 申请标识
     */
    public static final String AUTH_SHOP_APPLY = AUTH_IP + "/map_api/label/add";
    /**
     * 编辑标识
     */
    public static final String AUTH_SHOP_EDIT = AUTH_IP + "/map_api/label/modify";
    /**
     * 删除
     */
    public static final String AUTH_SHOP_DELETE = AUTH_IP + "/map_api/label/delete";
    /**
     * 查询
     */
    public static final String AUTH_SHOP_QUERY = AUTH_IP + "/map_api/label/query";
    /**
     * 商户列表
     */
    public static final String AUTH_SHOP_LIST = AUTH_IP + "/map_api/label/list";
    /**
     * 图片上传
     */
    public static final String AUTH_UPLOAD = AUTH_IP + "/map_api/pic/add";
    /**
     * 标识详情
     */
    public static final String AUTH_SHOP_DETAIL = AUTH_IP + "/map_api/label/detail";
    /**
     * 获取天气
     */
    public static final String AUTH_WEATHER = AUTH_IP + "/map_api/info/weatherandrestrict/";
}
