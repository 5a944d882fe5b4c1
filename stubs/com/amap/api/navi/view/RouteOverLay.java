// Stand-in for AMap's navi RouteOverLay: draws one AMapNaviPath on an AMap as a line with start and end markers.
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.AMapNaviException;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

public class RouteOverLay {
    private static final int LINE_COLOR = 0xff2f8cff, TRAFFIC_COLOR = 0xff1fb45a;

    private AMap map;
    private AMapNaviPath path;
    private float width = 20;
    private boolean trafficLine;
    private Bitmap startBitmap, endBitmap;
    private Polyline line;
    private Marker start, end;

    /**
     * In this stub the context is not used, while AMap's own overlay takes it to load the images
     * it draws with.
     */
    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.map = map;
        this.path = path;
    }

    public AMapNaviPath getAMapNaviPath() {
        return path;
    }

    public void setWidth(float width) throws AMapNaviException {
        if (width <= 0) throw new AMapNaviException("width must be positive: " + width);
        this.width = width;
    }

    /**
     * In this stub the flag only switches the colour of the single line, while AMap's overlay
     * colours the route by the traffic along it.
     */
    public void setTrafficLine(boolean trafficLine) {
        this.trafficLine = trafficLine;
    }

    public void setStartPointBitmap(Bitmap bitmap) {
        startBitmap = bitmap;
    }

    public void setEndPointBitmap(Bitmap bitmap) {
        endBitmap = bitmap;
    }

    public void addToMap() {
        if (map == null || path == null) return;
        removeFromMap();
        PolylineOptions options = new PolylineOptions().width(width).color(trafficLine ? TRAFFIC_COLOR : LINE_COLOR);
        for (NaviLatLng p : path.getCoordList()) options.add(toLatLng(p));
        line = map.addPolyline(options);
        start = map.addMarker(marker(path.getStartPoint(), startBitmap, "起点"));
        end = map.addMarker(marker(path.getEndPoint(), endBitmap, "终点"));
    }

    public void removeFromMap() {
        if (line != null) line.remove();
        if (start != null) start.remove();
        if (end != null) end.remove();
        line = null;
        start = end = null;
    }

    public void destroy() {
        removeFromMap();
        map = null;
        path = null;
    }

    public void zoomToSpan() {
        if (map != null && path != null) map.animateCamera(CameraUpdateFactory.newLatLngBounds(path.getBoundsForPath(), 100));
    }

    private static MarkerOptions marker(NaviLatLng p, Bitmap icon, String title) {
        MarkerOptions options = new MarkerOptions().position(toLatLng(p)).title(title);
        return icon == null ? options : options.icon(BitmapDescriptorFactory.fromBitmap(icon));
    }

    private static LatLng toLatLng(NaviLatLng p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }
}
