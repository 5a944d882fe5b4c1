/*
 * Asks AMapNavi for driving routes between two points, draws up to three returned alternatives as
 * overlays on the map owned by MainActivity, and shows a summary tab per route plus a turn-by-turn
 * list in a sliding panel. Control runs calculateRoute, then the asynchronous
 * onCalculateRouteSuccess, which clears old overlays, builds new ones and binds the tabs, then
 * clicks the first tab; each tab click goes through setModeState and showRouteInfo into
 * showRouteSummary, which refills the adapter. Overlays and route records are keyed by route id,
 * while collectedFlags, routeModels and routeBounds are keyed by tab position 0 to 2. Starred
 * routes are only written to the route database in onDetach.
 */
package com.welralio.Controller.Navigation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welralio.MainActivity;
import com.welralio.Model.RouteModel;
import com.welralio.R;
import com.welralio.Util.FragmentTransactionHelper;
import com.welralio.Util.MapUtils;
import com.welralio.Util.PreferenceUtils;
import com.welralio.Util.RouteDbHelper;
import com.welralio.Util.ScreenUtils;
import com.welralio.Util.TimeFormatUtils;
import com.welralio.Util.ToastUtils;
import com.welralio.Util.TurnInstructions;
import com.welralio.Controller.BaseFragment;
import com.welralio.Controller.Navigation.bus.RouteInfo;
import com.welralio.Controller.Navigation.bus.RouteStepItem;
import com.welralio.Controller.adapter.RouteDetailAdapter;
import com.welralio.FragmentFactory;
import com.welralio.View.PanelState;
import com.welralio.View.RouteSelectionWidget;
import com.welralio.View.SlidingUpPanelLayout;
import com.valvaria.mapsdk.log.MapLog;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviException;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RideDetailFragment extends BaseFragment implements View.OnClickListener, AMapNaviListener, GeocodeSearch.OnGeocodeSearchListener {
    private AMap aMap;
    private MapView mapView;
    XRecyclerView roadDetailList;
    public SlidingUpPanelLayout slidingPanel;
    private Button leftButton, rightButton;
    private LinearLayout routeDetailHeader, dragView;
    private RouteSelectionWidget mode1Selector, mode2Selector, mode3Selector;
    MainActivity activity;
    /**
     * Fit bounds per route, indexed by the route's position in the routeIds array of the last
     * successful calculation, so index 0 matches the first tab; an entry stays null when its path
     * was missing.
     */
    private LatLngBounds[] routeBounds;
    private RouteDetailAdapter routeListAdapter;
    private List<RouteStepItem> stepItems = new ArrayList<>();
    private List<LatLng> mapPoints = new ArrayList<>();
    /**
     * Star state per tab position 0 to 2, seeded false in initViews so that unboxing a get for any
     * of those keys never meets null.
     */
    private SparseArray<Boolean> collectedFlags = new SparseArray<>();
    private int selectedIndex = 0;
    /**
     * Route models per tab position, paired with collectedFlags so onDetach can save the model of
     * each starred tab.
     */
    private SparseArray<RouteModel> routeModels = new SparseArray<>();
    private RouteModel selectedRoute;

    private List<NaviLatLng> startPoints = new ArrayList<>();
    private List<NaviLatLng> wayPoints = new ArrayList<>();
    private List<NaviLatLng> endPoints = new ArrayList<>();

    private AMapNavi naviInstance;
    /**
     * Drawn route overlays keyed by the route id AMapNavi returned; rebuilt from scratch on every
     * successful calculation.
     */
    private SparseArray<RouteOverLay> routeOverlays = new SparseArray<>();
    /**
     * Route models keyed by route id, read by onClick to set selectedRoute; the first tab's entry
     * only appears once both its address lookups have finished.
     */
    private SparseArray<RouteModel> routeRecords = new SparseArray<>();
    int strategy = 0;

    @Override
    public boolean useTopAnimations() {
        return false;
    }

    @Override
    public boolean isAnimationEnabled() {
        return true;
    }

    /**
     * Route id of the highlighted tab, set by applyModeN; -1 means nothing is selected yet and
     * startNavigation then does nothing.
     */
    private int selectedRouteId = -1;
    FragmentTransactionHelper activityHelper;

    @Override
    public int getLayoutId() {
        // Caches the host activity here, before initViews and initData, which both read it.
        activity = ((MainActivity) getActivity());
        activityHelper = FragmentTransactionHelper.getInstance(activity);
        return R.layout.fragment_ride;
    }

    public void expandPanel() {
        slidingPanel.setPanelState(PanelState.EXPANDED);
    }

    public void collapsePanel() {
        slidingPanel.setPanelState(PanelState.COLLAPSED);
    }

    private ProgressDialog progressDialog = null;
    /**
     * Id of the first route of the latest result; addRouteOverlay draws only this one at once and
     * keeps the others hidden until their tab is chosen.
     */
    private int firstRouteId = -1;
    private Gson jsonParser = new Gson();
    /**
     * Star state for navMode 4, where there is one route rather than three tabs; showRouteSummary
     * syncs it from the passed favourite state and onDetach saves it.
     */
    private boolean favoriteFlag = false;

    /**
     * Note the parameter order: the destination comes first and the origin second. The result does
     * not come back from this call but later through onCalculateRouteSuccess or
     * onCalculateRouteFailure.
     */
    public void calculateRoute(final NaviLatLng to, final NaviLatLng from, AMapNavi naviInstance) {
        this.naviInstance = naviInstance;
        this.naviInstance.addAMapNaviListener(this);

        // Each request has exactly one origin and one destination; wayPoints is never filled in
        // this class, so routes have no via points.
        startPoints.clear();
        endPoints.clear();
        startPoints.add(from);
        endPoints.add(to);
        if (this.naviInstance == null) {
            initNavi();
        }

        // Builds the routing strategy from four stored preferences, defaulting to avoid congestion
        // and prefer highways; the final true asks for several alternative routes, which is what
        // lets up to three tabs be filled.
        strategy = this.naviInstance.strategyConvert(PreferenceUtils.getBooleanPref("avoid_congestion", true),
                PreferenceUtils.getBooleanPref("no_high_speed", false), PreferenceUtils.getBooleanPref("cost", false),
                PreferenceUtils.getBooleanPref("high_speed", true), true);
        this.naviInstance.calculateDriveRoute(startPoints, endPoints, wayPoints, strategy);
    }

    public void startNavigation() {
        // Re-selects the chosen route on the navi instance before opening the guidance screen so
        // guidance follows the tab the user picked.
        if (selectedRouteId != -1) {
            naviInstance.selectRouteId(selectedRouteId);
            Intent startIntent = new Intent(activity.getApplicationContext(), RouteNaviActivity.class);
            startIntent.putExtra("isDriver", true);
            startIntent.putExtra("gps", true);
            startActivity(startIntent);
        }
    }


    /**
     * Recentres the map on the user and flips the activity flag that records whether route details
     * are shown.
     */
    void toggleYouLocation() {
        activity.moveToMyLocation();
        activity.routeDetailShown = !activity.routeDetailShown;
    }

    void toggleFavorite() {
        // In navMode 2 the star belongs to the current tab: the flag at selectedIndex is flipped
        // and the adapter's star follows it. Nothing is written to storage here; onDetach saves
        // starred models later.
        if (NavigationFragment.navMode == 2){
            RideDetailFragment rDF = (RideDetailFragment) FragmentFactory.getFragment(RideDetailFragment.class.getName());
            if (!collectedFlags.get(selectedIndex)) {
                routeListAdapter.setCollected(true);
                ToastUtils.showShort("已添加至收藏路线");

            } else {
                routeListAdapter.setCollected(false);
                ToastUtils.showShort("已取消收藏");
            }
            collectedFlags.put(selectedIndex, !collectedFlags.get(selectedIndex));
        } else if (NavigationFragment.navMode == 4){
                // In navMode 4 a single flag stands for the whole route instead of a per-tab
                // entry.
                if (!favoriteFlag){
                    routeListAdapter.setCollected(true);
                    ToastUtils.showShort("已添加至收藏路线");

                }else {routeListAdapter.setCollected(false);
                    ToastUtils.showShort("已取消收藏");

                }
                favoriteFlag =!favoriteFlag;
        }
    }

    /**
     * Highlights the tabs first, then applies each one in order; the tab passed true becomes the
     * selected route and is drawn, the others have their overlays removed.
     */
    private void setModeState(boolean mode1, boolean mode2, boolean mode3) {

        setSelectedModes(mode1, mode2, mode3);

        applyMode1(mode1);
        applyMode2(mode2);
        applyMode3(mode3);
    }

    private void setSelectedModes(boolean mode1, boolean mode2, boolean mode3) {
        mode1Selector.setSelected(mode1);
        mode2Selector.setSelected(mode2);
        mode3Selector.setSelected(mode3);
    }

    /**
     * Hidden tabs are skipped because their tags may still hold ids from an earlier result. Any
     * failure, such as an unset tag or a missing overlay, is caught and printed, so the tab change
     * just does nothing.
     */
    private void applyMode1(boolean state) {
        if (mode1Selector.getVisibility() != View.VISIBLE)
            return;
        try {
            // The tab's tag holds the route id written by bindMode1, which links this tab to its
            // overlay.
            RouteOverLay route = routeOverlays.get((Integer) mode1Selector.getTag());
            if (state) {
                selectedRouteId = (Integer) mode1Selector.getTag();
                naviInstance.selectRouteId(selectedRouteId);
                showRouteInfo(route);
                route.addToMap();
            } else {
                route.removeFromMap();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyMode2(boolean state) {
        if (mode2Selector.getVisibility() != View.VISIBLE)
            return;
        try {
            RouteOverLay route = routeOverlays.get((Integer) mode2Selector.getTag());
            if (state) {
                selectedRouteId = (Integer) mode2Selector.getTag();
                naviInstance.selectRouteId(selectedRouteId);
                showRouteInfo(route);
                route.addToMap();
            } else {
                route.removeFromMap();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyMode3(boolean state) {
        if (mode3Selector.getVisibility() != View.VISIBLE)
            return;
        try {
            // Unlike the other two tabs, a missing overlay here returns quietly before any
            // selection changes.
            RouteOverLay route = routeOverlays.get((Integer) mode3Selector.getTag());
            if (route == null)
                return;
            if (state) {
                selectedRouteId = (Integer) mode3Selector.getTag();
                naviInstance.selectRouteId(selectedRouteId);
                showRouteInfo(route);
                route.addToMap();
            } else {
                route.removeFromMap();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void initData() {
        // Binds the shared stepItems list to the adapter; the fourth and fifth arguments are the
        // empty-list text and the two callbacks for the location and star buttons. It uses
        // roadDetailList, so initViews must run first.
        routeListAdapter = new RouteDetailAdapter(
                activity,
                stepItems,
                "暂无道路信息",
                "",
                true
                , () -> {
            toggleYouLocation();
        }, () -> {
            toggleFavorite();
        });
        roadDetailList.setAdapter(routeListAdapter);
    }

    @Override
    public void initViews() {
        // Seeds all three tab flags so every later get on keys 0 to 2 returns false rather than
        // null.
        collectedFlags.put(0, false);
        collectedFlags.put(1, false);
        collectedFlags.put(2, false);
        initMap();
        initNavi();
        slidingPanel = (SlidingUpPanelLayout) findView(R.id.sliding_layout);
        routeDetailHeader = (LinearLayout) findView(R.id.route_detail_header);

        roadDetailList = (XRecyclerView) findView(R.id.lv_road_detail);
        // Registering even an empty click listener makes these views clickable, so taps on the
        // list and drag area are consumed instead of falling through to the map beneath.
        roadDetailList.setOnClickListener(view -> {
        });
        dragView = (LinearLayout) findView(R.id.dragView);
        dragView.setOnClickListener(view -> {
        });

        slidingPanel.addPanelSlideListener(new SlidePanelListener(this));

        mode1Selector = (RouteSelectionWidget) routeDetailHeader.findViewById(R.id.mode1);
        mode2Selector = (RouteSelectionWidget) routeDetailHeader.findViewById(R.id.mode2);
        mode3Selector = (RouteSelectionWidget) routeDetailHeader.findViewById(R.id.mode3);
        mode1Selector.setOnClickListener(this);
        mode2Selector.setOnClickListener(this);
        mode3Selector.setOnClickListener(this);
        roadDetailList.setPullRefreshEnabled(false);
        roadDetailList.setLoadingMoreEnabled(false);
        roadDetailList.setLayoutManager(new LinearLayoutManager(activity));
        // These two buttons belong to the activity; their listeners are swapped after each route
        // result depending on success or failure.
        leftButton = activity.getStartNaviButton();
        rightButton = activity.getTaxiButton();
    }

    /**
     * Turns each navi step into one list row whose title is the turn text for the step's icon type
     * and whose text is turn text, formatted step length and the first link's road name. Each step
     * needs at least one link, since the first and last links are read.
     */
    public List<RouteStepItem> buildRouteSteps(List<AMapNaviStep> navPath) {
        List<RouteStepItem> steps = new ArrayList<>();
        for (int i = 0; i < navPath.size(); i++) {
            AMapNaviStep drivePath = navPath.get(i);
            String title = TurnInstructions.getTurnText(drivePath.getIconType());
            String icon = "" + drivePath.getTime();
            List<AMapNaviLink> drivePaths = drivePath.getLinks();
            String iconResourceId = TurnInstructions.getTurnText(drivePath.getIconType());
            String distance = MapUtils.formatDistance(drivePath.getLength());
            String currentRoadName = drivePaths.get(0).getRoadName();
            String nextRoadName = drivePaths.get(drivePaths.size() - 1).getRoadName();
            String roadInfo = iconResourceId + distance + "后到" + currentRoadName;
            steps.add(new RouteStepItem(title, roadInfo));
        }
        return steps;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_you_location:
                activity.moveToMyLocation();
                activity.routeDetailShown = !activity.routeDetailShown;
                if (slidingPanel.getPanelState() == PanelState.EXPANDED) {
                    slidingPanel.setPanelState(PanelState.COLLAPSED);
                }
                break;
            case R.id.mode1:
                // selectedIndex must be set before setModeState, because showRouteInfo reads the
                // star flag for that index. routeBounds must have at least as many entries as the
                // tab number, which holds because a tab is visible only when its route exists.
                selectedIndex = 0;
                setModeState(true, false, false);
                zoomToBounds(routeBounds[0]);
                selectedRoute = routeRecords.get((Integer) mode1Selector.getTag());
                break;
            case R.id.mode2:
                selectedIndex = 1;
                setModeState(false, true, false);
                zoomToBounds(routeBounds[1]);
                selectedRoute = routeRecords.get((Integer) mode2Selector.getTag());
                break;
            case R.id.mode3:
                selectedIndex = 2;
                setModeState(false, false, true);
                zoomToBounds(routeBounds[2]);
                selectedRoute = routeRecords.get((Integer) mode3Selector.getTag());
                break;
        }

    }

    private void initMap() {
        if (aMap == null) {
            // Reuses the activity's map view, so overlays drawn here appear on the shared map; the
            // guard keeps this to one setup per fragment.
            mapView = activity.mapView;
            aMap = mapView.getMap();
            aMap.setTrafficEnabled(true);// 显示实时交通状况
        }

    }

    private void initNavi() {
    }

    /**
     * Gets the shared AMapNavi instance from the library; destroyNavi tears it down if one is
     * held.
     */
    public void createNavi() {
        naviInstance = AMapNavi.getInstance(getContext());
    }

    public void destroyNavi() {
        if (naviInstance != null) {
            naviInstance.destroy();
        }
    }


    /**
     * Of the navigation listener callbacks, this fragment only acts on route calculation success
     * and failure; the others below stay empty.
     */
    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onCalculateRouteFailure(int i) {
        // Error code 6 gets its own toast about the destination; every other code gets the general
        // no-route toast.
        if (i == 6)
            ToastUtils.showShort("终点不在支持范围内,请重新选择");
        else
            ToastUtils.showShort("没有计算出相关路径");
        // After a failure both activity buttons are rebound to listeners for the failed case,
        // replacing any set by an earlier success.
        leftButton.setOnClickListener(new OutOfRangeClickListener(this));
        rightButton.setOnClickListener(new NoTaxiInfoClickListener(this));
    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        // Old overlays are destroyed first so ids from an earlier calculation cannot be drawn or
        // selected again.
        clearRouteOverlays();
        activity.setupMyLocationStyle();

        HashMap<Integer, AMapNaviPath> paths = naviInstance.getNaviPaths();
        // With no paths, nothing is redrawn and the buttons keep their previous listeners.
        if (paths == null || paths.size() == 0)
            return;

        routeBounds = new LatLngBounds[routeIds.length];

        for (int index = 0; index < routeIds.length; index++) {
            MapLog.log("routeId", routeIds[index] + "");
            AMapNaviPath path = paths.get(index);
            AMapNaviPath aMapNaviPath = paths.get(routeIds[index]);
            // A route id without a path is skipped with a toast, leaving its routeBounds entry
            // null, which zoomToBounds ignores.
            if (aMapNaviPath == null) {
                ToastUtils.showShort("没有找到路径");
                continue;
            }
            routeBounds[index] = aMapNaviPath.getBoundsForPath();

            // firstRouteId is set before addRouteOverlay runs for the same id so that this first
            // overlay is added to the map immediately.
            if (index == 0)
                firstRouteId = routeIds[index];

            addRouteOverlay(routeIds[index], paths.get(routeIds[index]));

        }

        showRouteTabs(paths, routeIds);
        aMap.setMapType(AMap.MAP_TYPE_NAVI);
        // Simulates a tap on the first tab, running the mode1 branch of onClick: selects route 0,
        // zooms to its bounds and sets selectedRoute.
        mode1Selector.performClick();

        leftButton.setOnClickListener(new RouteActionClickListener(this));
        rightButton.setOnClickListener(new TaxiCallClickListener(this));
    }

    /**
     * Binds and shows as many tabs as there are routes, capped at three; for example two ids bind
     * tabs 1 and 2 and hide tab 3, so applyMode3 skips it. Every count of one or more ends by
     * selecting tab 1. Each bound id needs a path and an overlay from addRouteOverlay.
     */
    private void showRouteTabs(HashMap<Integer, AMapNaviPath> paths, int[] routeIds) {
        AMapNaviPath path;
        int pathsNum = routeIds.length;
        if (pathsNum < 1) {
            setTabVisibility(false, false, false);
            return;
        }
        path = paths.get(routeIds[0]);

        String labels = path.getLabels();
        bindMode1(routeIds[0], labels);

        if (pathsNum == 1) {
            setTabVisibility(true, false, false);
            this.setModeState(true, false, false);
            return;
        }

        labels = paths.get(routeIds[1]).getLabels();
        bindMode2(routeIds[1], labels);

        if (pathsNum == 2) {
            setTabVisibility(true, true, false);
            this.setModeState(true, false, false);
            return;
        }

        labels = paths.get(routeIds[2]).getLabels();
        bindMode3(routeIds[2], labels);

        if (pathsNum >= 3) {
            setTabVisibility(true, true, true);
            this.setModeState(true, false, false);
        }

    }

    /**
     * GONE rather than INVISIBLE matters here: applyModeN checks for VISIBLE before touching a
     * tab's overlay.
     */
    private void setTabVisibility(boolean mode1Visible, boolean mode2Visible, boolean mode3Visible) {
        this.setMode1Visible(mode1Visible);
        this.setMode2Visible(mode2Visible);
        this.setMode3Visible(mode3Visible);
    }

    private void setMode1Visible(boolean isVisible) {
        if (isVisible)
            mode1Selector.setVisibility(View.VISIBLE);
        else
            mode1Selector.setVisibility(View.GONE);
    }

    private void setMode2Visible(boolean isVisible) {
        if (isVisible)
            mode2Selector.setVisibility(View.VISIBLE);
        else
            mode2Selector.setVisibility(View.GONE);
    }

    private void setMode3Visible(boolean isVisible) {
        if (isVisible)
            mode3Selector.setVisibility(View.VISIBLE);
        else
            mode3Selector.setVisibility(View.GONE);
    }

    /**
     * Stores the route id as the tab's tag, fits the camera to this route, fills the tab with
     * labels, time and distance, and builds the route model the first tab's star would save.
     */
    private void bindMode1(int id, String labels) {
        mode1Selector.setTag(id);
        RouteOverLay route = routeOverlays.get(id);

        route.zoomToSpan();

        AMapNaviPath path = route.getAMapNaviPath();

        String totalTime = TimeFormatUtils.formatDuration(path.getAllTime());
        String totalDist = TimeFormatUtils.formatKilometers(path.getAllLength());
        RouteInfo model = new RouteInfo(labels, totalTime, totalDist);

        mode1Selector.setData(model);
        String city;
        // A blank origin name or the current-location label is replaced by the stored current
        // city, so the record carries a place name rather than that label.
        if (TextUtils.isEmpty(NavigationFragment.startPoint.name) || "您的位置".equals(NavigationFragment.startPoint.name)) {
            city = PreferenceUtils.getStringPref("current_city");
        } else {
            city = NavigationFragment.startPoint.name;
        }
        // The path is serialised to JSON and dropped when it reaches 1,000,000 bytes; for example
        // a 1,200,000-byte result is stored as an empty string here but as null in the second and
        // third tabs.
        String pathJson = jsonParser.toJson(path).getBytes().length >= 1000000 ? "" : jsonParser.toJson(path);
        RouteModel routeModel = RouteDbHelper.createRouteModel(totalTime, totalDist,
                city, NavigationFragment.aimPoint.name,
                NavigationFragment.startPoint.getPoint().getLatitude(), NavigationFragment.startPoint.getPoint().getLongitude(),
                NavigationFragment.aimPoint.getPoint().getLatitude(), NavigationFragment.aimPoint.getPoint().getLongitude(), pathJson);
        routeModel.setType(1);
        routeModel.setRouteid(id);
        // The new route starts not starred, before its tab is shown; a star saves this model, whose
        // addresses the lookup below fills in.
        collectedFlags.put(0, false);
        routeModels.put(0, routeModel);

        // resolves the start address, then the end address, before the route is recorded
        MapUtils.reverseGeocodeText(getContext(),
                NavigationFragment.startPoint.point,
                startAddress -> resolveEndAddress(routeModel, id, startAddress));
    }

    /**
     * Second step of the address chain: looks up the destination address, carrying the already
     * resolved start address into setRouteStartEnd.
     */
    void resolveEndAddress(RouteModel routeModel, int id, String startAddress) {
        MapUtils.reverseGeocodeText(getContext(),
                NavigationFragment.aimPoint.point,
                endAddress -> setRouteStartEnd(routeModel, startAddress, id, endAddress));


    }

    /**
     * Fills in the resolved start and end addresses.
     */
    void setRouteStartEnd(RouteModel routeModel, String startAddress, int id, String endAddress) {
        routeModel.setStart(startAddress);
        routeModel.setEnd(endAddress);
        // Keyed by route id, unlike routeModels; the same object sits in routeModels at index 0,
        // so onDetach saves it with whatever addresses have arrived by then.
        routeRecords.put(id, routeModel);
    }


    /**
     * Same as bindMode1 without the camera fit or address lookups: the model is recorded at once,
     * and its star flag is reset for the new result.
     */
    private void bindMode2(int id, String labels) {
        mode2Selector.setTag(id);
        AMapNaviPath path = routeOverlays.get(id).getAMapNaviPath();
        String totalTime = TimeFormatUtils.formatDuration(path.getAllTime());
        String totalDist = TimeFormatUtils.formatKilometers(path.getAllLength());

        RouteInfo modeModel = new RouteInfo(labels, totalTime, totalDist);

        mode2Selector.setData(modeModel);

        String pathJson = jsonParser.toJson(path).getBytes().length >= 1000000 ? null : jsonParser.toJson(path);
        RouteModel routeModel = RouteDbHelper.createRouteModel(totalTime, totalDist,
                TextUtils.isEmpty(NavigationFragment.startPoint.name) || NavigationFragment.startPoint.name.equals("您的位置") ?
                        PreferenceUtils.getStringPref("current_city") : NavigationFragment.startPoint.name, NavigationFragment.aimPoint.name,
                NavigationFragment.startPoint.getPoint().getLatitude(), NavigationFragment.startPoint.getPoint().getLongitude(),
                NavigationFragment.aimPoint.getPoint().getLatitude(), NavigationFragment.aimPoint.getPoint().getLongitude(), pathJson);
        routeModel.setType(1);
        routeRecords.put(id, routeModel);
        collectedFlags.put(1, false);
        routeModels.put(1, routeModel);
    }

    /**
     * Third-tab counterpart of bindMode2, filling tab position 2.
     */
    private void bindMode3(int id, String labels) {
        mode3Selector.setTag(id);
        RouteOverLay route = routeOverlays.get(id);
        AMapNaviPath path = route.getAMapNaviPath();
        String totalTime = TimeFormatUtils.formatDuration(path.getAllTime());
        String totalDist = TimeFormatUtils.formatKilometers(path.getAllLength());

        RouteInfo modeModel = new RouteInfo(labels, totalTime, totalDist);

        mode3Selector.setData(modeModel);

        String pathJson = jsonParser.toJson(path).getBytes().length >= 1000000 ? null : jsonParser.toJson(path);
        RouteModel model = RouteDbHelper.createRouteModel(totalTime, totalDist,
                TextUtils.isEmpty(NavigationFragment.startPoint.name) || NavigationFragment.startPoint.name.equals("您的位置") ?
                        PreferenceUtils.getStringPref("current_city") : NavigationFragment.startPoint.name, NavigationFragment.aimPoint.name,
                NavigationFragment.startPoint.getPoint().getLatitude(), NavigationFragment.startPoint.getPoint().getLongitude(),
                NavigationFragment.aimPoint.getPoint().getLatitude(), NavigationFragment.aimPoint.getPoint().getLongitude(), pathJson);
        model.setType(1);
        routeRecords.put(id, model);
        collectedFlags.put(2, false);
        routeModels.put(2, model);

    }

    /**
     * Walks the sparse array by position with keyAt, removing each overlay from the map and
     * freeing it before the array is emptied.
     */
    private void clearRouteOverlays() {
        for (int index = 0; index < routeOverlays.size(); index++) {
            int key = routeOverlays.keyAt(index);
            RouteOverLay routeOverlay = routeOverlays.get(key);
            routeOverlay.removeFromMap();
            routeOverlay.destroy();
        }
        routeOverlays.clear();
    }

    private void addRouteOverlay(int id, AMapNaviPath path) {
        // Flattens the camera tilt so the route lines are drawn on a top-down view.
        aMap.moveCamera(CameraUpdateFactory.changeTilt(0));

        RouteOverLay drivingRouteOverlay = new RouteOverLay(aMap, path, activity);
        try {
            // Line width 60 with traffic colouring and custom start and end markers; a rejected
            // width is printed and the overlay still gets drawn.
            drivingRouteOverlay.setWidth(60);
        } catch (AMapNaviException e) {
            e.printStackTrace();
        }
        drivingRouteOverlay.setTrafficLine(true);
        Resources res = getContext().getResources();
        drivingRouteOverlay.setStartPointBitmap(BitmapFactory.decodeResource(res, R.drawable.icon_qidian));

        drivingRouteOverlay.setEndPointBitmap(BitmapFactory.decodeResource(res, R.drawable.icon_zhongdian));

        // Only the first route is drawn now; the others are stored hidden until their tab is
        // selected.
        if (id == firstRouteId)
            drivingRouteOverlay.addToMap();
        routeOverlays.put(id, drivingRouteOverlay);

    }

    private void zoomToBounds(LatLngBounds targetBound) {
        // Null bounds come from routes whose path was missing and are ignored.
        if (targetBound == null)
            return;
        // Fits the route into the view with padding of 100 on the left and right, 650 at the top
        // and 500 at the bottom.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(targetBound, 100, 100, 650, 500));
    }

    /**
     * The local stepItems shadows the field; showRouteSummary copies these rows into the field
     * list the adapter holds. The star state comes from selectedIndex, so that must already point
     * at this route's tab.
     */
    private void showRouteInfo(RouteOverLay route) {
        AMapNaviPath path = route.getAMapNaviPath();
        List<AMapNaviStep> steps = path.getSteps();
        int time = path.getAllTime();
        int dist = path.getAllLength();
        List<RouteStepItem> stepItems = buildRouteSteps(steps);
        showRouteSummary(stepItems, TimeFormatUtils.formatDuration(time), MapUtils.formatDistance(dist), collectedFlags.get(selectedIndex));
    }

    /**
     * Rebuilds the shared list in place instead of replacing it because the adapter keeps this
     * same list; for example five steps give eight rows.
     */
    public void showRouteSummary(List<RouteStepItem> items, String routeTime, String routeDist, boolean isFavorite) {
        stepItems.clear();
        // The adapter writes rows 0 (title), 1 (start) and the last (end) itself; the steps go between.
        stepItems.add(new RouteStepItem(null, null));
        stepItems.add(new RouteStepItem(null, null));
        stepItems.addAll(items);
        stepItems.add(new RouteStepItem(null, null));
        routeListAdapter.setRouteInfo(routeDist, routeTime, isFavorite);

        // mapMode 2 shows the tab header with a 157 dp panel; mapMode 4 hides the tabs, uses 125
        // dp and syncs favoriteFlag. Other modes leave header and height unchanged.
        if (MainActivity.mapMode == 2) {
            routeDetailHeader.setVisibility(View.VISIBLE);
            slidingPanel.setPanelHeight(ScreenUtils.dpToPx(157.0F));
        } else if (MainActivity.mapMode == 4) {
            routeDetailHeader.setVisibility(View.GONE);
            slidingPanel.setPanelHeight(ScreenUtils.dpToPx(125.0F));
            favoriteFlag = isFavorite;
        }
        routeListAdapter.notifyDataSetChanged();
        // Jumps back to the top so a newly chosen route starts at its title row.
        roadDetailList.scrollToPosition(0);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Saves the model of each starred tab position; flags are reset to false whenever a tab is
        // bound, so stars set before the latest result on a rebound tab are dropped.
        for (int index = 0; index < collectedFlags.size(); index++) {
            if (collectedFlags.get(index))
                RouteDbHelper.insertRoute(routeModels.get(index));
        }
        NavigationFragment navigationFragment = (NavigationFragment) FragmentFactory.getFragment(NavigationFragment.class.getName());
        // The single route-mode-4 flag saves the route model held by NavigationFragment, once.
        if (favoriteFlag) {
            RouteModel routeModel = navigationFragment.getRouteModel();
            RouteDbHelper.insertRoute(routeModel);
            favoriteFlag = false;
        }
    }

    @Override
    public String getPageName() {
        // Fixed page name reported to BaseFragment for this screen.
        return "NavigationRideDetailFragment";
    }

    @Override
    public void onPlayRing(int i) {

    }

    /**
     * The geocode listener callbacks stay empty; addresses arrive through the
     * MapUtils.reverseGeocodeText callbacks in bindMode1 and resolveEndAddress instead.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }


    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

}
