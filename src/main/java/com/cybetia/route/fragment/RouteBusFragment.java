/*
 * Lists public-transit routes between the start and end points held statically on RouteActivity,
 * under one of three RouteBus modes. showFragment reuses RouteActivity.mRouteBusDataArrayList when
 * it has entries; otherwise getBusList starts a MapSearch query. The asynchronous callback stores
 * the raw results in RouteActivity.busList, decodes them into that list through parserBus, and
 * passes the list to the adapter. mbLoading keeps a second search from starting while one is
 * running. RouteActivity.busMode holds the selected mode that each request is built from, and
 * tapping a row hands its index to RouteMapFragment before the map is shown.
 */
package com.cybetia.route.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvaria.libutils.log.Logger;
import com.cybetia.R;
import com.cybetia.frame.AppConfig;
import com.cybetia.libmap.common.RegionCode;
import com.cybetia.libmap.search.IMapSearch;
import com.cybetia.libmap.search.MapSearch;
import com.cybetia.libmap.search.structs.RouteBase;
import com.cybetia.libmap.search.structs.RouteBus;
import com.cybetia.mine.address.AddressActivity;
import com.cybetia.route.RouteActivity;
import com.cybetia.route.adapter.RouteBusAdapter;
import com.cybetia.route.bean.RouteBusData;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class RouteBusFragment extends RouteBaseFragment {

	private static Logger logger = Logger.getLogger(RouteBusFragment.class);
	
	/**
	 * Created in initView, so it stays null until the first inflation.
	 */
	private RouteBusAdapter mAdapter;

	@Bind(R.id.rl_less_transfers)
	RelativeLayout mLessTransfersView;
	@Bind(R.id.rl_shortcuts)
	RelativeLayout mShortcutsView;
	@Bind(R.id.rl_less_walk)
	RelativeLayout mLessWalkView;
	@Bind(R.id.less_transfers_tv)
	TextView mLessTransferTv;
	@Bind(R.id.shortcuts_tv)
	TextView mShortcutsTv;
	@Bind(R.id.less_walk_tv)
	TextView mLessWalkTv;
	@Bind(R.id.line_1)
	View mLine1;
	@Bind(R.id.line_2)
	View mLine2;
	@Bind(R.id.line_3)
	View mLine3;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		logger.d("RouteBusFragment#onCreateView");
		// rootView survives across onCreateView calls, so the layout is inflated and bound only
		// once.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.route_bus_fragment, container, false);
			initView(rootView);
		}

		// A view can have only one parent, and returning one that is still attached to its old
		// container would make the new addView throw.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView(View rootView) {
		// Binding must come first, because initBusMode and the listener setup below use the bound
		// views.
		ButterKnife.bind(this, rootView);
		initWaitingDialog();
		// Each new inflation resets the shared RouteActivity.busMode to less_transfers.
		initBusMode(RouteBus.Mode.less_transfers);
		// The three tab views are routed to onClick here rather than by @OnClick.
		mLessTransfersView.setOnClickListener(this);
		mShortcutsView.setOnClickListener(this);
		mLessWalkView.setOnClickListener(this);
		mAdapter = new RouteBusAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Resets all three tabs to black with their underlines hidden, then colours only the chosen
	 * tab blue and shows its line. It also stores the mode that searchBus will read.
	 */
	private void initBusMode(RouteBus.Mode mode) {
		RouteActivity.busMode = mode;
		mLessTransferTv.setTextColor(getResources().getColor(R.color.font_black));
		mShortcutsTv.setTextColor(getResources().getColor(R.color.font_black));
		mLessWalkTv.setTextColor(getResources().getColor(R.color.font_black));
		mLine1.setVisibility(View.GONE);
		mLine2.setVisibility(View.GONE);
		mLine3.setVisibility(View.GONE);
		switch (mode) {
		case less_transfers:
			mLessTransferTv.setTextColor(getResources().getColor(R.color.font_blue));
			mLine1.setVisibility(View.VISIBLE);
			break;
		case shortcuts:
			mShortcutsTv.setTextColor(getResources().getColor(R.color.font_blue));
			mLine2.setVisibility(View.VISIBLE);
			break;
		case less_walk:
			mLessWalkTv.setTextColor(getResources().getColor(R.color.font_blue));
			mLine3.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void switchBusMode(RouteBus.Mode mode) {
		// Tapping the tab that is already active does nothing, so no repeat search is started.
		if (RouteActivity.busMode != mode) {
			initBusMode(mode);
			getBusList();
		}
	}

	/**
	 * 公交导航
	 */
	private void getBusList() {
		// A re-search follows RouteActivity.initData, which empties the shown list.
		refreshList();
		// When a search is already in flight this call only refreshes the list, and the pending
		// callback fills it later.
		if (!mbLoading) {
			mbLoading = true;
			showWaitingDialog();
			searchBus();
		}
	}

	private void searchBus() {
		// The request is built from the static start and end coordinates, the region code of the
		// located city and the current bus mode.
		MapSearch.instance().searchRoutes(
				new RouteBus(new RouteBase.RoutePoint(RouteActivity.mStartPoint.getLat(), RouteActivity.mStartPoint.getLng()), new RouteBase.RoutePoint(RouteActivity.mEndPoint.getLat(), RouteActivity.mEndPoint.getLng()), RegionCode.getRegionCode(AppConfig.locatePosition.getCity()), RouteActivity.busMode),
				new IMapSearch.SearchCallBack<List<RouteBus>>() {

					@Override
					public void onSearchCallback(List<RouteBus> obj) {
						// The screen was left while searching; its views and texts are gone.
						if (getActivity() == null) {
							mbLoading = false;
							return;
						}
						// The raw result is stored even when it is null or empty.
						RouteActivity.busList = obj;
						// Old decoded entries are cleared before the new ones are added, so
						// results from an earlier search do not pile up.
						if (RouteActivity.mRouteBusDataArrayList != null && RouteActivity.mRouteBusDataArrayList.size() > 0) {
							RouteActivity.mRouteBusDataArrayList.clear();
							refreshList();
						}
						if (obj != null) {
							int size = obj.size();
							logger.e("CCTV --> 公交导航,size:" + size);
							if (size > 0) {
								setEmptyView(null);
								parserBus(obj);
								refreshList();
							} else {
								// An empty result picks its message by distance: an mDistance of
								// 150 shows nearby_to_walk, while 500 shows no_data_str.
								setEmptyView(getString(RouteActivity.mDistance > 200 ? R.string.no_data_str : R.string.nearby_to_walk));
							}
						} else {
							logger.e("CCTV --> 公交导航,is null");
							// A null result is taken as a failed search and shows the network
							// message.
							setEmptyView(getString(R.string.no_network_str));
						}
						// Reached on every other path, so the guard and dialog are released once
						// the callback runs.
						mbLoading = false;
						hideWaitingDialog();
					}
				});
	}

	/**
	 * Appends one RouteBusData per route and skips any whose decoded distance text is empty.
	 * RouteActivity.mRouteBusDataArrayList must already exist, because it is only appended to and
	 * never created here.
	 */
	public static void parserBus(List<RouteBus> obj) {
		if (obj != null) {
			int size = obj.size();
			for (int i = 0; i < size; i++) {
				RouteBusData data = new RouteBusData();
				data.decode(obj.get(i));
				if (!TextUtils.isEmpty(data.getDistance())) {
					RouteActivity.mRouteBusDataArrayList.add(data);
				}
			}
		} 
	}
	
	private void refreshList() {
		// Guards the period before initView has created the adapter.
		if (mAdapter != null) {
			mAdapter.setData(RouteActivity.mRouteBusDataArrayList);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The point names are read again on each resume because the address picker may have
		// changed them.
		mStartTv.setText(RouteActivity.mStartPoint.getName());
		mEndTv.setText(RouteActivity.mEndPoint.getName());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void showFragment() {
		// Starts the analytics page span that hideFragment ends.
		MobclickAgent.onPageStart("RouteBusFragment");
		mStartTv.setText(RouteActivity.mStartPoint.getName());
		mEndTv.setText(RouteActivity.mEndPoint.getName());
		// A cached decoded list is shown as it is; a search runs only when the list is null or
		// empty.
		if (RouteActivity.mRouteBusDataArrayList != null && RouteActivity.mRouteBusDataArrayList.size() > 0) {
			refreshList();
		} else {
			getBusList();
		}
	}

	@Override
	public void hideFragment() {
		MobclickAgent.onPageEnd("RouteBusFragment");
	}

	@OnClick({ R.id.dangqian_tv, R.id.mudidi_tv, R.id.right_icon_rl })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_icon_rl:
			// The order matters: switchPosition runs first, then the activity's initData, and only
			// then the new search.
			switchPosition();
			((RouteActivity) getActivity()).initData();
			getBusList();
			break;
		case R.id.dangqian_tv:
			// Both address pickers share request code 22, and onActivityResult checks for that
			// code.
			startActivityForResult(AddressActivity.createIntent(getActivity(), R.string.mine_address_search, true), 22);
			break;
		case R.id.mudidi_tv:
			startActivityForResult(AddressActivity.createIntent(getActivity(), R.string.mine_address_search, false), 22);
			break;
		// These three cases are reached through the listeners set in initView.
		case R.id.rl_less_transfers:
			switchBusMode(RouteBus.Mode.less_transfers);
			break;
		case R.id.rl_shortcuts:
			switchBusMode(RouteBus.Mode.shortcuts);
			break;
		case R.id.rl_less_walk:
			switchBusMode(RouteBus.Mode.less_walk);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or any other request code, leaves the current list and points as they
		// are.
		if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
			((RouteActivity) getActivity()).initData();
			getBusList();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped row's index is stored statically so the map fragment can show the same route.
		RouteMapFragment.mIndexBus = position;
		((RouteActivity)getActivity()).showMapFragment();
	}
}
