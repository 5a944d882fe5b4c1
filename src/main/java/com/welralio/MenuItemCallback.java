package com.welralio;

import com.welralio.Controller.Menu.bean.BannerListResponse;
import com.valvaria.mapsdk.common.callback.DataCallback;

/**
 * Passes the loaded banner list straight to MainActivity.onBannerListLoaded.
 */
final class MenuItemCallback implements DataCallback<BannerListResponse> {
    final MainActivity activity;

    MenuItemCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(BannerListResponse response) {
        activity.onBannerListLoaded(response);
    }
}
