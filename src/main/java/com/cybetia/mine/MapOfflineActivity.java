/*
 * Offline map screen: it shows the map in offline mode at the fixed level MapsOffline.MAP_LEVEL
 * with zoom turned off, lets the user pan to a city picked from a side menu, and switches
 * MapsOffline between download and delete mode. The shared MapControl center is saved in onCreate
 * and restored in onPause, where zoom is also turned back on, so other screens get the map back as
 * they left it. Each onResume shows a touch-blocking loading overlay and asks MapsOffline to load
 * its tags; its onInitCallback hides the overlay again. The title shows the city under the map
 * center and is refreshed whenever the map stops moving.
 */
package com.cybetia.mine;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvaria.libutils.log.Logger;
import com.cybetia.R;
import com.cybetia.frame.BaseActivity;
import com.cybetia.libmap.map2d.IMapView;
import com.cybetia.libmap.map2d.MapPoint;
import com.cybetia.libmap.map2d.MapView;
import com.cybetia.libmap.map2d.control.IMapControl;
import com.cybetia.libmap.map2d.control.MapControl;
import com.cybetia.libmap.map2d.locate.LocateMgnt;
import com.cybetia.libmap.map2d.vatu.MapsOffline;
import com.cybetia.libmap.search.structs.PositionBase;
import com.cybetia.widgets.CitySideMenuView;
import com.cybetia.widgets.ICitySideMenuCallback;

/**
 * @brief 离线地图管理界面
 */
public class MapOfflineActivity extends BaseActivity implements IMapView, ICitySideMenuCallback, MapsOffline.IMOCallback {
    private static Logger logger = Logger.getLogger(MapOfflineActivity.class);

    private View loadingView;
    private ImageView loadingImage;
    private AnimationDrawable loadingImageAD;
    private MapView mMapView;
    private CitySideMenuView mSideMenuView;
    private MapPoint center;
    private TextView title;
    private View viewDelete, viewDownload;
    private ImageView locateImage;
    private AnimationDrawable mLocaleAD;

    /**
     * Guards mapLocate so that only one locate request runs at a time; it is set in mapLocate and
     * cleared in stopLocate, and both methods are synchronized on the activity.
     */
    private boolean isLocating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        logger.d("MapOfficeActivity#onCreate");

        setContentView(R.layout.mine_mapoffline_activity);

        findViewById(R.id.locate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapLocate();
            }
        });
        locateImage = (ImageView) findViewById(R.id.locate_image);


		// 保存当前地图中心点，离开当期界面时返回
        center = MapControl.instance().copyPoint();

        // 地图界面
        mMapView = (MapView)findViewById(R.id.mine_mapoffline_mapview);
        mMapView.setIMapView(this);
        // Paired with unRegisterMapView in onPause; onResume registers it again.
        MapControl.instance().registerMapView(mMapView);
        mMapView.setType(MapView.Type.MapOffline);

        // 城市列表
        mSideMenuView = (CitySideMenuView)findViewById(R.id.mine_sidemenu);
        mSideMenuView.setMenuClickCallback(this);
        mSideMenuView.setMode(CitySideMenuView.Mode.RIGHT);
        // The menu starts hidden; the city list button toggles it, and onPause closes it.
        mSideMenuView.hideMenu();

        findViewById(R.id.mapoffline_citylist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSideMenuView.isShown()) {
                    mSideMenuView.hideMenu();
                } else {
                    mSideMenuView.showMenu();
                }
            }
        });

        title = (TextView)findViewById(R.id.mapoffline_title);

        viewDelete = findViewById(R.id.mapoffline_delete);
        viewDownload = findViewById(R.id.mapoffline_download);
        // Only one of the two buttons is visible, the one that switches away from the current
        // mode: in download mode only the delete button shows, and pressing it sets delete mode
        // and swaps which button is visible.
        if (MapsOffline.instance(this).getShowMode() == MapsOffline.ShowMode.download) {
            viewDownload.setVisibility(View.GONE);
        } else {
            viewDelete.setVisibility(View.GONE);
        }
        viewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both click handlers keep that rule by swapping the two visibilities together
                // with the mode.
                viewDelete.setVisibility(View.GONE);
                viewDownload.setVisibility(View.VISIBLE);
                MapsOffline.instance(MapOfflineActivity.this).setShowMode(MapsOffline.ShowMode.delete);
            }
        });
        viewDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewDelete.setVisibility(View.VISIBLE);
                viewDownload.setVisibility(View.GONE);
                MapsOffline.instance(MapOfflineActivity.this).setShowMode(MapsOffline.ShowMode.download);
            }
        });

        // 等待界面
        loadingView = findViewById(R.id.mapoffline_loading);
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so while the overlay is visible the map and
                // buttons under it get no input.
                return true;
            }
        });
        loadingImage = (ImageView) findViewById(R.id.mapoffline_loading_image);
        loadingImage.setImageResource(R.drawable.common_loading);
        // The cast needs common_loading to be an animation drawable; any other drawable type makes
        // it throw ClassCastException.
        loadingImageAD = (AnimationDrawable) loadingImage.getDrawable();

        // Sets the title from the current center right away; onEMapStopMoving refreshes it after
        // each pan.
        updateCity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        logger.d("MapOfficeActivity#onResume");
        MapControl.instance().registerMapView(mMapView);
        // The level and the zoom lock are applied again on every resume, because onPause turns
        // zoom back on for other screens.
        MapControl.instance().toMapLevel(MapsOffline.MAP_LEVEL);
        MapControl.instance().enableMapZoom(false);
        // The overlay stays up until MapsOffline calls onInitCallback, which stops the animation
        // and hides it.
        loadingView.setVisibility(View.VISIBLE);
        loadingImageAD.start();
        MapsOffline.instance(this).loadTags(mMapView, this);
    }

    @Override
    public void onEMapMoving() {
        logger.d("MapOfficeActivity#onEMapMoving");
        // Zoom is turned off again on every move event, in line with the lock set in onResume.
        MapControl.instance().enableMapZoom(false);
    }

    @Override
    public void onEMapStopMoving() {
        logger.d("MapOfficeActivity#onEMapStopMoving");
        MapControl.instance().enableMapZoom(false);
        updateCity();
    }

    @Override
    public void onEMapSingleClick(MapPoint point, MotionEvent e) {
        logger.d("MapOfficeActivity#onEMapSingleClick");
    }

    @Override
    public void onEMapLongPress(MapPoint point, MotionEvent e) {
        logger.d("MapOfficeActivity#onEMapLongPress");
    }

    @Override
    public void onMapLevelScaleChanged() {
    }


    @Override
    protected void onPause() {
        logger.d("MapOfficeActivity#onPause");
        if (mSideMenuView.isShown()) {
            mSideMenuView.hideMenu();
        }
        MapControl.instance().unRegisterMapView(mMapView);
        // Restores the center saved in onCreate once this view is unregistered, then turns zoom
        // back on, undoing the changes made for this screen.
        MapControl.instance().moveMapView(center);
        MapControl.instance().enableMapZoom(true);
        super.onPause();
    }

    @Override
    public void onOutsideViewClick() {

    }

    @Override
    public void onSideMenuItemClick(CitySideMenuView.City city) {
        logger.d("MapOfficeActivity#onSideMenuItemClick --> %s %s %.8f %.8f",
                city.province, city.name, city.lat, city.lng);

        // Uses the current map level, which is the level set in onResume, so picking a city pans
        // the map without zooming it.
        MapControl.instance().moveMapView(mMapView,
                new MapPoint(MapPoint.MODE.GPS,
                        MapControl.instance().getMapLevel(),
                        city.lat, city.lng));
    }

    @Override
    public String onItemName(String name) {
        // Adds the tile count to the menu label: a city with 12 offline tiles shows as "name(12)",
        // while a count of zero or less leaves the bare name.
        int num = MapsOffline.instance(this).getCityTilesCount(name);
        logger.d("MapOfficeActivity#onItemName --> %s %d", name, num);

        return num > 0 ? String.format("%s(%d)", name, num) : name;
    }

    /*
     * @brief MapsOffline回调接口：离线地图数据模块初始化结束
     */
    @Override
    public void onInitCallback() {
        // The UI change is posted through mHandler rather than done inside the MapsOffline
        // callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingImageAD.stop();
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /*
     * @brief MapsOffline回调接口：当有城市离线地图数量变化时回调，顺便刷新城市列表
     */
    @Override
    public void onCityTilesCountChanged() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Refreshes the side menu list after MapsOffline reports a change in city tile
                // counts.
                mSideMenuView.updateDataset();
            }
        });
    }

    /*
     * @brief 更新城市名
     */
    protected void updateCity() {
        // 获取当前GPS坐标
        MapPoint point = MapControl.instance().copyPoint();
        // 定位到所在城市
        LocateMgnt.instance().locateToCity(point.getLatitude(), point.getLongitude(), new IMapControl.OnMapLocaleCity() {
            @Override
            public void onMapLocaleCity(String city, double lat, double lng) {
                logger.d("MapOfficeActivity#updateCity --> %s %.8f %.8f", city, lat, lng);
                if (city != null) {
                    title.setText(String.format("%s | %s",
                            getResources().getString(R.string.mine_mapoffline), city));
                } else {
                    title.setText(getResources().getString(R.string.mine_mapoffline));
                }
            }
        });
    }

    /*
     * @brief 当前位置定位
     */
    protected synchronized void mapLocate() {
        // While a request runs, the locate button is not clickable and its icon becomes the
        // loading animation; repeated calls do nothing until stopLocate clears the flag.
        if (!isLocating) {
            isLocating = true;
            findViewById(R.id.locate).setClickable(false);
            locateImage.setImageResource(R.drawable.common_loading);
            mLocaleAD = (AnimationDrawable) locateImage.getDrawable();
            mLocaleAD.start();
            MapControl.instance().mapLocate(new IMapControl.OnMapLocale() {
                @Override
                public void onMapLocale(MapPoint gps, PositionBase position) {
                    stopLocate(gps);
                }
            });
        }
    }

    protected synchronized void stopLocate(MapPoint gps) {
        // The flag check turns a second call into a no-op. It restores the button and icon, then
        // moves the map to the fix, or shows a failure toast when gps is null.
        if (isLocating) {
            isLocating = false;
            mLocaleAD.stop();
            findViewById(R.id.locate).setClickable(true);
            locateImage.setImageResource(R.mipmap.alddw);
            if (gps != null) {
                MapControl.instance().moveMapView(mMapView, gps);
            } else {
                Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
