/*
 * Shows one saved route on an AMap view and offers a DiDi trip between its two end points.
 * initData fills the labels from the serialized "model" extra, wires the buttons and asks for
 * phone-state permission, handing ShowCollectRefreshAction over. onCreate then draws the route.
 * The overlays sit in static fields, so clearOverlays removes whatever an earlier screen left,
 * both before a new route is drawn and on destroy. Each lifecycle call is forwarded to the map
 * view, as the AMap MapView requires.
 */
package com.welralio.Controller.Menu;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welralio.ActivityLauncher;
import com.welralio.Controller.BaseActivity;
import com.welralio.Controller.Navigation.overlay.RideRouteOverlay;
import com.welralio.Controller.Navigation.overlay.WrapRidePath;
import com.welralio.Model.RouteModel;
import com.welralio.R;
import com.welralio.Util.AppContext;
import com.welralio.Util.permission.PermissionManager;
import com.welralio.Util.statusbar.StatusBar;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.google.gson.Gson;
import com.sdu.didi.openapi.DIOpenSDK;

import java.util.HashMap;

/**
 * A saved ride (type 0) or drive (type 1) route drawn on the map, with the DiDi fare for the same
 * trip.
 */
public class ShowCollectActivity extends BaseActivity {
    /**
     * Static, so they outlive the activity instance; only clearOverlays releases them.
     */
    private static RideRouteOverlay rideOverlay;
    private static RouteOverLay driveOverlay;

    Button didiButton;
    private MapView mapView;
    private ImageView backButton;
    private TextView startEndText;
    private TextView distanceText;
    private RouteModel model;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_collect;
    }

    @Override
    protected void initView() {
        mapView = (MapView) $(R.id.mapview);
        backButton = (ImageView) $(R.id.iv_back);
        startEndText = (TextView) $(R.id.start_end);
        distanceText = (TextView) $(R.id.distance_time);
        didiButton = (Button) $(R.id.btn_route);
    }

    @Override
    protected void initData() {
        StatusBar.setLightStatusBar(this, getResources().getColor(R.color.color_white), true);
        // The model must be present, since every label and the map drawing read it without a null
        // check.
        model = (RouteModel) getIntent().getSerializableExtra("model");
        startEndText.setText(model.getStartEnd());
        distanceText.setText(model.getDistanceTime());
        // Until a fare is shown, the cost string is filled with "--".
        didiButton.setText(String.format(getResources().getString(R.string.cost), "--"));
        backButton.setOnClickListener(new ShowCollectClickListener(this));
        // Each tap builds a fresh parameter map from the model, so the DiDi request and the fare
        // query describe the same trip.
        didiButton.setOnClickListener(v -> ActivityLauncher.callDidiApi(this, tripParams()));
        // The fare is asked for once the phone state may be read.
        PermissionManager.getInstance(this).request(this, "电话", new ShowCollectRefreshAction(this),
                Manifest.permission.READ_PHONE_STATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapView is used right after super.onCreate, so it must already be bound when that call
        // returns. The map gets the saved state before anything is drawn.
        mapView.onCreate(savedInstanceState);
        drawRoute(mapView.getMap());
    }

    private void drawRoute(AMap aMap) {
        // Any earlier overlay is removed first, so two routes are never on the map at once.
        clearOverlays();
        Gson gson = new Gson();
        // Type 0 is a ride: the JSON holds a WrapRidePath whose steps, distance and duration are
        // copied onto a new RidePath for RideRouteOverlay. Any other type is drawn as a drive, but
        // only when JSON is stored.
        if (model.getType() == 0) {
            WrapRidePath wrapPath = gson.fromJson(model.getPathJson(), WrapRidePath.class);
            RidePath path = new RidePath();
            path.setSteps(wrapPath.getRideSteps());
            path.setDistance(wrapPath.getDistance());
            path.setDuration(wrapPath.getDuration());
            rideOverlay = new RideRouteOverlay(this, aMap, path,
                    new LatLonPoint(model.getStartLat(), model.getStartLng()),
                    new LatLonPoint(model.getEndLat(), model.getEndLng()));
            rideOverlay.drawRidePath();
            rideOverlay.zoomToSpan();
        } else if (model.getPathJson() != null) {
            // The drive JSON is read straight into an AMapNaviPath and handed to the navi
            // RouteOverLay.
            AMapNaviPath path = gson.fromJson(model.getPathJson(), AMapNaviPath.class);
            driveOverlay = new RouteOverLay(aMap, path, this);
            driveOverlay.addToMap();
            driveOverlay.zoomToSpan();
        }
    }

    /**
     * Coordinates go in as decimal strings, so a start latitude of 36.67 becomes "36.67". The
     * address fields take the model's start and end text.
     */
    private HashMap<String, String> tripParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("fromlat", String.valueOf(model.getStartLat()));
        params.put("fromlng", String.valueOf(model.getStartLng()));
        params.put("fromaddr", model.getStart());
        params.put("tolat", String.valueOf(model.getEndLat()));
        params.put("tolng", String.valueOf(model.getEndLng()));
        params.put("toaddr", model.getEnd());
        return params;
    }

    void queryEstimatePrice() {
        // The call is asynchronous: the estimate is delivered to ShowCollectPriceCallback, not
        // returned.
        DIOpenSDK.asynCallDDApi(this, "getEstimatePrice", new ShowCollectPriceCallback(this), tripParams());
    }

    static void requestPhoneStatePermission() {
        // Goes through the application context, because a static method has no activity instance
        // at hand.
        PermissionManager.getInstance(AppContext.getContext()).checkAndRequest(Manifest.permission.READ_PHONE_STATE);
    }

    static void clearOverlays() {
        if (rideOverlay != null) {
            rideOverlay.removeFromMap();
            rideOverlay = null;
        }
        if (driveOverlay != null) {
            // The drive overlay is both removed from the map and destroyed, while the ride overlay
            // is only removed.
            driveOverlay.removeFromMap();
            driveOverlay.destroy();
            driveOverlay = null;
        }
    }

    void onBack(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Overlays are removed before mapView.onDestroy, so they are taken off a map that still
        // exists.
        clearOverlays();
        mapView.onDestroy();
        super.onDestroy();
    }
}
