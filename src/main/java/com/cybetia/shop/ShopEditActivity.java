/*
 * Opens the apply screen in edit mode for one shop: it reuses ShopApplyActivity but swaps in a
 * ShopEditFragment built from the shop id carried in the intent.
 */
package com.cybetia.shop;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cybetia.R;

/**
 * 申请修改
 */
public class ShopEditActivity extends ShopApplyActivity {

	private static final String ID = "id";
	private long id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the id is already available if initFragment runs during
		// that call.
		id = (Long) getIntent().getSerializableExtra(ID); //商铺id
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initFragment() {
		fragment = ShopEditFragment.createFragment(id);
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.container, fragment);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	public static Intent createIntent(Context context, long id) {
		Intent intent = new Intent(context, ShopEditActivity.class);
		intent.putExtra(ID, id);
		
		return intent;
	}
	
}
