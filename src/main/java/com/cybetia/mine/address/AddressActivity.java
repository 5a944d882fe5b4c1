/*
 * Hosts a stack of address fragments in one container and keeps the title text equal to the
 * back-stack name of the top fragment. It starts with the fragment named in the launching intent,
 * which is the address list by default. changeFragment pushes the list or the search page with its
 * arguments. The back key pops one level at a time and finishes when only the first page remains.
 * The startPoint flags from the intent are forwarded to each created fragment, so they know
 * whether to return a picked address.
 */
package com.cybetia.mine.address;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybetia.R;
import com.cybetia.frame.BaseActivity;
import com.cybetia.frame.BaseFragment;
import com.cybetia.libmap.collect.AddrCollect;

public class AddressActivity extends BaseActivity {

	private RelativeLayout topbar;
	private TextView title;
	private RelativeLayout rightBtn;
	/**
	 * Null or empty means browse mode. Otherwise the first element picks a start point (true) or
	 * an end point (false).
	 */
	private boolean[] startPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.address_activity);

		initView();
	}
	
	@Override
	public void onBackPressed() {
		// Back presses go through the stack logic instead of finishing directly.
		onBack();
	}
	

	/**
	 * @param context
	 * @param fragmentId
	 * @param start
	 *            起点/终点标识，用于输出选中的地址
	 * @return Intent
	 */
	public static Intent createIntent(Context context, int fragmentId,
			boolean... start) {
		// With no start argument the varargs array is empty, which AddressFragment treats as
		// browse mode.
		Intent intent = new Intent(context, AddressActivity.class);
		intent.putExtra("fragment", fragmentId);
		intent.putExtra("startPoint", start);
		return intent;
	}

	private void initView() {
		topbar = (RelativeLayout) findViewById(R.id.topbar);
		title = (TextView) findViewById(R.id.title);

		RelativeLayout backBtn = (RelativeLayout) findViewById(R.id.back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		rightBtn = (RelativeLayout) findViewById(R.id.add);
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeFragment(R.string.mine_address_search,
						AddrCollect.Type.custom.name());
			}
		});

		int fragmentId = getIntent().getIntExtra("fragment",
				R.string.mine_address);
		startPoint = getIntent().getBooleanArrayExtra("startPoint");
		// A non-empty back stack means the fragments were restored along with the activity, so
		// adding the first one again would duplicate it. Only the title is restored.
		int restoredCount = getFragmentManager().getBackStackEntryCount();
		if (restoredCount == 0) {
			changeFragment(fragmentId);
		} else {
			title.setText(getFragmentManager().getBackStackEntryAt(restoredCount - 1).getName());
		}
	}

	public void changeFragment(int id, String... type) {
		Bundle b = new Bundle();
		switch (id) {
		case R.string.mine_address:
			AddressFragment addressFragment = new AddressFragment();
			b.putBooleanArray("startPoint", startPoint);
			addressFragment.setArguments(b);
			addFragment(getString(id), addressFragment);
			break;
		case R.string.mine_address_search:
			AddressSearchFragment searchFragment = new AddressSearchFragment();
			b.putBoolean("fromMap", false);
			// addrType carries the ordinal of the type being set, or -1 when no type is given. A
			// type string that matches none of the three leaves it unset.
			if (type != null && type.length > 0) {
				if (AddrCollect.Type.home.name().equals(type[0])) {
					b.putInt("addrType", AddrCollect.Type.home.ordinal());
				} else if (AddrCollect.Type.company.name().equals(type[0])) {
					b.putInt("addrType", AddrCollect.Type.company.ordinal());
				} else if (AddrCollect.Type.custom.name().equals(type[0])) {
					b.putInt("addrType", AddrCollect.Type.custom.ordinal());
				}
			} else {
				b.putInt("addrType", -1);
			}
			b.putBooleanArray("startPoint", startPoint);
			searchFragment.setArguments(b);
			addFragment(getString(id), searchFragment);
			break;
		default:
			break;
		}
	}

	private void addFragment(String tag, Fragment fragment) {
		// The current top fragment gets its hideFragment hook first. add is used rather than
		// replace, so the fragment beneath stays in the container.
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			int floorNum = getFragmentManager().getBackStackEntryCount() - 1;
			String name = getFragmentManager().getBackStackEntryAt(floorNum).getName();
			BaseFragment fragmentFloor = (BaseFragment) getFragmentManager().findFragmentByTag(name);
			fragmentFloor.hideFragment();
		}
		FragmentTransaction fmTa = getFragmentManager().beginTransaction();
		fmTa.add(R.id.fragment_container, fragment, tag);
		fmTa.addToBackStack(tag.trim());
		// Lets the commit run even after the activity has saved its state, though that state then
		// does not include this transaction.
		fmTa.commitAllowingStateLoss();
		title.setText(tag.trim());
	}

	private void onBack() {
		// With more than one entry, the top fragment is hidden and popped immediately, so the
		// count read next is already current. The newly exposed fragment is then shown again and
		// its name becomes the title. With one entry left, the activity finishes instead of
		// emptying the container.
		if (getFragmentManager().getBackStackEntryCount() > 1) {
			int floorNum = getFragmentManager().getBackStackEntryCount() - 1;
			String name = getFragmentManager().getBackStackEntryAt(floorNum).getName();
			BaseFragment fragmentFloor = (BaseFragment) getFragmentManager().findFragmentByTag(name);
			fragmentFloor.hideFragment();
			getFragmentManager().popBackStackImmediate();
			floorNum = getFragmentManager().getBackStackEntryCount() - 1;
			name = getFragmentManager().getBackStackEntryAt(floorNum).getName();
			fragmentFloor = (BaseFragment) getFragmentManager().findFragmentByTag(name);
			fragmentFloor.showFragment();
			title.setText(name);
		} else {
			finish();
		}

	}

	public void showTopBar() {
		topbar.setVisibility(View.VISIBLE);
	}

	public void hideTopBar() {
		topbar.setVisibility(View.GONE);
	}
}
