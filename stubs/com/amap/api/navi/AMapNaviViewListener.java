// Stand-in for AMap's AMapNaviViewListener: events from the navigation view's own controls.
package com.amap.api.navi;

public interface AMapNaviViewListener {
    default void onNaviSetting() {}
    default void onNaviCancel() {}
    default boolean onNaviBackClick() { return false; }
    default void onNaviMapMode(int mode) {}
    default void onNaviTurnClick() {}
    default void onNextRoadClick() {}
    default void onScanViewButtonClick() {}
    default void onLockMap(boolean locked) {}
    default void onNaviViewLoaded() {}
}
