/*
 * Shows, in a list tab, the walk routes between RouteActivity's static start and end points.
 * showFragment reuses the rows in RouteActivity.mRouteWalkDataArrayList; if there are none it runs
 * one recommend search. Its callback stores the result in RouteActivity.walkList, rebuilds the
 * rows with parserRouteWalk and notifies WalkAdapter, which reads the shared row list on every
 * call. The swap button or a successful address pick calls initData and searches again, and
 * mbLoading stops a second search while one is pending.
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
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvaria.libutils.log.Logger;
import com.cybetia.R;
import com.cybetia.libmap.search.IMapSearch;
import com.cybetia.libmap.search.MapSearch;
import com.cybetia.libmap.search.structs.RouteBase;
import com.cybetia.libmap.search.structs.RouteWalk;
import com.cybetia.mine.address.AddressActivity;
import com.cybetia.route.RouteActivity;
import com.cybetia.route.bean.RouteWalkData;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Walk route list tab. The result and its rows live in RouteActivity's static fields, shared
 * with RouteMapFragment.
 */
public class RouteWalkFragment extends RouteBaseFragment {

	private static Logger logger = Logger.getLogger(RouteWalkFragment.class);

	private WalkAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// rootView is inflated and bound only once; later calls reuse it.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.route_list_fragment, container, false);
			initView(rootView);
		}
		// A reused rootView is detached from its old container, since a view that has a parent
		// cannot be added to another.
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
		mAdapter = new WalkAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	private void getWalkList() {
		// A re-search follows RouteActivity.initData, which empties the shown list.
		refreshList();
		// While a search is pending, mbLoading stays true, so a further call only refreshes the
		// list; the callback clears it.
		if (!mbLoading) {
			mbLoading = true;
			showWaitingDialog();
			searchWalk();
		}
	}

	private void searchWalk() {
		MapSearch.instance().searchRoutes(
				new RouteWalk(new RouteBase.RoutePoint(RouteActivity.mStartPoint.getLat(), RouteActivity.mStartPoint.getLng()), new RouteBase.RoutePoint(RouteActivity.mEndPoint.getLat(), RouteActivity.mEndPoint.getLng()), 0, RouteWalk.Mode.recommend),
				new IMapSearch.SearchCallBack<List<RouteWalk>>() {

					@Override
					public void onSearchCallback(List<RouteWalk> obj) {
						// The screen was left while searching; its views and texts are gone.
						if (getActivity() == null) {
							// mbLoading is still cleared here, or no later search could ever
							// start.
							mbLoading = false;
							return;
						}
						// walkList is replaced by every result, a null one included.
						RouteActivity.walkList = obj;
						// Old rows go first, because parserRouteWalk appends.
						if (RouteActivity.mRouteWalkDataArrayList.size() > 0) {
							RouteActivity.mRouteWalkDataArrayList.clear();
							refreshList();
						}
						// There are three outcomes: routes are parsed and shown, an empty list
						// shows no_data_str, and null shows no_network_str.
						if (obj != null) {
							logger.e("CCTV --> 步行导航,size:" + obj.size());
							if (obj.size() > 0) {
								setEmptyView(null);
								parserRouteWalk(obj);
								refreshList();
							} else {
								setEmptyView(getString(R.string.no_data_str));
							}
						} else {
							logger.e("CCTV --> 步行导航,is null");
							setEmptyView(getString(R.string.no_network_str));
						}
						mbLoading = false;
						hideWaitingDialog();
					}
				});
	}

	/**
	 * Appends to RouteActivity.mRouteWalkDataArrayList, dropping routes without a distance.
	 */
	public static void parserRouteWalk(List<RouteWalk> obj) {
		// Routes are decoded in order, so row i is the i-th route that has a distance; a null list
		// adds nothing.
		if (obj != null) {
			for (int i = 0; i < obj.size(); i++) {
				RouteWalkData data = new RouteWalkData();
				data.decode(obj.get(i));
				if (!TextUtils.isEmpty(data.getDistance())) {
					RouteActivity.mRouteWalkDataArrayList.add(data);
				}
			}
		}
	}

	/**
	 * notifyDataSetChanged is enough because WalkAdapter reads
	 * RouteActivity.mRouteWalkDataArrayList directly; before initView there is no adapter.
	 */
	private void refreshList() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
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
		MobclickAgent.onPageStart("RouteWalkFragment");
		mStartTv.setText(RouteActivity.mStartPoint.getName());
		mEndTv.setText(RouteActivity.mEndPoint.getName());
		// Rows left from an earlier search are shown without searching again.
		if (RouteActivity.mRouteWalkDataArrayList != null && RouteActivity.mRouteWalkDataArrayList.size() > 0) {
			refreshList();
		} else {
			getWalkList();
		}
	}

	@Override
	public void hideFragment() {
		MobclickAgent.onPageEnd("RouteWalkFragment");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// switchPosition runs, then RouteActivity.initData, then the search, which reads
		// RouteActivity.mStartPoint and mEndPoint at that moment.
		case R.id.right_icon_rl:
			switchPosition();
			((RouteActivity) getActivity()).initData();
			getWalkList();
			break;
		case R.id.dangqian_tv:
			// Both pickers share request code 22; the boolean is true from the start field and
			// false from the end field.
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
		// Only RESULT_OK for code 22 resets the data and searches; a cancelled pick keeps the
		// current list.
		if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
			((RouteActivity) getActivity()).initData();
			getWalkList();
		}
	}

	/**
	 * No row index is passed here before the map is shown, unlike the drive tab.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((RouteActivity) getActivity()).showMapFragment();
	}

	/**
	 * One row per walk route: distance, time, and its first and last road.
	 */
	private class WalkAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null shared list counts as zero rows.
			return RouteActivity.mRouteWalkDataArrayList == null ? 0 : RouteActivity.mRouteWalkDataArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return RouteActivity.mRouteWalkDataArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply the positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// mode_tv is hidden once, when the row is inflated; recycled rows come from this
			// adapter, so it stays hidden.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.route_drive_list_item, parent, false);
				convertView.findViewById(R.id.mode_tv).setVisibility(View.GONE);
			}
			RouteWalkData data = RouteActivity.mRouteWalkDataArrayList.get(position);
			((TextView) convertView.findViewById(R.id.distance_tv)).setText(data.getDistance());
			((TextView) convertView.findViewById(R.id.time_tv)).setText(data.getTime());
			// For example, names [A, B, C] show A and C with the divider, [A] shows A and hides
			// name2 and the divider, and an empty list leaves name1 blank.
			List<String> names = data.getNameList();
			((TextView) convertView.findViewById(R.id.name1)).setText(names.isEmpty() ? "" : names.get(0));
			// name2 and the divider share one visibility and are set on every bind, so a recycled
			// row cannot keep a stale state.
			int visible = names.size() > 1 ? View.VISIBLE : View.GONE;
			TextView name2 = (TextView) convertView.findViewById(R.id.name2);
			name2.setText(names.size() > 1 ? names.get(names.size() - 1) : "");
			name2.setVisibility(visible);
			convertView.findViewById(R.id.divider_icon).setVisibility(visible);
			return convertView;
		}
	}
}
