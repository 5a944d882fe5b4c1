/*
 * Runs the map home screen. initData sets up the map, puts the search head and home bottom page in
 * place, loads the drawer banners and starts location updates, and the fragments then drive the
 * screen by calling the public methods here for camera moves, markers, route points and bar
 * visibility. Location fixes go into preferences rather than fields, so the camera, the
 * my-location marker and other pages all read the same loc_lat/loc_lng values. Trip ends for
 * navigation and taxi calls come from NavigationFragment's static start and aim points, while
 * targetLatLng holds the picked or priced point. mapMode is static and decides which route actions
 * apply.
 */
package com.welralio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.sdu.didi.openapi.DIOpenSDK;
import com.valvaria.mapsdk.map.ALDMapView;
import com.valvaria.mapsdk.map.MapController;
import com.welralio.Controller.BaseActivity;
import com.welralio.Controller.Menu.ChooseCityActivity;
import com.welralio.Controller.Menu.bean.BannerBean;
import com.welralio.Controller.Menu.bean.BannerListResponse;
import com.welralio.Controller.Menu.bean.BannerRepository;
import com.welralio.Controller.Menu.bean.LifeServiceRepository;
import com.welralio.Controller.Menu.lifeservice.BannerPagerAdapter;
import com.welralio.Controller.Navigation.NavigationFragment;
import com.welralio.Controller.Navigation.RideDetailFragment;
import com.welralio.Controller.Search.PoiAroundFragment;
import com.welralio.Controller.Search.SearchHeadFragment;
import com.welralio.Controller.home.HomepageBottomFragment;
import com.welralio.Model.LocationPoint;
import com.welralio.Model.PoiItem;
import com.welralio.Model.entity.BaseEntity;
import com.welralio.Model.entity.EmptyEntity;
import com.welralio.Model.entity.FlagHolder;
import com.welralio.Model.event.DefaultPoiEvent;
import com.welralio.Util.FragmentTransactionHelper;
import com.welralio.Util.ImageLoader;
import com.welralio.Util.PreferenceUtils;
import com.welralio.Util.UserPrefs;
import com.welralio.Util.permission.PermissionManager;
import com.welralio.Util.statusbar.StatusBar;
import com.welralio.View.SearchBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The welralio map screen. fl_head holds the search head, fl_fragment the bottom page and
 * extra_container the route head; the fragments reach the map, the bars over it and the drawer
 * through the methods here. Location fixes are stored as the loc_* settings the rest reads.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 2 drive, 4 ride, 6 bus.
     */
    public static int mapMode = 6;
    public static int routeMode;
    public static List<PoiItem> defaultSearchItems = new ArrayList<>();

    /**
     * Start and end points closer than this many metres count as the same place.
     */
    private static final int NEAR_DISTANCE = 15;

    /**
     * Public so fragments can reach the map view directly; every lifecycle call of this activity
     * is forwarded to it below.
     */
    public ALDMapView mapView;
    public View pianhaoIcon;
    public boolean routeDetailShown;
    public String defaultSearchName;
    public int defaultSearchType;
    public int defaultSearchPosition;

    /**
     * The point being picked or priced: seeded from the camera in initMapCallbacks, kept current
     * by the camera listener, and overwritten with the trip end by requestTripFare before the fare
     * request reads it.
     */
    LatLng targetLatLng;
    /**
     * True while the drawer is open; the banner scrolls only then.
     */
    volatile boolean drawerOpen;
    ViewPager bannerPager;
    int bannerIndex;
    Handler handler = new AutoScrollHandler(this);
    Button taxiButton;

    private AMap aMap;
    private MapController mapController;
    private DrawerLayout drawerLayout;
    private View mapCenter, selectBar, routeBar, bottomContainer, bottomPanel, routeLocation;
    private Button startNaviButton;
    private ImageView avatarView;
    private TextView nameView;
    private FragmentTransactionHelper fragmentHelper;
    private AMapLocationClient locationClient;
    private Marker myLocationMarker;
    private LatLonPoint routeStart, routeEnd;
    /**
     * Set by the first successful fix; after that, fixes only move the marker.
     */
    private boolean located;
    /**
     * Started at most once, on the first non-empty banner list, and interrupted in onDestroy.
     */
    private AutoScrollThread scrollThread;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        drawerLayout = $(R.id.drawer_layout);
        mapView = $(R.id.mapview);
        mapCenter = $(R.id.iv_map_center);
        pianhaoIcon = $(R.id.iv_pianhao);
        selectBar = $(R.id.btn_select_confirm);
        routeBar = $(R.id.ll_bottom_route);
        startNaviButton = $(R.id.btn_start_navigation);
        taxiButton = $(R.id.btn_taxi);
        bottomContainer = $(R.id.iv_main_location);
        bottomPanel = $(R.id.tv_show_list);
        routeLocation = $(R.id.rl_you_location);
        bannerPager = $(R.id.vp_banner);
        avatarView = $(R.id.iv_drawer_avatar);
        nameView = $(R.id.tv_drawer_name);

        drawerLayout.addDrawerListener(new DrawerStateListener(this));
        // Every id here must exist in activity_main, since a missing one makes findViewById return
        // null and the loop fail.
        int[] clickable = {R.id.btn_select_confirm, R.id.btn_start_navigation, R.id.btn_taxi, R.id.iv_main_location,
                R.id.tv_show_list, R.id.rl_you_location, R.id.ll_drawer_user, R.id.tv_menu_city, R.id.tv_menu_collect,
                R.id.tv_menu_life, R.id.tv_menu_feedback, R.id.tv_menu_setting, R.id.tv_menu_service};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
        // The fare shows "--" until an estimate arrives.
        taxiButton.setText(String.format(getResources().getString(R.string.cost), "--"));
    }

    @Override
    protected void initData() {
        aMap = mapView.getMap();
        // The night map follows the stored color_bind setting; onColorBind keeps it in step
        // afterwards.
        aMap.setMapType(PreferenceUtils.getBooleanPref("color_bind", false) ? AMap.MAP_TYPE_NIGHT : AMap.MAP_TYPE_NORMAL);
        aMap.setTrafficEnabled(true);
        fragmentHelper = FragmentTransactionHelper.getInstance(this);
        // The home state that NavigationFragment's back button restores.
        fragmentHelper.beginTransaction()
                .replace(R.id.fl_head, FragmentFactory.getFragment(SearchHeadFragment.class.getName()))
                .replace(R.id.fl_fragment, FragmentFactory.getFragment(HomepageBottomFragment.class.getName()))
                .commit();
        setStatusBarColor(R.color.color_status);
        // A stored latitude of 0 is read as no earlier fix, so the camera stays where the map
        // starts until the first location arrives.
        if (PreferenceUtils.getFloatPref("loc_lat") != 0) {
            moveCamera(PreferenceUtils.getFloatPref("loc_lat"), PreferenceUtils.getFloatPref("loc_lng"));
        }
        // Draws the marker at whatever position is stored, before any new fix has come in.
        setupMyLocationStyle();
        showUser();
        EventBus.getDefault().register(this);
        new BannerRepository().loadBanners("https://api.example/banner/list", new MenuItemCallback(this));

        // The client runs until onDestroy stops it; each fix goes through LocationListener below.
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(new LocationListener());
        locationClient.startLocation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so mapView must already have been assigned by then; the map
        // view needs this call before it can show its map.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are passed on to the map view, as its lifecycle requires.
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
        // The map view saves its own state into the same bundle.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Teardown undoes initData: event subscription, location client, then the banner thread,
        // with the map view destroyed before the activity itself.
        EventBus.getDefault().unregister(this);
        locationClient.onDestroy();
        if (scrollThread != null) {
            scrollThread.interrupt();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * An open drawer closes first; otherwise BaseActivity decides.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            toggleDrawer(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The city picker (request 1) answers with result 2, and with the city's "lat"/"lng" only when
     * one was chosen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both coordinates default to 0, but the LAT_KEY check means a result without a chosen
        // city never moves the camera.
        if (requestCode == 1 && resultCode == 2 && data != null && data.hasExtra(ChooseCityActivity.LAT_KEY)) {
            moveCamera(data.getDoubleExtra(ChooseCityActivity.LAT_KEY, 0), data.getDoubleExtra(ChooseCityActivity.LNG_KEY, 0));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_confirm:
                onSelectConfirm();
                break;
            case R.id.btn_start_navigation:
                startNavigation();
                break;
            case R.id.btn_taxi:
                openDidiTaxi(this);
                break;
            case R.id.iv_main_location:
                moveToMyLocation();
                break;
            case R.id.tv_show_list:
                // The bar only acts when the bottom page is the around-search list; on other pages
                // the tap does nothing.
                Fragment page = fragmentHelper.findFragmentById(R.id.fl_fragment);
                if (page instanceof PoiAroundFragment) {
                    ((PoiAroundFragment) page).collapseSheet();
                }
                break;
            case R.id.rl_you_location:
                ((RideDetailFragment) FragmentFactory.getFragment(RideDetailFragment.class.getName())).onClick(v);
                break;
            case R.id.ll_drawer_user:
                // A positive user id counts as logged in; otherwise the welcome flow opens.
                if (UserPrefs.getUserId() > 0) {
                    ActivityLauncher.openUserInfo(this);
                } else {
                    ActivityLauncher.openWelcome(this);
                }
                break;
            case R.id.tv_menu_city:
                ActivityLauncher.openChooseCity(this);
                break;
            case R.id.tv_menu_collect:
                ActivityLauncher.openCollectRoute(this);
                break;
            case R.id.tv_menu_life:
                // The life-service list is fetched again on each tap and handled by
                // LifeServiceCallback.
                new LifeServiceRepository().loadLifeServices("https://api.example/lifeservice/list", new LifeServiceCallback(this));
                break;
            case R.id.tv_menu_feedback:
                ActivityLauncher.openFeedback(this);
                break;
            case R.id.tv_menu_setting:
                ActivityLauncher.openSetting(this);
                break;
            case R.id.tv_menu_service:
                ActivityLauncher.openService(this);
                break;
        }
    }

    // ---- drawer ----

    public void setDrawerOpen(boolean open) {
        // Only records the flag; the drawer itself is moved by toggleDrawer.
        drawerOpen = open;
    }

    public void toggleDrawer(boolean open) {
        if (open) {
            // The header is refreshed on each open so a login or logout made elsewhere shows up.
            showUser();
            drawerLayout.openDrawer(GravityCompat.START);
        } else {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    private void showUser() {
        if (UserPrefs.getUserId() > 0) {
            // Falls back to the mobile number when no user name is stored.
            nameView.setText(TextUtils.isEmpty(UserPrefs.getUserName()) ? UserPrefs.getMobile() : UserPrefs.getUserName());
            ImageLoader.loadImage(this, avatarView, UserPrefs.getAvatar());
        } else {
            nameView.setText(R.string.main_not_logged_in);
            avatarView.setImageResource(R.drawable.icon_default_head);
        }
    }

    /**
     * Pages are [last, banner 0 .. banner n-1, first], so the pager can wrap both ways; page 1 shows
     * first and the scroll thread moves on every 2 s while the drawer is open.
     */
    void onBannerListLoaded(BannerListResponse response) {
        // A null or empty list leaves the pager as it was.
        if (response == null || response.banners == null || response.banners.isEmpty()) {
            return;
        }
        List<BannerBean> banners = response.banners;
        List<ImageView> images = new ArrayList<>();
        // i runs from -1 to size, giving size+2 pages; with 3 banners, (i+3)%3 maps them to
        // banners 2,0,1,2,0, so the outer pages repeat the opposite ends.
        for (int i = -1; i <= banners.size(); i++) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadImageSimple(this, image, banners.get((i + banners.size()) % banners.size()).imageUrl);
            images.add(image);
        }
        bannerPager.setAdapter(new BannerPagerAdapter(images, banners, new WebLinkCallback(this)));
        // The listener gets the real banner count, not the page count.
        bannerPager.addOnPageChangeListener(new PagerChangeListener(this, banners.size()));
        bannerIndex = 1;
        // Page 1 is the first real banner; the initial jump is not animated.
        bannerPager.setCurrentItem(bannerIndex, false);
        // A later load swaps the adapter but reuses the running thread instead of starting
        // another.
        if (scrollThread == null) {
            scrollThread = new AutoScrollThread(this);
            scrollThread.setDaemon(true);
            scrollThread.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(BaseEntity entity) {
        // A login refreshes both the drawer header and the search bar avatar.
        showUser();
        getSearchBar().setAvatar(UserPrefs.getAvatar());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(EmptyEntity entity) {
        showUser();
        getSearchBar().setAvatar(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColorBind(FlagHolder holder) {
        // flag true selects the night map, false the normal one.
        aMap.setMapType(holder.flag ? AMap.MAP_TYPE_NIGHT : AMap.MAP_TYPE_NORMAL);
    }

    /**
     * A category from the search page: the results around the search point, under that category's
     * name and icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDefaultPoi(DefaultPoiEvent event) {
        defaultSearchName = event.name;
        defaultSearchType = event.type;
        defaultSearchPosition = event.type;
        // The category reaches PoiAroundFragment as arguments on its shared instance, which then
        // replaces the bottom page.
        Bundle bundle = new Bundle();
        bundle.putInt("defaultType", defaultSearchType);
        bundle.putString("defaultName", defaultSearchName);
        bundle.putInt("defaultPosition", defaultSearchPosition);
        Fragment fragment = FragmentFactory.getFragment(PoiAroundFragment.class.getName());
        fragment.setArguments(bundle);
        fragmentHelper.replaceFragment(R.id.fl_fragment, fragment);
    }

    // ---- map ----

    public MapController getMapController() {
        // Created lazily, one per activity, and reused for every item marker.
        if (mapController == null) {
            mapController = new MapController(mapView);
        }
        return mapController;
    }

    public void moveCamera(double lat, double lng) {
        // Every camera jump here uses zoom level 16.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16));
    }

    public void moveToMyLocation() {
        moveCamera(PreferenceUtils.getFloatPref("loc_lat"), PreferenceUtils.getFloatPref("loc_lng"));
        // Both calls read the stored fix, not a live one.
        setupMyLocationStyle();
    }

    public void setTargetLatLng(double lat, double lng) {
        targetLatLng = new LatLng(lat, lng);
    }

    /**
     * Puts the my-location mark back at the stored position, e.g. after the map was cleared.
     */
    public void setupMyLocationStyle() {
        // Removing the old marker first keeps a single my-location mark on the map.
        if (myLocationMarker != null) {
            myLocationMarker.remove();
        }
        // Anchored at the icon centre, so the middle of the icon sits on the position.
        myLocationMarker = aMap.addMarker(new MarkerOptions()
                .position(new LatLng(PreferenceUtils.getFloatPref("loc_lat"), PreferenceUtils.getFloatPref("loc_lng")))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.alddw)).anchor(0.5f, 0.5f));
    }

    /**
     * While picking a point on the map, the camera's resting place is the picked point.
     */
    public void initMapCallbacks() {
        aMap.setOnCameraChangeListener(new CameraChangeListener(this));
        // Seeding the target with the current centre means a confirm without moving the map picks
        // the centre as it stands.
        targetLatLng = aMap.getCameraPosition().target;
    }

    public Marker addItemMarker(PoiItem item) {
        // Goes through the map controller, unlike the route and my-location markers, which are
        // added to aMap directly.
        return getMapController().addMarker(new MarkerOptions().position(new LatLng(item.getLat(), item.getLng()))
                .title(item.getName()).snippet(item.getAddress())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_default_marker)));
    }

    // ---- route ----

    public void addRouteMarkers(LatLonPoint start, LatLonPoint end) {
        // Stored even when a marker is skipped, so getRouteDistance always uses the last pair
        // given.
        routeStart = start;
        routeEnd = end;
        // A latitude of exactly 0 marks an unset point, which gets no marker.
        if (start.getLatitude() != 0) {
            aMap.addMarker(new MarkerOptions().position(new LatLng(start.getLatitude(), start.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_qidian)));
        }
        if (end.getLatitude() != 0) {
            aMap.addMarker(new MarkerOptions().position(new LatLng(end.getLatitude(), end.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_zhongdian)));
        }
    }

    public void setRoutePoints(LocationPoint start, LocationPoint end) {
        // Only records the points; no markers are drawn.
        routeStart = start.getPoint();
        routeEnd = end.getPoint();
    }

    /**
     * Straight-line metres between the route's start and end as last given.
     */
    public int getRouteDistance() {
        // Stays 0 until both ends have been given.
        if (routeStart == null || routeEnd == null) {
            return 0;
        }
        // The float metres are truncated, e.g. 1234.9 becomes 1234.
        return (int) AMapUtils.calculateLineDistance(new LatLng(routeStart.getLatitude(), routeStart.getLongitude()),
                new LatLng(routeEnd.getLatitude(), routeEnd.getLongitude()));
    }

    public boolean isNearDestination() {
        // Uses NavigationFragment's current points, not the route pair stored here.
        LatLonPoint start = NavigationFragment.startPoint.getPoint();
        LatLonPoint end = NavigationFragment.aimPoint.getPoint();
        // Strictly under 15 metres counts as near; exactly 15 does not.
        return AMapUtils.calculateLineDistance(new LatLng(start.getLatitude(), start.getLongitude()),
                new LatLng(end.getLatitude(), end.getLongitude())) < NEAR_DISTANCE;
    }

    /**
     * Drive goes through the planned route's navigation; ride opens the navigation screen from the
     * route's points.
     */
    public void startNavigation() {
        // Bus mode (6) starts nothing here.
        if (mapMode == 2) {
            ((RideDetailFragment) FragmentFactory.getFragment(RideDetailFragment.class.getName())).startNavigation();
        } else if (mapMode == 4) {
            LatLonPoint start = NavigationFragment.startPoint.getPoint();
            LatLonPoint end = NavigationFragment.aimPoint.getPoint();
            ActivityLauncher.openRouteNavi(false, this, new NaviLatLng(start.getLatitude(), start.getLongitude()),
                    new NaviLatLng(end.getLatitude(), end.getLongitude()));
        }
    }

    public Button getStartNaviButton() {
        return startNaviButton;
    }

    public Button getTaxiButton() {
        return taxiButton;
    }

    public void openDidiTaxi(Activity activity) {
        ActivityLauncher.callDidiApi(activity, tripParams());
    }

    /**
     * Both ends and their names come from NavigationFragment's static points, under the key names
     * the taxi call receives.
     */
    private HashMap<String, String> tripParams() {
        LocationPoint start = NavigationFragment.startPoint;
        LocationPoint end = NavigationFragment.aimPoint;
        HashMap<String, String> params = new HashMap<>();
        params.put("fromlat", String.valueOf(start.getPoint().getLatitude()));
        params.put("fromlng", String.valueOf(start.getPoint().getLongitude()));
        params.put("fromaddr", start.name);
        params.put("tolat", String.valueOf(end.getPoint().getLatitude()));
        params.put("tolng", String.valueOf(end.getPoint().getLongitude()));
        params.put("toaddr", end.name);
        return params;
    }

    /**
     * The fare estimate for the current route needs the phone state; it lands on the taxi button.
     * Callers set targetLatLng to the trip's end first; the trip ends there.
     */
    public void requestPhoneStatePermission() {
        // The end coordinates are replaced by targetLatLng, while toaddr keeps the aim point's
        // name.
        HashMap<String, String> params = tripParams();
        params.put("tolat", String.valueOf(targetLatLng.latitude));
        params.put("tolng", String.valueOf(targetLatLng.longitude));
        // The estimate call runs only once READ_PHONE_STATE is granted, and PriceEstimateCallback
        // gets this activity to report back to.
        PermissionManager.getInstance(this).request(this, "电话", () -> DIOpenSDK.asynCallDDApi(this,
                "getEstimatePrice", new PriceEstimateCallback(this), params), Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * The select bar's confirm: the map centre becomes the start or end that is being picked, and
     * the taxi fare is asked for the new trip.
     */
    private void onSelectConfirm() {
        NavigationFragment navigationFragment = (NavigationFragment) FragmentFactory.getFragment(NavigationFragment.class.getName());
        // The route head goes into extra_container first.
        fragmentHelper.replaceFragment(R.id.extra_container, navigationFragment);
        // Applied at once so the fragment is attached before onPointPicked runs on it below.
        fragmentHelper.executePendingTransactions();
        setBottomSelectVisible(false);
        setMapCenterVisible(false);
        // targetLatLng here is the map centre the camera listener last recorded.
        navigationFragment.onPointPicked(new LatLonPoint(targetLatLng.latitude, targetLatLng.longitude), null);
        requestTripFare();
    }

    /**
     * The fare is asked for the trip as it now stands, whichever end was chosen; with no end yet
     * there is no trip to price.
     */
    public void requestTripFare() {
        LatLonPoint end = NavigationFragment.aimPoint.getPoint();
        // A latitude of 0 means no end has been set yet, so no fare is asked.
        if (end.getLatitude() != 0.0D) {
            setTargetLatLng(end.getLatitude(), end.getLongitude());
            requestPhoneStatePermission();
        }
    }

    // ---- visibility ----

    private static void show(View view, boolean visible) {
        // GONE rather than INVISIBLE, so hidden views take no space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMapCenterVisible(boolean visible) {
        show(mapCenter, visible);
    }

    public void setBottomSelectVisible(boolean visible) {
        show(selectBar, visible);
    }

    public void setBottomRouteVisible(boolean visible) {
        show(routeBar, visible);
    }

    /**
     * The locate button over the map, for pages without their own.
     */
    public void setBottomContainerShown(boolean shown) {
        show(bottomContainer, shown);
    }

    /**
     * The bar that brings a hidden result list back.
     */
    public void setBottomPanelVisible(boolean visible) {
        show(bottomPanel, visible);
    }

    /**
     * The route head (extra_container) is shown while a route is being planned.
     */
    public void setHeadExpanded(boolean expanded) {
        // Looks the container up on each call, unlike the views cached in initView.
        show($(R.id.extra_container), expanded);
    }

    /**
     * The search head floats over the map, or steps aside for a full-screen list.
     */
    public void setSearchHeadMode(boolean floating) {
        show($(R.id.fl_head), floating);
    }

    /**
     * While the route message shows over the map the status bar takes the app colour; with the
     * step list pulled up it turns light.
     */
    public void setRouteMsgMode(boolean message) {
        setStatusBarColor(message ? R.color.color_status : R.color.color_F1F1F1);
    }

    public void setRouteLocationVisible(boolean visible) {
        show(routeLocation, visible);
    }

    /**
     * The locate button sits above the route panel, which is lower for rides than for drives.
     */
    public void updateRouteLocationMargin(boolean ride) {
        // The cast needs routeLocation's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) routeLocation.getLayoutParams();
        params.bottomMargin = getResources().getDimensionPixelSize(ride ? R.dimen.main_route_location_ride : R.dimen.main_route_location_drive);
        routeLocation.setLayoutParams(params);
    }

    /**
     * Taxi fares make sense for drives only.
     */
    public void updateTravelModeViews() {
        // Only drive mode (2) shows the button; ride and bus hide it.
        show(taxiButton, mapMode == 2);
    }

    public SearchBar getSearchBar() {
        // Reaches the search bar through the cached head fragment, so that fragment's views must
        // already exist.
        return ((SearchHeadFragment) FragmentFactory.getFragment(SearchHeadFragment.class.getName())).getSearchBar();
    }

    public void setStatusBarColor(int colorRes) {
        int color = getResources().getColor(colorRes);
        // The third argument is true only for colours with luminance above 0.5.
        StatusBar.setLightStatusBar(this, color, ColorUtils.calculateLuminance(color) > 0.5);
    }

    /**
     * Every fix is stored as loc_lat/loc_lng/loc_city; the first one also centres the map and sets
     * the current city and the search point.
     */
    final class LocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Fixes with an error code are dropped, so the stored values keep the last good fix.
            if (location == null || location.getErrorCode() != 0) {
                return;
            }
            // Narrowed to float for the preference store; every reader here gets these float
            // values back.
            PreferenceUtils.putFloatPref("loc_lat", (float) location.getLatitude());
            PreferenceUtils.putFloatPref("loc_lng", (float) location.getLongitude());
            // An empty city leaves the previous loc_city in place.
            if (!TextUtils.isEmpty(location.getCity())) {
                PreferenceUtils.putStringPref("loc_city", location.getCity());
            }
            // Only the first fix sets current_city and the search point; later fixes leave them as
            // they are.
            if (!located) {
                located = true;
                if (!TextUtils.isEmpty(location.getCity())) {
                    PreferenceUtils.putStringPref("current_city", location.getCity());
                }
                PreferenceUtils.putFloatPref("loc_search_lat", (float) location.getLatitude());
                PreferenceUtils.putFloatPref("loc_search_lng", (float) location.getLongitude());
                // Centres on the new fix and recreates the marker there.
                moveToMyLocation();
            } else if (myLocationMarker != null) {
                // Later fixes move the existing marker instead of recreating it.
                myLocationMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }
    }
}
