/*
 * Settings screen: two check rows (auto download over Wi-Fi and one-hand mode) are read from and
 * saved to the MapSettings object that MapManager returns, and three rows clear offline maps,
 * search records or saved addresses. A clear action first asks for confirmation in a dialog. It
 * then posts a Runnable that shows a touch-blocking loading overlay, starts the matching
 * removeAll, and hides the overlay one second after that call reports completion. While the
 * overlay is visible, key presses are not passed to the default handling, so the screen cannot be
 * left during a removal.
 */
package com.cybetia.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.valvaria.libutils.log.Logger;
import com.cybetia.R;
import com.cybetia.frame.AppConfig;
import com.cybetia.frame.BaseActivity;
import com.cybetia.libmap.MapManager;
import com.cybetia.libmap.MapSettings;
import com.cybetia.libmap.collect.AddrCollect;
import com.cybetia.libmap.map2d.vatu.MapsOffline;
import com.cybetia.libmap.search.SearchRecod;

/**
 * @brief 设置界面
 */
public class MapSettingsActivity extends BaseActivity implements View.OnClickListener {
    private static Logger logger = Logger.getLogger(MapSettingsActivity.class);

    private ImageView wifiImageView, oneHandImageView;
    /**
     * The settings object comes from MapManager. Each toggle changes it and calls save() at once,
     * so every tap is persisted.
     */
    private MapSettings mapSettings;

    private View loadingView;
    private ImageView loadingImage;
    private AnimationDrawable loadingImageAD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_mapsettings_activity);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.mine_mapsettings_wifi).setOnClickListener(this);
        findViewById(R.id.mine_mapsettings_onehand).setOnClickListener(this);
        findViewById(R.id.mine_mapsettings_removemaps).setOnClickListener(this);
        findViewById(R.id.mine_mapsettings_removesearch).setOnClickListener(this);
        findViewById(R.id.mine_mapsettings_removeaddress).setOnClickListener(this);
        wifiImageView = (ImageView) findViewById(R.id.mine_mapsettings_wifi_image);
        oneHandImageView = (ImageView) findViewById(R.id.mine_mapsettings_onehand_image);

        mapSettings = MapManager.instance(this).getMapSettings();
        // The check icons start from the saved values and are swapped by hand on every toggle in
        // onClick.
        wifiImageView.setImageDrawable(getResources().getDrawable(
                mapSettings.isWifiAutoDown() ? R.mipmap.checked : R.mipmap.unchecked));
        oneHandImageView.setImageDrawable(getResources().getDrawable(
                mapSettings.isOneHand() ? R.mipmap.checked : R.mipmap.unchecked));

        // 等待界面
        loadingView = findViewById(R.id.mapoffline_loading);
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch keeps the rows under the overlay from reacting while a
                // removal is running.
                return true;
            }
        });
        loadingImage = (ImageView) findViewById(R.id.mapoffline_loading_image);
        loadingImage.setImageResource(R.drawable.common_loading);
        loadingImageAD = (AnimationDrawable) loadingImage.getDrawable();
    }

    @Override
    public void onClick(View v) {
        // The view id picks the action; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.mine_mapsettings_onehand:
                // Flips the flag, sets the icon to match the new value, and saves right away.
                if (mapSettings.isOneHand()) {
                    mapSettings.setIsOneHand(false);
                    oneHandImageView.setImageDrawable(getResources().getDrawable(R.mipmap.unchecked));
                } else {
                    mapSettings.setIsOneHand(true);
                    oneHandImageView.setImageDrawable(getResources().getDrawable(R.mipmap.checked));
                }
                mapSettings.save();
                break;
            case R.id.mine_mapsettings_wifi:
                if (mapSettings.isWifiAutoDown()) {
                    mapSettings.setIsWifiAutoDown(false);
                    wifiImageView.setImageDrawable(getResources().getDrawable(R.mipmap.unchecked));
                } else {
                    mapSettings.setIsWifiAutoDown(true);
                    wifiImageView.setImageDrawable(getResources().getDrawable(R.mipmap.checked));
                }
                mapSettings.save();
                break;
            case R.id.mine_mapsettings_removemaps:
                // The string id is both the dialog message and the key that alertDialog uses to
                // choose which clear action to run.
                alertDialog(R.string.mine_mapsettings_removemaps);
                break;
            case R.id.mine_mapsettings_removesearch:
                alertDialog(R.string.mine_mapsettings_removesearch);
                break;
            case R.id.mine_mapsettings_removeaddress:
                alertDialog(R.string.mine_mapsettings_removeaddress);
                break;
        }
    }

    private Runnable removeMapCache = new Runnable() {
        @Override
        public void run() {
            // The overlay is shown before removeAll starts and stays up until the completion
            // callback, plus one second from postDelayed.
            loadingView.setVisibility(View.VISIBLE);
            loadingImageAD.start();
            MapsOffline.instance(MapSettingsActivity.this).removeAll(new MapsOffline.IRemoveAll() {
                @Override
                public void onRemoveAllComplete() {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingImageAD.stop();
                            loadingView.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
            });
        }
    };

    private Runnable removeSearchCache = new Runnable() {
        @Override
        public void run() {
            loadingView.setVisibility(View.VISIBLE);
            loadingImageAD.start();
            // The status passed to onReponse is not read; the overlay is hidden whatever it is.
            SearchRecod.instance(MapSettingsActivity.this).removeAll(new SearchRecod.ICallBack<Integer>() {
                @Override
                public void onReponse(Integer status) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingImageAD.stop();
                            loadingView.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
            });
        }
    };

    private Runnable removeAddressCache = new Runnable() {
        @Override
        public void run() {
            loadingView.setVisibility(View.VISIBLE);
            loadingImageAD.start();
            // The status is not read here either. The in-memory AppConfig.addressList is cleared
            // inside the delayed runnable, one second after removal reports back.
            AddrCollect.initialize(MapSettingsActivity.this).removeAll(new AddrCollect.IRemoveAll() {
                @Override
                public void onRemoveResponse(int status) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppConfig.addressList.clear();
                            loadingImageAD.stop();
                            loadingView.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
            });
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        logger.d("MapSettingsActivity#onKeyDown");
        // Returning false without calling super.onKeyDown skips the default key handling, such as
        // Back closing the screen, while the overlay shows.
        if (loadingView.getVisibility() == View.VISIBLE) {
            logger.d("MapSettingsActivity#onKeyDown --> keycode:%d", keyCode);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /*
     * @brief 显示是否清除的对话框
     */
    private void alertDialog(final int strId) {
        // The Runnable is chosen by strId and posted through mHandler; a strId that matches no
        // case just closes the dialog when OK is pressed.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(getResources().getString(strId))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (strId) {
                            case R.string.mine_mapsettings_removemaps:
                                mHandler.post(removeMapCache);
                                break;
                            case R.string.mine_mapsettings_removesearch:
                                mHandler.post(removeSearchCache);
                                break;
                            case R.string.mine_mapsettings_removeaddress:
                                mHandler.post(removeAddressCache);
                                break;
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancel only closes the dialog, so nothing is removed.
                        dialogInterface.dismiss();
                    }
                })
                .create();
        dialog.show();
    }
}
