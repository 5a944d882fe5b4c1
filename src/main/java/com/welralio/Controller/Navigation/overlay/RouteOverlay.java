/*
 * Shared base for map route overlays. The constructor only stores the context, so mAMap and the
 * start and end points must be set before markers are added or the camera is moved.
 * addStartAndEndMarker, addStationMarker and addPolyLine record every marker and line they put on
 * the map. removeFromMap takes them all off, and zoomToSpan fits the camera to the start, the end
 * and every recorded line point. Line color and width come from overridable getters.
 */
package com.welralio.Controller.Navigation.overlay;

import android.content.Context;
import android.graphics.Color;

import com.welralio.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the route overlays: keeps the start and end markers, the step markers and the lines it
 * put on the map, so that they can be removed again together.
 */
public class RouteOverlay {
    /**
     * Only markers and lines added through the helpers below are listed here, and so only these
     * are removed.
     */
    protected List<Marker> stationMarkers = new ArrayList<>();
    protected List<Polyline> allPolyLines = new ArrayList<>();
    protected Marker startMarker;
    protected Marker endMarker;
    protected LatLng startPoint;
    protected LatLng endPoint;
    protected AMap mAMap;
    protected Context mContext;
    protected boolean nodeIconVisible = true;

    public RouteOverlay(Context context) {
        mContext = context;
    }

    /**
     * Removes every marker and line this overlay added.
     */
    public void removeFromMap() {
        if (startMarker != null) {
            startMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
        for (Marker marker : stationMarkers) {
            marker.remove();
        }
        for (Polyline line : allPolyLines) {
            line.remove();
        }
        // The lists are emptied, so a second call does not remove the same objects again and later
        // additions start from an empty record.
        stationMarkers.clear();
        allPolyLines.clear();
    }

    protected void addStartAndEndMarker() {
        // Needs mAMap, startPoint and endPoint set; both markers use fixed drawables and titles.
        startMarker = mAMap.addMarker(new MarkerOptions()
                .position(startPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.shape_start))
                .title("起点"));
        endMarker = mAMap.addMarker(new MarkerOptions()
                .position(endPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.shape_end))
                .title("终点"));
    }

    /**
     * Moves the camera so that the whole route is in view.
     */
    public void zoomToSpan() {
        // Returns without moving the camera when no start point or map is set.
        if (startPoint != null && mAMap != null) {
            // The 50 is the padding in pixels kept between the route's bounds and the map edge.
            mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(getLatLngBounds(), 50));
        }
    }

    /**
     * Bounds of the start, the end and every point of the drawn lines.
     */
    protected LatLngBounds getLatLngBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(startPoint);
        builder.include(endPoint);
        for (Polyline line : allPolyLines) {
            // Every vertex of every recorded line widens the box, so a route that bends out past
            // its end points stays in view.
            for (LatLng point : line.getPoints()) {
                builder.include(point);
            }
        }
        return builder.build();
    }

    protected void addStationMarker(MarkerOptions options) {
        if (options == null) {
            return;
        }
        Marker marker = mAMap.addMarker(options);
        // A null marker from the map is not recorded.
        if (marker != null) {
            stationMarkers.add(marker);
        }
    }

    protected void addPolyLine(PolylineOptions options) {
        if (options == null) {
            return;
        }
        Polyline line = mAMap.addPolyline(options);
        if (line != null) {
            allPolyLines.add(line);
        }
    }

    protected int getDriveColor() {
        // Overridable default color for the drive line; getRouteWidth likewise defaults to 18.
        return Color.parseColor("#537edc");
    }

    protected float getRouteWidth() {
        return 18f;
    }
}
