/*
 * Shows one book's details and holdings, and sends reservation requests for a chosen holding.
 * onStart calls loadDetails, which posts form fields to the search URL. buildDetailList,
 * showGcList and showReserveResult each parse the shared responseJson field, so that field must
 * hold the matching reply before any of them runs. requestType is set to 1, 3 or 4 just before
 * each post. Tapping a holding row calls submitReserve or submitPreReserve, which put the
 * encrypted credentials and the target URL in the query string and post an empty form.
 */
package com.lorranix.ddlib.beida.doc;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.app.ui.list.BaseListActivity;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.HttpTask;
import com.lorranix.ddlib.beida.common.StringUtil;
import com.lorranix.ddlib.beida.common.UrlEncoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocDetails2 extends BaseListActivity
{
	/**
	 * Rows for the list, each a map with the keys docdetailsleft, docdetailsright, docdetailsreurl
	 * and docdetailspreurl; holding rows also carry status. onListItemClick uses the clicked
	 * position as an index into this list.
	 */
	public List detailList = null;
	public Bundle extras = null;
	private Resources resources;
	private Button backButton;
	private Button homeButton;
	private String bookName;
	/**
	 * Each label serves as both the preferences file name and the key inside it.
	 */
	String uidLabel = "UID";
	String pwdLabel = "PWD";
	String uid;
	String password;
	/**
	 * Set to 1 by loadDetails, 3 by submitPreReserve and 4 by submitReserve, each time just before
	 * the post.
	 */
	int requestType;
	/**
	 * The parsers wrap this text as the value of a "data" key and read it back with getJSONObject,
	 * so it must be a JSON object body.
	 */
	String responseJson = "";
	/**
	 * Form fields for the next post. The reserve methods replace it with an empty list because
	 * they carry everything in the URL.
	 */
	private ArrayList postParams = new ArrayList();
	// 预约按钮
	private Button reserveButton;
	// 预约按钮前置地址
	String firstPreReserveUrl = "";
	// 预约馆藏前置地址
	private String preReserveUrl;
	// 实体标识字段
	private String idParamName;
	// 隐藏的图书名称
	private String hiddenBookName;
	private String unitId;
	/**
	 * Built in the same order as the dialog labels, so a chosen item's index also finds its URL
	 * here. It is static, so each successful showGcList overwrites it.
	 */
	static String[] gcUrls;
	
	private Handler responseHandler = new DocDetails2ResponseCallback(this, this);
	private View.OnClickListener clickListener = new DocDetails2ClickListener(this);
	private AlertDialog.Builder dialogBuilder;// 用于对话框的显示
	private AlertDialog dialog;// 对话框
	
	/**
	 * A new HttpTask is made for each call. It posts the current postParams, and the reply goes to
	 * responseHandler.
	 */
	private void postRequest(String url)
	{		
		HttpTask task = new HttpTask(responseHandler);
		task.post(url, postParams);
	}
	
	/**
	 * Each item click goes to DocDetails2ChoiceListener and the negative button to
	 * DocDetails2CloseListener. The dialog field keeps the shown dialog.
	 */
	private void showGcListDialog(String[] gcList)
	{
		dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(resources.getString(R.string.gclisttitle));
		dialogBuilder.setItems(gcList, new DocDetails2ChoiceListener(this));
		dialogBuilder.setNegativeButton("返回", new DocDetails2CloseListener(this));
		dialog = dialogBuilder.create();
		dialog.show();
	}
	
	private void findViews()
	{
		backButton = (Button) findViewById(R.id.docdetailback2);
		homeButton = (Button) findViewById(R.id.docdetails2home);
	}
	
    /**
     * Query layout: param holds "uid=..&pw=.." encrypted with Common.getKey(), then the
     * URL-encoded preReserveURL, t=84 and the decrypted unit id.
     */
    final void submitPreReserve(String newPreReserveUrl)
    {
	    // The stored unit id is encrypted. The fallback Common.dataSourceId also passes through
	    // decrypt, so it must be in the same encrypted form.
	    SharedPreferences settings = this.getSharedPreferences("KEY_UNIT_ID", MODE_PRIVATE);
	    String params = "uid=" + uid + "&pw=" + password;
	    String url = extras.getString("KEY_SEARCHURL") + "?param=" + CryptoUtil.encrypt(params, Common.getKey()) +
	    "&preReserveURL=" + UrlEncoder.encode(newPreReserveUrl) + "&t=84&unitid=" +
	    CryptoUtil.decrypt(settings.getString("KEY_UNIT_ID", Common.dataSourceId), Common.getKey());
	    requestType = 3;
	    postParams = new ArrayList();
	    postRequest(url);
    }
    
	private void setListeners()
	{
		backButton.setOnClickListener(clickListener);
		homeButton.setOnClickListener(clickListener);
	}
	
	/**
	 * Same as submitPreReserve, except that the target goes under reserveURL, t=84 comes before
	 * it, and requestType is 4.
	 */
	final void submitReserve(String newReserveUrl)
	{
		SharedPreferences settings = this.getSharedPreferences("KEY_UNIT_ID", MODE_PRIVATE);
		String params = "uid=" + uid + "&pw=" + password;
		String url = extras.getString("KEY_SEARCHURL") + "?param=" + CryptoUtil.encrypt(params, Common.getKey()) + "&t=84" +
				"&reserveURL=" + UrlEncoder.encode(newReserveUrl) + "&unitid=" +
				CryptoUtil.decrypt(settings.getString("KEY_UNIT_ID", Common.dataSourceId), Common.getKey());
		requestType = 4;
		postParams=new ArrayList();
		postRequest(url);
	}
	
	/**
	 * Reads the "2"-suffixed extras and keeps the decrypted unitId for the "43" checks in
	 * buildDetailList. It resets detailList, so each onStart rebuilds the rows from an empty list.
	 * The form carries k, f, the URL-encoded detailURL, c, unitid and t=80.
	 */
	private void loadDetails()
	{
		SharedPreferences settings = this.getSharedPreferences("KEY_UNIT_ID", MODE_PRIVATE);
		String bookname = StringUtil.cleanText(extras.getString("KEY_BOOKNAME2"));
		String detailURL = StringUtil.cleanText(extras.getString("KEY_BOOKURL2"));
		String k = StringUtil.cleanText(extras.getString("KEY_K"));
		String f = StringUtil.cleanText(extras.getString("KEY_TYPE"));
		int c = extras.getInt("KEY_C2");
		unitId = CryptoUtil.decrypt(settings.getString("KEY_UNIT_ID", Common.dataSourceId), Common.getKey());
		bookName = StringUtil.truncate(bookname,15,"...");
		postParams = new ArrayList();
		postParams.add(new BasicNameValuePair("k", k));
		postParams.add(new BasicNameValuePair("f", f));
		postParams.add(new BasicNameValuePair("detailURL", UrlEncoder.encode(detailURL)));
		postParams.add(new BasicNameValuePair("c", String.valueOf(c)));
		postParams.add(new BasicNameValuePair("unitid", 
				CryptoUtil.decrypt(settings.getString("KEY_UNIT_ID", Common.dataSourceId), Common.getKey())));
		postParams.add(new BasicNameValuePair("t", "80"));
		detailList = new ArrayList();
		String baseURL = extras.getString("KEY_SEARCHURL");
		requestType = 1;
		postRequest(baseURL);
	}

    /**
     * Adds six fixed rows: name, author, publisher, date, ISBN and a blank spacer. It then adds a
     * hint row and one "地点：" row per holding. On a JSONException it logs and keeps the rows added
     * so far. The footer and adapter steps still run after a parse failure.
     */
    final void buildDetailList()
    {
        try
        {
        	// getString throws if a key is missing, so a reply without "author" stops row building
        	// right after the name row.
        	JSONObject result = new JSONObject("{\"data\":" + responseJson + "}");
			JSONObject doc = result.getJSONObject("data");
			Map map = new HashMap();
		    map.put("docdetailsleft", "图书名：");
		    map.put("docdetailsright", bookName);
		    map.put("docdetailsreurl", "");
		    map.put("docdetailspreurl", "");
		    detailList.add(map);
		    map = new HashMap();
		    map.put("docdetailsleft", "作者：");
		    map.put("docdetailsright", StringUtil.cleanText(doc.getString("author")));
		    map.put("docdetailsreurl", "");
		    map.put("docdetailspreurl", "");
		    detailList.add(map);
		    map = new HashMap();
		    map.put("docdetailsleft", "出版社：");
		    map.put("docdetailsright", StringUtil.cleanText(doc.getString("publisher")));
		    map.put("docdetailsreurl", "");
		    map.put("docdetailspreurl", "");
		    detailList.add(map);
		    map = new HashMap();
		    map.put("docdetailsleft", "出版日期：");
		    map.put("docdetailsright", StringUtil.cleanText(doc.getString("publishDate")));
		    map.put("docdetailsreurl", "");
		    map.put("docdetailspreurl", "");
		    detailList.add(map);
		    map = new HashMap();
		    map.put("docdetailsleft", "ISBN：");
		    map.put("docdetailsright", StringUtil.cleanText(doc.getString("isbn")));
		    map.put("docdetailsreurl", "");
		    map.put("docdetailspreurl", "");
		    detailList.add(map);
		    map = new HashMap();
		    map.put("docdetailsleft", " ");
		    map.put("docdetailsright", " ");
		    map.put("docdetailsreurl", "");
		    map.put("docdetailspreurl", "");
		    detailList.add(map);
		    // 预约提示
		    if (!unitId.equals("43"))
		    {
		        map = new HashMap();
			    map.put("docdetailsleft", "馆藏(下面列表点击可进行预约)");
			    map.put("docdetailsright", " ");
			    map.put("docdetailsreurl", "");
			    map.put("docdetailspreurl", "");
			    detailList.add(map);
		    }
            // When unitId is "43", holding rows are read but never added. Only the first
            // non-empty preReserveURL is kept, and it drives the single footer button further
            // down.
            JSONArray libraryList = doc.getJSONArray("libraryList");
            if ((libraryList != null) && (libraryList.length() > 0))
            {
                for (int i = 0; i < libraryList.length(); i++)
                {
            	    String place = StringUtil.cleanText(libraryList.getJSONObject(i).getString("place"));
            	    // A holding missing any of these keys throws and ends the loop. Earlier
            	    // holdings stay in the list.
            	    String preReserveURL = StringUtil.cleanText(libraryList.getJSONObject(i).getString("preReserveURL"));
            	    if ((preReserveURL.length() > 0) && (firstPreReserveUrl.length() == 0))
            	    {
            	        firstPreReserveUrl = preReserveURL;
            	    }
            	    String reserveURL = StringUtil.cleanText(libraryList.getJSONObject(i).getString("reserveURL"));
            	    String status = StringUtil.cleanText(libraryList.getJSONObject(i).getString("status"));
            	    map = new HashMap();
            	    map.put("docdetailsleft", "地点：");
            	    map.put("docdetailsright", StringUtil.truncate(place,15,"..."));
            	    map.put("docdetailsreurl", reserveURL);
            	    map.put("docdetailspreurl", preReserveURL);
            	    // status is used only in the "not reservable" toast in onListItemClick.
            	    map.put("status", status);
            	    if (!unitId.equals("43")) detailList.add(map);
                }
            }
        }
        catch (JSONException e)
        {
		    Log.i("DocDetails2", "createTv出错了。。。");
		}
        ListView lv = (ListView) findViewById(android.R.id.list);
        // 前置地址不为空且类型为43时显示预约按钮
        if ((firstPreReserveUrl.length() > 0) && unitId.equals("43"))
        {
    	    if (reserveButton != null)
    	    {
    	        try
    	        {
    	            lv.removeFooterView(reserveButton);
    	        }
    	        catch (Exception e)
    	        {
    	            
    	        }
    	    }
    	    reserveButton = new Button(this);
    	    reserveButton.setId(200);
    	    reserveButton.setBackgroundDrawable(resources.getDrawable(R.drawable.bookdirectoryview));
    	    reserveButton.setText("点击预约馆藏");
    	    reserveButton.setFocusable(true);
    	    // Shares clickListener with the back and home buttons.
    	    reserveButton.setOnClickListener(clickListener);
    	    lv.addFooterView(reserveButton);
        }
        // Only the two text keys are bound to views. The URL and status keys stay in the maps for
        // click handling.
        lv.setAdapter(new SimpleAdapter(this,detailList,
        				R.layout.docdetailsview,
        				new String[] { "docdetailsleft", "docdetailsright" },
                        new int[] { R.id.docdetailsleft, R.id.docdetailsright }));
    }
    
    /**
     * Builds preReserveUrl from actionURL plus five URL-encoded hidden fields, and stores
     * hiddenBookName. The choices come from showElement.bookIDList when it is non-empty, otherwise
     * from pickuplocMap. Each choice becomes a label and a URL of the form preReserveUrl +
     * idParamName + value. The dialog appears only when at least one label results.
     */
    final void showGcList()
    {
        try
        {
        	JSONObject result = new JSONObject("{\"data\":" + responseJson + "}");
        	JSONObject data = result.getJSONObject("data");
        	JSONObject preReserve = data.getJSONObject("preReserve");
    		String actionUrl = preReserve.getString("actionURL");
    		JSONObject hiddenElement = preReserve.getJSONObject("hiddenElement");
    		String url = hiddenElement.getString("url");
    		hiddenBookName = hiddenElement.getString("bookName");
    		String base = hiddenElement.getString("base");
    		String docnum = hiddenElement.getString("docnum");
    		String itemsequence = hiddenElement.getString("itemsequence");
    		String singledocnum = hiddenElement.getString("singledocnum");
    		preReserveUrl = actionUrl + "?url=" + UrlEncoder.encode(url) + "&base=" + UrlEncoder.encode(base) + "&docnum=" + UrlEncoder.encode(docnum) + "&itemsequence=" + UrlEncoder.encode(itemsequence) + "&singledocnum=" + UrlEncoder.encode(singledocnum);
    		JSONObject showElement = preReserve.getJSONObject("showElement");
    		JSONArray choiceList = new JSONArray();
    		JSONArray bookIDList = new JSONArray();
    		try
    		{
    		    // A missing bookIDList falls back to an empty array instead of ending the whole
    		    // parse.
    		    bookIDList = showElement.getJSONArray("bookIDList");		
    		}
    		catch (Exception ex)
    		{
    		    bookIDList = new JSONArray();    		    
    		}
    		try
    		{
    		    // Turns the object's text into an array of one-pair objects by splitting on
    		    // commas. Example: {"a":"1","b":"2"} splits into {"a":"1" and "b":"2"}. The first
    		    // piece becomes [{"a":"1"}, and the last becomes {"b":"2"}], giving
    		    // "pickuplocMap":[{"a":"1"},{"b":"2"}]. A single pair {"a":"1"} becomes
    		    // [{"a":"1"}].
    		    String str = StringUtil.toStringOrEmpty(showElement.getJSONObject("pickuplocMap"));
    		    StringBuffer sb = new StringBuffer();
    		    sb.append("\"pickuplocMap\":");
    		    if (!"".equals(str))
    		    {
    		        String[] sa = str.split(",");
    		        for (int i = 0; i < sa.length; i++)
    		        {
    		            if (sa.length == 1)
    		            {
    		                sa[i] = "[" + sa[i] + "]";
    		            }
    		            else if (i == 0)
    		            {
    		                sa[i] = sa[i].replace("{", "[{") + "},";
    		            }
    		            else if (i == sa.length - 1)
    		            {
    		                sa[i] = "{" + sa[i].replace("}", "}]");
    		            }
    		            else
    		            {
    		                sa[i] = "{" + sa[i] + "},";
    		            }
    		            sb.append(sa[i]);
    		        }
            		// The fragment is wrapped in {"data":{...}} so it parses as an object holding
            		// the rebuilt array.
            		JSONObject pickuplocMap = new JSONObject("{\"data\":" + "{" + sb.toString() + "}}").getJSONObject("data");
            		choiceList = pickuplocMap.getJSONArray("pickuplocMap");        		    
    		    }
    		}
    		catch (Exception ex)
    		{
    		    // Any failure while rebuilding leaves no pickup choices.
    		    choiceList=new JSONArray();
    		}    		
    		// bookIDList takes precedence. idParamName names the query parameter that the chosen
    		// value is appended under.
    		if (bookIDList.length() > 0)
            {
                choiceList = bookIDList;
                idParamName = "&bookIDList=";
            }
    		else if (choiceList.length() > 0)
            {
                idParamName = "&pickuplocMap=";
            }
            else
            {
                choiceList = new JSONArray();
            }
    		List urlList = new ArrayList();
            List labelList = new ArrayList();
            String str2;
            for (int i = 0; i < choiceList.length(); i++)
            {
                // The choice text is split at ":". Example: {"x":"y"} gives the label x from part
                // 0 and the value y from part 1. Only a part 1 longer than one character yields an
                // entry.
                str2 = StringUtil.toStringOrEmpty((JSONObject)choiceList.opt(i));
                String[] sa = str2.split(":");
                if ((sa.length > 1) && (sa[1].length() > 1))
                {                	
                    urlList.add(preReserveUrl + idParamName + UrlEncoder.encode(sa[1].replace("}", "").replace("\"", "")));
                    labelList.add(sa[0].replace("{", "").replace("\"", ""));
                }
            }
            if (labelList.size() > 0)
            {
                // The list has at least one item here, so toArray returns an array of exactly the
                // list's size.
                String[] gcList = (String[]) labelList.toArray(new String[1]);
                gcUrls = (String[]) urlList.toArray(new String[1]);                
                showGcListDialog(gcList);
            }
        }
        catch (JSONException e)
        {
			Log.i("DocDetails2", "getGCListShow2出错了。。。");
		}
    }
    
    /**
     * Shows the reply's "result" text centred in a dialog, or "预约失败" when it is empty. A missing
     * key is only logged, and no dialog appears.
     */
    final void showReserveResult()
    {
    	try
        {
		    JSONObject result = new JSONObject("{\"data\":" + responseJson + "}");
		    JSONObject data = result.getJSONObject("data");
            TextView text = new TextView(this);
            String resultv = StringUtil.cleanText(data.getString("result"));
            if ("".equals(resultv)) resultv = "预约失败";            
            text.setText(resultv);
            text.setGravity(Gravity.CENTER);
            AlertDialog.Builder dlg = new AlertDialog.Builder(this);
            dlg.setTitle(resources.getString(R.string.yuyueqk));
            dlg.setView(text);
            dlg.setNegativeButton("确定",new DocDetails2CancelListener(this));
            AlertDialog dialog = dlg.create();
            dialog.show();
        }
        catch (JSONException e)
        {
            Log.i("DocDetails2", "exeYuYueData出错了。。。");
        }
    }
	
	/**
	 * Registers this activity in Common.pendingItems. It reads uid and password from their own
	 * preferences files and decrypts them; the empty-string default is passed through decrypt too.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.docdetails2);
		Common.pendingItems.add(this);
		resources = getResources();
		extras = getIntent().getExtras();
		uid = CryptoUtil.decrypt(getSharedPreferences(uidLabel, MODE_PRIVATE).getString(uidLabel, ""), Common.getKey());
		password = CryptoUtil.decrypt(getSharedPreferences(pwdLabel, MODE_PRIVATE).getString(pwdLabel, ""), Common.getKey());
		findViews();
		setListeners();
	}
	
	@Override
	protected void onListItemClick(ListView lv, View v, int position, long id)
	{
		super.onListItemClick(lv, v, position, id);
		// A position with no row, such as a footer, gets the "not reservable" toast instead of an
		// index error.
		if (detailList.size() <= position)
		{
		    Toast.makeText(this, "此馆藏不可预约", Toast.LENGTH_SHORT).show();
		    return;
		}
		Map map = (Map) detailList.get(position);
		String lbl = map.get("docdetailsleft").toString();
		String reUrl = map.get("docdetailsreurl").toString();
		String preUrl = map.get("docdetailspreurl").toString();
		// Only holding rows act. A reserve URL is preferred over a pre-reserve URL, and with
		// neither the holding's status is shown.
		if ("地点：".equals(lbl))
		{
		    if (!"".equals(reUrl))
		    {
		        submitReserve(reUrl);
		    }
		    else if (!"".equals(preUrl))
		    {
		        submitPreReserve(preUrl);
		    }
		    else
		    {
		        Toast.makeText(this, "此馆藏不可预约 状态【" + map.get("status").toString() + "】", Toast.LENGTH_SHORT).show();
		    }
		}
	}
	
	/**
	 * Loads the shared background only once, but calls loadDetails on every start, so returning to
	 * this screen requests the details again.
	 */
	@Override
    protected void onStart()
    {
	    super.onStart();
	    if (Common.backgroundDrawable == null)
		{
	        Common.loadBackground(this);
		}
	    RelativeLayout rl = (RelativeLayout) findViewById(R.id.docdetails2id);
	    rl.setBackgroundDrawable(Common.backgroundDrawable);
	    loadDetails();
    }
}
