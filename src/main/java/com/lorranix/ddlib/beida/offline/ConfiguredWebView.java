/*
 * WebView for the reader with file access, zoom with built-in controls, a wide viewport and the
 * app cache turned on, default cache mode, and scroll bars drawn over the content.
 */
package com.lorranix.ddlib.beida.offline;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

class ConfiguredWebView extends WebView {

    final BookReadView readView;

    public ConfiguredWebView(BookReadView readView, Context context) {
        super(context);

        this.readView = readView;

        WebSettings ws = getSettings();
        ws.setAllowFileAccess(true);
        ws.setBuiltInZoomControls(true);
        ws.setUseWideViewPort(true);
        ws.setSupportZoom(true);
        ws.setAppCacheEnabled(true);
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
