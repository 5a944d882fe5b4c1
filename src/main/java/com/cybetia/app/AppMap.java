/*
 * Sets up the program's shared services once, when the process starts. It keeps the application
 * context in a static field, initialises the map manager and records in MapControl whether a
 * network is connected and whether it is Wi-Fi. It then loads tile versions, builds the side
 * menu's city list and configures the image loader with a custom downloader. mContext is assigned
 * first because every later step is handed it.
 */
package com.cybetia.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cybetia.frame.MainActivity;
import com.cybetia.libmap.MapManager;
import com.cybetia.libmap.map2d.control.MapControl;
import com.cybetia.libmap.map2d.vatu.TileVersion;
import com.cybetia.widgets.CitySideMenuView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valvaria.libutils.net.ServerOriginImageDownloader;

/**
 * The cybetia program's start-up; the app's Application (com.welralio.App) extends it.
 */
public class AppMap extends Application {

    /**
     * Null until the Application's onCreate has run, so static users must not read it earlier.
     */
    public static Context mContext;
    public static MainActivity mMainActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();

        MapManager.instance(mContext).initialize(getPackageName());
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, so both flags below become
        // false instead of throwing; they are a snapshot taken at start-up.
        NetworkInfo info = cm.getActiveNetworkInfo();
        MapControl.instance().setNetEnable(info != null && info.isConnected());
        MapControl.instance().setWifiNet(info != null && info.getType() == ConnectivityManager.TYPE_WIFI);
        TileVersion.instance(mContext).initialize();

        CitySideMenuView.initCityList(mContext);
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(mContext)
                .imageDownloader(new ServerOriginImageDownloader(mContext)).build());
    }
}
