/*
 * Lists the saved addresses from the shared AppConfig.addressList map. Home and company go in a
 * list header and all others in the adapter. A tapped entry either hands the address back to the
 * route screen or opens a route from the current location, depending on whether the startPoint
 * flags from AddressActivity are non-empty. An unset home or company row opens the search page to
 * set it, and its clear button deletes it through AddrCollect after a confirmation dialog.
 * initData rebuilds the header and list, and runs again when AddressActivity reshows this page
 * after a pop.
 */
package com.cybetia.mine.address;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybetia.R;
import com.cybetia.frame.AppConfig;
import com.cybetia.frame.BaseFragment;
import com.cybetia.libmap.collect.AddrCollect;
import com.cybetia.libmap.collect.Address;
import com.cybetia.libmap.collect.ICollect;
import com.cybetia.libmap.map2d.MapPoint;
import com.cybetia.libmap.search.structs.PositionBase;
import com.cybetia.login.LoginFragment;
import com.cybetia.route.RouteActivity;

import java.util.ArrayList;
import java.util.List;

public class AddressFragment extends BaseFragment {

	private ListView addressList;
	private AddressAdapter adapter;
	private TextView home;
	private TextView company;
	private ImageView clear_home;
	private ImageView clear_company;
	private Address homeAddress;
	private Address companyAddress;
	private LinearLayout headView;
	private boolean[] startPoint;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		TAG = LoginFragment.class.getName();
		// The arguments must already hold the startPoint array put there by AddressActivity.
		startPoint = getArguments().getBooleanArray("startPoint");
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.address_fragment, container,
					false);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initView(view);
		initControl();
	}

	private void initView(View view) {
		// Inflated once and kept, because the header is added to the ListView only once while its
		// child lookups repeat on each view creation.
		if (headView == null) {
			headView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
					R.layout.layout_mine_address_header, null);
		}
		addressList = (ListView) view.findViewById(R.id.address);
		home = (TextView) headView.findViewById(R.id.home_addr);
		company = (TextView) headView.findViewById(R.id.company_addr);
		clear_home = (ImageView) headView.findViewById(R.id.clear_home);
		clear_company = (ImageView) headView.findViewById(R.id.clear_company);
	}

	private void initControl() {
		// Consumes every touch so it does not reach the fragment added beneath this one in the
		// shared container.
		rootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		adapter = new AddressAdapter(getActivity(), new ArrayList<Address>(),
				true);
		// Guarded so a reused ListView never receives the header twice.
		if (addressList.getHeaderViewsCount() == 0) {
			addressList.addHeaderView(headView, null, true);
		}
		addressList.setAdapter(adapter);
		addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header, so adapter item 0 sits at list position 1.
				Address address = (Address) adapter.getItem(position - 1);
				if (startPoint != null && startPoint.length > 0) {
					// 输出地址
					output(address);
				} else {
					// 查看路线
					if (AppConfig.locatePosition == null) {
						showToast("未获取到您的位置信息", Toast.LENGTH_SHORT);
						return;
					}
					// The route screen receives the current location, the chosen position and the
					// distance from getDistance.
					startActivity(RouteActivity.createIntent(getActivity(),
							AppConfig.locatePosition,
							address.getPosition(),
							getDistance(AppConfig.locatePosition,
									address.getPosition())));
				}
			}
		});
		initData();
	}

	private void initData() {
		// Home and company fill the header fields and reveal their clear buttons. All other types
		// go into the list. Header fields are not reset here; in this class only clearAddress
		// resets them.
		List<Address> list = new ArrayList<>();
		if (AppConfig.addressList != null) {
			for (Address address : AppConfig.addressList.values()) {
				if (address.getType() == AddrCollect.Type.home) {
					// 家的地址
					homeAddress = address;
					home.setText(address.getPosition().getAddress());
					clear_home.setVisibility(View.VISIBLE);
				} else if (address.getType() == AddrCollect.Type.company) {
					// 公司地址
					companyAddress = address;
					company.setText(address.getPosition().getAddress());
					clear_company.setVisibility(View.VISIBLE);
				} else {
					list.add(address);
				}
			}
		}

		// Each listener reads homeAddress or companyAddress when tapped, so it uses whatever the
		// latest initData or clearAddress left there.
		headView.findViewById(R.id.home).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A null field means no home address is saved, so the tap opens the search
						// page with the home type.
						if (homeAddress == null) {
							// 去设置家的位置
							((AddressActivity) getActivity())
									.changeFragment(
											R.string.mine_address_search,
											AddrCollect.Type.home.name());
						} else {
							// 跳转到路线规划
							if (startPoint != null && startPoint.length > 0) {
								// 输出地址
								AddressFragment.this.output(homeAddress);
							} else {
								if (AppConfig.locatePosition == null) {
									showToast("未获取到您的位置信息",
											Toast.LENGTH_SHORT);
									return;
								}
								// 查看路线
								startActivity(RouteActivity.createIntent(
										getActivity(),
										AppConfig.locatePosition,
										homeAddress.getPosition(),
										getDistance(AppConfig.locatePosition,
												homeAddress.getPosition())));
							}

						}
					}
				});
		headView.findViewById(R.id.company).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (companyAddress == null) {
							// 去设置公司的位置
							((AddressActivity) getActivity())
									.changeFragment(
											R.string.mine_address_search,
											AddrCollect.Type.company.name());
						} else {
							// 跳转到路线规划
							if (startPoint != null && startPoint.length > 0) {
								// 输出地址
								output(companyAddress);
							} else {
								if (AppConfig.locatePosition == null) {
									showToast("未获取到您的位置信息",
											Toast.LENGTH_SHORT);
									return;
								}
								// 查看路线
								startActivity(RouteActivity.createIntent(
										getActivity(),
										AppConfig.locatePosition,
										companyAddress.getPosition(),
										getDistance(AppConfig.locatePosition,
												companyAddress.getPosition())));
							}
						}
					}
				});
		clear_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearAddress(true);
			}
		});
		clear_company.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearAddress(false);
			}
		});

		adapter.update(list);
	}

	/**
	 * isHome selects both the stored address to remove and the header row to reset.
	 */
	private void clearAddress(final boolean isHome) {
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("提示")
				.setMessage(getActivity().getString((isHome ? R.string.mine_address_delete_home : R.string.mine_address_delete_company)))
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						AddrCollect.initialize(getActivity())
								.remove(isHome ? homeAddress : companyAddress,
								        new ICollect.Callback<Address>() {
									        @Override
									        public void onCallback(Address obj) {
										        // After removal the entry leaves the shared map by
										        // its position key. Nulling the field makes the next
										        // tap on that row open the search page.
										        AppConfig.addressList.remove(obj.getPosition().getKey());
											        if (isHome) {
												        home.setText(R.string.mine_address_set);
												        clear_home.setVisibility(View.GONE);
												        homeAddress = null;
											        } else {
												        company.setText(R.string.mine_address_set);
												        clear_company.setVisibility(View.GONE);
												        companyAddress = null;
											        }

									        }
								        });
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				}).create();
		dialog.show();
	}

	private void output(Address address) {
		if (address != null) {
			// Only reached when startPoint is non-empty, so element 0 exists. true writes the
			// static start point of RouteActivity and false writes the end point, then the
			// activity closes with RESULT_OK.
			boolean isStartPoint = startPoint[0];
			if (isStartPoint) {
				//输出起点
				RouteActivity.mStartPoint = address.getPosition();
				showToast(RouteActivity.mStartPoint.getName(), Toast.LENGTH_SHORT);
			} else {
				//输出终点
				RouteActivity.mEndPoint = address.getPosition();
				showToast(RouteActivity.mEndPoint.getName(), Toast.LENGTH_SHORT);
			}
			//输出地址后关闭地址界面
			finish(Activity.RESULT_OK);
		} else {
			showToast("地址信息为空", Toast.LENGTH_SHORT);
		}
	}
	
	private float getDistance(PositionBase src, PositionBase dst) {
		// Returns -1 when either end is missing. Otherwise both positions become GPS-mode
		// MapPoints, and their distanceTo result is narrowed to float.
		if (src == null || dst == null) return -1;
		MapPoint srcPoint = new MapPoint(MapPoint.MODE.GPS, 18, src.getLat(), src.getLng());
		MapPoint dstPoint = new MapPoint(MapPoint.MODE.GPS, 18, dst.getLat(), dst.getLng());
		return (float) srcPoint.distanceTo(dstPoint);
	}

	@Override
	public void showFragment() {
		initData();
	}

	@Override
	public void hideFragment() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		return false;
	}
}
