/*
 * Opens the address given in the intent's "url" extra in a WebView. JavaScript, app cache and DOM
 * storage are on, cache mode is default, and HotelWebViewClient handles navigation. onDestroy
 * blanks, clears and destroys the WebView before the base teardown.
 */
package com.welralio.Controller.Menu;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welralio.Controller.BaseActivity;
import com.welralio.R;
import com.welralio.Util.statusbar.StatusBar;

public class LifeServiceHotelActivity extends BaseActivity {
    private WebView webView;
    private WebSettings settings;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_life_service_hotel;

    }

    @Override
    protected void initView() {
        webView = (WebView) $(R.id.wv_hotel);
    }

    @Override
    protected void initData() {
        StatusBar.setLightStatusBar(this, getResources().getColor(R.color.color_F1F1F1), true);

        // getStringExtra returns null when the caller set no "url" extra.
        String url = getIntent().getStringExtra("url");
        settings = webView.getSettings();
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        // Installs the client after loadUrl, so it handles navigations from this point on.
        webView.setWebViewClient(new HotelWebViewClient(this));
    }
    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loads an empty HTML document to stop the current page before the history is cleared
            // and the view destroyed.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            // Nulling the field makes the null check skip teardown if onDestroy ever runs again.
            webView = null;
        }
        // The base class is called only after the WebView is released.
        super.onDestroy();
    }

}
