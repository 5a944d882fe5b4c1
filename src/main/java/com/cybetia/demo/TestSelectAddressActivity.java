/*
 * Address-picking map screen. A tap moves the IndexLayer marker to the tapped point and refreshes
 * the address label, and the confirm button returns the label text to the caller. The label is
 * filled inside a LocateMgnt city lookup callback, starting from MapControl's copyPoint result.
 */
package com.cybetia.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cybetia.R;
import com.cybetia.libmap.map2d.IMapView;
import com.cybetia.libmap.map2d.MapPoint;
import com.cybetia.libmap.map2d.MapView;
import com.cybetia.libmap.map2d.control.IMapControl;
import com.cybetia.libmap.map2d.control.MapControl;
import com.cybetia.libmap.map2d.locate.LocateMgnt;

public class TestSelectAddressActivity extends Activity implements IMapView, View.OnClickListener {

	private MapView mMapView;
	private TextView tv_address;
	private IndexLayer layer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_select_address_activity);

		init();
	}

	public void init() {

		mMapView = (MapView) findViewById(R.id.mapview);
		mMapView.setIMapView(this);

		layer = new IndexLayer();
		mMapView.addLayer(layer);

		mMapView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		tv_address = (TextView) findViewById(R.id.tv_select_address);
		findViewById(R.id.btn_sure).setOnClickListener(this);
		// Runs after tv_address is assigned, because the lookup callback writes to it.
		setAddress(MapControl.instance().copyPoint());
	}

	@Override
	protected void onResume() {
		MapControl.instance().registerMapView(mMapView);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MapControl.instance().unRegisterMapView(mMapView);
		super.onPause();
	}

	@Override
	public void onEMapMoving() {

	}

	@Override
	public void onEMapStopMoving() {
	}

	@Override
	public void onEMapSingleClick(MapPoint p, MotionEvent motion) {
		// The marker moves at once, while the label changes only when the city lookup calls back.
		layer.setPoint(p);
		setAddress(p);
	}

	@Override
	public void onEMapLongPress(MapPoint p, MotionEvent motion) {

	}

	@Override
	public void onMapLevelScaleChanged() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			Intent intent = new Intent();
			// Result code 0 and the key "address" match what TestCommonAddressActivity checks
			// before it reads the extra.
			intent.putExtra("address", tv_address.getText());
			this.setResult(0, intent);
			finish();
			break;

		default:
			break;
		}
	}

	public void setAddress(MapPoint point) {

		LocateMgnt.instance().locateToCity(point.getLatitude(), point.getLongitude(), new IMapControl.OnMapLocaleCity() {

			@Override
			public void onMapLocaleCity(String city, double bdLat, double bdLng) {
				// The label shows the string stored under key "address" in the private "address"
				// preferences, or an empty string when nothing is stored.
				SharedPreferences sp = getSharedPreferences("address", Context.MODE_PRIVATE);
				String address = sp.getString("address", "");

				tv_address.setText(address);

			}
		});
	}
}
