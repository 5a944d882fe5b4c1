/*
 * Loads the page named by the "url" extra into a WebView with JavaScript and DOM storage enabled,
 * under the "title" extra. WebViewChromeClient is given this activity. The plain WebViewClient
 * keeps link navigation inside the view instead of handing it to a browser app. The view is
 * destroyed together with the screen.
 */
package com.welralio.Controller.Menu;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welralio.Controller.BaseActivity;
import com.welralio.R;
import com.welralio.Util.statusbar.StatusBar;

/**
 * Shows the page given by the "url" extra under the "title" extra, with a progress bar while it
 * loads. Links open in the same view.
 */
public class WebViewActivity extends BaseActivity {
    ProgressBar progressBar;
    private WebView webView;
    private TextView titleText;
    private ImageView backButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
        webView = (WebView) $(R.id.webview);
        progressBar = (ProgressBar) $(R.id.progressBar);
        titleText = (TextView) $(R.id.tv_title);
        backButton = (ImageView) $(R.id.iv_back);
    }

    @Override
    protected void initData() {
        StatusBar.setLightStatusBar(this, getResources().getColor(R.color.color_F1F1F1), true);
        titleText.setText(getIntent().getStringExtra("title"));
        backButton.setOnClickListener(v -> finish());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebViewChromeClient(this));
        webView.setWebViewClient(new WebViewClient());
        // The page load is the last step, after both clients are set, so progress and navigation
        // are handled from the first request.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy, so the page stops along with the screen.
        webView.destroy();
        super.onDestroy();
    }
}
