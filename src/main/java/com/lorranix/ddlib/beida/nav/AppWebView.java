/*
 * WebView with JavaScript on. A plain WebViewClient makes followed links load inside this view
 * instead of an outside browser.
 */
package com.lorranix.ddlib.beida.nav;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 在本界面内打开链接的WebView，返回键可逐页后退
 */
class AppWebView extends WebView {
	final WebViewAppActivity activity;

	AppWebView(Context context, WebViewAppActivity activity) {
		super(context);
		this.activity = activity;
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
	}
}
