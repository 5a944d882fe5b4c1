/*
 * Draws one riding route on an AMap map as a single polyline running from the start, through every
 * step's points, to the end, with a marker at each step, then frames the camera on it.
 * drawRidePath rebuilds the polyline options and must run before anything reads them; zoomToSpan
 * can be called afterwards.
 */
package com.welralio.Controller.Navigation.overlay;

import android.content.Context;

import com.welralio.R;
import com.welralio.Util.UnitFormatUtil;
import com.welralio.Util.MapUtils;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;

import java.util.List;

/**
 * 更改适用于高德路线规划的骑行RouteOverlay
 *
 */
public class RideRouteOverlay extends RouteOverlay {

    private RidePath ridePath;
    private PolylineOptions polylineOptions;
    /**
     * Loaded once on the first draw and reused for all step markers.
     */
    private BitmapDescriptor stationIcon = null;

    public RideRouteOverlay(Context context,AMap amap, RidePath path, LatLonPoint start,
        LatLonPoint end) {
        super(context);
        // mAMap, startPoint and endPoint are inherited fields used by drawing and by zoomToSpan.
        mAMap = amap;
        ridePath = path;
        startPoint = MapUtils.toLatLng(start);
        endPoint = MapUtils.toLatLng(end);
    }

    /**
     * 将步骤的坐标点加入线路。
     */
    private void appendStepPoints(RideStep rideStep) {
        polylineOptions.addAll(UnitFormatUtil.toLatLngList(rideStep.getPolyline()));
    }

    /**
     * 给path添加stepMarker
     */
    private void addStepMarker(RideStep step, LatLng position) {
        // The title shows the step's action and road; the marker is centred on the point and given
        // z-index -2 so it sits beneath overlays with a higher z-index.
        addStationMarker(new MarkerOptions()
            .position(position)
            .title("方向:" + step.getAction() + "\n道路:" + step.getRoad())
            .snippet(step.getInstruction())
            .visible(nodeIconVisible)
            .anchor(0.5f, 0.5f)
            .icon(stationIcon)
            .zIndex(-2.f));
    }

    /**
     * 初始化polylineOption
     */
    private void initPolylineOptions() {
        if (stationIcon == null) {
            stationIcon = BitmapDescriptorFactory.fromResource(R.drawable.amap_ride);
        }
        polylineOptions = null;
        // A fresh options object on each call keeps a second draw from appending to the points of
        // the first.
        polylineOptions = new PolylineOptions();
        polylineOptions.color(getDriveColor()).width(getRouteWidth());
    }

    /**
     * 绘制骑行route线路。
     */
    private void drawPolyline() {
        addPolyLine(polylineOptions);
    }

    /**
     * 构造骑行路径的路线及marker
     */
    public void drawRidePath() {
        initPolylineOptions();
        try {

            List<RideStep> steps = ridePath.getSteps();

            polylineOptions.add(startPoint);

            for (int i = 0; i < steps.size(); i++) {

                RideStep step = steps.get(i);
                // The marker goes on the first point of the step's polyline, so each step needs a
                // non-empty polyline.
                addStepMarker(step, MapUtils.toLatLng(step.getPolyline().get(0)));

                appendStepPoints(step);
            }
            polylineOptions.add(endPoint);

            addStartAndEndMarker();

            drawPolyline();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 移动镜头到当前的视角。
     */
    @Override
    public void zoomToSpan() {
        if (startPoint != null) {
            if (mAMap == null) {
                return;
            }
            try {
                LatLngBounds bounds = getLatLngBounds();
                // Padding in pixels: 100 left, 100 right, 400 top, 200 bottom.
                mAMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, 100, 100, 400, 200));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
