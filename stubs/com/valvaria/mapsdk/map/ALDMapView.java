// Stand-in for the map SDK's ALDMapView: the AMap stand-in's MapView under the SDK's name.
package com.valvaria.mapsdk.map;

import android.content.Context;
import android.util.AttributeSet;

import com.amap.api.maps.MapView;

public class ALDMapView extends MapView {

    public ALDMapView(Context context) {
        super(context);
    }

    public ALDMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
