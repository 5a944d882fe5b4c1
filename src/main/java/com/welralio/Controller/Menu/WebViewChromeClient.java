/*
 * Mirrors WebView load progress on WebViewActivity's progress bar, which shows the current value
 * while loading and is hidden once progress reaches 100.
 */
package com.welralio.Controller.Menu;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebViewChromeClient extends WebChromeClient {
    final WebViewActivity activity;

    WebViewChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if(newProgress==100){
			activity.progressBar.setVisibility(View.GONE);
		}else{
			// Making the bar visible again here lets it reappear when a new page starts loading
			// after an earlier one finished.
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.progressBar.setProgress(newProgress);
		}
	}
}
