/*
 * Shows the user's profile tab: an avatar and nickname header that follows the stored login state,
 * a weather and traffic-restriction line, and entries for login, shop management, offline maps,
 * map settings, saved addresses and settings. Login state is read from LoginSharedPreference
 * whenever the tab is shown and after the login or settings screen returns, and setLoginStatus
 * redraws the header from it. Weather comes from LoginAuth at most once per five hours. The
 * throttle is kept in static fields, so all instances share it.
 */
package com.cybetia.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvaria.libutils.log.Logger;
import com.cybetia.R;
import com.cybetia.app.AppMap;
import com.cybetia.common.StringUtil;
import com.cybetia.common.ToolUtil;
import com.cybetia.frame.AppConfig;
import com.cybetia.frame.BaseFragment;
import com.cybetia.libmap.map2d.locate.structs.WeatherLive;
import com.cybetia.login.LoginActivity;
import com.cybetia.login.LoginAuth;
import com.cybetia.login.LoginSharedPreference;
import com.cybetia.mine.address.AddressActivity;
import com.cybetia.mine.settings.SettingsActivity;
import com.cybetia.shop.ShopManagerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

public class MineFragment extends BaseFragment implements View.OnClickListener{

	private static Logger logger = Logger.getLogger(MineFragment.class);
	
	private static final int ACTIVITY_LOGIN = 1;
	private static final int ACTIVITY_SETTINGS = 6;
	
	/**
	 * Cached login flag. After Settings returns it is compared with the stored flag to detect a
	 * logout.
	 */
	private boolean isLogin = false;
	
	private ImageView head;
	private TextView nickname;
	private RelativeLayout markEntry;
	private TextView mineNotes;
	private TextView weather;
	private TextView restrict;
	
	/**
	 * Built in onViewCreated and passed to ImageLoader by setLoginStatus, so it must exist before
	 * a logged-in header is drawn.
	 */
	private DisplayImageOptions displayOptions;
	
	/**
	 * Static, so the throttle outlives this fragment instance. It stays false until a non-null
	 * response arrives, so each show retries until one succeeds.
	 */
	private static boolean lastGetWeather = false;
	private static long lastGetWeatherTime = 0;
	private WeatherLive weatherLive;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	logger.d("MineFragment#onCreateView");
    	// The inflated view and its listeners live in rootView and are reused, so lookups and
    	// click wiring happen only on first creation.
    	if (rootView == null) {
			rootView = inflater.inflate(R.layout.mine_fragment, container, false);
			head = (ImageView) rootView.findViewById(R.id.header);
			nickname = (TextView) rootView.findViewById(R.id.nickname);
			nickname.setOnClickListener(this);
			markEntry = (RelativeLayout) rootView.findViewById(R.id.mine_setttled);
			markEntry.setOnClickListener(this);
			rootView.findViewById(R.id.mine_mapoffline).setOnClickListener(this);
			rootView.findViewById(R.id.mine_mapsettings).setOnClickListener(this);
			rootView.findViewById(R.id.mine_address).setOnClickListener(this);
			rootView.findViewById(R.id.mine_settings).setOnClickListener(this);
			weather = (TextView) rootView.findViewById(R.id.weather);
			restrict = (TextView) rootView.findViewById(R.id.restrict);
    	}
		// A reused rootView may still be attached to an earlier container, and a View can have
		// only one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
        return rootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
     super.onViewCreated(view, savedInstanceState);
     displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(90)).build();
    }

	@Override
	public void showFragment() {
		MobclickAgent.onPageStart("MineFragment");
		AppMap.mMainActivity.setBottomBarVisibility(View.VISIBLE);
		// Re-read on each show because login or logout can happen on other screens.
		isLogin = LoginSharedPreference.getInstance(getActivity()).isLogin();
		setLoginStatus(isLogin);
		
		// Fetch when no fetch has succeeded yet or the last success is older than 5*60*60 = 18000
		// seconds, and only when a located position exists. Example: a success 4 hours ago gives
		// 14400 s and is skipped, while 6 hours ago gives 21600 s and triggers a refetch.
		if ((!lastGetWeather|| (System.currentTimeMillis() - lastGetWeatherTime) / 1000 > 5*60*60)
				&& AppConfig.locatePosition != null) {
			LoginAuth auth = new LoginAuth(MineFragment.class.getName());
			auth.getWeather(AppConfig.locatePosition.getLat(), 
					AppConfig.locatePosition.getLng(), 
					AppConfig.locatePosition.getCity(),
					new LoginAuth.Callback() {
						@Override
						public void onResponse(Object obj) {
							if (obj != null) {
								// The result is read as a string array. Index 1 is the weather
								// text, with each "~" turned into "/", and index 2 follows the
								// restriction prefix. The timestamp moves only here, so a null
								// result or an error leaves the throttle as it was.
								String[] data = (String[]) obj;
								weather.setText(data[1].replace("~", "/"));
								restrict.setText("今日限行 " + data[2]);
								lastGetWeatherTime = System.currentTimeMillis();
								lastGetWeather = true;
							}
						}
						
						@Override
						public void onError(String error) {
						}
					});
		}
	}

	@Override
	public void hideFragment() {
		MobclickAgent.onPageEnd("MineFragment");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		return true;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.nickname:
				// The nickname only reacts while logged out; a logged-in tap does nothing.
				if (getActivity() != null)
				if (!LoginSharedPreference.getInstance(getActivity()).isLogin()) {// 未登录
					Intent intent = LoginActivity.createIntent(getActivity(), 
							R.string.mine_login_login);
					startActivityForResult(intent, ACTIVITY_LOGIN);
				}
				break;
			case R.id.mine_setttled:	// 商家入驻
				// Shop management needs login. Otherwise the login screen opens, and its result is
				// handled under ACTIVITY_LOGIN.
				if (LoginSharedPreference.getInstance(getActivity()).isLogin()) {
					startActivity(ShopManagerActivity.createIntent(getActivity()));
				} else {
					Intent intent = LoginActivity.createIntent(getActivity(), 
							R.string.mine_login_login);
					startActivityForResult(intent, ACTIVITY_LOGIN);
				}
				break;
			case R.id.mine_mapoffline:
				startActivity(new Intent(getActivity(), MapOfflineActivity.class));
				break;
			case R.id.mine_mapsettings:
				startActivity(new Intent(getActivity(), MapSettingsActivity.class));
				break;
			case R.id.mine_address:
				startActivity(AddressActivity.createIntent(getActivity(), R.string.mine_address));
				break;
			case R.id.mine_settings:
				if (getActivity() != null) {
					Intent intent = SettingsActivity.createIntent(getActivity(), R.string.mine_settings);
					// Started for a result so a logout made in Settings can be detected on return.
					startActivityForResult(intent, ACTIVITY_SETTINGS);
				}
				break;
			default: break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case ACTIVITY_LOGIN:	// 登录
				// Only a RESULT_OK return that actually left the user logged in updates the
				// header. A cancelled login keeps the logged-out header.
				if (Activity.RESULT_OK == resultCode) {
					if (getActivity() != null) {
						if (LoginSharedPreference.getInstance(getActivity()).isLogin()) {
							isLogin = true;
							setLoginStatus(isLogin);
						}
					}
				}
				break;
			case ACTIVITY_SETTINGS:	// 设置
				if (getActivity() != null) {
					// Acts only when the stored state differs from the cached one. A change to
					// logged out resets the header and reopens the login screen.
					if (isLogin != LoginSharedPreference.getInstance(getActivity()).isLogin()) {
						isLogin = LoginSharedPreference.getInstance(getActivity()).isLogin();
						setLoginStatus(isLogin);
						if (!isLogin) {	// 退出登录，弹出登录界面
							Intent intent = LoginActivity.createIntent(getActivity(), 
									R.string.mine_login_login);
							startActivityForResult(intent, ACTIVITY_LOGIN);
						}
					}
				}
			default: break;
		}	
	}
	
	/**
	 * Logged in: a 90dp avatar from the stored head URL, or the default image when that URL is
	 * null or empty, with the nickname shown as plain text. Logged out: the default image at 60dp,
	 * with the nickname styled as a login button. Nothing is drawn without an attached activity,
	 * since dp2px and the preferences need one.
	 */
	private void setLoginStatus(boolean isLogin) {
		if (getActivity() != null) {
			if (isLogin) {
				head.setLayoutParams(new LinearLayout.LayoutParams(ToolUtil.dp2px(getActivity(), 90), 
							ToolUtil.dp2px(getActivity(), 90)));
				String headUrl = LoginSharedPreference.getInstance(getActivity()).getHead();
				if (StringUtil.isNullOrEmpty(headUrl)) {
					head.setImageResource(R.mipmap.aldtydl);
				} else {
					ImageLoader.getInstance().displayImage(
							headUrl, 
							head, 
							displayOptions);					
				}
				nickname.setText(LoginSharedPreference.getInstance(getActivity()).getNickname());
				nickname.setBackgroundResource(0);
			} else {
				head.setImageResource(R.mipmap.aldtydl);
				head.setLayoutParams(new LinearLayout.LayoutParams(ToolUtil.dp2px(getActivity(), 60), 
							ToolUtil.dp2px(getActivity(), 60)));
				nickname.setText(R.string.mine_login);
				nickname.setBackgroundResource(R.drawable.login_button_bg);
			}
		}
	}
}
