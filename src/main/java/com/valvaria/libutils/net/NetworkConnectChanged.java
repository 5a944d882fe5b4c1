/*
 * A broadcast receiver that handles connectivity-change broadcasts by reading the active network
 * and reporting its state to an optional callback. Intents with any other action are ignored. The
 * callback passed at construction may be null; when set, it gets the active network's state, or
 * DISCONNECTED when no network is active.
 */
package com.valvaria.libutils.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valvaria.libutils.log.Logger;

/**
 * Description: 监听网络状态变化
 * 
 * <uses-permission
 * android:name="android.permission.ACCESS_NETWORK_STATE"></uses-permission>
 */
public class NetworkConnectChanged extends BroadcastReceiver {

	/**
	 * A single static logger shared by all instances, used to log each network info received.
	 */
	private static Logger logger = Logger
			.getLogger(NetworkConnectChanged.class);

	/**
	 * Protected, so subclasses can read or replace the callback after construction.
	 */
	protected CallBack mCallBack;

	public NetworkConnectChanged(CallBack callBack) {
		this.mCallBack = callBack;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

			ConnectivityManager mgrConn = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = mgrConn.getActiveNetworkInfo();

			// With no active network, info is null, so no logging runs and the callback is
			// told the network is disconnected.
			if (info != null) {
				logger.i("#onReceive --> %s", info.toString());

				if (mCallBack != null) {
					// The callback gets the raw state before the switch runs, including states
					// such as SUSPENDED or UNKNOWN that have no named case below.
					mCallBack.netStateChanged(info.getState());
				}

				switch (info.getState()) {
				case CONNECTED:
					break;
				case CONNECTING:
					break;
				case DISCONNECTED:
					break;
				case DISCONNECTING:
					break;
				default:
					break;
				}
			} else if (mCallBack != null) {
				// DISCONNECTED is sent here so the callback can tell "no active network" from a
				// real state change.
				mCallBack.netStateChanged(NetworkInfo.State.DISCONNECTED);
			}
		}
	}

	/**
	 * 网络状态变化回调
	 * 
	 */
	public interface CallBack {
		// 状态变化
		void netStateChanged(NetworkInfo.State state);
	}

}
