/*
 * Runs the route-planning header. It holds the start and destination as static LocationPoint
 * objects shared across the app, and lets the user pick either one through the POI search
 * fragment. A pick arrives in onPointPicked, which stores the point and calls
 * startDriveNavigation, startBusNavigation or startRideNavigation according to
 * MainActivity.mapMode; a pick without a name is then reverse-geocoded. Ride and bus queries go
 * through requestRoute to the AMap RouteSearch, whose asynchronous callbacks draw the path, fill
 * the step list and swap the bottom fragment. Drive routes are calculated by RideDetailFragment
 * with an AMapNavi instance. The map, bottom panel and containers belong to MainActivity, so
 * initViews must run before the planning methods.
 */
package com.welralio.Controller.Navigation;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvaria.mapsdk.map.ALDMapView;
import com.welralio.Controller.BaseFragment;
import com.welralio.Controller.Navigation.bus.BusPathQuery;
import com.welralio.Controller.Navigation.bus.RouteStepItem;
import com.welralio.Controller.Navigation.overlay.RideRouteOverlay;
import com.welralio.Controller.Navigation.overlay.WrapRidePath;
import com.welralio.Controller.Search.SearchHeadFragment;
import com.welralio.Controller.adapter.PopupMenuAdapter;
import com.welralio.Controller.home.HomepageBottomFragment;
import com.welralio.FragmentFactory;
import com.welralio.MainActivity;
import com.welralio.Model.LocationPoint;
import com.welralio.Model.RouteModel;
import com.welralio.R;
import com.welralio.Util.FragmentTransactionHelper;
import com.welralio.Util.MapUtils;
import com.welralio.Util.PreferenceUtils;
import com.welralio.Util.RouteDbHelper;
import com.welralio.Util.ScreenUtils;
import com.welralio.Util.ToastUtils;
import com.welralio.Util.TimeFormatUtils;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Also serves as the listener for its own RouteSearch and GeocodeSearch, so route and
 * reverse-geocode results come back to the on...Searched methods below; the drive, walk and
 * forward-geocode callbacks have empty bodies.
 */
public class NavigationFragment extends BaseFragment implements View.OnClickListener, RouteSearch.OnRouteSearchListener, GeocodeSearch.OnGeocodeSearchListener {
    private static String TAG = NavigationFragment.class.getName();
    /**
     * The city of each endpoint, filled by reverse geocoding; being static, the values outlive any
     * one fragment instance and are exchanged together with the points in swapLocations.
     */
    public static String startCity = "";
    public static String aimCity = "";
    /**
     * Built once at class load from the stored loc_lat/loc_lng preferences with a fixed label,
     * then changed in place (point, name, start) rather than replaced, so every holder of this
     * object sees each update.
     */
    public static LocationPoint startPoint = new LocationPoint(true, new LatLonPoint(PreferenceUtils.getFloatPref("loc_lat"), PreferenceUtils.getFloatPref("loc_lng")), "您的位置");
    /**
     * A latitude of 0.0 counts as not chosen: the start*Navigation methods stop early on it, and
     * the empty name blocks the swap button.
     */
    public static LocationPoint aimPoint = new LocationPoint(false, new LatLonPoint(0.0D, 0.0D), "");
    /**
     * Mode of the last plan: 2 after a drive, 4 after a ride, 6 after a bus plan, and -1 at start
     * and after onPointPicked rejects a pick.
     */
    public static int navMode = -1;
    /**
     * True while the destination is being chosen, false for the start; onPointPicked and
     * onRegeocodeSearched read it to decide which endpoint and text view to fill.
     */
    public static boolean aimLocating;
    MainActivity activity;
    AMapNavi naviInstance;
    private AMap aMap;
    private ALDMapView mapView;
    private ImageButton backButton;
    private ImageButton changeLocationButton;
    private TextView startText;
    private TextView aimText;
    private TranslateAnimation slideUpAnim;
    private TranslateAnimation slideDownAnim;
    private RouteSearch routeSearch;
    private ProgressDialog progressDialog = null;
    private BusRouteResult busRouteResult;
    private RideRouteResult rideRouteResult;
    private GeocodeSearch geocodeSearch;
    private FragmentTransactionHelper fragmentHelper;
    private NavigationHomeFragment poiSearchFragment;
    private TabLayout tabLayout;
    LinearLayout busStrategyLayout;
    TextView busStrategyText;
    private ImageView busStrategyArrow;
    private RideDetailFragment rideGuideFragment;
    private boolean loading = false;
    /**
     * Set to true whenever a POI search is opened from either location text.
     */
    private boolean searchStarted = false;

    /**
     * AMapNavi drive strategy computed in initNavi from the stored route preferences.
     */
    private int strategy;
    boolean busStrategyOpen;
    /**
     * Tab position 0 is drive, 1 is bus and 2 is ride; initTabs indexes these three arrays by that
     * position.
     */
    private String[] modeNames = new String[]{"驾车", "公交", "骑行"};
    int[] normalIcons = new int[]{R.drawable.qiche_normal, R.drawable.icon_gongjiao, R.drawable.zixingche_normal};
    int[] selectedIcons = new int[]{R.drawable.icon_qiche, R.drawable.icon_gonjiaoche, R.drawable.zixingche_sel};
    /**
     * Filled together by fillRouteSteps: one item per ride step here, and every polyline point of
     * all steps, in order, in routePoints for zoomToRoute.
     */
    private List<RouteStepItem> navSteps = new ArrayList<>();
    private List<LatLng> routePoints = new ArrayList<>();
    /**
     * A bus strategy value from busStrategyIndexes. It is passed as the strategy to requestRoute
     * and starts at 0.
     */
    int busStrategy = 0;
    /**
     * Turns the WrapRidePath into the JSON string stored in routeModel.
     */
    private com.google.gson.Gson pathConverter = new com.google.gson.Gson();
    List<String> busStrategyNames = new RoutePreferenceList(this);
    /**
     * AMap bus strategy values in ascending order. busStrategyNames is read by the same position,
     * so both must keep the same length and order. busStrategy holds one of these values.
     */
    int[] busStrategyIndexes = new int[]{0, 2, 3, 5};
    PopupWindow popupWindow;
    public boolean active;
    /**
     * True only after a ride search succeeds; cleared when a ride search fails and in
     * onDestroyView.
     */
    public boolean routePlanned;
    /**
     * Stays null until the first successful ride search builds it.
     */
    private RouteModel routeModel;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_navigation_head;
    }

    /**
     * Binds the header views and their click handler, then reads activity and mapView from
     * MainActivity before initTabs and initNavi, since both use activity. The pianhaoIcon
     * visibility set at the end, from navMode, overrides the one initTabs set from
     * MainActivity.mapMode.
     */
    @Override
    public void initViews() {
        geocodeSearch = new GeocodeSearch(getContext());
        geocodeSearch.setOnGeocodeSearchListener(this);
        backButton = (ImageButton) findView(R.id.ib_navigation_back);
        changeLocationButton = (ImageButton) findView(R.id.ib_navigation_changelocation);
        startText = (TextView) findView(R.id.tv_nowlocation);
        aimText = (TextView) findView(R.id.tv_aimlocation);
        tabLayout = (TabLayout) findView(R.id.navigation_tablayout);
        busStrategyLayout = (LinearLayout) findView(R.id.ll_navigation_bus_strategy);
        busStrategyText = (TextView) findView(R.id.tv_navigation_bus_strategy);
        busStrategyArrow = (ImageView) findView(R.id.iv_navigation_bus_strategy);
        backButton.setOnClickListener(this);
        changeLocationButton.setOnClickListener(this);
        startText.setOnClickListener(this);
        aimText.setOnClickListener(this);
        busStrategyLayout.setOnClickListener(this);
        fragmentHelper = FragmentTransactionHelper.getInstance(getActivity());
        activity = (MainActivity) this.getActivity();
        mapView = activity.mapView;
        initTabs();
        initNavi();
        if (navMode == 2) {
            activity.pianhaoIcon.setVisibility(View.VISIBLE);
        } else {
            activity.pianhaoIcon.setVisibility(View.GONE);
        }

        activity.pianhaoIcon.setOnClickListener(new ResetRouteClickListener(this));
    }

    /**
     * Takes the map lazily, registers a fresh RouteSearch that receives every ride, bus and drive
     * query result, and derives the drive strategy from four stored flags. The flags default to
     * avoiding congestion and preferring highways, with no-highway and cost off, and the last
     * strategyConvert argument asks for multiple routes.
     */
    private void initNavi() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        routeSearch = new RouteSearch(activity);
        routeSearch.setRouteSearchListener(this);
        naviInstance = AMapNavi.getInstance(getActivity());
        strategy = naviInstance.strategyConvert(PreferenceUtils.getBooleanPref("avoid_congestion", true),
                PreferenceUtils.getBooleanPref("no_high_speed", false),
                PreferenceUtils.getBooleanPref("cost", false),
                PreferenceUtils.getBooleanPref("high_speed", true), true);
        initAnimations();
    }

    /**
     * Points the strategy arrow up while the strategy popup is open and down otherwise.
     */
    final void updateBusArrow(boolean isUp){
        if(isUp){
            busStrategyArrow.setImageResource(R.drawable.icon_arrow_bus_up);
        }else{
            busStrategyArrow.setImageResource(R.drawable.icon_arrow_bus_down);
        }
    }

    /**
     * Two 300 ms vertical slides of 46 dp, one down and one up; setFillAfter keeps the view at the
     * end offset once the slide finishes.
     */
    private void initAnimations() {
        this.slideDownAnim = new TranslateAnimation(0.0F, 0.0F, 0.0F, ScreenUtils.dpToPx(46.0F));
        this.slideUpAnim = new TranslateAnimation(0.0F, 0.0F, 0.0F, -ScreenUtils.dpToPx(46.0F));
        this.slideDownAnim.setFillAfter(true);
        this.slideUpAnim.setFillAfter(true);
        this.slideDownAnim.setDuration(300L);
        this.slideUpAnim.setDuration(300L);
    }

    /**
     * Adds the three mode tabs and preselects one from MainActivity.mapMode: 2 selects tab 0, 4
     * selects tab 2, and any other value selects tab 1. For example, mapMode 6 gives the bus tab
     * its selected icon and hides pianhaoIcon.
     */
    private void initTabs() {
        for (int i = 0; i < 3; ++i) {
            View tabView = LayoutInflater.from(this.getContext()).inflate(R.layout.icon_tablayout, null);
            ImageView icon = (ImageView) tabView.findViewById(R.id.iv_tab);
            if (MainActivity.mapMode == 2) {
                activity.pianhaoIcon.setVisibility(View.VISIBLE);
                if (i == 0) {
                    icon.setImageResource(this.selectedIcons[i]);
                    this.tabLayout.addTab(this.tabLayout.newTab().setCustomView(tabView).setText(this.modeNames[i]), true);
                } else {
                    icon.setImageResource(this.normalIcons[i]);
                    this.tabLayout.addTab(this.tabLayout.newTab().setCustomView(tabView).setText(this.modeNames[i]));
                }
            } else if (MainActivity.mapMode == 4) {
                activity.pianhaoIcon.setVisibility(View.GONE);
                if (i == 2) {
                    icon.setImageResource(this.selectedIcons[i]);
                    this.tabLayout.addTab(this.tabLayout.newTab().setCustomView(tabView).setText(this.modeNames[i]), true);
                } else {
                    icon.setImageResource(this.normalIcons[i]);
                    this.tabLayout.addTab(this.tabLayout.newTab().setCustomView(tabView).setText(this.modeNames[i]));
                }
            } else {
                activity.pianhaoIcon.setVisibility(View.GONE);
                if (i == 1) {
                    icon.setImageResource(this.selectedIcons[i]);
                    this.tabLayout.addTab(this.tabLayout.newTab().setCustomView(tabView).setText(this.modeNames[i]), true);
                } else {
                    icon.setImageResource(this.normalIcons[i]);
                    this.tabLayout.addTab(this.tabLayout.newTab().setCustomView(tabView).setText(this.modeNames[i]));
                }
            }
        }

        // Attached only after all tabs exist, so preselecting a tab while adding it does not fire
        // RouteTabSelectedListener.
        this.tabLayout.setOnTabSelectedListener(new RouteTabSelectedListener(this));
    }

    /**
     * Puts the BusPathFragment from FragmentFactory into fl_fragment.
     */
    final void showDefaultFragment() {
        BusPathFragment busPathFragment = (BusPathFragment) FragmentFactory.getFragment(BusPathFragment.class.getName());
        this.fragmentHelper.replaceFragment(R.id.fl_fragment, busPathFragment);
    }

    private void showBusStrategyPopup() {
        // A new popup is built on every open, with the current busStrategy marked.
        this.popupWindow = new PopupWindow(this.getContext());
        // A background drawable is set so outside touches can dismiss the popup.
        this.popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(this.getContext().getResources().getColor(R.color.color_white));
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.popupwindow_converciew, null);
        ListView lvPop = (ListView) view.findViewById(R.id.lv_pop);
        // The adapter gets the display names, the current busStrategy value and the value table,
        // so it can mark the row whose value matches; a row pick goes to
        // RoutePlanSelectedListener.
        PopupMenuAdapter popAdapter = new PopupMenuAdapter(this.getContext(), this.busStrategyNames, this.busStrategy, this.busStrategyIndexes, new RoutePlanSelectedListener(this));
        lvPop.setAdapter(popAdapter);
        this.popupWindow.setBackgroundDrawable(dw);
        this.popupWindow.setContentView(view);
        // Focusable plus outside-touchable lets a tap outside close the popup, and the close is
        // reported to PopupDismissListener.
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setOnDismissListener(new PopupDismissListener(this));
        this.popupWindow.showAsDropDown(busStrategyLayout);
    }

    @Override
    public boolean useTopAnimations() {
        return true;
    }

    /**
     * Replaces any earlier AMapNavi with a fresh instance, switches to drive mode (routeMode 1,
     * mapMode 2), places both markers and creates navigation in RideDetailFragment, all before
     * checking that the endpoints are set.
     */
    public void startDriveNavigation() {
        if (naviInstance != null) {
            naviInstance.destroy();
            naviInstance = null;
        }

        naviInstance = AMapNavi.getInstance(activity);
        MainActivity.routeMode = 1;
        MainActivity.mapMode = 2;
        activity.addRouteMarkers(startPoint.getPoint(), aimPoint.getPoint());
        RideDetailFragment driveFragment = (RideDetailFragment) FragmentFactory.getFragment(RideDetailFragment.class.getName());
        driveFragment.createNavi();
        // Latitude 0.0 means an endpoint is not chosen yet; the mode switch and markers above stay
        // in effect after this return.
        if (aimPoint.getPoint().getLatitude() == 0.0D || startPoint.getPoint().getLatitude() == 0.0D) {
            return;
        }

        aMap.clear();
        // Endpoints closer than 15, as getRouteDistance measures, are turned away: a toast, the
        // bus fragment put back and the bottom panel hidden, with navMode left unchanged.
        if (activity.getRouteDistance() < 15) {
            ToastUtils.showShort("起点和终点距离较近,请重新选择");
            fragmentHelper.replaceFragment(R.id.fl_fragment, FragmentFactory.getFragment(BusPathFragment.class.getName()));
            activity.setBottomRouteVisible(false);
        } else {
            navMode = 2;
            fragmentHelper.replaceFragment(R.id.fl_fragment, driveFragment);
            if (driveFragment != null) {
                // calculateRoute receives the aim point first, then the start point, plus the
                // fresh AMapNavi instance.
                driveFragment.calculateRoute(new NaviLatLng(aimPoint.getPoint().getLatitude(), aimPoint.getPoint().getLongitude()),
                        new NaviLatLng(startPoint.getPoint().getLatitude(), startPoint.getPoint().getLongitude()),
                        naviInstance);
                activity.setBottomRouteVisible(true);
            }
        }
    }

    /**
     * Switches to ride mode (routeMode 2, navMode and mapMode 4) and places markers. Unlike the
     * drive path, it hands both endpoints to activity.setRoutePoints before the distance check.
     * The query itself runs asynchronously through requestRoute with strategy 0, and its result
     * reaches onRideRouteSearched.
     */
    public void startRideNavigation() {
        MainActivity.routeMode = 2;
        navMode = 4;
        MainActivity.mapMode = 4;
        activity.addRouteMarkers(startPoint.getPoint(), aimPoint.getPoint());
        if (aimPoint.getPoint().getLatitude() != 0.0D && startPoint.getPoint().getLatitude() != 0.0D) {
            activity.setRoutePoints(startPoint,aimPoint);
            if (activity.getRouteDistance() < 15) {
                fragmentHelper.replaceFragment(R.id.fl_fragment, FragmentFactory.getFragment(BusPathFragment.class.getName()));
                ToastUtils.showShort("起点和终点距离较近,请重新选择");
                activity.setBottomRouteVisible(false);
            } else {
                // onRideRouteSearched writes the summary into rideGuideFragment, so this field
                // must be set, and the fragment placed, when a successful ride result arrives.
                rideGuideFragment = (RideDetailFragment) FragmentFactory.getFragment(RideDetailFragment.class.getName());
                activity.setBottomRouteVisible(true);
                fragmentHelper.replaceFragment(R.id.fl_fragment, rideGuideFragment);
                requestRoute(4, 0);
            }
        }
    }

    /**
     * Closes the progress dialog and clears the map before looking at the result, so a failed
     * search also removes the earlier route. Only the first path is used. Its steps go through
     * fillRouteSteps before zoomToRoute, because the zoom reads routePoints. Its duration and
     * distance, cast to int, are formatted for both the route model and the summary, and the whole
     * path is stored as JSON in routeModel with type 0.
     */
    @Override
    public void onRideRouteSearched(RideRouteResult result, int code) {
        this.dismissProgress();
        this.aMap.clear();
        this.activity.setupMyLocationStyle();
        if (code == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    this.rideRouteResult = result;
                    RidePath ridePath = this.rideRouteResult.getPaths().get(0);

                    WrapRidePath wrapRidePath = new WrapRidePath();
                    wrapRidePath.setRideSteps(ridePath.getSteps());
                    wrapRidePath.setDuration(ridePath.getDuration());
                    wrapRidePath.setDistance(ridePath.getDistance());

                    int distance = (int)ridePath.getDistance();
                    int duration = (int)ridePath.getDuration();

                    this.fillRouteSteps(ridePath.getSteps());
                    this.zoomToRoute();

                    RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(
                            getActivity(), aMap, ridePath, this.rideRouteResult.getStartPos(),
                            this.rideRouteResult.getTargetPos());
                    routeModel = RouteDbHelper.createRouteModel(TimeFormatUtils.formatDuration(duration),
                            MapUtils.formatDistance(distance),
                            NavigationFragment.startPoint.name,
                            NavigationFragment.aimPoint.name,
                            NavigationFragment.startPoint.getPoint().getLatitude(),
                            NavigationFragment.startPoint.getPoint().getLongitude(),
                            NavigationFragment.aimPoint.getPoint().getLatitude(),
                            NavigationFragment.aimPoint.getPoint().getLongitude(),
                            pathConverter.toJson(wrapRidePath));
                    routeModel.setType(0);
                    rideRouteOverlay.removeFromMap();
                    rideRouteOverlay.drawRidePath();
                    routePlanned = true;
                    this.activity.setBottomRouteVisible(true);
                    this.rideGuideFragment.showRouteSummary(this.navSteps,TimeFormatUtils.formatDuration(duration),MapUtils.formatDistance(distance),false);
                } else {
                    // An empty path list and a null result or list end the same way: a toast, the
                    // bottom panel hidden and the bus fragment restored.
                    ToastUtils.showShort("对不起,没有搜索到结果");
                    this.activity.setBottomRouteVisible(false);
                    this.fragmentHelper.replaceFragment(R.id.fl_fragment, FragmentFactory.getFragment(BusPathFragment.class.getName()));
                }
            } else {
                ToastUtils.showShort("对不起,没有搜索到结果");
                this.activity.setBottomRouteVisible(false);
                this.fragmentHelper.replaceFragment(R.id.fl_fragment, FragmentFactory.getFragment(BusPathFragment.class.getName()));
            }
        } else {
            this.routePlanned = false;
            // Only code 1800 gets its own toast and fragment reset; any other failure code leaves
            // the current fragment and panel as they were.
            if (1800 == code) {
                ToastUtils.showShort("距离过远,无法进行路线规划");
                this.activity.setBottomRouteVisible(false);
                this.fragmentHelper.replaceFragment(R.id.fl_fragment, FragmentFactory.getFragment(BusPathFragment.class.getName()));
            }
        }
    }

    /**
     * Does nothing when no dialog was ever created; the dialog is kept rather than released, so
     * showProgressDialog can reuse it.
     */
    private void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

    }

    /**
     * Creates the spinner dialog once and reuses it; the final setCancelable(false) is the one in
     * effect, so the dialog stays up until a route callback calls dismissProgress.
     */
    private void showProgressDialog() {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.activity);
        }

        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setMessage("正在搜索");
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    /**
     * Builds bounds from every point fillRouteSteps collected and animates the camera to fit them,
     * padded 100 px left and right, 650 px above and 400 px below.
     */
    private void zoomToRoute() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        Iterator<LatLng> iterator = this.routePoints.iterator();
        while (iterator.hasNext()) {
            builder.include(iterator.next());
        }

        this.aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), 100, 100, 650, 400));
    }

    /**
     * Returns the shared static destination object itself.
     */
    public LocationPoint getAimPoint() {
        return aimPoint;
    }

    /**
     * Handles the back button, the strategy selector, both location texts and the swap button;
     * every other view id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_navigation_back:
                // Swaps both containers in one transaction: the homepage panel into fl_fragment
                // and the search head into fl_head, and removes whatever sits in extra_container.
                // commitAllowingStateLoss lets the commit go through even after the state was
                // saved.
                FragmentTransaction backTransaction = this.fragmentHelper.beginTransaction();
                RideDetailFragment rideDetailFragment = (RideDetailFragment) FragmentFactory.getFragment(RideDetailFragment.class.getName());
                // The navigation held by the shared RideDetailFragment is destroyed before the
                // planning screen is left.
                rideDetailFragment.destroyNavi();
                backTransaction.replace(R.id.fl_fragment, FragmentFactory.getFragment(HomepageBottomFragment.class.getName()));
                SearchHeadFragment searchFragment = (SearchHeadFragment) FragmentFactory.getFragment(SearchHeadFragment.class.getName());
                searchFragment.applySearchBarStyle(0);
                backTransaction.remove(this.fragmentHelper.findFragmentById(R.id.extra_container));
                backTransaction.replace(R.id.fl_head, FragmentFactory.getFragment(SearchHeadFragment.class.getName()));
                backTransaction.commitAllowingStateLoss();
                // Clears the drawn route, turns the traffic layer back on, and hides the bottom
                // route panel and the expanded header.
                aMap.clear();
                aMap.setTrafficEnabled(true);
                activity.setBottomRouteVisible(false);
                activity.setHeadExpanded(false);
                break;
            case R.id.ll_navigation_bus_strategy:
                // Opening the popup points the arrow up; the dismissal is reported to
                // PopupDismissListener.
                showBusStrategyPopup();
                busStrategyOpen=true;
                updateBusArrow(busStrategyOpen);

                break;
            case R.id.tv_nowlocation:
                // Start-point pick: aimLocating false makes the next onPointPicked fill
                // startPoint. The transaction shows the POI search in fl_fragment and the search
                // head in fl_head, after setCurrentFragment records that this fragment opened it.
                this.aimLocating = false;
                FragmentTransaction startTransaction = this.fragmentHelper.beginTransaction();
                this.poiSearchFragment = (NavigationHomeFragment) FragmentFactory.getFragment(NavigationHomeFragment.class.getName());
                startTransaction.replace(R.id.fl_fragment, this.poiSearchFragment);
                SearchHeadFragment searchHeadFragment = (SearchHeadFragment) FragmentFactory.getFragment(SearchHeadFragment.class.getName());
                searchHeadFragment.applySearchBarStyle(8);
                SearchHeadFragment.setCurrentFragment(NavigationFragment.class.getName());
                startTransaction.replace(R.id.fl_head, searchHeadFragment);
                startTransaction.remove(this.fragmentHelper.findFragmentById(R.id.extra_container));
                startTransaction.commitAllowingStateLoss();
                this.activity.setBottomRouteVisible(false);
                this.aMap.clear();
                this.activity.setupMyLocationStyle();
                this.searchStarted = true;
                break;
            case R.id.tv_aimlocation:
                // Same flow for the destination, with aimLocating true so the pick fills aimPoint.
                this.aimLocating = true;
                FragmentTransaction transaction = this.fragmentHelper.beginTransaction();
                this.poiSearchFragment = (NavigationHomeFragment) FragmentFactory.getFragment(NavigationHomeFragment.class.getName());
                transaction.replace(R.id.fl_fragment, this.poiSearchFragment);
                SearchHeadFragment contentFragment = (SearchHeadFragment) FragmentFactory.getFragment(SearchHeadFragment.class.getName());
                contentFragment.applySearchBarStyle(8);
                SearchHeadFragment.setCurrentFragment(NavigationFragment.class.getName());
                transaction.replace(R.id.fl_head, contentFragment);
                transaction.remove(this.fragmentHelper.findFragmentById(R.id.extra_container));
                transaction.commitAllowingStateLoss();
                this.activity.setBottomRouteVisible(false);
                this.aMap.clear();
                this.activity.setupMyLocationStyle();
                this.searchStarted = true;
                break;
            case R.id.ib_navigation_changelocation:
                // Swapping needs both names non-empty; otherwise it shows a toast and nothing
                // changes.
                if (!TextUtils.isEmpty(startPoint.name) && !TextUtils.isEmpty(aimPoint.name)) {
                    this.swapLocations();
                    break;
                } else {
                    ToastUtils.showShort("请选择地址");
                    return;
                }
            default:
                break;
        }

    }

    /**
     * Exchanges the endpoints field by field through a temporary LocationPoint, so the static
     * startPoint and aimPoint objects keep their identity and every holder sees the swap; the
     * cities are exchanged as well. It then plans again using MainActivity.mapMode: 4 for ride, 2
     * for drive and any other value for bus.
     */
    private void swapLocations() {
        LocationPoint temp = new LocationPoint(true, new LatLonPoint(0.0D, 0.0D), "");
        temp.point = startPoint.point;
        temp.name = startPoint.name;
        temp.start = startPoint.start;
        String tempCity = startCity;
        startPoint.point = aimPoint.point;
        startPoint.name = aimPoint.name;
        startPoint.start = aimPoint.start;
        startCity = aimCity;
        aimPoint.point = temp.point;
        aimPoint.name = temp.name;
        aimPoint.start = temp.start;
        aimCity = tempCity;
        this.startText.setText(startPoint.name);
        this.aimText.setText(aimPoint.name);
        if (MainActivity.mapMode == 4) {
            this.startRideNavigation();
        } else if (MainActivity.mapMode == 2) {
            this.startDriveNavigation();
        } else {
            this.startBusNavigation();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Resets the per-view flags and hides pianhaoIcon; the static endpoints, cities and navMode
     * are left as they are, so a new instance starts from them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity.setupMyLocationStyle();
        routePlanned = false;
        active = false;
        activity.pianhaoIcon.setVisibility(View.GONE);
    }

    /**
     * Receives the reverse geocode that onPointPicked starts for a pick without a name; a failure
     * or a missing address leaves everything unchanged. When the address lists any AOI, the first
     * AOI's name replaces the formatted address.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getRegeocodeAddress() == null) {
            return;
        }
        RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
        String address = regeocodeAddress.getFormatAddress();
        if (result.getRegeocodeAddress().getAois().size() != 0) {
            AoiItem aoidItem = result.getRegeocodeAddress().getAois().get(0);
            address = aoidItem.getAoiName();
        }

        // aimLocating is read when the result arrives, and decides which endpoint, text view and
        // city get the new values.
        if (aimLocating) {
            this.aimText.setText(address);
            aimPoint.name = address;
            aimCity = regeocodeAddress.getCity();
        } else {
            this.startText.setText(address);
            startPoint.name = address;
            startCity = regeocodeAddress.getCity();
        }
        com.valvaria.mapsdk.log.MapLog.log(TAG, aimPoint.point.getLatitude() + ", " + aimPoint.point.getLongitude());
        com.valvaria.mapsdk.log.MapLog.log(TAG, startPoint.point.getLatitude() + ", " + startPoint.point.getLongitude());
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    public LocationPoint getStartPoint() {
        return startPoint;
    }

    public int getNavMode() {
        return navMode;
    }

    /**
     * Null until a ride search has succeeded.
     */
    public RouteModel getRouteModel() {
        return routeModel;
    }

    @Override
    public boolean isAnimationEnabled() {
        return true;
    }

    @Override
    public void onRelease() {
    }

    /**
     * Shows the stored endpoint names, so a recreated view reflects the static points.
     */
    @Override
    public void initData() {
        this.startText.setText(startPoint.name);
        this.aimText.setText(aimPoint.name);
    }

    /**
     * Rebuilds both lists from scratch: one RouteStepItem per step from its action and
     * instruction, and every polyline point flattened in step order. For example, two steps with 3
     * and 4 points give 2 items and 7 LatLngs.
     */
    public void fillRouteSteps(List<RideStep> steps) {
        this.navSteps.clear();
        this.routePoints.clear();

        for (RideStep rideStep : steps) {
            navSteps.add(new RouteStepItem(rideStep.getAction(), rideStep.getInstruction()));

            for (LatLonPoint next : rideStep.getPolyline()) {
                routePoints.add(new LatLng(next.getLatitude(), next.getLongitude()));
            }
        }

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
    }

    /**
     * Sets bus mode before checking the endpoints, so the mode stays in effect even when an
     * endpoint is missing. With both endpoints set, it queries with the current busStrategy and
     * shows the BusPathFragment, which BusPathQuery fills once onBusRouteSearched arrives.
     */
    public void startBusNavigation() {
        navMode = 6;
        MainActivity.mapMode = 6;
        BusPathFragment busPathFragment = (BusPathFragment) FragmentFactory.getFragment(BusPathFragment.class.getName());
        if (aimPoint.getPoint().getLatitude() == 0.0D || startPoint.getPoint().getLatitude() == 0.0D) {
            return;
        }

        requestRoute(6, busStrategy);
        fragmentHelper.addFragment(busPathFragment);
        fragmentHelper.replaceFragment(R.id.fl_fragment, busPathFragment);
    }

    /**
     * Every branch writes the strategy name back into busStrategyText. Only a successful result
     * with paths goes to BusPathQuery, which fills the BusPathFragment; the other branches show a
     * toast and hide the bottom panel.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int code) {
        this.aMap.clear();
        this.activity.setupMyLocationStyle();
        this.dismissProgress();
        // display name of the currently selected bus strategy
        String mode = this.busStrategyNames.get(Arrays.binarySearch(this.busStrategyIndexes, this.busStrategy));
        if (code == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    BusPathFragment busPathFragment = (BusPathFragment) FragmentFactory.getFragment(BusPathFragment.class.getName());
                    this.activity.setBottomRouteVisible(false);
                    this.busRouteResult = result;
                    this.busStrategyLayout.setVisibility(View.VISIBLE);
                    this.busStrategyText.setText(mode);
                    BusPathQuery query = new BusPathQuery();
                    query.query(this.busRouteResult, busPathFragment);
                } else if (result != null && result.getPaths() == null) {
                    this.dismissProgress();
                    ToastUtils.showShort("对不起没有搜索到相关公交信息");
                    this.busStrategyLayout.setVisibility(View.GONE);
                    this.busStrategyText.setText(mode);
                    this.activity.setBottomRouteVisible(false);
                } else {
                    this.dismissProgress();
                    // With an empty path list the advice depends on getRouteDistance: below 800 it
                    // suggests walking, otherwise another way to travel.
                    if (this.activity.getRouteDistance() < 800) {
                        ToastUtils.showShort("距离较短建议步行");
                    } else {
                        ToastUtils.showShort("没有合适的方案,建议采用其他出行方式");
                    }

                    this.busStrategyLayout.setVisibility(View.GONE);
                    this.busStrategyText.setText(mode);
                    this.activity.setBottomRouteVisible(false);
                }
            } else {
                this.dismissProgress();
                ToastUtils.showShort("对不起没有搜索到相关公交信息");
                this.busStrategyLayout.setVisibility(View.GONE);
                this.busStrategyText.setText(mode);
                this.activity.setBottomRouteVisible(false);
            }
        } else {
            this.dismissProgress();
            ToastUtils.showShort("对不起没有搜索到相关公交信息");
            // A failed search, unlike the empty-result branches, keeps the strategy selector
            // visible.
            this.busStrategyLayout.setVisibility(View.VISIBLE);
            this.busStrategyText.setText(mode);
            this.activity.setBottomRouteVisible(false);
        }

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
    }

    /**
     * Shows the progress dialog and starts one asynchronous RouteSearch query chosen by mode: 4
     * for ride, 2 for drive and 6 for bus. The result arrives in the matching on...Searched
     * callback; the ride and bus callbacks dismiss the dialog.
     */
    public void requestRoute(int mode, int routeStrategy) {
        // With no start point yet there is only a toast and no query.
        if (startPoint.point == null) {
            ToastUtils.showShort("定位中，稍后再试...");
            return;
        }
        if (aimPoint.point == null) {
            ToastUtils.showShort("终点未设置");
        }

        this.showProgressDialog();
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint.point, aimPoint.point);
        if (mode == 4) {
            RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, routeStrategy);
            this.routeSearch.calculateRideRouteAsyn(query);
        } else if (mode == 2) {
            // The drive query gets no waypoints, no areas to avoid and an empty road to avoid.
            RouteSearch.DriveRouteQuery driveQuery = new RouteSearch.DriveRouteQuery(fromAndTo, routeStrategy, null, null, "");
            this.routeSearch.calculateDriveRouteAsyn(driveQuery);
        } else if (mode == 6) {
            // remember the city of each endpoint
            MapUtils.reverseGeocode(this.getActivity(), startPoint.point, address -> startCity = address.getCity());
            MapUtils.reverseGeocode(this.getActivity(), aimPoint.point, address -> aimCity = address.getCity());
            // The bus query's city is the stored loc_city preference, with startCity as the
            // default. The reverse geocodes above are asynchronous, so startCity may still hold
            // its earlier value at this point.
            RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, routeStrategy, PreferenceUtils.getStringPrefOrDefault("loc_city", startCity), 0);
            this.routeSearch.calculateBusRouteAsyn(query);
        }
    }

    /**
     * Stores the picked point in the endpoint aimLocating selects and gives both endpoints to the
     * activity. Planning starts before the name is handled at the end, so the route request is
     * already under way when the name is set or looked up.
     */
    public void onPointPicked(LatLonPoint point, String name) {
        if (aimLocating) {
            aimPoint.point = point;
        } else {
            startPoint.point = point;
        }
        this.activity.setRoutePoints(startPoint, aimPoint);

        // When the activity reports the pick as the current position, a toast is shown, navMode
        // goes back to -1 and the bus fragment returns. Otherwise mapMode 2 plans a drive, 6 a bus
        // route and any other value a ride.
        if (this.activity.isNearDestination()) {
            ToastUtils.showShort("目的地不能为当前位置");
            this.activity.setBottomRouteVisible(false);
            navMode = -1;
            this.fragmentHelper.replaceFragment(R.id.fl_fragment, FragmentFactory.getFragment(BusPathFragment.class.getName()));
        } else if (MainActivity.mapMode == 2) {
            this.startDriveNavigation();
        } else if (MainActivity.mapMode == 6) {
            this.startBusNavigation();
        } else {
            this.startRideNavigation();
        }

        // An empty name starts a reverse geocode within 500 m, whose result lands in
        // onRegeocodeSearched; otherwise the given name is shown and stored directly.
        if (TextUtils.isEmpty(name)) {
            RegeocodeQuery query = new RegeocodeQuery(point, 500.0F, "autonavi");
            this.geocodeSearch.getFromLocationAsyn(query);
        } else if (aimLocating) {
            this.aimText.setText(name);
            aimPoint.name = name;
        } else {
            this.startText.setText(name);
            startPoint.name = name;
        }

    }
}
