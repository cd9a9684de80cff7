/*
 * Shows one news category as a paged list. onStart calls requestList once per instance.
 * NewsListCallback stores the reply in json and calls showList, which parses the record count and
 * one page of items, appends them to titles and ids, rebuilds the adapter and manages a footer
 * button. The footer's NewsListMoreClickListener advances page and requests again, so pages
 * accumulate in the shared lists. A pull refresh clears the lists and starts over at page 1, and
 * an item click opens NewsDetails with the id found at the clicked position.
 */
package com.lorranix.ddlib.beida.news;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.adapter.NewsListAdapter;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.HttpTask;
import com.lorranix.ddlib.beida.common.StringUtil;
import com.lorranix.ddlib.beida.listview.ui.ListViewWithFlush;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 展示新闻列表的活动.
*/
public class NewsList extends com.common.base.app.ui.activity.BaseActivity {
    private Button backButton;
    private Button homeButton;
    private TextView titleView;
    
    private TextView totalCountView;
    /**
     * Kept so NewsListItemClickListener can reuse this activity's own intent, with its extras, to
     * start NewsDetails.
     */
    Intent intent;
    /**
     * Carries tid and typeName from NewsType. requestList and showList read them, and item clicks
     * add did to the same bundle.
     */
    Bundle extras;
    private Resources resources;
    
    /**
     * 在可以下拉或上拉的ListView中显示一页新闻标题, 默认为10条
     */
    private int pageSize = 10;
    /**
     * 当前页数, 起始值为1
     */
    int page = 1;
    /**
     * 新闻总页数
     */
    int pageCount;
    /**
     * 新闻总数
     */
    private int totalCount;
    
    /**
     * 装载新闻列表的JSON字符串
     */
    String json = "";
    
    /**
     * 如果从第二或第三个页面返回到这个页面中, 则这个变量值为true
     */
    private boolean resumed = false;
    
    /**
     * Footer button, null whenever it is not attached. showList tests for null so it never adds
     * the footer twice.
     */
    private Button moreButton = null;
    /**
     * Recreated on every showList call. The refresh task uses it to notify that titles was
     * cleared.
     */
    NewsListAdapter adapter;
    
    /**
     * 保存新闻标题和发布日期, 以分号分隔, 从JSON数据中解析得到
     */
    List titles = new ArrayList();
    /**
     * 保存新闻的ID, 其值为JSON队列的新闻ID值, 从JSON数据中解析得到
     */
    List ids = new ArrayList();
    
    /**
     * 接收从远程服务器端下载的数据
     */
    private Handler handler = new NewsListCallback(this, this);
    
    /**
     * 将新闻列表中返回的JSON字符串中取出所有的新闻信息, 并展示出来
     */
    final void showList(){
            
            try {
                    // Wrapping the reply as the value of a data key lets one JSONObject parse it.
                    // An empty reply makes the wrapped text invalid and goes to the catch.
                    JSONObject obj = new JSONObject("{\"data\":"+json+"}").getJSONObject("data");
                    
                    // totalCount drives pageCount here and the count line at the end of this
                    // method.
                    totalCount = StringUtil.parseIntOrZero(obj.getString("recordCount"));
                    
                    // Ceiling division. 25 records at 10 per page give 25/10 = 2 with a remainder,
                    // so pageCount is 3. 20 records give exactly 2. Anything under 10, including
                    // 0, gives 1.
                    if(totalCount<pageSize){
                            pageCount = 1;
                    }
                    else if(totalCount%pageSize==0){
                            pageCount = totalCount/pageSize;
                    }
                    else{
                            pageCount = totalCount/pageSize+1;
                    }
                    
                    final JSONArray publish = obj.getJSONArray("publish");
                    
                    if(publish.length()>0){
                            for(int i=0;i<publish.length();i++){
                                    // opt returns an Object, and the cast expects every element of
                                    // publish to be a JSON object.
                                    JSONObject pub = (JSONObject)(publish.opt(i));
                                    String id = StringUtil.cleanText(pub.getString("id"));
                                    
                                    String markup = StringUtil.cleanText(pub.getString("title"));
                                    String date = StringUtil.cleanText(pub.getString("publishDate"));
                                    
                                    // Semicolons are removed from the title so the single ';'
                                    // added here stays the only separator between title and date.
                                    // For example, title "A;B" with date "X" becomes "AB;X".
                                    titles.add(markup.replaceAll(";", "") + ';' + date);
                                    
                                    // Because of the placeholder added in onCreate, the id for
                                    // titles entry i sits at ids entry i + 1.
                                    // NewsListItemClickListener reads ids at the clicked position.
                                    ids.add(id);
                            }
                    }
                    
                    // A new adapter is built over the accumulated titles on each reply, so after
                    // page 2 arrives the list shows pages 1 and 2.
                    adapter = new NewsListAdapter(this, titles, false);
                    ListViewWithFlush listView = (ListViewWithFlush) findViewById(R.id.newslistlistview);
                    listView.setAdapter(adapter);
                    listView.setonRefreshListener(new NewsListRefreshListener(this, listView));
                    
                    listView.setOnItemClickListener(new NewsListItemClickListener(this));
                    
                    // The footer is added only while on page 1, when more than one page exists and
                    // none is attached. With 25 records, pageCount is 3, so page 1 adds the footer
                    // and page 3 removes it.
                    if (page==1&&pageCount != 1 && moreButton == null){

                            moreButton = new Button(this);
                            moreButton.setId(204);
                            moreButton.setBackgroundDrawable(resources
                                            .getDrawable(R.drawable.function_list_background));
                            moreButton.setText("显示更多...");
                            moreButton.setPadding(10, 10, 10, 10);
                            moreButton.setFocusable(true);
                            moreButton.setOnClickListener(moreClickListener);
                            
                            listView.addFooterView(moreButton);
                            
                    }
                    else if(page==pageCount) {
                            if (moreButton != null){
                                    listView.removeFooterView(moreButton);
                                    moreButton = null;
                            }                       
                    }
                    
                    // Restores the position held in the list's selectedIndex after the new adapter
                    // is set.
                    listView.setSelection(listView.selectedIndex);
                    
            } catch (JSONException ex) {
                    ex.printStackTrace();
                    Log.i("NewsList", "getListDate方法出错");
            }
            
            // Runs even after a parse failure, so the line shows the last totalCount, or 0 before
            // any successful parse.
            this.totalCountView.setText(Html.fromHtml("<font color='black'>共检索到</font>&nbsp;<font color='red'>"+totalCount+"</font>&nbsp;<font color='black'>条</font>"));
            this.titleView.setText(extras.getString("typeName"));
    }
    
    /**
     * 向服务器请求当前页的新闻列表
     */
    final void requestList() {
            
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The request's page index starts at 0 while page starts at 1, so page 1 is sent as
            // p=0.
            params.add(new BasicNameValuePair("p",String.valueOf(page-1)));
            params.add(new BasicNameValuePair("ps", String.valueOf(pageSize)));
            
            String tid = extras.getString("tid");
            tid = StringUtil.cleanText(tid);
            
            SharedPreferences prefs = getSharedPreferences(
                    "KEY_UNIT_ID", Context.MODE_PRIVATE);
            
            params.add(new BasicNameValuePair("tid",tid));
            // Same unit id lookup as in NewsDetails: the stored KEY_UNIT_ID value, or
            // Common.dataSourceId when it is absent, passed through decrypt.
            params.add(new BasicNameValuePair("unitID",CryptoUtil.decrypt(prefs
                            .getString("KEY_UNIT_ID", Common.dataSourceId), Common.getKey())));
            // The reply returns through handler to NewsListCallback, which calls showList.
            new HttpTask(handler).post("http://library-app.example/api/publishList.json",params);
            
    }
    
    /**
     * Field initializers run before onCreate, so these listeners already exist when bindListeners
     * and showList attach them.
     */
    private View.OnClickListener moreClickListener = new NewsListMoreClickListener(this);
    private View.OnTouchListener touchListener = new NewsListTouchListener(this);
    /**
     * 
     * @param savedInstanceState
     * @see com.common.base.app.ui.activity.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.newslist);
        // Registering here lets the home button's ActivityFinisher.finishAll close this activity
        // along with the others.
        Common.pendingItems.add(this);
        this.resources = this.getResources();
        
        bindViews();
        
        this.extras = getIntent().getExtras();
        this.intent = getIntent();
        // Placeholder at index 0 of ids, which offsets every id by one against titles. The refresh
        // task adds it again after clearing.
        ids.add("0000");
        
        bindListeners();
    }
    
    /**
     * 绑定各个控件上的监听器
     */
    private void bindListeners(){
            this.backButton.setOnTouchListener(touchListener);
            this.homeButton.setOnTouchListener(touchListener);
    }
    
    /**
     * 绑定各个控件, 并将这些控件的类变量保存起来
     */
    private void bindViews(){
            this.backButton = (Button)this.findViewById(R.id.newslistback);
            this.homeButton = (Button)this.findViewById(R.id.newslisthome);
            this.titleView = (TextView)this.findViewById(R.id.newslisttitletop);
            
            this.totalCountView = (TextView)this.findViewById(R.id.newslisttotalcount);
    }
    
    /**
     * 
     * @param savedInstanceState
     * @see com.common.base.app.ui.activity.BaseActivity#onRestoreInstanceState(android.os.Bundle)
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
            super.onRestoreInstanceState(savedInstanceState);
    }
    
    /**
     * 
     * @see com.common.base.app.ui.activity.BaseActivity#onResume()
     */
    @Override
    protected void onResume() {
            super.onResume();
            // The first onResume follows the first onStart, so only that first onStart requests
            // data. Returning from NewsDetails keeps the pages already loaded.
            resumed = true;
    }
    
    /**
     * 
     * @see com.common.base.app.ui.activity.BaseActivity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (Common.backgroundDrawable == null)
            Common.loadBackground(this);

        final RelativeLayout container = (RelativeLayout) this
                .findViewById(R.id.newslistid);
        container.setBackgroundDrawable(Common.backgroundDrawable);

        if (resumed){
                return;
        }
        
        this.requestList();
    }
}
