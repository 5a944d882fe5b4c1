// Stand-in for AMap's AMapNaviListener: navigation callbacks; the stand-in sends route results, start, progress, texts and arrival.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;

/**
 * Every method here has an empty default body, so a listener overrides only what it needs; in the
 * AMap SDK these methods are abstract and every implementer must define each one.
 */
public interface AMapNaviListener {
    default void onInitNaviFailure() {}
    default void onInitNaviSuccess() {}
    default void onStartNavi(int type) {}
    default void onTrafficStatusUpdate() {}
    default void onLocationChange(AMapNaviLocation location) {}
    default void onGetNavigationText(int type, String text) {}
    default void onGetNavigationText(String text) {}
    default void onEndEmulatorNavi() {}
    default void onArriveDestination() {}
    default void onCalculateRouteSuccess(int[] routeIds) {}
    default void onCalculateRouteFailure(int errorCode) {}
    default void onReCalculateRouteForYaw() {}
    default void onReCalculateRouteForTrafficJam() {}
    default void onArrivedWayPoint(int index) {}
    default void onGpsOpenStatus(boolean enabled) {}
    default void onNaviInfoUpdate(NaviInfo info) {}
    default void onNaviInfoUpdated(AMapNaviInfo info) {}
    default void updateCameraInfo(AMapNaviCameraInfo[] infos) {}
    default void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {}
    default void showCross(AMapNaviCross cross) {}
    default void hideCross() {}
    default void showLaneInfo(AMapLaneInfo[] lanes, byte[] background, byte[] recommend) {}
    default void hideLaneInfo() {}
    default void notifyParallelRoad(int type) {}
    default void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {}
    default void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {}
    default void OnUpdateTrafficFacility(TrafficFacilityInfo info) {}
    default void updateAimlessModeStatistics(AimLessModeStat stat) {}
    default void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {}
    default void onPlayRing(int type) {}
}
