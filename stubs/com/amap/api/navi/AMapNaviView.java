// Stand-in for AMap's AMapNaviView: a MapView that shows the navigating path and position as AMapNavi reports them.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.view.RouteOverLay;

public class AMapNaviView extends MapView {
    private AMapNaviViewListener viewListener;
    private AMapNaviViewOptions options = new AMapNaviViewOptions();
    private int naviMode;
    private RouteOverLay route;
    private Marker car;
    private AMapNavi navi;

    private final AMapNaviListener progress = new AMapNaviListener() {
        @Override
        public void onStartNavi(int type) {
            if (route != null) route.removeFromMap();
            route = new RouteOverLay(getMap(), navi.getNaviPath(), getContext());
            route.addToMap();
            route.zoomToSpan();
        }

        @Override
        public void onLocationChange(AMapNaviLocation location) {
            LatLng here = new LatLng(location.getCoord().getLatitude(), location.getCoord().getLongitude());
            if (car == null) car = getMap().addMarker(new MarkerOptions().position(here).title("我的位置"));
            else car.setPosition(here);
            getMap().moveCamera(CameraUpdateFactory.newLatLng(here));
        }
    };

    public AMapNaviView(Context context) {
        super(context);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navi = AMapNavi.getInstance(getContext());
        navi.addAMapNaviListener(progress);
        post(() -> {
            if (viewListener != null) viewListener.onNaviViewLoaded();
        });
    }

    @Override
    public void onDestroy() {
        if (navi != null) navi.removeAMapNaviListener(progress);
        super.onDestroy();
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        viewListener = listener;
    }

    /**
     * The mode is only stored; the camera just follows the reported position, while AMap's view
     * switches between car-up and north-up with it.
     */
    public void setNaviMode(int mode) {
        naviMode = mode;
    }

    public int getNaviMode() {
        return naviMode;
    }

    /**
     * The options are only stored and nothing this view draws reads them, while AMap's view
     * applies the new display settings.
     */
    public void setViewOptions(AMapNaviViewOptions options) {
        this.options = options;
    }

    public AMapNaviViewOptions getViewOptions() {
        return options;
    }
}
