/*
 * Demo screen for common addresses. It loads saved addresses through AddrCollect on create, adds a
 * fixed custom hotel entry from the right header button, and gets a home address by launching
 * TestSelectAddressActivity and showing the text that screen returns.
 */
package com.cybetia.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cybetia.R;
import com.cybetia.libmap.collect.AddrCollect;
import com.cybetia.libmap.collect.Address;
import com.cybetia.libmap.collect.ICollect;
import com.cybetia.libmap.search.structs.PositionBase;

import java.util.ArrayList;
import java.util.List;

public class TestCommonAddressActivity extends Activity {

	private List<Address> addressList = new ArrayList<Address>();
	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_common_address_activity);

		init();

		AddrCollect.initialize(this).get(new ICollect.Callback<List<Address>>() {
			@Override
			public void onCallback(List<Address> obj) {
				if (obj.size() > 0) {
				}
			}
		});
	}

	public void init() {

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.iv_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a new custom-typed Address with a hard-coded name, street and
				// coordinates and hands it to AddrCollect.
				Address entity = new Address();
				entity.setType(AddrCollect.Type.custom);
				PositionBase position = new PositionBase();
				position.setName("杭州市X宾馆");
				position.setAddress("杭州西湖大道");
				position.setLat(30.124567);
				position.setLng(120.331546);
				entity.setPosition(position);
				AddrCollect.initialize(TestCommonAddressActivity.this).add(entity, new ICollect.Callback<Address>() {

							@Override
							public void onCallback(Address obj) {

							}

						});
			}
		});

		findViewById(R.id.ll_set_homeaddress).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 0; the picked address is read back in onActivityResult.
				startActivityForResult(new Intent(TestCommonAddressActivity.this, TestSelectAddressActivity.class), 0);
			}
		});

		textView = (TextView) findViewById(R.id.tv_home_address);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker finishes with result code 0 plus an "address" extra. A back press also
		// reports 0 but carries no data, so the null check tells the two apart and leaves the text
		// unchanged.
		if (resultCode == 0 && data != null) {
			String address = data.getStringExtra("address");
			textView.setText(address);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
