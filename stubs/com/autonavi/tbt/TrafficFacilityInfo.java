// Stand-in for AMap's com.autonavi.tbt.TrafficFacilityInfo: named by a navigation callback only; never sent.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
