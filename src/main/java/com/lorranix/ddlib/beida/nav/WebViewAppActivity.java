/*
 * Shows a web page in an AppWebView added to a container, with the title and URL taken from the
 * launching intent's title and url extras. The screen uses the shared background from Common, and
 * the back key steps back through the web history before leaving the screen.
 */
package com.lorranix.ddlib.beida.nav;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.app.ui.activity.BaseActivity;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.StringUtil;

public class WebViewAppActivity extends BaseActivity {

	private LinearLayout webContainer;
	
	private RelativeLayout webRootLayout;
	private AppWebView webView;
	private TextView titleView;
	private Button backButton;
    ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView, which Android enforces by throwing.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.layout_webviewapp);
		bindViews();
	}

	private void bindViews(){
		webContainer = (LinearLayout)findViewById(R.id.layout_id_webview);
		webRootLayout = (RelativeLayout)findViewById(R.id.layout_id_webview_rl);
		titleView = (TextView)findViewById(R.id.layout_id_fl_tv_title);
		backButton = (Button)findViewById(R.id.layout_id_fl_back);
		backButton.setOnTouchListener(new TouchFinishListener(this));
	}

    @Override  
    public boolean onKeyUp(int keyCode,KeyEvent event){  
       // The back key walks back through the page history while there is any; otherwise it falls
       // through to the default handling.
       if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()){  
           this.webView.goBack();  
           return true;  
       }  
       return super.onKeyUp(keyCode, event);  
    } 

	@Override
	protected void onStart() {
		super.onStart();
		if(Common.backgroundDrawable == null){
			Common.loadBackground(this);
		}
		// Applied on every start, before the first-start check below.
		webRootLayout.setBackgroundDrawable(Common.backgroundDrawable);
		// The web view is made and its page loaded on the first onStart only; a later onStart
		// keeps them as the user left them.
		if (webView != null) {
			return;
		}
		webView = new AppWebView(this,this);
		webContainer.addView(webView);
		Intent intent = this.getIntent();
		if(intent != null){
			String url = StringUtil.cleanText(intent.getStringExtra("url"));
			String title = StringUtil.cleanText(intent.getStringExtra("title"));
			titleView.setText(title);
			// With no URL after cleaning, the title is still shown but no page is loaded.
			if(url.length() > 0){
				webView.loadUrl(url);
			}
		}
	}
}
