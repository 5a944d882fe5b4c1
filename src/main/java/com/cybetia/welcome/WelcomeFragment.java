/*
 * Runs the app's startup sequence behind the welcome screen. On the first resume after
 * setNeedLoad(true), it waits 1.5 s, then either opens the intro NavigationActivity once or goes
 * straight to checkLogin. checkLogin tries to log in again with the stored account when the saved
 * login flag is set, and every outcome ends in finish(). finish() loads addresses into
 * AppConfig.addressList, switches the main activity's indicator, then calls checkAppVersion. That
 * method compares the server version code with the installed one and can offer a download dialog
 * or remove the old package.
 */
package com.cybetia.welcome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.valvaria.libutils.log.Logger;
import com.cybetia.R;
import com.cybetia.app.AppMap;
import com.cybetia.common.StringUtil;
import com.cybetia.common.ToolUtil;
import com.cybetia.frame.AppConfig;
import com.cybetia.frame.BaseFragment;
import com.cybetia.libmap.collect.AddrCollect;
import com.cybetia.libmap.collect.Address;
import com.cybetia.libmap.collect.ICollect;
import com.cybetia.login.LoginAuth;
import com.cybetia.login.LoginSharedPreference;
import com.cybetia.login.LoginUser;
import com.cybetia.welcome.navigation.ui.NavigationActivity;

import java.util.List;

public class WelcomeFragment extends BaseFragment {

	private static Logger logger = Logger.getLogger(WelcomeFragment.class);
	
	/**
	 * needLoad is set by the host through setNeedLoad. isLoaded makes the startup sequence run at
	 * most once per instance, although onResume fires on every resume.
	 */
	private boolean needLoad = false;
	private boolean isLoaded = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);
		logger.d("WelcomeFragment#onCreateView");
		
        // rootView is kept across onCreateView calls, so the layout is inflated only the first
        // time and reused afterwards.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.welcome_fragment, container, false);
		
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        
        return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Both flags are needed. Without isLoaded, every resume after the first would post another
		// startup run.
		if(needLoad && !isLoaded){
			isLoaded = true;
			// The runnable runs on mHandler 1500 ms after this resume.
			mHandler.postDelayed(new Runnable(){
				@Override
				public void run() {
					if (!LoginSharedPreference.getInstance(getActivity()).isNavigationShowed()) {
						// The flag is stored before the intro is launched, so the intro appears
						// only once even if the user leaves it partway through.
						LoginSharedPreference.getInstance(getActivity()).setNavigationShowed(true);
						// Request code 0 is the one onActivityResult checks before it continues to
						// checkLogin.
						startActivityForResult(NavigationActivity.createIntent(getActivity()), 0);
					} else {
						checkLogin();
					}
				}
			}, 1500);
		}
	}
	
	public void setNeedLoad(boolean needLoad){
		this.needLoad = needLoad;
	}
	
	@Override
	public void showFragment() {
		// 初始化底部导航栏不可视
		AppMap.mMainActivity.setBottomBarVisibility(View.GONE);
	}
	
	@Override
	public void hideFragment() {}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves every key event unconsumed by this fragment.
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// NavigationActivity returns RESULT_OK only when its last page is tapped. Any other result
		// leaves the startup chain stopped here.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			checkLogin();
		}
	}

	/**
	 * This private finish() does not close anything. It starts an asynchronous address fetch, and
	 * the rest of startup continues only inside that callback.
	 */
	private void finish(){
		AddrCollect.initialize(getActivity()).get(new ICollect.Callback<List<Address>>() {
			@Override
			public void onCallback(List<Address> data) {
				// 缓存地址信息
				for (Address address : data) {
					// Addresses are keyed by their position key, so a later address with the same
					// key replaces the earlier one.
					AppConfig.addressList.put(address.getPosition().getKey(), address);
				}
				AppMap.mMainActivity.setFragmentIndicator(R.string.app_map);
				checkAppVersion();// 检查应用升级
			}
		});
	}
	
	private void checkLogin(){
		// 检测本地是否保存过用户信息，如果有则登陆并刷新用户登录信息
		if (LoginSharedPreference.getInstance(getActivity()).isLogin()) {
			// The flag is cleared before the request. It is set back only on a null response or on
			// an error while offline; otherwise it stays cleared.
			LoginSharedPreference.getInstance(getActivity()).setLogin(false);
			
			final String account = LoginSharedPreference.getInstance(getActivity()).getAccount();
			final String password = LoginSharedPreference.getInstance(getActivity()).getPassword();
						
			new LoginAuth("AppMap").login(account, password, new LoginAuth.Callback() {
				
				@Override
				public void onResponse(Object obj) {
					if (obj != null) {
						LoginUser user = (LoginUser)obj;
						user.setAccount(account);
						user.setPassword(password);
						user.setLogin(true);
						user.save(AppMap.mContext);
				    } else {
						// A null response puts the stored logged-in flag back rather than saving a
						// new user.
						LoginSharedPreference.getInstance(getActivity()).setLogin(true);
					}
					finish();//加载各类地址列表并检测版本更新
				}
				
				@Override
				public void onError(String msg) {
					logger.e("AppMap#checkLogin error: %s", msg);
					// The flag is restored only when the error happens without a network, so an
					// offline start keeps the stored session.
					if (!ToolUtil.isNetworkAvailable(AppMap.mContext))
						LoginSharedPreference.getInstance(getActivity()).setLogin(true);
					// Success and error both continue to finish(), so startup goes on whatever the
					// login outcome.
					finish();//加载各类地址列表并检测版本更新
				}
			});
		} else {
			finish();
		}
	}
	
	/**
	 * The response is read as a String[] with the version code at index 0 and the update URL at
	 * index 1.
	 */
	private void checkAppVersion() {
		new LoginAuth(WelcomeFragment.class.getName()).checkAppVersion(new LoginAuth.Callback(){
			@Override
			public void onResponse(Object obj) {
				if(obj != null){
					// An empty version string leaves versionCode at 0, so no installed version
					// counts as older. Example: a server code of "12" against an installed 10
					// gives 10 < 12 and offers the update.
					int versionCode = 0;
					if(!com.cybetia.common.StringUtil.isNullOrEmpty(((String[])obj)[0]))
						versionCode = Integer.parseInt(((String[])obj)[0]);
					String updateurl = ((String[])obj)[1];
					
					PackageManager manager;
					try {
						manager = AppMap.mContext.getPackageManager();
						String PACKNAME = AppMap.mContext.getPackageName();
						PackageInfo info = manager.getPackageInfo(PACKNAME, 0);
						int packageVersion = info.versionCode;
						
						// If the running package name differs from AppConfig.packageName, the
						// update is offered whatever the version numbers are.
						if (!AppConfig.packageName.equals(PACKNAME)) {
							updateApp(updateurl);
						} else {
							// 检测是否有旧包名，有旧包名要删除
							String OLD_PACKNAME = "com.cybetia";
							if (isAppExist(OLD_PACKNAME)) {
								// This starts the system uninstall prompt; the user still has to
								// confirm it.
								uninstallApk(getActivity(), OLD_PACKNAME);
							}
							
							if(packageVersion < versionCode){
								updateApp(updateurl);////检测应用升级
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}
			}
			
			@Override
			public void onError(String msg) {
				logger.e("WelcomeFragment#checkAppVersion error:%s", String.valueOf(msg));
			}
		});
	}
	
	/**
	 * A null or empty URL shows nothing. The dialog cannot be cancelled, so the user has to pick
	 * one of its two buttons.
	 */
	private void updateApp(final String url){
		if(!StringUtil.isNullOrEmpty(url)){
            AlertDialog progressDialog = new AlertDialog.Builder(getActivity())
            .setTitle("提示")//设置标题
            .setMessage("发现新版本，是否下载更新？")//设置内容
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
    	        @Override
    	        public void onClick(DialogInterface dialog, int which) {
    	        	// The WebView is never attached to a layout; it only loads the URL. If that
    	        	// load turns into a download, the listener passes the download URL to an
    	        	// ACTION_VIEW intent so another app handles the file.
    	        	WebView webView = new WebView(getActivity());
        	        webView.setDownloadListener(new DownloadListener() {				
    					@Override
    					public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    						Uri uri = Uri.parse(url);
    						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    						startActivity(intent);
    					}
    				});
    	        	webView.loadUrl(url);
    	        	dialog.dismiss();
    	        }
    	     })
             .setNegativeButton("取消", new DialogInterface.OnClickListener() {//设置取消按钮
    	        @Override
    	        public void onClick(DialogInterface dialog, int which) {
    	        	dialog.dismiss();
    	        }
    	     }).setCancelable(false)
            .create();
            progressDialog.show();	  
        }	
	}
	
	/**
	 * 是否安装此应用
	 */
	private boolean isAppExist(String packageName) {
		// Returns false for a null or empty name without querying the package manager.
		boolean installed = false;
		if (packageName == null || "".equals(packageName))
			return installed;
		try {
			// GET_UNINSTALLED_PACKAGES also matches apps that were uninstalled but kept their
			// data. A missing package throws NameNotFoundException, which is caught and reported
			// as false.
			AppMap.mContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * 卸载应用
	 */
	public void uninstallApk(Context context, String packageName) {
		// A null context does nothing. Otherwise ACTION_DELETE with a package: URI opens the
		// system uninstall confirmation.
		if(context != null){
			Uri packageURI = Uri.parse("package:" + packageName);
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
			context.startActivity(uninstallIntent);
		}
	}
}
