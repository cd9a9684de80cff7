/*
 * Shows one news item. onStart posts the item id from the intent extras and the decrypted unit id
 * to the publish endpoint through an HttpTask. NewsDetailsCallback stores the reply in html and
 * calls showDetails, which parses the JSON and fills the title and body views. The body is
 * rendered as HTML, and NewsDetailsImageGetter downloads each embedded image. The activity adds
 * itself to Common.pendingItems, so NewsDetailsTouchListener can finish it alone with back, or
 * together with the others with home.
 */
package com.lorranix.ddlib.beida.news;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.HttpTask;
import com.lorranix.ddlib.beida.common.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示新闻详细内容的类
 */
public class NewsDetails extends com.common.base.app.ui.activity.BaseActivity {

	private Button backButton;
	private Button homeButton;
	private TextView titleView;
	private TextView infoView;
	private Bundle extras;
    /**
     * Raw JSON reply. NewsDetailsCallback writes it just before calling showDetails, and it stays
     * empty until then.
     */
    String html = "";
	
	/**
	 * 接收从服务器下载来的新闻正文, 然后调用showDetails()展示出来
	 */
	private Handler handler = new NewsDetailsCallback(this, this);

	/**
	 * 使用Html.ImageGetter来下载新闻文本中的图片
	 */
	private final Html.ImageGetter imageGetter = new NewsDetailsImageGetter(this);

	/**
	 * 在onCreate方法中被调用, 绑定相应的控件.
	 */
    private void bindViews() {
		this.backButton = (Button) this.findViewById(R.id.newsdetailback);
		this.homeButton = (Button) this.findViewById(R.id.newsdetailshome);
		this.titleView = (TextView) this.findViewById(R.id.newsdetailtitle);
		this.infoView = (TextView) this.findViewById(R.id.newsdetailinfo);

	}

	private View.OnTouchListener touchListener = new NewsDetailsTouchListener(this);

	/**
	 * 在onCreate方法中被调用. 绑定各个控件的监听器.
	 */
    private void bindListeners() {

		this.backButton.setOnTouchListener(this.touchListener);
		this.homeButton.setOnTouchListener(this.touchListener);
	}

	/**
	 * 解析服务器返回的新闻JSON字符串, 将标题和经HTML包装后的正文展示出来.
	 */
	final void showDetails() {

		try {

			// An empty or malformed reply throws here and goes to the catch. That skips the
			// setText and setVisibility calls, so the views keep what the layout gave them.
			final JSONObject detail = new JSONObject(html);

			final String title = StringUtil.cleanText(detail.getString("title"));
			final String info = StringUtil.cleanText(detail.getString("content"));

			
			this.titleView.setText(title);

			// fromHtml calls the image getter synchronously for each img tag while it builds the
			// Spanned. With a null tag handler, unknown tags get the default handling.
			final Spanned htmlInfo = Html.fromHtml(info, this.imageGetter, null);
			this.infoView.setText(htmlInfo);

			this.titleView.setVisibility(View.VISIBLE);
			this.infoView.setVisibility(View.VISIBLE);


		} catch (JSONException e) {
			Log.i("NewsDetails", "getDetails方法出错");
			return;
		}
	}

	/**
	 *
	 * @param savedInstanceState
	 * @see com.common.base.app.ui.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.newsdetails);
		Common.pendingItems.add(this);

		bindViews();

		// onStart reads the did key from extras, and onCreate always runs before onStart, so
		// extras must be assigned here.
		this.extras = getIntent().getExtras();


		bindListeners();
		


	}

	@Override
	protected void onStart() {
		super.onStart();

		if (Common.backgroundDrawable == null) {
			Common.loadBackground(this);
		}

		// The unit id is kept under KEY_UNIT_ID and passed through CryptoUtil.decrypt. When the
		// key is absent, Common.dataSourceId goes through the same decrypt call.
		SharedPreferences prefs = getSharedPreferences("KEY_UNIT_ID",
				Context.MODE_PRIVATE);

		((LinearLayout) findViewById(R.id.newsdetailsid))
				.setBackgroundDrawable(Common.backgroundDrawable);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String did = extras.getString("did");
		params.add(new BasicNameValuePair("id", did));
		params.add(new BasicNameValuePair("unitID", CryptoUtil.decrypt(prefs
				.getString("KEY_UNIT_ID", Common.dataSourceId), Common.getKey())));
		// The reply comes back through handler to NewsDetailsCallback and then showDetails. There
		// is no resumed guard here, so every onStart sends the request again.
		new HttpTask(handler)
				.post("http://library-app.example/api/publish.json", params);


	}

}
