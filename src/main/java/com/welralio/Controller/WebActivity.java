/*
 * Shows the service agreement page in a WebView under a fixed title, with a back arrow that closes
 * the screen. initView looks up the three views, and initData then fills them, so it relies on
 * initView having run first.
 */
package com.welralio.Controller;

import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.WebView;

import com.valvaria.libutils.net.ServerOrigin;
import com.welralio.R;
import com.welralio.Util.statusbar.StatusBar;

/**
 * The user agreement, opened from the phone entry page.
 */
public class WebActivity extends BaseActivity {
    private WebView webView;
    private TextView titleText;
    private ImageView backButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        webView = (WebView) $(R.id.webview);
        titleText = (TextView) $(R.id.tv_title);
        backButton = (ImageView) $(R.id.iv_back);
    }

    @Override
    protected void initData() {
        StatusBar.setLightStatusBar(this, getResources().getColor(R.color.color_F1F1F1), true);
        titleText.setText("用户协议");
        backButton.setOnClickListener(v -> finish());
        // The page address goes through ServerOrigin.rewrite before it is loaded.
        webView.loadUrl(ServerOrigin.rewrite("http://service.example/docs/service.html"));
    }
}
