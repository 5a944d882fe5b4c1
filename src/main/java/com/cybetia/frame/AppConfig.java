/*
 * Holds process-wide static state that screens share. It keeps fixed app constants, the screen
 * size and scaling factors that BaseActivity.onCreate writes, and map and route state: the ordered
 * address list, the start and located positions, and the travel mode.
 */
package com.cybetia.frame;

import com.cybetia.libmap.collect.Address;
import com.cybetia.libmap.map2d.MapPoint;
import com.cybetia.libmap.search.structs.PositionBase;
import com.cybetia.libmap.search.structs.RouteBase;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppConfig {
    public static final int welcomDelay = 1500;
    public static volatile String packageName = "com.welralio";
    public static volatile String version = "0.9";
    // 手机分辨率
    public static volatile int phoneWidth = 0;
    /**
     * Stays 0 until some BaseActivity has run onCreate, so reading these earlier gives zero sizes
     * and zero scaling.
     */
    public static volatile int phoneHeight = 0;
    //手机屏幕适配缩放比例
    public static volatile float phoneScalingX = 0;
    /**
     * Ratio of the real screen to a 720x1280 reference. For example, a 1080x1920 screen gives 1.5
     * and 1.5.
     */
    public static volatile float phoneScalingY = 0;
    // 身份验证后返回的authCookie
    public static volatile String mAuthCookie;
    //头像，注册用
    public final static String TAG_REGISTER_BITMAP_CACHE = "headIcon";
    //多点路线列表
    public static volatile Map<String, Address> addressList = new LinkedHashMap<String, Address>();
    //行车初始坐标
    public static PositionBase screenPosition = null;
    //定位坐标
    public static MapPoint loatePoint = null;
    //定位坐标
    public static PositionBase locatePosition = null;
    //出行方式
    public static RouteBase.Type type = RouteBase.Type.drive;
}
