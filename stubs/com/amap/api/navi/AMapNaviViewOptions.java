// Stand-in for AMap's AMapNaviViewOptions: display settings of the navigation view, kept as given.
package com.amap.api.navi;

public class AMapNaviViewOptions {
    boolean settingMenuEnabled, naviNight, reCalculateRouteForYaw, reCalculateRouteForTrafficJam, trafficInfoUpdateEnabled,
            cameraInfoUpdateEnabled, screenAlwaysBright, crossDisplayShow, trafficBarEnabled, monitorCameraEnabled, sensorEnable;
    int tilt;

    public void setSettingMenuEnabled(Boolean enabled) { settingMenuEnabled = enabled; }
    public void setNaviNight(Boolean night) { naviNight = night; }
    public void setReCalculateRouteForYaw(Boolean enabled) { reCalculateRouteForYaw = enabled; }
    public void setReCalculateRouteForTrafficJam(Boolean enabled) { reCalculateRouteForTrafficJam = enabled; }
    public void setTrafficInfoUpdateEnabled(boolean enabled) { trafficInfoUpdateEnabled = enabled; }
    public void setCameraInfoUpdateEnabled(boolean enabled) { cameraInfoUpdateEnabled = enabled; }
    public void setScreenAlwaysBright(boolean bright) { screenAlwaysBright = bright; }
    public void setCrossDisplayShow(boolean show) { crossDisplayShow = show; }
    public void setTrafficBarEnabled(boolean enabled) { trafficBarEnabled = enabled; }
    public void setMonitorCameraEnabled(boolean enabled) { monitorCameraEnabled = enabled; }
    public void setSensorEnable(boolean enabled) { sensorEnable = enabled; }
    public void setTilt(int tilt) { this.tilt = tilt; }
    public boolean isNaviNight() { return naviNight; }
    public int getTilt() { return tilt; }
}
