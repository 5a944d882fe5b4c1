/*
 * Implements a sliding side menu that lists provinces and cities. initCityList fills the static
 * menuItems and citylist from the asset citylist.xml, and every instance shares that data. The
 * mode picks which layout is inflated; showMenu and hideMenu animate a dimming outside view and
 * the menu panel together. Row and outside clicks go to the callback and then hide the menu. The
 * adapter calls the callback for each row label, so the callback has to be set before the list is
 * attached in setMode, and data must already be loaded.
 */
package com.cybetia.widgets;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cybetia.R;
import com.valvaria.libutils.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CitySideMenuView extends LinearLayout {
	private static final Logger logger = Logger.getLogger(CitySideMenuView.class);
	
	/**
	 * These are static and filled only by initCityList, which appends without clearing. A second
	 * call duplicates menuItems entries, while citylist only replaces entries with the same name.
	 */
	public static Map<String, City> citylist = new HashMap<String, City>();
	public static List<City> menuItems = new ArrayList<City>();
	
	private LinearLayout navigationMenu;
	private ListView listView;
	private View outsideView;
	private SideNavigationAdapter mSideNavigationAdapter;
	private Mode mMode = Mode.LEFT;
	private ICitySideMenuCallback callback;

	public enum Mode {
		LEFT, RIGHT, RIGHT_TOP
	}
	
	/**
	 * Province header entries have name equal to province and leave lat and lng at 0.
	 */
	public static class City {
		public String province;
		public String name;
		public double lat;
		public double lng;
	}
	
	public CitySideMenuView(Context context) {
		super(context);
		load();
	}

	public CitySideMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		load();
	}

	private void load() {
		// In the layout editor nothing is inflated and no adapter is created.
		if (!isInEditMode()) {
			initView();
			mSideNavigationAdapter = new SideNavigationAdapter();
		}
	}

	private void initView() {
		// Clears the previous layout so a mode change replaces the menu instead of stacking a
		// second one.
		removeAllViews();

		int sideNavigationRes;
		switch (mMode) {
		case LEFT:
			sideNavigationRes = R.layout.widgets_sidemenu_left;
			break;
		case RIGHT:
			sideNavigationRes = R.layout.widgets_sidemenu_right;
			break;
		case RIGHT_TOP:
			sideNavigationRes = R.layout.widgets_sidemenu_right_top;
			break;
		default:
			sideNavigationRes = R.layout.widgets_sidemenu_left;
		}

		LayoutInflater.from(getContext()).inflate(sideNavigationRes, this, true);
		navigationMenu = (LinearLayout) findViewById(R.id.side_navigation_menu);
		listView = (ListView) findViewById(R.id.side_navigation_listview);
		outsideView = findViewById(R.id.side_navigation_outside_view);

		outsideView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(callback != null)
					callback.onOutsideViewClick();
				hideMenu();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes menuItems directly, because the adapter's getItem returns null.
				if(callback != null)
				callback.onSideMenuItemClick(menuItems.get(position));
				hideMenu();
			}
		});
	}
	
	public void setMenuClickCallback(ICitySideMenuCallback cb){
		this.callback = cb;
	}

	public void setMode(Mode mode) {
		// A visible menu is hidden before the layout it belongs to is replaced.
		if (isShown()) {
			hideMenu();
		}

		this.mMode = mode;
		initView();
		// The new ListView gets the adapter only when city data is already loaded; otherwise it
		// has no adapter.
		if (menuItems != null && menuItems.size() > 0) {
			listView.setAdapter(mSideNavigationAdapter);
		}
	}

	public Mode getMode() {
		return mMode;
	}

	public void setBackgroundResource(int resid) {
		// Backgrounds requested through this method go to the list, not to this container.
		listView.setBackgroundResource(resid);
	}

	public void showMenu() {
		outsideView.setVisibility(View.VISIBLE);
		outsideView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.widgets_sidemenu_fade_in));

		int animRes;
		switch (mMode) {
		case LEFT:
			animRes = R.anim.widgets_sidemenu_in_from_left;
			break;
		case RIGHT_TOP:
		// RIGHT_TOP uses the same slide animations as RIGHT.
		case RIGHT:
			animRes = R.anim.widgets_sidemenu_in_from_right;
			break;
		default:
			animRes = R.anim.widgets_sidemenu_in_from_left;
		}

		navigationMenu.setVisibility(View.VISIBLE);
		navigationMenu.startAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
	}

	public void hideMenu() {
		outsideView.setVisibility(View.GONE);
		outsideView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.widgets_sidemenu_fade_out));

		int animRes;
		switch (mMode) {
		case LEFT:
			animRes = R.anim.widgets_sidemenu_out_to_left;
			break;
		case RIGHT_TOP:
		case RIGHT:
			animRes = R.anim.widgets_sidemenu_out_to_right;
			break;
		default:
			animRes = R.anim.widgets_sidemenu_out_to_left;
		}

		navigationMenu.setVisibility(View.GONE);
		navigationMenu.startAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
	}

	public void updateDataset() {
		mSideNavigationAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean isShown() {
		// Visibility is judged by the menu panel, not by this container.
		return navigationMenu.isShown();
	}
	
	/**
	 * 加载城市信息
	 */
	public static void initCityList(Context context) {
		logger.d("CitySideMenuView#initCityList");
		AssetManager assetManager = context.getAssets();
		InputStream in = null;
		try {
		    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		    factory.setNamespaceAware(true);
		    XmlPullParser xpp = factory.newPullParser();
		    in = assetManager.open("citylist.xml");
		    xpp.setInput(in, "UTF-8");
		    // The first next() moves the parser past the start of the document to the first
		    // element event.
		    xpp.next();
		    int eventType = xpp.getEventType();
		    String province = null;
		    while (eventType != XmlPullParser.END_DOCUMENT) {
		        if(eventType == XmlPullParser.START_TAG) {
		        	String elemName = xpp.getName();
		        	// Each province element adds a header entry and remembers its name, so later
		        	// city elements are tagged with it. Example: a province "A" holding a city "B"
		        	// yields entries A (province A) and B (province A).
		        	if(elemName.equals("province")) {
		        		City city = new City();
		        		province = xpp.getAttributeValue(null, "name");
		        		city.province = province;
		        		city.name = province;
		        		logger.d("CitySideMenuView#initCityList --> province:%s", province);
		        		menuItems.add(city);
		        	}else if(elemName.equals("city")) {
		        		City city = new City();
		        		city.province = province;
		        		city.name = xpp.getAttributeValue(null, "name");
		        		// A missing or malformed coordinate throws here. The catch below then ends
		        		// parsing, keeping only the entries added so far.
		        		city.lat = Double.valueOf(xpp.getAttributeValue(null, "lat"));
		        		city.lng = Double.valueOf(xpp.getAttributeValue(null, "lng"));
		        		logger.d("CitySideMenuView#initCityList --> city:%s lat:%.8f lng:%.8f", city.name, city.lat, city.lng);
		        		// citylist is keyed by city name, so a duplicate name replaces the earlier
		        		// entry while menuItems keeps both.
		        		citylist.put(city.name, city);
		        		menuItems.add(city);
		        	}
		        }
		        eventType = xpp.next();
		    }
		} catch(Exception e) {
			logger.error(e);
		} finally {
			// The asset stream is closed whether parsing finished or failed.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					logger.error(e);
				}
			}
		}
	}

	private class SideNavigationAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public SideNavigationAdapter() {
			super();
			inflater = LayoutInflater.from(getContext());
		}

		@Override
		public int getCount() {
			return menuItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.widgets_sidemenu_item, null);

				holder = new ViewHolder();

				holder.item = (View) convertView.findViewById(R.id.sidemenu_item);
				holder.text = (TextView) convertView.findViewById(R.id.sidemenu_item_text);
				holder.div = (View) convertView.findViewById(R.id.sidemenu_item_div);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final City item = menuItems.get(position);
			// callback must already be set, because each row's text comes from onItemName.
			holder.text.setText(callback.onItemName(item.name));
			// Rows are styled as province headers by name equality, so a city named like its
			// province also gets header styling.
			if(item.name.equals(item.province)){
				holder.div.setVisibility(View.GONE);
				holder.item.setBackgroundColor(getResources().getColor(R.color.main_bg_normal));
			}else{
				holder.div.setVisibility(View.VISIBLE);
				holder.item.setBackgroundColor(getResources().getColor(R.color.main_bg_white));
			}

			return convertView;
		}

		class ViewHolder {

			View item;
			View div;
			TextView text;
		}
	}
}
