/*
 * Runs the main map screen in one of three modes: Normal shows shop markers, Settled shows the
 * address under the map centre for a shop application, and Searchlist shows a paged list of search
 * results. Map events arrive through the IMapView callbacks and mostly become debounced Runnables
 * posted on mHandler, so one map move or zoom triggers one query. QueryPosition reverse-geocodes
 * the map centre, and QueryShopDetial loads the shops in the visible rectangle into the
 * BusinessLayer. The isLocating flag ties mapLocate and stopLocate together, and the result of a
 * locate fix is shared through AppConfig. changeMode touches the layers, so it can only run after
 * onCreateView has built them.
 */
package com.cybetia.frame;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvaria.libutils.log.Logger;
import com.cybetia.R;
import com.cybetia.app.AppMap;
import com.cybetia.libmap.MapManager;
import com.cybetia.libmap.collect.AddrCollect;
import com.cybetia.libmap.collect.Address;
import com.cybetia.libmap.collect.ICollect;
import com.cybetia.libmap.map2d.IMapView;
import com.cybetia.libmap.map2d.MapPoint;
import com.cybetia.libmap.map2d.MapView;
import com.cybetia.libmap.map2d.control.IMapControl;
import com.cybetia.libmap.map2d.control.MapControl;
import com.cybetia.libmap.map2d.layer.BusinessLayer;
import com.cybetia.libmap.map2d.layer.GPSLayer;
import com.cybetia.libmap.map2d.layer.PoiLayer;
import com.cybetia.libmap.search.IMapSearch;
import com.cybetia.libmap.search.MapSearch;
import com.cybetia.libmap.search.structs.PositionBase;
import com.cybetia.libmap.search.structs.PositionDetail;
import com.cybetia.login.LoginActivity;
import com.cybetia.login.LoginSharedPreference;
import com.cybetia.route.RouteActivity;
import com.cybetia.search.SearchFragment;
import com.cybetia.shop.ShopApplyActivity;
import com.cybetia.shop.ShopAuth;
import com.cybetia.shop.ShopEntity;
import com.cybetia.shop.ShopGoActivity;
import com.cybetia.widgets.CitySideMenuView;
import com.cybetia.widgets.ZoomView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment implements View.OnClickListener, IMapView {
    private static Logger logger = Logger.getLogger(MainFragment.class);
    private MapView mMapView;
    private GPSLayer mGPSLayer;
    private PoiLayer mSearchLayer;
    private BusinessLayer mBusinessLayer;

    /**
     * Normal shows the search bar and shop markers, Settled shows the centre-address bar that
     * opens ShopApplyActivity, and Searchlist shows the result pager and search-result markers.
     */
    public static enum Type {
        Normal, Settled, Searchlist
    }

    /**
     * Address from the latest Settled reverse lookup. It is sent as the "address" extra when the
     * settled bar is clicked.
     */
    private String address;
    /**
     * A value of -1 means no shop is selected. When the value is positive, showFragment queries
     * shops at level 17 or deeper, and the shop with this id becomes the BusinessLayer's current
     * node. hideFragment resets it.
     */
    private int shopID = -1;
    /**
     * The current mode. It starts as Normal and is changed only in changeMode. It decides how
     * clicks, map stops and level changes are handled.
     */
    private Type type = Type.Normal;
    private View topbar_search_normal;
    private View topbar_search_list;
    private View topbar_settled_normal;
    private View bottombar_searchpager;
    private ViewPager bottombar_viewpager;
    private TextView searchlist_title;
    private View zoom_in;
    private View zoom_out;
    private ZoomView zoomView;
    private ImageView citylist_image;
    private ImageView locateImage;
    private ImageView zoomInImage;
    private ImageView zoomOutImage;
    private TextView settled_name;
    private TextView settled_address;
    /**
     * Pager pages. With n > 1 results there are n + 2 pages: a copy of the last result, the n
     * results, then a copy of the first. For example, 3 results give pages [r3, r1, r2, r3, r1].
     */
    private List<View> searchList = new ArrayList<View>();
    private List<ShopEntity> shopList = new ArrayList<ShopEntity>();
    /**
     * True while a locate request is in progress. mapLocate will not start a second request, and
     * stopLocate does nothing while this is false.
     */
    private boolean isLocating = false;
    /**
     * Result of the latest locate request. In Normal and Searchlist modes it decides whether the
     * GPS layer is drawn.
     */
    private boolean locateSuccess = false;
    private AnimationDrawable mLocaleAD;
    private IMapSearch.SearchCallBack<PositionBase> settleCallback;

    /**
     * Each mode gets its own Runnable instance, so removeCallbacks can cancel a pending Settled
     * lookup without touching the Normal search lookup.
     */
    private QueryPosition queryPositionSettled = new QueryPosition(Type.Settled);
    private QueryPosition queryPositionNormal = new QueryPosition(Type.Normal);
    /**
     * One shared instance is used so that each reschedule replaces the pending query. Its level
     * field also remembers the last map level that was handled.
     */
    private QueryShopDetial queryShopDetial = new QueryShopDetial();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        logger.d("MainFragment#onCreateView");
        // The inflated view is cached in rootView. Layout, map layers and the first locate request
        // are set up only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.main_fragment, container, false);
            initView();
            initMapView();
            mapLocate();
        }
        // When the cached view is reused, it is detached from its previous parent, because a View
        // can have only one parent and adding it again would throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        logger.d("MainFragment#initView");
        topbar_search_normal = rootView.findViewById(R.id.topbar_search_normal);
        topbar_search_list = rootView.findViewById(R.id.topbar_search_list);
        topbar_settled_normal = rootView.findViewById(R.id.topbar_settled_normal);
        bottombar_searchpager = rootView.findViewById(R.id.bottombar_searchpager);
        bottombar_viewpager = (ViewPager) rootView.findViewById(R.id.bottombar_viewpager);
        searchlist_title = (TextView) rootView.findViewById(R.id.searchlist_title);
        zoom_in = rootView.findViewById(R.id.zoom_in);
        zoom_out = rootView.findViewById(R.id.zoom_out);
        zoomView = (ZoomView) rootView.findViewById(R.id.zoomview);
        // While ZoomView is dragged, 2.5 times the drag distance is passed to changeScale. For
        // example, a distance of 0.2 becomes changeScale(0.5).
        zoomView.setIZoomMove(new ZoomView.IZoomMove() {
            @Override
            public void onZoomMove(float distance) {
                mMapView.changeScale(2.5f * distance);
            }
        });
        zoomView.setLocateView(rootView.findViewById(R.id.locate));
        citylist_image = (ImageView) rootView.findViewById(R.id.citylist_image);
        locateImage = (ImageView) rootView.findViewById(R.id.locate_image);
        zoomInImage = (ImageView) rootView.findViewById(R.id.zoom_in_image);
        zoomOutImage = (ImageView) rootView.findViewById(R.id.zoom_out_image);
        settled_name = (TextView) rootView.findViewById(R.id.settled_name);
        settled_address = (TextView) rootView.findViewById(R.id.settled_address);
        // All clickable views share this fragment as their listener, and onClick tells them apart
        // by view id.
        topbar_search_normal.setOnClickListener(this);
        topbar_settled_normal.setOnClickListener(this);

        rootView.findViewById(R.id.topbar_search_normal).setOnClickListener(this);
        rootView.findViewById(R.id.searchlist_search).setOnClickListener(this);
        rootView.findViewById(R.id.searchlist_back).setOnClickListener(this);
        rootView.findViewById(R.id.searchlist).setOnClickListener(this);
        rootView.findViewById(R.id.citylist).setOnClickListener(this);
        rootView.findViewById(R.id.locate).setOnClickListener(this);
        rootView.findViewById(R.id.zoom_in).setOnClickListener(this);
        rootView.findViewById(R.id.zoom_out).setOnClickListener(this);
    }

    private void initMapView() {
        mMapView = (MapView) rootView.findViewById(R.id.main_fragment_mapview);

        // The business and search layers start not ready. changeMode then decides which of them is
        // shown for the current mode.
        mGPSLayer = new GPSLayer(getActivity(), null);
        mMapView.addLayer(mGPSLayer);

        mBusinessLayer = new BusinessLayer(mHandler);
        mBusinessLayer.setReady(false);
        mMapView.addLayer(mBusinessLayer);

        mSearchLayer = new PoiLayer(AppConfig.phoneWidth);
        mSearchLayer.setReady(false);
        mMapView.addLayer(mSearchLayer);

        // Registering this fragment as the IMapView makes the map's move, click and level
        // callbacks arrive in the onEMap methods below.
        mMapView.setIMapView(this);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // 界面回调接口
    ///////////////////////////////////////////////////////////////////////////////////////////
    // 设置商家ID
    public void setShopID(int shopID) {
        this.shopID = shopID;
    }

    /**
     * Called each time the map page becomes visible. It registers GPS angle updates and this map
     * view with MapControl, picks the zoom controls and reapplies the current mode.
     */
    public void showFragment() {
        logger.d("MainFragment#showFragment --> %s", type.name());
        MobclickAgent.onPageStart("MainFragment");
        MapManager.instance(getActivity()).registerGPSAngle();
        MapControl.instance().registerMapView(mMapView);
        // In one-hand mode the drag zoom control is shown instead of the two zoom buttons.
        // Otherwise the buttons are shown.
        if (MapManager.instance(getActivity()).getMapSettings().isOneHand()) {
            zoomView.setVisibility(View.VISIBLE);
            zoom_in.setVisibility(View.GONE);
            zoom_out.setVisibility(View.GONE);
        } else {
            zoomView.setVisibility(View.GONE);
            zoom_in.setVisibility(View.VISIBLE);
            zoom_out.setVisibility(View.VISIBLE);
        }
        changeMode(type);
        // Removing any pending query before posting a new one means only one shop query runs, 300
        // ms later. That query marks the node whose id equals shopID as current.
        if (shopID > 0 && MapControl.instance().getMapLevel() >= 17) {
            mHandler.removeCallbacks(queryShopDetial);
            mHandler.postDelayed(queryShopDetial, 300);
        }
    }

    /**
     * Clearing shopID here stops the next showFragment from querying again for a shop that was
     * already shown.
     */
    public void hideFragment() {
        MobclickAgent.onPageEnd("MainFragment");
        shopID = -1;
        MapManager.instance(getActivity()).unRegisterGPSAngle();
        MapControl.instance().unRegisterMapView(mMapView);
    }

    /**
     * The return value means the caller may exit. Back in Searchlist returns to the search page,
     * and Back in Settled returns to the Normal map; both return false. Back in Normal, and every
     * other key, returns true.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean requestExit = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (type == Type.Searchlist) {
                // 返回搜索页面
                AppMap.mMainActivity.setFragmentIndicator(R.string.app_search);
                requestExit = false;
            } else if (type != Type.Normal) {
                AppMap.mMainActivity.showMapFragment(Type.Normal);
                requestExit = false;
            }
        }
        return requestExit;
    }

    public void onClick(final View v) {
        // Every click first cancels a running locate request, which counts as a failed fix: the
        // GPS layer is hidden and AppConfig.loatePoint is cleared.
        stopLocate(null);
        switch (v.getId()) {
            case R.id.topbar_search_normal:
            case R.id.searchlist_search:
                // Posting with zero delay runs the centre lookup after this click handler returns.
                // On success the search page opens; on failure a toast is shown.
                mHandler.postDelayed(queryPositionNormal, 0);
                break;
            case R.id.citylist:
                AppMap.mMainActivity.updateCitylist();
                // The down arrow stays while the city list is open. moveToCity and resetCityList
                // set the arrow back to up.
                citylist_image.setImageDrawable(getResources().getDrawable(R.mipmap.aldcsqiehuan_down));
                break;
            case R.id.searchlist_back:
                AppMap.mMainActivity.setFragmentIndicator(R.string.app_search);
                break;
            case R.id.searchlist:
                AppMap.mMainActivity.setFragmentIndicator(R.string.app_searchlist);
                break;
            case R.id.topbar_settled_normal:
                if (LoginSharedPreference.getInstance(getActivity()).isLogin()) {
                    // The map centre is converted to level 18, so the X/Y extras use the same
                    // level-18 coordinates that QueryShopDetial uses for shop positions.
                    MapPoint point = MapControl.instance().copyPoint();
                    point.toLevel(18);
                    // 跳转到注册页面
                    Intent intent = new Intent(getActivity(), ShopApplyActivity.class);
                    intent.putExtra("longitude", point.getLongitude());
                    intent.putExtra("latitude", point.getLatitude());
                    intent.putExtra("positionX", point.getXDouble());
                    intent.putExtra("ypositionY", point.getYDouble());
                    intent.putExtra("level", point.getLevel());
                    intent.putExtra("address", address);
                    startActivity(intent);
                } else {
                    // 跳转到登录页面
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            // 定位
            case R.id.locate:
                mapLocate();
                break;
            // 地图放大
            case R.id.zoom_in:
                mapZoomIn();
                break;
            // 地图缩小
            case R.id.zoom_out:
                mapZoomOut();
                break;
        }
    }

    /**
     * While the map moves in Settled mode, the bar shows a loading text and cannot be clicked
     * until the lookup after the move fills it again.
     */
    public void onEMapMoving() {
        logger.d("MainFragment#onEMapMoving");
        stopLocate(null);
        if (type == Type.Settled) {
            topbar_settled_normal.setClickable(false);
            settled_name.setText(getResources().getString(R.string.search_loading));
            settled_address.setText("");
            mGPSLayer.settledWaiting(true);
        }
        settleCallback = null;
    }

    /**
     * In Settled mode the centre lookup waits 200 ms and restarts that wait on each stop, so quick
     * successive stops cause one lookup. Normal mode reloads shops only while the business layer
     * is ready, which onMapLevelScaleChanged keeps false below level 17.
     */
    public void onEMapStopMoving() {
        logger.d("MainFragment#onEMapStopMoving --> %s", type.name());
        if (type == Type.Settled) {
            mGPSLayer.settledWaiting(false);
            mHandler.removeCallbacks(queryPositionSettled);
            mHandler.postDelayed(queryPositionSettled, 200);
        } else if (type == Type.Normal && mBusinessLayer.isReady()) {
            // The level is recorded here so that onMapLevelScaleChanged does not treat the same
            // level as a change and schedule a second query.
            queryShopDetial.level = MapControl.instance().getMapLevel();
            mHandler.removeCallbacks(queryShopDetial);
            mHandler.postDelayed(queryShopDetial, 300);
        }
    }

    public void onEMapSingleClick(MapPoint point, MotionEvent e) {
        logger.d("MainFragment#onEMapSingleClick --> point:%s | motion:%s", point.toString(), e.toString());
        // tryClick returns the index of the search result that was hit, or a negative value. The
        // pager item is index + 1 because page 0 is the wraparound copy of the last result.
        if (type == Type.Searchlist) {
            int index = mSearchLayer.tryClick(point);
            if (index >= 0) {
                SearchFragment.searchIndex = index;
                bottombar_viewpager.setCurrentItem(index + 1);
            }
        } else if (type == Type.Normal) {
            // A shop marker that was hit opens ShopGoActivity for that node's shop id.
            BusinessLayer.Node node = mBusinessLayer.tryClick(point);
            if (node != null) {
                startActivity(ShopGoActivity.createIntent(getActivity(), node.id, true));
                logger.d("MainFragment#onEMapSingleClick --> mBusinessLayer %s %d", node.title, node.position);
            }
        }
    }

    public void onEMapLongPress(MapPoint point, MotionEvent e) {
        logger.d("MainFragment#onEMapLongPress --> point:%s | motion:%s", point.toString(), e.toString());

    }

    /**
     * Updates the zoom button icons and, in Normal mode, whether shops are loaded. It is called by
     * the map and by the two zoom methods after they change the level.
     */
    public void onMapLevelScaleChanged() {
        int level = MapControl.instance().getMapLevel();
        float scale = MapControl.instance().getScale();
        logger.d("MainFragment#onMapLevelScaleChanged --> %d %.8f", level, scale);
        // Zoom out is shown as disabled only at the minimum level with a scale of about 1. The
        // 1.01 bound allows for float error after setScale(1.0f).
        if (level == MapPoint.MIN_MAP_LEVEL && scale < 1.01f) {
            zoomOutImage.setImageDrawable(getResources().getDrawable(R.mipmap.zoom_out_disable));
        } else {
            zoomOutImage.setImageDrawable(getResources().getDrawable(R.mipmap.zoom_out));
        }
        if (level == MapPoint.MAX_MAP_LEVEL) {
            zoomInImage.setImageDrawable(getResources().getDrawable(R.mipmap.zoom_in_disable));
        } else {
            zoomInImage.setImageDrawable(getResources().getDrawable(R.mipmap.zoom_in));
        }

        // This acts only when the level differs from the last one handled. For example, zooming
        // from 16 to 17 queues a shop query after 300 ms, while 17 to 16 hides the markers, and
        // they stay hidden until the level reaches 17 again.
        if (type == Type.Normal) {
            if (queryShopDetial.level != MapControl.instance().getMapLevel()) {
                if (MapControl.instance().getMapLevel() >= 17) {
                    queryShopDetial.level = MapControl.instance().getMapLevel();
                    mHandler.removeCallbacks(queryShopDetial);
                    mHandler.postDelayed(queryShopDetial, 300);
                } else {
                    queryShopDetial.level = MapControl.instance().getMapLevel();
                    mBusinessLayer.setReady(false);
                }
            }
        }
    }

    /**
     * Stores the mode, switches layer readiness and bar visibility for it, and then runs the
     * mode's first action. Searchlist builds the pager, and Settled looks up the current centre.
     */
    public void changeMode(Type type) {
        logger.d("MainFragment#changeMode --> %s to %s", this.type.name(), type.name());
        this.type = type;
        if (type == Type.Searchlist) {
            mBusinessLayer.setReady(false);
            // The GPS marker is drawn only if the last locate request returned a fix.
            mGPSLayer.setReady(locateSuccess);
            mGPSLayer.setType(GPSLayer.Type.Gps);
            mSearchLayer.setReady(true);
            AppMap.mMainActivity.setBottomBarVisibility(View.GONE);
            topbar_search_normal.setVisibility(View.GONE);
            topbar_search_list.setVisibility(View.VISIBLE);
            topbar_settled_normal.setVisibility(View.GONE);
            bottombar_searchpager.setVisibility(View.VISIBLE);

            showSearchList();

        } else if (type == Type.Settled) {
            mBusinessLayer.setReady(false);
            mGPSLayer.setReady(true);
            mGPSLayer.setType(GPSLayer.Type.Settled);
            mSearchLayer.setReady(false);
            AppMap.mMainActivity.setBottomBarVisibility(View.VISIBLE);
            topbar_search_normal.setVisibility(View.GONE);
            topbar_search_list.setVisibility(View.GONE);
            topbar_settled_normal.setVisibility(View.VISIBLE);
            bottombar_searchpager.setVisibility(View.GONE);
            topbar_settled_normal.setClickable(false);
            settled_name.setText(getResources().getString(R.string.search_loading));
            settled_address.setText("");

            // Calling the stop handler directly starts the centre lookup for the current view
            // without waiting for the user to move the map.
            onEMapStopMoving();

        } else {
            mBusinessLayer.setReady(true);
            mGPSLayer.setReady(locateSuccess);
            mGPSLayer.setType(GPSLayer.Type.Gps);
            mSearchLayer.setReady(false);
            AppMap.mMainActivity.setBottomBarVisibility(View.VISIBLE);
            topbar_search_normal.setVisibility(View.VISIBLE);
            topbar_search_list.setVisibility(View.GONE);
            topbar_settled_normal.setVisibility(View.GONE);
            bottombar_searchpager.setVisibility(View.GONE);
        }
    }

    // 移动城市
    public void moveToCity(CitySideMenuView.City city) {
        // Moves the map to the city's coordinates at the current map level, and turns the city
        // arrow back up.
        logger.d("MainFragment#moveToCity --> %s %s %.8f %.8f", city.province, city.name, city.lat, city.lng);
        citylist_image.setImageDrawable(getResources().getDrawable(R.mipmap.aldcsqiehuan_up));
        MapControl.instance().moveMapView(mMapView, new MapPoint(MapPoint.MODE.GPS, MapControl.instance().getMapLevel(), city.lat, city.lng));
    }

    public void resetCityList() {
        citylist_image.setImageDrawable(getResources().getDrawable(R.mipmap.aldcsqiehuan_up));
    }

    /**
     * 方法描述：用户触发(On)终端的放大(Zoom in)按钮时触发的方法
     */
    protected synchronized void mapZoomIn() {
        logger.d("MainFragment#mapZoomIn");
        int level = MapControl.instance().getMapLevel();
        if (level < MapPoint.MAX_MAP_LEVEL) {
            MapControl.instance().toMapLevel(level + 1);
            onMapLevelScaleChanged();
        }
    }

    /**
     * 方法描述：用户触发(On)终端的缩小(Zoom out)按钮时触发的方法
     */
    protected synchronized void mapZoomOut() {
        logger.d("MainFragment#mapZoomOut");
        int level = MapControl.instance().getMapLevel();
        float scale = MapControl.instance().getScale();
        if (level > MapPoint.MIN_MAP_LEVEL) {
            MapControl.instance().toMapLevel(level - 1);
            onMapLevelScaleChanged();
        } else if (scale > 1.0f) {
            MapControl.instance().setScale(1.0f);
            onMapLevelScaleChanged();
        }
    }

    /**
     * 方法描述：调用地图定位功能方法
     */
    protected synchronized void mapLocate() {
        logger.d("MainFragment#mapLocate");
        if (!isLocating) {
            isLocating = true;
            rootView.findViewById(R.id.locate).setClickable(false);
            locateImage.setImageResource(R.drawable.common_loading);
            mLocaleAD = (AnimationDrawable) locateImage.getDrawable();
            mLocaleAD.start();
            MapControl.instance().mapLocate(new IMapControl.OnMapLocale() {
                @Override
                public void onMapLocale(MapPoint gps, PositionBase position) {
                    if (position != null) {
                        AppConfig.locatePosition = position;
                    }
                    stopLocate(gps);
                }
            });
        }
    }

    /**
     * 方法描述：停止定位
     */
    protected synchronized void stopLocate(MapPoint gps) {
        if (isLocating) {
            isLocating = false;
            mLocaleAD.stop();
            rootView.findViewById(R.id.locate).setClickable(true);
            locateImage.setImageResource(R.mipmap.alddw);
            if (gps != null) {
                AppConfig.loatePoint = new MapPoint(gps);
                locateSuccess = true;
                mGPSLayer.setReady(true);
                mGPSLayer.setPoint(AppConfig.loatePoint);
                MapControl.instance().moveMapView(mMapView, gps);
            } else {
                AppConfig.loatePoint = null;
                locateSuccess = false;
                mGPSLayer.setReady(false);
            }
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////////////
    // 搜索逻辑
    ///////////////////////////////////////////////////////////////////////////////////////////
    protected void showSearchList() {
        logger.d("MainFragment#showSearchList --> index:%d", SearchFragment.searchIndex);
        if (SearchFragment.searchIndex < 0) {
            searchList.clear();
            SearchFragment.searchIndex = 0;
            searchlist_title.setText(SearchFragment.searchKey);
            List<PositionDetail> list = SearchFragment.mPoiSearchData;
            int size = list.size();
            // 首位添加末位处理
            if (size > 1) {
                // The copy of the last result is added first, so a swipe left from the first real
                // page lands on it. PageChangeListener then jumps to the real last page.
                addViewPager(size - 1, list.get(size - 1));
            }
            for (int i = 0; i < size; ++i) {
                addViewPager(i, list.get(i));
            }
            // 末位添加首位处理
            if (size > 1) {
                // The copy of the first result is added last, so a swipe right from the last real
                // page can wrap around.
                addViewPager(0, list.get(0));
            }
            SearchPagerAdapter adapter = new SearchPagerAdapter(searchList);
            bottombar_viewpager.setAdapter(adapter);
            bottombar_viewpager.setOnPageChangeListener(new PageChangeListener());
            // The search layer receives every result and marks searchIndex as the current point.
            mSearchLayer.setData(list);
            mSearchLayer.setCurrPoi(mMapView, SearchFragment.searchIndex, true);
        } else {
            List<PositionDetail> list = SearchFragment.mPoiSearchData;
            int size = list.size();
            for (int i = 0; i < size; ++i) {
                PositionDetail detail = list.get(i);
                int j = i;
                // With padding pages, result i sits on page i + 1. For example, result 0 of 3 is
                // page 1.
                if (size > 1) {
                    ++j;
                }
                ViewHolder holder = (ViewHolder) searchList.get(j).getTag();
                if (holder != null) {
                    // A result whose key is in AppConfig.addressList is a saved favourite and is
                    // shown in yellow. Any other result is shown in blue.
                    if (AppConfig.addressList.containsKey(detail.getKey())) {
                        holder.collection_image.setImageDrawable(getResources().getDrawable(R.mipmap.aldshoucang_hs));
                        holder.collection_text.setTextColor(getResources().getColor(R.color.search_font_item_yellow));
                    } else {
                        holder.collection_image.setImageDrawable(getResources().getDrawable(R.mipmap.aldshoucang_lan));
                        holder.collection_text.setTextColor(getResources().getColor(R.color.search_font_item_blue));
                    }
                }
            }
        }
        // More than two pages means the padding pages exist, so the real page is offset by one.
        // For example, 3 results and searchIndex 0 select item 1 of 5.
        if (searchList.size() > 2) {
            bottombar_viewpager.setCurrentItem(SearchFragment.searchIndex + 1);
        } else {
            bottombar_viewpager.setCurrentItem(SearchFragment.searchIndex);
        }
    }

    /**
     * The position is used only for the numbered label, so the leading copy of the last of 3
     * results is labelled "3.". When a locate fix exists, the distance is stored on the detail,
     * and the route page later reads it back.
     */
    private void addViewPager(int position, PositionDetail detail) {
        int level = MapControl.instance().getMapLevel();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View view = inflater.inflate(R.layout.main_searchpager_adapter, null);
        searchList.add(view);
        ViewHolder holder = new ViewHolder();
        holder.name = (TextView) view.findViewById(R.id.poi_search_l_name);
        holder.address = (TextView) view.findViewById(R.id.poi_search_l_address);
        holder.tohere = view.findViewById(R.id.tohere);
        holder.collection = view.findViewById(R.id.collection);
        holder.collection_image = (ImageView) view.findViewById(R.id.collection_image);
        holder.collection_text = (TextView) view.findViewById(R.id.collection_title);

        holder.name.setText(String.format("%d.%s", position + 1, detail.getName()));
        if (AppConfig.loatePoint == null) {
            holder.address.setText(String.format("%s", detail.getAddress()));
        } else {
            MapPoint point = new MapPoint(MapPoint.MODE.GPS, level, detail.getLat(), detail.getLng());
            detail.setDistance((float) point.distanceTo(AppConfig.loatePoint));
            holder.address.setText(String.format("%s | %s", detail.getDistanceStr(), detail.getAddress()));
        }
        if (AppConfig.addressList.containsKey(detail.getKey())) {
            holder.collection_image.setImageDrawable(getResources().getDrawable(R.mipmap.aldshoucang_hs));
            holder.collection_text.setTextColor(getResources().getColor(R.color.search_font_item_yellow));
        } else {
            holder.collection_image.setImageDrawable(getResources().getDrawable(R.mipmap.aldshoucang_lan));
            holder.collection_text.setTextColor(getResources().getColor(R.color.search_font_item_blue));
        }

        // 设置监听事件
        holder.tohere.setOnClickListener(new View.OnClickListener() {
            // The result is read from the current pager item rather than from this page, then
            // mapped back to a result index by removing the leading padding page. The route starts
            // at AppConfig.locatePosition.
            @Override
            public void onClick(View v) {
                MapControl.instance().getMapLevel();
                int index = bottombar_viewpager.getCurrentItem();
                // 多于一条结果时首位为补位页
                PositionDetail detail = SearchFragment.mPoiSearchData.get(searchList.size() > 1 ? index - 1 : index);
                startActivity(RouteActivity.createIntent(getActivity(),
                        AppConfig.locatePosition, detail, detail.getDistance()));
            }
        });
        // Toggles the favourite for the result on the current page. It removes the result from
        // AddrCollect if its key is already saved, and otherwise adds it as a custom address. The
        // icon change is posted through mHandler from the callback.
        holder.collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = bottombar_viewpager.getCurrentItem();
                logger.d("test#test#test --> %d", index);
                final PositionDetail detail = SearchFragment.mPoiSearchData.get(searchList.size() > 1 ? index - 1 : index);
                SearchPagerAdapter adapter = (SearchPagerAdapter) bottombar_viewpager.getAdapter();
                // The holder belongs to the page that is shown now. If that is a padding copy, the
                // matching real page gets its icon updated only when showSearchList runs again.
                final View view = adapter.getView(index);
                final ViewHolder holder = (ViewHolder) view.getTag();
                Address address = AppConfig.addressList.get(detail.getKey());
                if (address != null) {
                    AddrCollect.initialize(getActivity()).remove(address, new ICollect.Callback<Address>() {
                        @Override
                        public void onCallback(Address obj) {
                            AppConfig.addressList.remove(obj.getPosition().getKey());
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    holder.collection_image.setImageDrawable(getResources().getDrawable(R.mipmap.aldshoucang_lan));
                                    holder.collection_text.setTextColor(getResources().getColor(R.color.search_font_item_blue));
                                }
                            });
                        }
                    });
                } else {
                    Address newAddress = new Address();
                    newAddress.setType(AddrCollect.Type.custom);
                    newAddress.setPosition(detail);
                    AddrCollect.initialize(getActivity()).add(newAddress, new ICollect.Callback<Address>() {
                        @Override
                        public void onCallback(Address obj) {
                            // A null result from the add callback leaves both the saved list and
                            // the icon unchanged.
                            if (obj != null) {
                                AppConfig.addressList.put(obj.getPosition().getKey(), obj);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.collection_image.setImageDrawable(getResources().getDrawable(R.mipmap.aldshoucang_hs));
                                        holder.collection_text.setTextColor(getResources().getColor(R.color.search_font_item_yellow));
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
        // The holder is stored as the view's tag so the refresh in showSearchList and the
        // favourite click can find the page's views again.
        view.setTag(holder);
    }

    private class ViewHolder {
        TextView name;
        TextView address;
        View tohere;
        View collection;
        ImageView collection_image;
        TextView collection_text;
    }

    /**
     * Keeps the pager wrapping around and keeps the selected search marker in step with the page.
     * Only onPageSelected does anything beyond logging.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            logger.d("MainFragment#onPageScrollStateChanged --> %d", state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            logger.d("MainFragment#onPageScrolled --> %d %.8f %d", position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            logger.d("MainFragment#onPageSelected --> %d", position);
            // 跳转动画处理
            if (searchList.size() > 1) {
                if (position < 1) {
                    position = searchList.size() - 2;
                    bottombar_viewpager.setCurrentItem(position, false);
                } else if (position > searchList.size() - 2) {
                    position = 1;
                    bottombar_viewpager.setCurrentItem(position, false);
                }
            }
            // The page is turned back into a result index by removing the leading padding page,
            // and the map marker is updated to match.
            SearchFragment.searchIndex = position - 1;
            mSearchLayer.setCurrPoi(mMapView, SearchFragment.searchIndex, true);
        }
    }

    /**
     * Reverse-geocodes the current map centre. A non-null result becomes AppConfig.screenPosition,
     * with its coordinates overwritten by the centre that was queried. The instance's own type,
     * fixed at construction, decides whether the result fills the settled bar or opens the search
     * page.
     */
    private class QueryPosition implements Runnable {
        private Type type;

        public QueryPosition(Type type) {
            this.type = type;
        }

        public void run() {
            final MapPoint point = MapControl.instance().copyPoint();
            MapSearch.instance().searchPoistion(point.getLatitude(),
                    point.getLongitude(), new IMapSearch.SearchCallBack<PositionBase>() {
                        @Override
                        public void onSearchCallback(final PositionBase obj) {
                            logger.d("MainFragment#queryPosition --> onSearchCallback");
                            if (obj != null) {
                                logger.d("MainFragment#queryPosition --> onSearchCallback %s %s", obj.getCityCode(), obj.getCity());
                                AppConfig.screenPosition = obj;
                                AppConfig.screenPosition.setLng(point.getLongitude());
                                AppConfig.screenPosition.setLat(point.getLatitude());
                            }
                            if (type == Type.Settled) {
                                if (obj != null) {
                                    String name = obj.getName();
                                    address = obj.getAddress();
                                    // If the name is empty, the label is made from the
                                    // neighbourhood and the township instead.
                                    if (name != null && name.length() != 0) {
                                        settled_name.setText(name);
                                    } else {
                                        settled_name.setText(String.format("%s %s", obj.getNeighborhood(), obj.getTownShip()));
                                    }
                                    settled_address.setText(address);
                                    topbar_settled_normal.setClickable(true);
                                } else {
                                    // With no result, a placeholder text is shown and the bar
                                    // stays unclickable, so no application can start without an
                                    // address.
                                    settled_name.setText("暂无信息");
                                    settled_address.setText("");
                                    topbar_settled_normal.setClickable(false);
                                }
                            } else {
                                if (obj != null) {
                                    AppMap.mMainActivity.setFragmentIndicator(R.string.app_search);
                                } else {
                                    Toast.makeText(getActivity(), "未获取到您的位置信息", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Loads the shops inside the visible screen and shows them on the BusinessLayer. The level
     * field starts at 14 and records the last level that onMapLevelScaleChanged acted on.
     */
    private class QueryShopDetial implements Runnable {
        public int level = 14;

        public void run() {
            MapPoint point = MapControl.instance().copyPoint();
            // The top-left and bottom-right corners come from moving the centre by half the screen
            // size. For example, a 1080x1920 screen gives offsets (-540, -960) and (540, 960).
            // Both corners are then converted to level 18 for the range query.
            point.setPointOffset(-AppConfig.phoneWidth / 2, -AppConfig.phoneHeight / 2, false);
            point.toLevel(18);
            MapPoint borderpoint = MapControl.instance().copyPoint();
            borderpoint.setPointOffset(AppConfig.phoneWidth / 2, AppConfig.phoneHeight / 2, false);
            borderpoint.toLevel(18);
            new ShopAuth().queryByRange(point.getXDouble(), point.getYDouble(), borderpoint.getXDouble(), borderpoint.getYDouble(),
                    new ShopAuth.Callback<List<ShopEntity>>() {
                        public void onResponse(List<ShopEntity> list) {
                            logger.d("MainFragment#onEMapStopMoving --> queryShopDetial onResponse %d", list.size());
                            int size = list.size(), curr = 0;
                            List<BusinessLayer.Node> tmpList = new ArrayList<BusinessLayer.Node>();
                            for (int i = 0; i < size; ++i) {
                                ShopEntity item = list.get(i);
                                BusinessLayer.Node node = new BusinessLayer.Node();
                                // curr ends as the index of the last shop whose id equals shopID.
                                // If none matches, it stays 0.
                                if (shopID == item.getId()) {
                                    curr = i;
                                }
                                node.count = 1;
                                node.position = i;
                                node.title = item.getName();
                                // Shop positions are map coordinates at level 18, the same level
                                // as the query rectangle.
                                node.point = new MapPoint(MapPoint.MODE.MAP, 18, item.getPosX(), item.getPosY());
                                node.id = item.getId();
                                tmpList.add(node);
                            }
                            mBusinessLayer.setData(tmpList, curr);
                            mBusinessLayer.setReady(true);
                        }

                        // On error the failure is only logged, so the layer keeps its previous
                        // markers and readiness.
                        public void onError(String message) {
                            logger.d("MainFragment#onEMapStopMoving --> queryShopDetial onError %s", message);
                        }
                    });
        }
    }
}
