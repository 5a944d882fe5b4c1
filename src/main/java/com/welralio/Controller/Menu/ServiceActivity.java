/*
 * Shows a fixed service page in a WebView under a light status bar. The back icon behaves the same
 * as the system back key.
 */
package com.welralio.Controller.Menu;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.valvaria.libutils.net.ServerOrigin;
import com.welralio.Controller.BaseActivity;
import com.welralio.R;
import com.welralio.Util.statusbar.StatusBar;

public class ServiceActivity extends BaseActivity {

    private WebView webView;
    private ImageView backButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service;
    }

    @Override
    protected void initView() {
        webView = (WebView) $(R.id.webview);
        backButton = (ImageView) $(R.id.iv_back);
    }

    @Override
    protected void initData() {
        StatusBar.setLightStatusBar(this, getResources().getColor(R.color.color_F1F1F1), true);
        // The hard-coded address passes through ServerOrigin.rewrite, and whatever it returns is
        // what gets loaded.
        webView.loadUrl(ServerOrigin.rewrite("http://service.example/docs/service.html"));
        backButton.setOnClickListener(v -> onBackClick(v));
    }

    /**
     * Delegating to onBackPressed keeps the icon and the hardware back key on the same path.
     */
    void onBackClick(View view) {
        onBackPressed();
    }
}
