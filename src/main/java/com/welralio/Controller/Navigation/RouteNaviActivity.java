/*
 * Full-screen turn-by-turn navigation built on the AMapNavi library. onCreate forwards lifecycle
 * to the AMapNaviView and registers this activity and NaviHelper as listeners on the instance
 * AMapNavi.getInstance returns. It then acts on the launching intent: driver mode starts
 * navigation at once, otherwise a ride route is calculated and navigation starts in
 * onCalculateRouteSuccess. The gps extra chooses real GPS navigation over the emulator in both
 * paths. Recalculation callbacks speak progress through NaviHelper and retry with routeStrategy;
 * onDestroy stops navigation and unregisters both listeners.
 */
package com.welralio.Controller.Navigation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.welralio.R;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;

public class RouteNaviActivity extends Activity implements AMapNaviListener, AMapNaviViewListener {
    AMapNavi naviInstance;
    AMapNaviView naviView;
    /**
     * Read from the gps extra, default false; it chooses GPSNaviMode over EmulatorNaviMode in both
     * handleIntent and startNavigation.
     */
    boolean gpsEnabled;
    NaviHelper naviHelper;
    /**
     * Public and never assigned in this class, so it stays 0 unless set from outside; it is passed
     * to every reCalculateRoute call.
     */
    public int routeStrategy;
    private ProgressDialog progressDialog = null;
    /**
     * Set by the back button just before finish, so the onPause that follows skips its spoken
     * message.
     */
    private boolean naviBackClicked;

    private void dismissProgress() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        gpsEnabled = intent.getBooleanExtra("gps", false);
        // Both extras default to false, so an intent with neither takes the ride branch; only the
        // GPS driver branch calls readNaviInfo before starting.
        boolean driverMode = intent.getBooleanExtra("isDriver", false);
        if (driverMode) {
            if (gpsEnabled) {
                naviInstance.readNaviInfo();
                naviInstance.startNavi(AMapNavi.GPSNaviMode);
            } else {
                naviInstance.startNavi(AMapNavi.EmulatorNaviMode);
            }
        } else {
            NaviLatLng start = intent.getParcelableExtra("start");
            NaviLatLng end = intent.getParcelableExtra("end");
            // Ride mode does not start navigation here; it begins in onCalculateRouteSuccess.
            // onCalculateRouteFailure does nothing, so a failed calculation leaves the view
            // without active navigation.
            naviInstance.calculateRideRoute(start, end);
        }
    }

    private void applyViewOptions() {
        AMapNaviView view = naviView;
        // Returns without setting options when the view was not found.
        if (view == null) {
            return;
        }

        AMapNaviViewOptions options = new AMapNaviViewOptions();
        options.setSettingMenuEnabled(true);
        options.setNaviNight(false);
        options.setReCalculateRouteForYaw(true);
        options.setReCalculateRouteForTrafficJam(true);
        options.setTrafficInfoUpdateEnabled(true);
        options.setCameraInfoUpdateEnabled(true);
        options.setScreenAlwaysBright(true);
        options.setCrossDisplayShow(true);
        options.setTrafficBarEnabled(true);
        options.setMonitorCameraEnabled(true);
        options.setTrafficInfoUpdateEnabled(true);
        options.setSensorEnable(true);
        options.setTilt(0);
        // Runs after handleIntent in onCreate, so navigation may already be started when these
        // options are applied.
        view.setViewOptions(options);
    }

    private void startNavigation() {
        if (gpsEnabled) {
            naviInstance.startNavi(AMapNavi.GPSNaviMode);
        } else {
            naviInstance.startNavi(AMapNavi.EmulatorNaviMode);
        }
    }

    /**
     * 导航页面返回按钮回调方法
     */
    @Override
    public boolean onNaviBackClick() {
        // The flag must be set before finish, since onPause runs afterwards and reads it.
        naviBackClicked = true;
        finish();
        return true;
    }

    @Override
    public void onInitNaviFailure() {
        // Only a toast is shown; nothing retries initialisation.
        Toast.makeText(this, "init navi Failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] trafficFacilityInfo) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onArrivedWayPoint(int arg0) {
    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        // Reached after calculateRideRoute succeeds. The route id array is ignored, and
        // startNavigation picks the mode from gpsEnabled.
        dismissProgress();
        startNavigation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_basic_navi);

        naviHelper = NaviHelper.getInstance(getApplicationContext());
        // NaviHelper is initialised before being registered as a listener below.
        naviHelper.init();

        naviView = (AMapNaviView) findViewById(R.id.navi_view);
        // The map view needs its lifecycle forwarded; onResume, onPause and onDestroy below
        // forward the rest.
        naviView.onCreate(savedInstanceState);
        //设置监听
        naviView.setAMapNaviViewListener(this);
        //设置模式
        naviView.setNaviMode(0);

        naviInstance = AMapNavi.getInstance(getApplicationContext());
        //设置导航回调监听，导航的回调都在此
        naviInstance.addAMapNaviListener(this);
        // NaviHelper receives the same navigation callbacks as this activity.
        naviInstance.addAMapNaviListener(naviHelper);
        // Set before handleIntent, which may start emulator navigation at once.
        naviInstance.setEmulatorNaviSpeed(60);

        // Needs naviInstance, so it must follow getInstance above.
        handleIntent();
        applyViewOptions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        naviView.onDestroy();
        // Navigation stops and speech ends before both listeners are removed, so the AMapNavi
        // instance stops calling into this finished activity and into the helper about to be
        // destroyed.
        naviInstance.stopNavi();
        naviHelper.stopSpeaking();
        naviInstance.removeAMapNaviListener(this);
        naviInstance.removeAMapNaviListener(naviHelper);
        naviHelper.destroy();
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {

    }

    @Override
    public void onLockMap(boolean b) {

    }

    @Override
    public void onNaviCancel() {
        // Finishes without setting naviBackClicked, so the following onPause still speaks its
        // message.
        finish();
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    @Deprecated
    public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {

    }

    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNaviViewLoaded() {
    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        naviView.onPause();
        // Speaks whenever the activity pauses other than through the back button; onResume stops
        // any speech on return.
        if (!naviBackClicked)
            naviHelper.speak("示例应用将为您持续导航");
    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        naviHelper.speak("道路拥挤,正在为您重新规划路线");
        // The first message is spoken before this null check; the boolean result of
        // reCalculateRoute picks which message follows.
        if (null == naviInstance) {
            return;
        }
        if (naviInstance.reCalculateRoute(routeStrategy)) {
            naviHelper.speak("重新规划路线成功,请按照路线行驶");
        } else {
            naviHelper.speak("对不起,重新规划路线失败,请手动重新规划路线");
        }
    }

    @Override
    public void onReCalculateRouteForYaw() {
        naviHelper.speak("注意,当前偏离原始导航路线,正在为您重新规划路线");
        if (null == naviInstance) {
            return;
        }
        if (naviInstance.reCalculateRoute(routeStrategy)) {
            naviHelper.speak("偏航重新规划路线成功,请按照路线行驶");
        } else {
            naviHelper.speak("对不起,偏航重新规划路线失败,请手动重新规划路线");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        naviView.onResume();
        naviHelper.stopSpeaking();
    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }
}
