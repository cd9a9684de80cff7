/*
 * Shows the news categories. onStart posts the decrypted unit id to the type-list endpoint once
 * per instance. NewsTypeCallback stores the reply in json and calls showTypes, which keeps only
 * entries whose ifShow is 1, lists their names and records a name;total;id string for each in
 * typeMap. A list click looks the name up in typeMap, takes the id and opens NewsList with tid and
 * typeName. The back button clears Common.pendingItems and finishes the activity.
 */
package com.lorranix.ddlib.beida.news;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.adapter.NewsListAdapter;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.HttpTask;
import com.lorranix.ddlib.beida.common.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示新闻类别列表的类
 */

public class NewsType extends com.common.base.app.ui.list.BaseListActivity {
	
	private Button backButton;
	/**
	 * Static, so entries outlive this instance and are shared by every NewsType. A later entry
	 * with the same name replaces the earlier value.
	 */
	private static Map typeMap = new HashMap();
	/**
	 * Names in display order. List positions index this list directly.
	 */
	private List typeNames = new ArrayList();
    /**
     * Null until NewsTypeCallback stores the reply and calls showTypes.
     */
    String json = null;

	/**
	 * Set by the first onResume, so only the first onStart sends the request and returning here
	 * keeps the loaded list.
	 */
	private boolean resumed = false;
	
	/**
	 * 接收从远程服务器端下载的数据
	 */
	private Handler handler = new NewsTypeCallback(this, this);
	
	/**
	 * 在onCreate中被调用, 绑定相应的控件到类变量中
	 */
    private void bindViews() {
		this.backButton = (Button) this.findViewById(R.id.newstypeback);
	}

	private View.OnTouchListener touchListener = new NewsTypeTouchListener(this);

	/**
	 * 在onCreate方法中被调用. 绑定各个控件的监听器.
	 */
    private void bindListeners() {
		this.backButton.setOnTouchListener(this.touchListener);
	}


	/**
	 * @param l
	 * @param v
	 * @param position
	 * @param id
	 * @see com.common.base.app.ui.list.BaseListActivity#onListItemClick(android.widget.ListView,
	 *      android.view.View, int, long)
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// The adapter is built on typeNames, so the click position is an index into it.
		String typeName = (String)this.typeNames.get(position);
		
		String typeNameStr = StringUtil.toStringOrEmpty(typeMap.get(typeName));
		
		// The click does nothing when the lookup yields an empty string.
		if(!"".equals(typeNameStr)){
			// Index 2 is the id because showTypes stores name;total;id. For example, "Events;12;7"
			// gives tid 7.
			String tid = typeNameStr.split(";")[2];
			
			// Reuses this activity's own intent. Its extras can be null, so a new bundle is made
			// in that case.
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			
			if (bundle == null)
				bundle = new Bundle();
			
			bundle.putString("tid", tid);
			bundle.putString("typeName", typeName);
			
			intent.putExtras(bundle);
			intent.setClass(this, NewsList.class);
			startActivity(intent);
		}
		
		return;
		
	}

	// 展示新闻类型
	final void showTypes(){
		
		try {
			// The reply is wrapped as the value of a data key and read back as an array. An empty
			// or invalid reply goes to the catch.
			JSONArray jsonArray = new JSONObject("{\"data\":"+json+"}").getJSONArray("data");
		
			if(jsonArray.length()>0){	
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject = (JSONObject)(jsonArray.opt(i));
					
					String ifShow = StringUtil.cleanText(jsonObject.getString("ifShow"));
					
					// Entries whose ifShow is anything other than 1 are skipped entirely, in both
					// typeNames and typeMap.
					if(ifShow.equals("1")){
						
						typeNames.add(StringUtil.cleanText(jsonObject.getString("typeName")));				
						// The value joins name, totalNum and id with ';', and onListItemClick
						// later splits it.
						typeMap.put(StringUtil.cleanText(jsonObject.getString("typeName")), 
								StringUtil.cleanText(jsonObject.getString("typeName")) + ";" + StringUtil.cleanText(jsonObject.getString("totalNum")) + ";" + StringUtil.cleanText(jsonObject.getString("id")));
					}					
				}
			}
			
			((ListView) this.findViewById(android.R.id.list))
					.setAdapter(new NewsListAdapter(this, typeNames, true));
			
		} catch (JSONException e) {
			// On a parse failure no adapter is set, and entries added before the bad element stay
			// in typeNames and typeMap.
			Log.i("NewsType", "getListDate方法出错");
		}

	}
	
	/**
	 * @param savedInstanceState
	 * @see com.common.base.app.ui.list.BaseListActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.newstype);
		// Registering here lets the home buttons of later screens finish this activity through
		// ActivityFinisher.
		Common.pendingItems.add(this);
				
		bindViews();
		bindListeners();
		
	}
	
	/**
	 * @see com.common.base.app.ui.list.BaseListActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}
	
	/**
	 * @see com.common.base.app.ui.list.BaseListActivity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();

		if (Common.backgroundDrawable == null)
			Common.loadBackground(this);
		

		SharedPreferences prefs = getSharedPreferences(
				"KEY_UNIT_ID", Context.MODE_PRIVATE);
		
		final RelativeLayout container = (RelativeLayout) this
				.findViewById(R.id.newstypelistid);
		container.setBackgroundDrawable(Common.backgroundDrawable);

		if(resumed){
			return;
		}
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("unitID",CryptoUtil.decrypt(prefs
				.getString("KEY_UNIT_ID", Common.dataSourceId),Common.getKey())));
		
		// The reply returns through handler to NewsTypeCallback, which calls showTypes.
		new HttpTask(handler).post("http://library-app.example/api/publishTypeList.json", params);
		
	}

}
