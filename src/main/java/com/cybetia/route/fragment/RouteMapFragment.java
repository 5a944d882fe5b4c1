/*
 * Shows the chosen route on a map, with a swipeable detail pager beneath it, for walking, bus or
 * driving as picked by AppConfig.type. onCreateView inflates and binds the layout once and builds
 * one map layer and one pager per mode. showFragment then shows the matching pager and calls
 * initData, which either reuses route lists cached in RouteActivity's static fields or starts a
 * search that fills them. Each result is stored in RouteActivity, turned into adapter data by
 * another fragment's parser, and handed to the layer, which draws the route at the pager's current
 * index. The static indexes keep the selected route across recreations, and mbLoading blocks
 * overlapping searches.
 */
package com.cybetia.route.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvaria.libutils.log.Logger;
import com.cybetia.R;
import com.cybetia.frame.AppConfig;
import com.cybetia.frame.BaseFragment;
import com.cybetia.libmap.common.RegionCode;
import com.cybetia.libmap.map2d.IMapView;
import com.cybetia.libmap.map2d.MapPoint;
import com.cybetia.libmap.map2d.MapView;
import com.cybetia.libmap.map2d.control.MapControl;
import com.cybetia.libmap.map2d.layer.RouteBusLayer;
import com.cybetia.libmap.map2d.layer.RouteDriveLayer;
import com.cybetia.libmap.map2d.layer.RouteWalkLayer;
import com.cybetia.libmap.search.IMapSearch;
import com.cybetia.libmap.search.MapSearch;
import com.cybetia.libmap.search.structs.RouteBase;
import com.cybetia.libmap.search.structs.RouteBus;
import com.cybetia.libmap.search.structs.RouteDrive;
import com.cybetia.libmap.search.structs.RouteWalk;
import com.cybetia.route.RouteActivity;
import com.cybetia.route.WrapContentHeightViewPager;
import com.cybetia.route.adapter.RouteBusMapPagerAdapter;
import com.cybetia.route.adapter.RouteDriveMapPagerAdapter;
import com.cybetia.route.adapter.RouteWalkMapPagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 *类说明 地图页 MapView
 */
public class RouteMapFragment extends BaseFragment implements IMapView{

	private static Logger logger = Logger.getLogger(RouteMapFragment.class);
	@Bind(R.id.main_fragment_mapview)
	MapView mMapView;
	/**
	 * 步行
	 */
	@Bind(R.id.bottom_walk_viewpager)
	WrapContentHeightViewPager mWalkViewPager;
	private RouteWalkMapPagerAdapter mRouteWalkMapPagerAdapter;
	private RouteWalkLayer mRouteWalkLayer;
	/**
	 * 公交
	 */
	@Bind(R.id.bottom_bus_viewpager)
	WrapContentHeightViewPager mBusViewPager;
	private RouteBusMapPagerAdapter mRouteBusMapPagerAdapter;
	private RouteBusLayer mRouteBusLayer;
	/**
	 * Index of the bus route shown on the map and in the pager. It is static, so it is shared by
	 * all instances and outlives a recreated fragment. The pager listener writes it, and initData
	 * and the bus search read it.
	 */
	public static int mIndexBus = 0;
	/**
	 * 驾车
	 */
	@Bind(R.id.bottom_drive_viewpager)
	WrapContentHeightViewPager mDriveViewPager;
	private RouteDriveMapPagerAdapter mRouteDriveMapPagerAdapter;
	private RouteDriveLayer mRouteDriveLayer;
	/**
	 * Same role as mIndexBus, for the driving routes.
	 */
	public static int mIndexDrive = 0;
	
	/**
	 * Set when a search starts and cleared in its final callback, which for driving is the third
	 * one. While it is set, the search methods do nothing.
	 */
	private boolean mbLoading = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		logger.d("RouteMapFragment#onCreateView");
		// The layout is inflated, bound and set up only the first time. Later calls reuse
		// rootView, so layers, adapters and listeners are created once.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.route_map_fragment,container,false);
			ButterKnife.bind(this, rootView);
			initMapView();
			initViewPager();
		}
		// A reused rootView may still sit in its old parent. Detaching it avoids the
		// IllegalStateException that ViewGroup throws when a view that already has a parent is
		// added.
		ViewGroup parent = (ViewGroup)rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
		return rootView;
	}

	private void initViewPager(){
		//步行
		mRouteWalkMapPagerAdapter = new RouteWalkMapPagerAdapter(getActivity());
		mWalkViewPager.setAdapter(mRouteWalkMapPagerAdapter);
		// Changing the walking page moves nothing on the map, because the walk layer is drawn by
		// setCurrRoute(mMapView) with no index.
		mWalkViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		//公交
		mRouteBusMapPagerAdapter = new RouteBusMapPagerAdapter(getActivity());
		mBusViewPager.setAdapter(mRouteBusMapPagerAdapter);
		mBusViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Stores the page so initData and later searches reopen it, then redraws the map
				// for that route. initMapView has created the layer before this listener can fire.
				mIndexBus = position;
				mRouteBusLayer.setCurrRoute(mMapView, mIndexBus, true);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		//驾车
		mRouteDriveMapPagerAdapter = new RouteDriveMapPagerAdapter(getActivity());
		mDriveViewPager.setAdapter(mRouteDriveMapPagerAdapter);
		mDriveViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mIndexDrive = position;
				mRouteDriveLayer.setCurrRoute(mMapView, mIndexDrive, true);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	
	/**
	 * Hides all three pagers first, so at most one shows; a type outside the three cases leaves
	 * all of them hidden.
	 */
	private void showViewPager(){
		mWalkViewPager.setVisibility(View.GONE);
		mBusViewPager.setVisibility(View.GONE);
		mDriveViewPager.setVisibility(View.GONE);
		switch (AppConfig.type) {
		case walk:
			mWalkViewPager.setVisibility(View.VISIBLE);
			break;
		case bus:
			mBusViewPager.setVisibility(View.VISIBLE);
			break;
		case drive:
			mDriveViewPager.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Adds one layer per mode, each not ready until its data arrives. It then registers this
	 * fragment for the map events handled by the empty callbacks below.
	 */
	private void initMapView(){
		//公交
		mRouteBusLayer = new RouteBusLayer();
		mRouteBusLayer.setReady(false);
		mMapView.addLayer(mRouteBusLayer);
		//驾车
		mRouteDriveLayer = new RouteDriveLayer();
		mRouteDriveLayer.setReady(false);
		mMapView.addLayer(mRouteDriveLayer);
		//步行
		mRouteWalkLayer = new RouteWalkLayer();
		mRouteWalkLayer.setReady(false);
		mMapView.addLayer(mRouteWalkLayer);
		
		mMapView.setIMapView(this);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * Runs when this page becomes visible: starts page analytics, shows the matching pager, loads
	 * or searches the data, and registers the map with the shared MapControl. hideFragment undoes
	 * the first and last steps.
	 */
	@Override
	public void showFragment() {
		MobclickAgent.onPageStart("RouteMapFragment");
		showViewPager();
		initData();
		MapControl.instance().registerMapView(mMapView);
	}

	/**
	 * Every layer is marked not ready, then only the current mode's layer is marked ready again
	 * once its data is set. Example: type bus with busList cached means the layer gets the list,
	 * draws route mIndexBus, and the pager jumps there; busList null means searchBus runs instead.
	 */
	public void initData(){
		mRouteWalkLayer.setReady(false);
		mRouteBusLayer.setReady(false);
		mRouteDriveLayer.setReady(false);
		switch (AppConfig.type) {
		case walk:
			if(RouteActivity.walkList!=null){
				mRouteWalkLayer.setReady(true);
				mRouteWalkLayer.setData(RouteActivity.walkList);
				mRouteWalkLayer.setCurrRoute(mMapView);
				mRouteWalkMapPagerAdapter.setData(RouteActivity.mRouteWalkDataArrayList);
			} else {
				searchWalk();
			}
			break;
		case bus:
			if(RouteActivity.busList!=null){
				mRouteBusLayer.setReady(true);
				mRouteBusLayer.setData(RouteActivity.busList);
				mRouteBusLayer.setCurrRoute(mMapView, mIndexBus, true);
				mRouteBusMapPagerAdapter.setData(RouteActivity.mRouteBusDataArrayList);
				// Passing false jumps without animation. If the page actually changes, the
				// listener redraws the same route.
				mBusViewPager.setCurrentItem(mIndexBus, false);
			} else {
				searchBus();
			}
			break;
		case drive:
			if(RouteActivity.driveList!=null){
				mRouteDriveLayer.setReady(true);
				mRouteDriveLayer.setData(RouteActivity.driveList);
				mRouteDriveLayer.setCurrRoute(mMapView, mIndexDrive, true);
				mRouteDriveMapPagerAdapter.setData(RouteActivity.mRouteDriveDataArrayList);
				mDriveViewPager.setCurrentItem(mIndexDrive, false);
			} else {
				searchDrive();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Searches walking routes between RouteActivity's start and end points in recommend mode. The
	 * result is cached in walkList even when null, so after a failure the next initData searches
	 * again.
	 */
	private void searchWalk(){
		if(!mbLoading) {
			mbLoading = true;
			showWaitingDialog(new String[]{"玩命加载中..."});
			MapSearch.instance().searchRoutes( new RouteWalk(
					new RouteBase.RoutePoint(RouteActivity.mStartPoint.getLat(), RouteActivity.mStartPoint.getLng()), /* 起点 */
					new RouteBase.RoutePoint(RouteActivity.mEndPoint.getLat(), RouteActivity.mEndPoint.getLng()), 0, /* 终点 */
					RouteWalk.Mode.recommend),
			new IMapSearch.SearchCallBack<List<RouteWalk>>() {
				@Override
				public void onSearchCallback(List<RouteWalk> obj) {
					RouteActivity.walkList = obj;
					if(obj!=null) {
						logger.e("CCTV --> 步行导航,size:"+obj.size());
						RouteWalkFragment.parserRouteWalk(obj);
						// The adapter is fed from RouteActivity.mRouteWalkDataArrayList only after
						// parserRouteWalk has run on the result.
						mRouteWalkMapPagerAdapter.setData(RouteActivity.mRouteWalkDataArrayList);
						mRouteWalkLayer.setReady(true);
						mRouteWalkLayer.setData(obj);
						mRouteWalkLayer.setCurrRoute(mMapView);
					} else {
						logger.e("CCTV --> 步行导航,is null");
						showToast(R.string.no_network_str, Toast.LENGTH_SHORT);
					}
					// The flag and the dialog are cleared in both branches, so a failed search
					// does not block the next one.
					mbLoading = false;
					hideWaitingDialog();
				}
			});
		}
	}
	
	/**
	 * Driving runs three searches one after another: recommend, shortest, then less freeway, each
	 * started from the previous callback. The flag and the dialog stay up until the last one ends.
	 */
	private void searchDrive(){
		if(!mbLoading) {
			mbLoading = true;
			showWaitingDialog(new String[]{"玩命加载中..."});
			searchDriveRecommend();//1
		}
	}
	
	/**
	 * Besides the two points, the bus search passes the region code of the located city and
	 * RouteActivity.busMode.
	 */
	private void searchBus(){
		if(!mbLoading) {
			mbLoading = true;
			showWaitingDialog(new String[]{"玩命加载中..."});
			MapSearch.instance().searchRoutes( new RouteBus(
					new RouteBase.RoutePoint(RouteActivity.mStartPoint.getLat(), RouteActivity.mStartPoint.getLng()), /* 起点 */
					new RouteBase.RoutePoint(RouteActivity.mEndPoint.getLat(), RouteActivity.mEndPoint.getLng()), /* 终点 */
					RegionCode.getRegionCode(AppConfig.locatePosition.getCity()),RouteActivity.busMode),
			new IMapSearch.SearchCallBack<List<RouteBus>>() {
				@Override
				public void onSearchCallback(List<RouteBus> obj) {
					RouteActivity.busList = obj;
					if(obj!=null) {
						logger.e("CCTV --> 公交导航,size:"+obj.size());
						RouteBusFragment.parserBus(obj);
						mRouteBusMapPagerAdapter.setData(RouteActivity.mRouteBusDataArrayList);
						// The pager is moved before the layer draws, and both use the kept
						// mIndexBus.
						mBusViewPager.setCurrentItem(mIndexBus, false);
						
						mRouteBusLayer.setReady(true);
						mRouteBusLayer.setData(obj);
						mRouteBusLayer.setCurrRoute(mMapView, mIndexBus, true);
					} else {
						logger.e("CCTV --> 公交导航,is null");
						showToast(R.string.no_network_str, Toast.LENGTH_SHORT);
					}
					mbLoading = false;
					hideWaitingDialog();
				}
			});
		}
	}
	
	/**
	 * First of the three chained driving searches. searchDrive only runs while driveList is null,
	 * so a null result leaves it null, and the chain continues anyway.
	 */
	private void searchDriveRecommend(){
		MapSearch.instance().searchRoutes( new RouteDrive(
				new RouteBase.RoutePoint(RouteActivity.mStartPoint.getLat(), RouteActivity.mStartPoint.getLng()), /* 起点 */
				new RouteBase.RoutePoint(RouteActivity.mEndPoint.getLat(), RouteActivity.mEndPoint.getLng()), 0, /* 终点 */
				RouteDrive.Mode.recommend),
		new IMapSearch.SearchCallBack<List<RouteDrive>>() {
			@Override
			public void onSearchCallback(List<RouteDrive> obj) {
				if(obj!=null) {
					logger.e("CCTV --> 自驾导航,size:"+obj.size());
					RouteActivity.driveList = obj;
				} else {
					logger.e("CCTV --> 自驾导航,is null");
				}
				searchDriveShortest();//2
			}
		});
	}
	
	/**
	 * Second search. Only the first shortest route is appended to an existing list; if the list is
	 * still null, the whole result becomes driveList.
	 */
	private void searchDriveShortest(){
		MapSearch.instance().searchRoutes( new RouteDrive(
				new RouteBase.RoutePoint(RouteActivity.mStartPoint.getLat(), RouteActivity.mStartPoint.getLng()), /* 起点 */
				new RouteBase.RoutePoint(RouteActivity.mEndPoint.getLat(), RouteActivity.mEndPoint.getLng()), 0, /* 终点 */
				RouteDrive.Mode.shortest),
		new IMapSearch.SearchCallBack<List<RouteDrive>>() {
			@Override
			public void onSearchCallback(List<RouteDrive> obj) {
				if(obj!=null) {
					logger.e("CCTV --> 自驾导航,size:"+obj.size());
					if(RouteActivity.driveList!=null){
						// Example: recommend returns 3 routes and shortest returns 2, so driveList
						// ends with 4, the last being the shortest result's first. An empty result
						// adds nothing.
						if(!obj.isEmpty()) RouteActivity.driveList.add(obj.get(0));
					} else {
						RouteActivity.driveList = obj;
					}
				} else {
					logger.e("CCTV --> 自驾导航,is null");
				}
				searchDriveLessFreeway();//3
			}
		});
	}
	
	/**
	 * Last search, appending the same way. Example: 3 recommended plus 1 shortest plus 1
	 * less-freeway gives 5 pages.
	 */
	private void searchDriveLessFreeway(){
		MapSearch.instance().searchRoutes( new RouteDrive(
				new RouteBase.RoutePoint(RouteActivity.mStartPoint.getLat(), RouteActivity.mStartPoint.getLng()), /* 起点 */
				new RouteBase.RoutePoint(RouteActivity.mEndPoint.getLat(), RouteActivity.mEndPoint.getLng()), 0, /* 终点 */
				RouteDrive.Mode.less_freeway),
		new IMapSearch.SearchCallBack<List<RouteDrive>>() {
			@Override
			public void onSearchCallback(List<RouteDrive> obj) {
				// Only this callback builds the pager data and draws the layer. A null result here
				// shows the network toast and leaves the pager and layer untouched, whatever the
				// first two searches returned.
				if(obj!=null) {
					logger.e("CCTV --> 自驾导航,size:"+obj.size());
					if(RouteActivity.driveList!=null){
						if(!obj.isEmpty()) RouteActivity.driveList.add(obj.get(0));
					} else {
						RouteActivity.driveList = obj;
					}
					RouteDriveFragment.parserDrive(RouteActivity.driveList);
					mRouteDriveMapPagerAdapter.setData(RouteActivity.mRouteDriveDataArrayList);
					mDriveViewPager.setCurrentItem(mIndexDrive, false);
					
					mRouteDriveLayer.setReady(true);
					mRouteDriveLayer.setData(RouteActivity.driveList);
					mRouteDriveLayer.setCurrRoute(mMapView, mIndexDrive, true);
				} else {
					logger.e("CCTV --> 自驾导航,is null");
					showToast(R.string.no_network_str, Toast.LENGTH_SHORT);
				}
				mbLoading = false;
				hideWaitingDialog();
			}
		});
	}
	
	/**
	 * Ends the page analytics and unregisters the map view. Layers, adapters and cached route
	 * lists are kept for the next showFragment.
	 */
	@Override
	public void hideFragment() {
		MobclickAgent.onPageEnd("RouteMapFragment");
		MapControl.instance().unRegisterMapView(mMapView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves the key event unconsumed.
		return false;
	}
	
	/**
	 * This and the following map callbacks are required by IMapView and do nothing here.
	 */
	@Override
	public void onMapLevelScaleChanged() {

	}

	@Override
	public void onEMapMoving() {

	}

	@Override
	public void onEMapStopMoving() {

	}

	@Override
	public void onEMapSingleClick(MapPoint currPos, MotionEvent e) {

	}

	@Override
	public void onEMapLongPress(MapPoint currPos, MotionEvent e) {

	}
	
}
