package com.calnolor.video;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The client of VenusActivity.mWebview. It keeps whether the web view can go back, which the
 * "Util" feature hands to Lua as the back flag.
 */
public class WDViewClient extends WebViewClient {
	private static int backFlag = 0;

	/** 1 when the web view can go back, else 0. */
	public static int getBackFlag() {
		return backFlag;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		backFlag = view.canGoBack() ? 1 : 0;
	}
}
