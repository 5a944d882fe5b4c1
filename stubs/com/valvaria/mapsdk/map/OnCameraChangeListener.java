// Stand-in for the map SDK's OnCameraChangeListener: AMap's camera listener under the SDK's name.
package com.valvaria.mapsdk.map;

import com.amap.api.maps.AMap;

public interface OnCameraChangeListener extends AMap.OnCameraChangeListener {
}
