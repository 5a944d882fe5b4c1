/*
 * Keeps link navigation inside the hotel page's WebView by loading every requested URL into the
 * same view.
 */
package com.welralio.Controller.Menu;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HotelWebViewClient extends WebViewClient {
    final LifeServiceHotelActivity activity;

    HotelWebViewClient(LifeServiceHotelActivity activity) {
        this.activity = activity;
    }

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true marks the URL as handled here, so WebView skips its default handling.
		return true;
	}
}
