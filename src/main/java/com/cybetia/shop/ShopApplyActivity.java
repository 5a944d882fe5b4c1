/*
 * Hosts ShopApplyFragment for a shop application. onCreate reads location extras and logs them.
 * The entity handed to the fragment, however, is filled from AppConfig.screenPosition, and the
 * fragment replaces whatever is in R.id.container. Back asks the user to confirm before finishing,
 * and submit asks for confirmation before calling fragment.submitData.
 */
package com.cybetia.shop;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvaria.libutils.log.Logger;
import com.cybetia.R;
import com.cybetia.frame.AppConfig;
import com.cybetia.frame.BaseActivity;
import com.cybetia.libmap.map2d.MapPoint;

public class ShopApplyActivity extends BaseActivity implements View.OnClickListener {

	private static Logger  logger    = Logger.getLogger(ShopApplyActivity.class);
	protected ShopApplyFragment fragment;
	/**
	 * In this class these extras are only read and logged.
	 */
	private double xposition,   yposition;
	private double longitude,   latitude;
	private int level;
	private String address;
	public static final String LEVEL = "level";
	public static final String LONGITUDE = "longitude";
	public static final String LATITUDE = "latitude";
	public static final String POSITIONX = "positionX";
	public static final String POSITIONY = "ypositionY";
	public static final String ADDRESS = "address";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_apply);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.shop_submit).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("申请");
		// These defaults apply when an extra is absent; a null Double passed to createIntent is
		// stored as null and also reads back as the default.
		level = getIntent().getIntExtra(LEVEL, 18);
		longitude = getIntent().getDoubleExtra(LONGITUDE, 120.15868487d);
		latitude = getIntent().getDoubleExtra(LATITUDE, 30.27986082d);
		xposition = getIntent().getDoubleExtra(POSITIONX, 0d);
		yposition = getIntent().getDoubleExtra(POSITIONY, 0d);
		address = getIntent().getStringExtra(ADDRESS);
		logger.d("ShopApplyActivity#onCreate --> %d %.8f %.8f %.8f %.8f %s", level, longitude, latitude, xposition, yposition, address);
		initFragment();
	}

	protected void initFragment() {

		ShopApplyEntity entity = new ShopApplyEntity();
		// The point is built only when screenPosition exists, so it is non-null inside the block
		// below that uses it. Its level is fixed at 18, which matches entity.setLevel(18).
		MapPoint point = AppConfig.screenPosition == null ? null : new MapPoint(MapPoint.MODE.GPS, 18, AppConfig.screenPosition.getLat(), AppConfig.screenPosition.getLng());
		// The fields come from AppConfig.screenPosition, the looked-up map centre, and null region
		// names become "" so the entity holds no nulls there.
		if (AppConfig.screenPosition != null) {
			entity.setAddr(AppConfig.screenPosition.getAddress());
			entity.setLatitude(AppConfig.screenPosition.getLat());
			entity.setLongitude(AppConfig.screenPosition.getLng());
			entity.setProvince(AppConfig.screenPosition.getProvince() == null ? "" : AppConfig.screenPosition.getProvince());
			entity.setCity(AppConfig.screenPosition.getCity() == null ? "" : AppConfig.screenPosition.getCity());
			entity.setArea(AppConfig.screenPosition.getNeighborhood() == null ? "" : AppConfig.screenPosition.getNeighborhood());
			entity.setTownShip(AppConfig.screenPosition.getTownShip() == null ? "" : AppConfig.screenPosition.getTownShip());
			entity.setPosX(point.getXDouble());
			entity.setPosY(point.getYDouble());
			entity.setLevel(18);
		}
		// With no screenPosition, the fragment receives an entity with none of these fields set.
		fragment = ShopApplyFragment.createFragment(entity);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.container, fragment);
		// commitAllowingStateLoss lets the commit go through even after the activity's state has
		// been saved, though the transaction can then be lost on restore.
		ft.commitAllowingStateLoss();
	}

	public static Intent createIntent(Context context, Double longitude, Double latitude, Double positionX, Double positionY, int level, String address) {

		Intent intent = new Intent(context, ShopApplyActivity.class);
		intent.putExtra(LONGITUDE, longitude);
		intent.putExtra(LATITUDE, latitude);
		intent.putExtra(POSITIONX, positionX);
		intent.putExtra(POSITIONY, positionY);
		intent.putExtra(LEVEL, level);
		intent.putExtra(ADDRESS, address);
		return intent;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.back:
				// Only this dialog is non-cancelable, so leaving the screen requires an explicit
				// answer; the submit dialog can still be dismissed by back or an outside tap.
				AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要放弃本次编辑吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						ShopApplyActivity.this.finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				}).setCancelable(false).create();
				alertDialog.show();
				break;
			case R.id.shop_submit:
				AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(getString(R.string.shop_submit_apply)).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

						dialogInterface.dismiss();
						// fragment is assigned in onCreate through initFragment, so it is set by
						// the time a click can arrive.
						fragment.submitData();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

						dialogInterface.dismiss();
					}
				}).create();
				dialog.show();
				break;
			default:
				break;
		}
	}
}
