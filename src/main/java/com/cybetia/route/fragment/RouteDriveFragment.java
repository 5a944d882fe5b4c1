/*
 * Shows, in a list tab, the drive routes between the start and end points kept in RouteActivity's
 * static fields. showFragment reuses the rows already in RouteActivity.mRouteDriveDataArrayList;
 * when there are none it runs three searches in a chain (recommend, shortest, less_freeway), each
 * started from the previous callback. Only the last callback turns RouteActivity.driveList into
 * rows and refreshes the adapter. The swap button, or a successful address pick, calls initData
 * and searches again. mbLoading stops a second chain from starting while one runs.
 */
package com.cybetia.route.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.valvaria.libutils.log.Logger;
import com.cybetia.R;
import com.cybetia.libmap.search.IMapSearch;
import com.cybetia.libmap.search.MapSearch;
import com.cybetia.libmap.search.structs.RouteBase;
import com.cybetia.libmap.search.structs.RouteDrive;
import com.cybetia.mine.address.AddressActivity;
import com.cybetia.route.RouteActivity;
import com.cybetia.route.adapter.RouteDriveAdapter;
import com.cybetia.route.bean.RouteDriveData;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Drive route list tab: the recommended, the shortest and the least-freeway route, searched one
 * after another like RouteMapFragment does, kept in RouteActivity's static fields.
 */
public class RouteDriveFragment extends RouteBaseFragment {

	private static Logger logger = Logger.getLogger(RouteDriveFragment.class);

	private RouteDriveAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// rootView is inflated and bound only the first time; later calls reuse it.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.route_list_fragment, container, false);
			initView(rootView);
		}
		// A reused rootView may still sit in the container of its last use, and a view that has a
		// parent cannot be added to another, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView(View rootView) {
		ButterKnife.bind(this, rootView);
		initWaitingDialog();
		mStartTv.setOnClickListener(this);
		mEndTv.setOnClickListener(this);
		rootView.findViewById(R.id.right_icon_rl).setOnClickListener(this);
		mAdapter = new RouteDriveAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	private void getDriveList() {
		// A re-search follows RouteActivity.initData, which empties the shown list.
		refreshList();
		// mbLoading stays true for the whole three-search chain, so a further call only refreshes
		// the list; the last callback clears it.
		if (!mbLoading) {
			mbLoading = true;
			showWaitingDialog();
			searchDrive(RouteDrive.Mode.recommend);
		}
	}

	/**
	 * Searches one mode; the first route of each later mode is added to driveList, and after
	 * less_freeway the list is shown.
	 */
	private void searchDrive(final RouteDrive.Mode mode) {
		MapSearch.instance().searchRoutes(
				new RouteDrive(new RouteBase.RoutePoint(RouteActivity.mStartPoint.getLat(), RouteActivity.mStartPoint.getLng()), new RouteBase.RoutePoint(RouteActivity.mEndPoint.getLat(), RouteActivity.mEndPoint.getLng()), 0, mode),
				new IMapSearch.SearchCallBack<List<RouteDrive>>() {

					@Override
					public void onSearchCallback(List<RouteDrive> obj) {
						// The screen was left while searching; its views and texts are gone.
						if (getActivity() == null) {
							mbLoading = false;
							return;
						}
						// The recommend result replaces driveList whole; a null result leaves the
						// earlier list in place.
						if (mode == RouteDrive.Mode.recommend) {
							if (obj != null) {
								RouteActivity.driveList = obj;
							}
						} else if (obj != null && obj.size() > 0) {
							// For shortest and less_freeway only the first route is kept and
							// appended, so afterwards driveList holds the recommend routes plus at
							// most one route of each later mode; if driveList is still null, the
							// whole result becomes it.
							if (RouteActivity.driveList != null) {
								RouteActivity.driveList.add(obj.get(0));
							} else {
								RouteActivity.driveList = obj;
							}
						}
						// The two earlier modes start the next search and return, with mbLoading
						// still set and the dialog still shown; only less_freeway falls through to
						// show results.
						switch (mode) {
						case recommend:
							searchDrive(RouteDrive.Mode.shortest);
							return;
						case shortest:
							searchDrive(RouteDrive.Mode.less_freeway);
							return;
						default:
							break;
						}
						// Old rows are cleared first, because parserDrive appends.
						if (RouteActivity.mRouteDriveDataArrayList.size() > 0) {
							RouteActivity.mRouteDriveDataArrayList.clear();
							refreshList();
						}
						if (RouteActivity.driveList != null && RouteActivity.driveList.size() > 0) {
							setEmptyView(null);
							parserDrive(RouteActivity.driveList);
							refreshList();
						} else {
							logger.e("CCTV --> 自驾导航,no route");
							// With no routes, the empty text depends only on the less_freeway
							// result: an empty list shows no_data_str and null shows
							// no_network_str.
							setEmptyView(getString(obj != null ? R.string.no_data_str : R.string.no_network_str));
						}
						mbLoading = false;
						hideWaitingDialog();
					}
				});
	}

	/**
	 * Appends to RouteActivity.mRouteDriveDataArrayList, dropping routes without a distance.
	 */
	public static void parserDrive(List<RouteDrive> obj) {
		if (obj != null) {
			for (int i = 0; i < obj.size(); i++) {
				RouteDriveData data = new RouteDriveData();
				data.decode(obj.get(i));
				if (!TextUtils.isEmpty(data.getDistance())) {
					RouteActivity.mRouteDriveDataArrayList.add(data);
				}
			}
		}
	}

	/**
	 * Passes RouteActivity.mRouteDriveDataArrayList to the adapter; before initView has run there
	 * is no adapter and nothing happens.
	 */
	private void refreshList() {
		if (mAdapter != null) {
			mAdapter.setData(RouteActivity.mRouteDriveDataArrayList);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mStartTv.setText(RouteActivity.mStartPoint.getName());
		mEndTv.setText(RouteActivity.mEndPoint.getName());
	}

	@Override
	public void showFragment() {
		MobclickAgent.onPageStart("RouteDriveFragment");
		mStartTv.setText(RouteActivity.mStartPoint.getName());
		mEndTv.setText(RouteActivity.mEndPoint.getName());
		// Rows left from an earlier search are shown again without searching; an empty list starts
		// a new search.
		if (RouteActivity.mRouteDriveDataArrayList != null && RouteActivity.mRouteDriveDataArrayList.size() > 0) {
			refreshList();
		} else {
			getDriveList();
		}
	}

	@Override
	public void hideFragment() {
		MobclickAgent.onPageEnd("RouteDriveFragment");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// switchPosition runs first, then RouteActivity.initData, then the search, which builds
		// its points from RouteActivity.mStartPoint and mEndPoint as they are at that moment.
		case R.id.right_icon_rl:
			switchPosition();
			((RouteActivity) getActivity()).initData();
			getDriveList();
			break;
		case R.id.dangqian_tv:
			// Both address pickers share request code 22; the boolean passed is true from the
			// start field and false from the end field.
			startActivityForResult(AddressActivity.createIntent(getActivity(), R.string.mine_address_search, true), 22);
			break;
		case R.id.mudidi_tv:
			startActivityForResult(AddressActivity.createIntent(getActivity(), R.string.mine_address_search, false), 22);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for code 22 resets the data and searches again; a cancelled pick leaves
		// the list as it is.
		if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
			((RouteActivity) getActivity()).initData();
			getDriveList();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped row's position is stored in RouteMapFragment.mIndexDrive before the activity
		// switches to the map.
		RouteMapFragment.mIndexDrive = position;
		((RouteActivity) getActivity()).showMapFragment();
	}
}
