/*
 * Passes each loaded BannerListResponse unchanged to activity.onBannerListLoaded. It holds no
 * state besides the MainActivity reference.
 */
package com.welralio;

import com.welralio.Controller.Menu.bean.BannerListResponse;
import com.valvaria.mapsdk.common.callback.ResultCallback;

final class MenuItemCallback implements ResultCallback<BannerListResponse> {
    final MainActivity activity;

    MenuItemCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(BannerListResponse response) {
        activity.onBannerListLoaded(response);
    }
}
