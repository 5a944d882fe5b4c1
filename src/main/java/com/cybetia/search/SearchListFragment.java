/*
 * Shows the current place-search results as a tappable list. The results live in SearchFragment's
 * static fields, so the list, the title and the scroll position are read from there again each
 * time showFragment runs. onCreateView inflates the layout once and reuses it. Each row can send
 * the user back to the map and record its index in SearchFragment.searchIndex, start a route to
 * the place, or add the place to or remove it from the favourites in AppConfig.addressList through
 * AddrCollect. The back key and the mapmode button both switch the main activity back to the map.
 */
package com.cybetia.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvaria.libutils.log.Logger;
import com.cybetia.R;
import com.cybetia.app.AppMap;
import com.cybetia.frame.AppConfig;
import com.cybetia.frame.BaseFragment;
import com.cybetia.libmap.collect.AddrCollect;
import com.cybetia.libmap.collect.Address;
import com.cybetia.libmap.collect.ICollect;
import com.cybetia.libmap.map2d.MapPoint;
import com.cybetia.libmap.map2d.control.MapControl;
import com.cybetia.libmap.search.structs.PositionDetail;
import com.cybetia.route.RouteActivity;
import com.umeng.analytics.MobclickAgent;

public class SearchListFragment extends BaseFragment implements OnClickListener
{
	private static Logger logger = Logger.getLogger(SearchFragment.class);

	private TextView tv_title;
	private ListView poi_search_list;
	private PoiSearchLAdapter adapter;
	private RelativeLayout mapmode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		logger.d("SearchListFragment#onCreateView");
		// rootView survives between calls, so initView runs only once and the adapter and view
		// references stay the same for the fragment's lifetime.
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.searchlist_fragment, container, false);
			initView(rootView);
		}

		// A reused rootView may still be attached to the container it was last added to. Detaching
		// it here prevents the "child already has a parent" IllegalStateException when the
		// framework adds it again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
		{
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView(View rootView)
	{
		logger.d("SearchListFragment#initView");
		tv_title = (TextView) rootView.findViewById(R.id.title);
		poi_search_list = (ListView) rootView.findViewById(R.id.poi_search_list);
		mapmode = (RelativeLayout) rootView.findViewById(R.id.mapmode);
		mapmode.setOnClickListener(this);
		adapter = new PoiSearchLAdapter(getActivity());
		poi_search_list.setAdapter(adapter);
	}

	@Override
	public void showFragment()
	{
		logger.d("SearchListFragment#showFragment --> %d", SearchFragment.searchIndex);
		MobclickAgent.onPageStart("SearchListFragment");
		// This needs initView to have run first, because tv_title and poi_search_list are null
		// until onCreateView has inflated the layout.
		tv_title.setText(SearchFragment.searchKey);
		poi_search_list.setSelection(SearchFragment.searchIndex);
		poi_search_list.smoothScrollToPosition(SearchFragment.searchIndex);
		// The adapter holds no copy of the data; this notify is what makes the list re-read the
		// static result list after a new search.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void hideFragment()
	{
		logger.d("SearchListFragment#hideFragment");
		MobclickAgent.onPageEnd("SearchListFragment");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the back key returns false, after switching to the map; every other key returns
		// true.
		boolean result = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			AppMap.mMainActivity.setFragmentIndicator(R.string.app_map);
			result = false;
			break;

		default:
			break;
		}
		return result;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.mapmode:
			AppMap.mMainActivity.setFragmentIndicator(R.string.app_map);
			break;
		default:
			break;
		}

	}

	/**
	 * Every call reads SearchFragment.mPoiSearchData directly, so the list's size and rows always
	 * reflect the static list as it is at that moment.
	 */
	private class PoiSearchLAdapter extends BaseAdapter
	{
		private LayoutInflater layout;
		private Context context;

		public PoiSearchLAdapter(Context context)
		{
			this.context = context;
			layout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Rows are never enabled, so the ListView does not handle row clicks itself; all taps go
		 * to the per-view listeners set in getView.
		 */
		@Override
		public boolean areAllItemsEnabled()
		{
			return false;
		}

		@Override
		public boolean isEnabled(int position)
		{
			return false;
		}

		@Override
		public int getCount()
		{
			return SearchFragment.mPoiSearchData.size();
		}

		@Override
		public Object getItem(int position)
		{
			return SearchFragment.mPoiSearchData.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Every row reports id 0.
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int pos, View v, ViewGroup parent)
		{
			ViewHolder holder;
			// Recycled row views keep their ViewHolder in the tag, so the findViewById lookups run
			// only when a row view is first inflated.
			if (v == null)
			{
				holder = new ViewHolder();
				// Inflating with a null parent means the layout parameters on the item's root
				// element are not applied.
				v = layout.inflate(R.layout.searchlist_fragment_item, null);
				holder.position_detail = v.findViewById(R.id.position_detail);
				holder.name = (TextView) v.findViewById(R.id.poi_search_l_name);
				holder.address = (TextView) v.findViewById(R.id.poi_search_l_address);
				holder.distance = (TextView) v.findViewById(R.id.poi_search_l_distance);

				holder.tohere = v.findViewById(R.id.tohere);// 到此
				holder.collection = v.findViewById(R.id.collection);// 收藏
				holder.collection_image = (ImageView) v.findViewById(R.id.collection_image);
				holder.collection_text = (TextView) v.findViewById(R.id.collection_text);
				v.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) v.getTag();

			}

			final PositionDetail detail = SearchFragment.mPoiSearchData.get(pos);
			// A named place shows a numbered title, for example "3.Cafe" at pos 2, with the
			// address on the second line. An unnamed place shows its address as the title, and the
			// second line is cleared because a recycled view would otherwise keep the text of an
			// earlier row.
			if (detail.getName() != null)
			{
				holder.name.setText(String.format("%d.%s", (pos + 1), detail.getName()));
				holder.address.setText(detail.getAddress());
			}
			else
			{
				holder.name.setText(detail.getAddress());
				holder.address.setText(null);
			}

			int level = MapControl.instance().getMapLevel();

			if (AppConfig.loatePoint != null)
			{
				// The distance is computed only when the stored value is 0 or less, and is then
				// written back into the PositionDetail. Later binds of the same row reuse it
				// rather than measuring again from AppConfig.loatePoint.
				if (detail.getDistance() <= 0)
				{
					MapPoint point = new MapPoint(MapPoint.MODE.GPS, level, detail.getLat(), detail.getLng());
					detail.setDistance((float) (point.distanceTo(AppConfig.loatePoint)));
				}
				holder.distance.setText(detail.getDistanceStr());
			}
			else
			{
				holder.distance.setText(null);
			}

			// A row counts as a favourite when its key is present in AppConfig.addressList;
			// favourites get the yellow text and icon, others the grey icon and black text.
			if (AppConfig.addressList.containsKey(detail.getKey()))
			{
				holder.collection_image.setImageDrawable(getResources().getDrawable(R.mipmap.aldshoucang_hs));
				holder.collection_text.setTextColor(getResources().getColor(R.color.search_font_item_yellow));
			}
			else
			{
				holder.collection_image.setImageDrawable(getResources().getDrawable(R.mipmap.aldshoucang_hui));
				holder.collection_text.setTextColor(getResources().getColor(R.color.search_font_item_black));
			}
			// The listeners are set again on every bind because they capture pos; a recycled row
			// keeping its old listeners would act on the wrong result.
			holder.position_detail.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Recording the tapped index lets showFragment scroll back to this row the
					// next time the list is shown.
					SearchFragment.searchIndex = pos;
					AppMap.mMainActivity.setFragmentIndicator(R.string.app_map);
				}
			});
			holder.tohere.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					PositionDetail detail = SearchFragment.mPoiSearchData.get(pos);
					SearchListFragment.this.startActivity(RouteActivity.createIntent(SearchListFragment.this.getActivity(), AppConfig.locatePosition, detail, detail.getDistance()));
				}
			});

			holder.collection.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					PositionDetail detail = SearchFragment.mPoiSearchData.get(pos);
					// Whether the place already has an entry in addressList decides between
					// removing it and adding it.
					Address address = AppConfig.addressList.get(detail.getKey());

					if (address != null)
					{//删除
						AddrCollect.initialize(SearchListFragment.this.getActivity()).remove(address, new ICollect.Callback<Address>()
						{
							@Override
							public void onCallback(Address obj)
							{
								// addressList changes only inside the callbacks, keyed by the key
								// of the returned address's position.
								AppConfig.addressList.remove(obj.getPosition().getKey());
							}
						});
					}
					else
					{//添加
						Address address_add = new Address();
						address_add.setType(AddrCollect.Type.custom);
						address_add.setPosition(detail);

						AddrCollect.initialize(SearchListFragment.this.getActivity()).add(address_add, new ICollect.Callback<Address>()
						{
							@Override
							public void onCallback(Address obj)
							{
								AppConfig.addressList.put(obj.getPosition().getKey(), obj);
							}
						});
					}
					// The refresh runs right after add or remove is called, so the icon shows the
					// new state only if the callback has already updated addressList by then.
					PoiSearchLAdapter.this.notifyDataSetChanged();
				}
			});

			return v;
		}

		class ViewHolder
		{
			View position_detail;
			TextView name;
			TextView address;
			TextView distance;

			View tohere;// 到此
			View collection;// 收藏
			ImageView collection_image;
			TextView collection_text;
		}
	}
}
