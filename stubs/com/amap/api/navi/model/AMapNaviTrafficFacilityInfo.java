// Stand-in for AMap's AMapNaviTrafficFacilityInfo: named by the navigation callbacks only; the stand-in never sends one.
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
