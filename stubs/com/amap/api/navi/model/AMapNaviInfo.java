// Stand-in for AMap's AMapNaviInfo: named by the navigation callbacks only; the stand-in never sends one.
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
