/*
 * Opens a web view for a loaded banner through ActivityLauncher.openWebView, using the banner's
 * linkUrl as the page and its title as the screen title.
 */
package com.welralio;

import com.welralio.Controller.Menu.bean.BannerBean;
import com.valvaria.mapsdk.common.callback.ResultCallback;

final class WebLinkCallback implements ResultCallback<BannerBean> {
    final MainActivity activity;

    WebLinkCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(BannerBean bannerBean) {
        String url = bannerBean.linkUrl;
        String title = bannerBean.title;
        int type = bannerBean.type;
        int relatedId = bannerBean.bannerId;
        ActivityLauncher.openWebView(activity, url, title);
    }
}
