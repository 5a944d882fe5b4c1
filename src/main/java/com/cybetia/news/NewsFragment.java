/*
 * Shows a fixed web page in a WebView, with a progress bar while it loads and a no-data view in
 * place of the page when loading fails. The inflated view is kept and reused across onCreateView
 * calls, so the WebView and its state outlive view recreation. The first load waits until
 * showFragment is called. onReceivedError only sets loadFailed; the page or no-data view is chosen
 * when progress reaches 100, and the flag is then cleared. The back key steps back through web
 * history, and the refresh button reloads the page.
 */
package com.cybetia.news;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.valvaria.libutils.log.Logger;
import com.cybetia.R;
import com.cybetia.app.AppMap;
import com.cybetia.frame.BaseFragment;

/**
 * 新闻 fragment
 */

public class NewsFragment extends BaseFragment implements View.OnClickListener {

    private WebView webView;
    private ProgressBar progressbar;
    /**
     * Set by onReceivedError, then read and reset when progress reaches 100.
     */
    private boolean loadFailed = false;
    /**
     * Makes showFragment load the page only the first time it runs.
     */
    private boolean firstLoad = true;
    private View nodata;


    private static Logger logger = Logger.getLogger(NewsFragment.class);
    private static String url = "http://m.portal.example";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        logger.d("NewsFragment#onCreateView");
        // Inflating only once keeps the same WebView across onCreateView calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.news_fragment, container, false);
            rootView.findViewById(R.id.refresh).setOnClickListener(this);
            progressbar = (ProgressBar)rootView.findViewById(R.id.progressBar);
            webView = (WebView)rootView.findViewById(R.id.webView);
            nodata = rootView.findViewById(R.id.nodata);
            webView.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            initWebView();
        }
        // A view can have only one parent, so the kept view is detached from its old container
        // before being returned for a new one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void showFragment() {
        // Makes the main activity's bottom bar visible each time this fragment is shown.
        AppMap.mMainActivity.setBottomBarVisibility(View.VISIBLE);
        if (firstLoad) {
            // Clearing history first keeps the back key from leaving the start page for anything
            // loaded earlier.
            webView.clearHistory();
            webView.loadUrl(url);
            firstLoad = false;
        }
    }

    @Override
    public void hideFragment() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false after stepping back in web history; returns true for other keys and when
        // there is no history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                // Stops any load still in progress before starting the reload.
                webView.stopLoading();
                webView.reload();
                break;
            default:
                break;
        }
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();

        //Android WebView设置开启JavaScript支持
        webSettings.setJavaScriptEnabled(true);

        //开启缓存机制
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //设置宽屏适配方式
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Android WebView捕捉ReceivedError网页加载失败时设置显示错误页面
        webView.setWebViewClient(new WebViewClient() {

            /**
             * 点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView.
                logger.d("NewsFragment#shouldOverrideUrlLoading --> url %s",url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                logger.d("NewsFragment#onReceivedError --> errorCode:%d %s %s",errorCode,description,failingUrl);
                // Only marks the failure; the switch to the no-data view waits until progress
                // reaches 100.
                view.stopLoading();
                loadFailed = true;
            }
        });

        //Android WebView获取焦点触摸加载页面
        webView.requestFocusFromTouch();

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                logger.d("NewsFragment#onProgressChanged --> %d",newProgress);
                // At 100 the bar is hidden and the page or no-data view is chosen from loadFailed,
                // which is then cleared so the next load starts fresh.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);

                    if (loadFailed) {
                        webView.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                    } else {
                        webView.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.GONE);
                    }
                    loadFailed = false;
                } else {
                    // Shows the bar again for a new load after the last one hid it.
                    if (progressbar.getVisibility() == View.GONE) {
                        progressbar.setVisibility(View.VISIBLE);
                    }
                    progressbar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });

    }
}
