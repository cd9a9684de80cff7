/*
 * Shows the navigation screen: enabled functions as pages of up to nine icons in a ViewPager, with
 * a row of dots marking the current page. onStart restores the saved unit name, id and logo, from
 * the cache file or a download, and on the first start builds pages from FunctionDao's visible
 * functions. A function returned by the function list joins the last page or a new one, while
 * rebuildPages hides a function and rebuilds all pages. pageItems and pageViews are parallel
 * lists, and currentPage ties the pager to the highlighted dot. unitJson is parsed into a unit
 * picker or into stored search modules.
 */
package com.lorranix.ddlib.beida.nav;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.app.ui.activity.BaseActivity;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.adapter.BannerPagerAdapter;
import com.lorranix.ddlib.beida.advice.Advice;
import com.lorranix.ddlib.beida.borrow.BorrowHistoryList;
import com.lorranix.ddlib.beida.borrow.BorrowList;
import com.lorranix.ddlib.beida.camera.CaptureActivity;
import com.lorranix.ddlib.beida.common.ActivityFinisher;
import com.lorranix.ddlib.beida.common.BitmapFileCache;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.common.HttpTask;
import com.lorranix.ddlib.beida.common.StringUtil;
import com.lorranix.ddlib.beida.dao.FunctionDao;
import com.lorranix.ddlib.beida.dao.SearchModuleDao;
import com.lorranix.ddlib.beida.doc.DocSearch;
import com.lorranix.ddlib.beida.model.NavFunction;
import com.lorranix.ddlib.beida.model.SearchModule;
import com.lorranix.ddlib.beida.news.NewsType;
import com.lorranix.ddlib.beida.offline.BookShelf;
import com.lorranix.ddlib.beida.pcenter.MyFavorites;
import com.lorranix.ddlib.beida.pcenter.PCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导航界面,作为一级入口
 */
public class Nav extends BaseActivity implements OnPageChangeListener, OnClickListener{

	private ViewPager viewPager;				//滚动控件
	/**
	 * Holds one dot ImageView per page, child i standing for page i; showDots rebuilds it.
	 */
	private LinearLayout dotsLayout;			//滚动控件底部LinearLayout
	ImageView logoView;							//Logo图片
	TextView navTitleView;						//标题
	
	private String[] unitNames;					//单位名称数组
	/**
	 * Raw JSON text; parseUnits reads it as the body of an array, saveSearchModules as one object.
	 */
	String unitJson = "";						//单位信息JSON
	/**
	 * Maps with keys unitName, unitID, logoURL and registerURL, appended by parseUnits in the same
	 * order as it fills unitNames.
	 */
	List unitList = new ArrayList();			//单位列表

	private BannerPagerAdapter pagerAdapter;	//适配器
	/**
	 * Index of the shown page and of the highlighted dot, set by goToPage and highlightDot and
	 * read by showDots.
	 */
	private int currentPage = 0;
	/**
	 * Set in onResume, so only the onStart that comes before the first onResume loads pages from
	 * the store.
	 */
	private boolean resumed = false;			//在可恢复的状态
	boolean initialized = false;				//已完成初始状态
	/**
	 * Decrypted in onStart; names the cached logo file, goes into the fetchUnitInfo URL and keys
	 * the saved search modules.
	 */
	String unitId = null;						//当前所选单位ID
	Resources resources;
	/**
	 * Per-function visibility store: this class writes 1 to show a function and 0 to hide it.
	 */
	private FunctionDao functionDao = null;	//已添加、存在于我的图书馆中的菜单内容
	
	RelativeLayout navLayout;
	ImageView addButton;						//添加功能
	ImageView helpButton;						//帮助按钮
	TextView titleView;
	/**
	 * Its view id picks the screen opened by openSelectedActivity.
	 */
	View clickedView;
	/**
	 * Its text is the title of the removal popup in showPopup.
	 */
	TextView selectedView;						//长按选中的功能项

	private AlertDialog.Builder accountBuilder,feedbackBuilder,reloginBuilder;
	private AlertDialog accountDialog,feedbackDialog,reloginDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nav);
		// Created here, before onStart, whose first run reads the visible functions through it.
		functionDao = new FunctionDao(this);
		resources = getResources();
		bindViews();							//绑定视图资源
	}
	
    /**
     * 绑定视图资源ID
     */
	private void bindViews(){
		viewPager = (ViewPager)this.findViewById(R.id.navviewpager);
		dotsLayout = (LinearLayout)this.findViewById(R.id.vfimg);
		logoView = (ImageView)this.findViewById(R.id.navbiao);
		navTitleView = (TextView)this.findViewById(R.id.navtitle);
		
		navLayout = (RelativeLayout)this.findViewById(R.id.navID);
		addButton = (ImageView)this.findViewById(R.id.layout_nav_tianjia);
		// Releasing the add button starts the function list for a result, which comes back through
		// onActivityResult.
		addButton.setOnTouchListener(addTouchListener);
		helpButton = (ImageView)this.findViewById(R.id.layout_nav_help);
		helpButton.setOnClickListener(clickListener);
	}
	
	/**
	 * 每页的功能项列表与对应的页面
	 */
	private ArrayList pageItems = new ArrayList();
	/**
	 * pageViews.get(i) is the GridView built for pageItems.get(i), a list of at most nine
	 * NavFunction items; rebuildPages clears both and addItemToPage appends to both.
	 */
	private ArrayList pageViews = new ArrayList();
	private OnLongClickListener longClickListener = new NavLongClickListener(this);
	private OnTouchListener addTouchListener = new AddButtonTouchListener(this);
	private OnClickListener clickListener = new NavClickListener(this);

	/**
	 * 获取网络logo图片后的处理Handler
	 */
	Handler logoHandler = new NavLogoTask(this,this);
	
	private Handler listHandler = new NavLoadCallback(this,this);

	private Handler unitListHandler = new NavUnitListCallback(this,this);
	
	/**
	 * Receives the reply to the POST made in fetchUnitInfo.
	 */
	private Handler unitInfoHandler = new NavLoadCallback(this,this);
	
	/**
	 * 切换页面
	 * @param position
	 */
	private void goToPage(int position){
		// currentPage changes only when position is the index of an existing page.
		if(position >= 0 && position < pageItems.size()){
			this.viewPager.setCurrentItem(position);
			currentPage = position;
		}
	}
	
	/**
	 * 高亮图标
	 * @param index
	 */
	private void highlightDot(int index){
		// Does nothing when index is already current; otherwise the old dot goes back to yd1 and
		// the new one to yd. getChildAt gives null for a missing child, so a dot that isn't there
		// is skipped.
		if(index >= 0 && index <= pageItems.size() && currentPage != index){
			ImageView currentDot = (ImageView)dotsLayout.getChildAt(currentPage);
			if(currentDot != null){
				currentDot.setBackgroundDrawable(resources.getDrawable(R.drawable.yd1));
			}
			currentDot = (ImageView)dotsLayout.getChildAt(index);
			if(currentDot != null){
				currentDot.setBackgroundDrawable(resources.getDrawable(R.drawable.yd));
			}
			currentPage = index;
		}
	}

	/**
	 * 添加小图标
	 * @param ct 数量
	 */
	private void showDots(int ct){
		// Old dots are removed first so the row ends up with exactly ct dots.
		dotsLayout.removeAllViews();//先清空
		Drawable dot = resources.getDrawable(R.drawable.yd);
		Drawable dot1 = resources.getDrawable(R.drawable.yd1);
		for(int i = 0; i < ct; i++){
			ImageView iv = new ImageView(this);
			// The first dot keeps the default layout; each later one gets a 10-pixel left margin
			// as spacing.
			if(i != 0){
				iv = applyDotLayout(iv);
			}
			iv.setBackgroundDrawable(dot1);
			dotsLayout.addView(iv);
		}
		// Highlights the current page's dot; if currentPage has no dot, getChildAt gives null and
		// the caught exception leaves every dot plain.
		try {
			ImageView iv = (ImageView)dotsLayout.getChildAt(currentPage);
			iv.setBackgroundDrawable(dot);
		}catch(Exception e){
		}
	}
	
	/**
	 * 小图标布局
	 */
	private ImageView applyDotLayout(ImageView iv){
		// Fresh LinearLayout params are set first so the cast on the next line holds.
		iv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		((LinearLayout.LayoutParams) iv.getLayoutParams()).setMargins(10, 0, 0, 0);
		return iv;
	}
	
	/**
	 * 设置功能项的图标和监听器
	 * @param id 功能ID
	 */
	TextView setupItem(int id,TextView tv){
		// Each listed function id gets its icon, becomes the view id that openSelectedActivity and
		// rebuildPages read back, and gets the long-press listener; an unlisted id leaves the
		// view's icon and id unchanged and adds no long-press.
		switch(id){
		case 1:
			tv = this.setIconDrawable(tv, resources.getDrawable(R.drawable.search));
			tv.setId(1);
			tv.setLongClickable(true);
			tv.setOnLongClickListener(longClickListener);
			break;
		case 2:
			tv =this.setIconDrawable(tv, resources.getDrawable(R.drawable.scan));
			tv.setId(2);
			tv.setLongClickable(true);
			tv.setOnLongClickListener(longClickListener);
			break;
		case 3:
			tv = this.setIconDrawable(tv, resources.getDrawable(R.drawable.lajieyue));
			tv.setId(3);
			tv.setLongClickable(true);
			tv.setOnLongClickListener(longClickListener);
			break;
		case 4:
			tv = this.setIconDrawable(tv, resources.getDrawable(R.drawable.news));
			tv.setId(4);
			tv.setLongClickable(true);
			tv.setOnLongClickListener(longClickListener);
			break;
		case 5:
			tv = this.setIconDrawable(tv, resources.getDrawable(R.drawable.pcenter));
			tv.setId(5);
			tv.setLongClickable(true);
			tv.setOnLongClickListener(longClickListener);
			break;
		case 6:
			tv = this.setIconDrawable(tv, resources.getDrawable(R.drawable.offine));
			tv.setId(6);
			tv.setLongClickable(true);
			tv.setOnLongClickListener(longClickListener);
			break;
		case 7:
			tv = this.setIconDrawable(tv, resources.getDrawable(R.drawable.suggest));
			tv.setId(7);
			tv.setLongClickable(true);
			tv.setOnLongClickListener(longClickListener);
			break;
		case 11:
			tv = this.setIconDrawable(tv, resources.getDrawable(R.drawable.lishijieyue));
			tv.setId(11);
			tv.setLongClickable(true);
			tv.setOnLongClickListener(longClickListener);
			break;
		case 13:
			tv = this.setIconDrawable(tv, resources.getDrawable(R.drawable.xueshuweibo));
			tv.setId(13);
			tv.setLongClickable(true);
			tv.setOnLongClickListener(longClickListener);
			break;
		case 14:
			tv = this.setIconDrawable(tv, resources.getDrawable(R.drawable.collection));
			tv.setId(14);
			tv.setLongClickable(true);
			tv.setOnLongClickListener(longClickListener);
			break;
		case 17:
			tv = this.setIconDrawable(tv, resources.getDrawable(R.drawable.baidu));
			tv.setId(17);
			tv.setLongClickable(true);
			tv.setOnLongClickListener(longClickListener);
			break;
		}
		// Every item, listed id or not, gets the click listener.
		tv.setOnClickListener(clickListener);
		return tv;
	}
	
	/**
	 * 向图标的上方添加图形
	 */
	private TextView setIconDrawable(TextView tv,Drawable d){
		// setCompoundDrawables draws with the drawable's own bounds, so they are first set to its
		// minimum size; with unset bounds it would draw at zero size.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		tv.setCompoundDrawables(null, d, null, null);
		return tv;
	}
	
	/**
	 * 重建导航页
	 * @param tv
	 */
	void rebuildPages(TextView tv){
		// The view id is the function id given in setupItem; writing 0 hides that function before
		// the visible list is reloaded.
		int viewId = tv.getId();
		functionDao.updateVisibility(viewId, 0);			//更新
		
		// pagerAdapter must already exist, made by loadPagesFromStore or addItemToPage; it is
		// emptied and notified before the lists are cleared, so the pager drops the old page
		// views.
		pagerAdapter.setItems(new ArrayList());				//刷新
		pagerAdapter.notifyDataSetChanged();
		pageItems.clear();
		pageViews.clear();
		List list = functionDao.getVisibleFunctions();
		if(list.size() > 0){
			// pp is the 1-based position on the page being filled; when it passes nine the full
			// page is stored and counting restarts at 1.
			int pp = 1;
			ArrayList items = new ArrayList();
			for(Iterator iter = list.iterator();iter.hasNext();){
				NavFunction item = (NavFunction)iter.next();
				if(pp > 9){
					this.pageItems.add(items);
					items = new ArrayList();
					pp = 1;
				}
				items.add(item);
				// True only for the last item, which stores the last, possibly partial page. With
				// 11 items, items 1-9 fill page one, item 10 stores it and restarts pp, and item
				// 11 gives 11 == 1*9 + 2, so page two holds two items; with exactly 9 the test
				// fires at 9 == 0*9 + 9.
				if(list.size() == this.pageItems.size() * 9 + pp){
					pageItems.add(items);
				}
				pp ++;
			}
		}
		if(pageItems.size() > 0){
			for(Iterator iter = this.pageItems.iterator(); iter.hasNext();){
				ArrayList list2 = (ArrayList)iter.next();
				GridView page = createPage(new GridView(this),list2);
				this.pageViews.add(page);
			}
		}
		this.pagerAdapter.setItems(this.pageViews);
		// Setting the adapter again makes the pager build its pages from the new views.
		this.viewPager.setAdapter(this.pagerAdapter);
		
		int indicates = pageViews.size();
		// At least one dot is shown even with no pages; goToPage then gets 0, which it ignores
		// when no page exists.
		if(indicates == 0) indicates = 1;
		// Shows the last page.
		goToPage(indicates - 1);
		this.showDots(indicates);
	}
	
	/**
	 * 向页面中添加新创建的项
	 * @param id
	 */
	private void addItemToPage(int id){
		boolean newPage = false;
		// Marked visible in the store, so a later rebuildPages or loadPagesFromStore includes it.
		functionDao.updateVisibility(id, 1);
		NavFunction item = functionDao.getFunction(id);
		int lastPage;
		if(pageViews.size() > 0){
			lastPage = pageViews.size() - 1;
			GridView view = (GridView) pageViews.get(lastPage);
			ArrayList list = (ArrayList) pageItems.get(lastPage);
			// With room left, the item joins the last page's list, the same list object that
			// page's NavAdapter was built with in createPage, and that adapter is told to redraw.
			if(list.size() < 9){
				list.add(item);
				NavAdapter adapter = (NavAdapter) view.getAdapter();
				adapter.notifyDataSetChanged();
				this.goToPage(lastPage);
				return;
			}else{
				// A full last page means the item starts a new page after it.
				newPage = true;
			}
		}else{
			lastPage = 0;
		}
		ArrayList list = new ArrayList();
		list.add(item);
		pageItems.add(list);
		GridView page = createPage(new GridView(this), list);
		this.pageViews.add(page);
		this.showDots(this.pageViews.size());
		// A new adapter and page listener are set up only when the pager had no pages; otherwise
		// the existing adapter is notified on the next line.
		if(!newPage){
			this.pagerAdapter = new BannerPagerAdapter(this.pageViews);
			this.viewPager.setAdapter(this.pagerAdapter);
			this.viewPager.setOnPageChangeListener(this);
		}
		this.pagerAdapter.notifyDataSetChanged();
		// lastPage + 1 is the index of the page just appended. When the pager was empty it is 1,
		// past the one page, so the pager stays on page 0.
		this.goToPage(lastPage + 1);		
	}
	
	@Override
	public void onClick(View v) {
		// The view's tag must be an Integer page index; a null tag throws NullPointerException
		// when unboxed.
		int page = (Integer)v.getTag();
		goToPage(page);
		this.highlightDot(page);
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the dots in step when the user swipes between pages.
		this.highlightDot(position);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
	
	/**
	 * 新页面
	 */
	private GridView createPage(GridView gridview,ArrayList arrayList){
		LayoutInflater layoutInflater = getLayoutInflater();
		// Each page is inflated from the navgridview layout and shows its items through a
		// NavAdapter.
		GridView page = (GridView)layoutInflater.inflate(R.layout.navgridview, null);
		
		page.setAdapter(new NavAdapter(this,arrayList,this));
		return page;
	}
	
	/**
	 * 解析单位列表
	 */
	final void parseUnits(){
		try {
			// Wrapping the text as the value of a data key lets a bare JSON array be read as a
			// member of an object.
			JSONObject jsondata = new JSONObject("{\"data\":" + unitJson + "}");
			JSONArray idsJsonArray = jsondata.getJSONArray("data");

			if (idsJsonArray.length() > 0) {
				unitNames = new String[idsJsonArray.length()];
				for (int i = 0; i < idsJsonArray.length(); i++) {
					JSONObject idsJsonObject = (JSONObject) idsJsonArray.opt(i);
					String unitName = StringUtil.cleanText(idsJsonObject
							.getString("unitName"));
					String unitID = StringUtil.cleanText(idsJsonObject
							.getString("unitID"));
					String logoUrl = StringUtil.cleanText(idsJsonObject
							.getString("logoURL"));
					String registUrl = StringUtil.cleanText(idsJsonObject
							.getString("registerURL"));
					Map m = new HashMap();
					m.put("unitName", unitName);
					m.put("unitID", unitID);
					m.put("logoURL", logoUrl);
					m.put("registerURL", registUrl);
					unitNames[i] = unitName;
					unitList.add(m);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取单位的详细信息。
	 */
	final void fetchUnitInfo(){
		// The unit id is appended to the query string; the reply goes to unitInfoHandler.
		String url = "http://library.example/lib/unit.json?unitid=" + unitId;
		new HttpTask(unitInfoHandler).post(url, new ArrayList());
	}
	
	/**
	 * 弹出单位列表对话框
	 */
	final void showAccountDialog(){
		accountBuilder = new AlertDialog.Builder(this);
		accountBuilder.setTitle(resources.getString(R.string.snavaccount));
		// The dialog lists unitNames, so parseUnits must have filled it first; UnitSelectListener
		// receives the tapped index.
		accountBuilder.setItems(unitNames, new UnitSelectListener(this));
		accountDialog = accountBuilder.create();
		accountDialog.show();		
	}
	
	/**
	 * 获取已选功能
	 */
	private void loadPagesFromStore(){
		// Appends to pageItems and pageViews without clearing them, which is why onStart calls it
		// only before the first onResume; the split into pages of nine matches rebuildPages.
		List mlist = functionDao.getVisibleFunctions(); 
		if(mlist.size() > 0){
			int pp = 1;
			ArrayList items = new ArrayList();
			for(Iterator iter = mlist.iterator();iter.hasNext();){
				NavFunction dx = (NavFunction)iter.next();
				if(pp > 9){
					pageItems.add(items);
					items = new ArrayList();
					pp = 1;
				}
				items.add(dx);
				if(mlist.size() == pageItems.size() * 9 + pp){
					pageItems.add(items);
				}				
				pp ++;
			}
		}
		if(pageItems.size() > 0){
			for(Iterator iter = pageItems.iterator();iter.hasNext();){
				ArrayList list = (ArrayList)iter.next();
				GridView page = createPage(new GridView(this),list);
				pageViews.add(page);
			}
			// Adapter, page listener and dots are set up only when there is at least one page;
			// with none, nothing is drawn until addItemToPage builds the first page.
			pagerAdapter = new BannerPagerAdapter(pageViews);
			this.viewPager.setAdapter(pagerAdapter);
			this.viewPager.setOnPageChangeListener(this);
			this.showDots(pageViews.size());
		}
	}
	
	/**
	 * 保存搜索模块
	 */
	final void saveSearchModules(){
		try {
			// Here unitJson is read as one JSON object; a missing key throws JSONException and no
			// modules are saved.
			JSONObject jsonObject = new JSONObject(unitJson);

			String mySearch = StringUtil.cleanText(jsonObject.getString("mySearchURL"));

			String myBorrowHistory = StringUtil.cleanText(jsonObject.getString("myBrowseURL"));

			String myFavorites = StringUtil.cleanText(jsonObject.getString("myFavoritesURL"));

			String readerAdvice = StringUtil.cleanText(jsonObject.getString("readerAdviceURL"));

			String selectUserTypeMap = StringUtil.cleanText(jsonObject.getString("selectUserTypeMap"));
			// Values longer than three characters lose their first and last character, so "{ab}"
			// becomes "ab"; shorter values are kept as they are.
			if(selectUserTypeMap.length()>3) selectUserTypeMap = selectUserTypeMap.substring(1,selectUserTypeMap.length() -1);
					
			JSONArray idsJsonArray = jsonObject.getJSONArray("searchModuleList");

			if(idsJsonArray != null && idsJsonArray.length() > 0){
				List searchModules = new ArrayList();
				for (int i = 0; i < idsJsonArray.length(); i++) {
					JSONObject idsJsonObject = (JSONObject) idsJsonArray.opt(i);

					String ShowName = StringUtil.cleanText(idsJsonObject.getString("showName"));

					String SelectConditionMap = StringUtil.cleanText(idsJsonObject.getString("selectConditionMap"));

					String RadioConditionMap = StringUtil.cleanText(idsJsonObject.getString("radioConditionMap"));

					String SelectDefault = StringUtil.cleanText(idsJsonObject.getString("selectDefault"));

					String RadioDefault = StringUtil.cleanText(idsJsonObject.getString("radioDefault"));

					String SearchURL = StringUtil.cleanText(idsJsonObject.getString("searchURL"));

					// sortNO must be numeric, or getInt throws and ends parsing.
					int SortNO = idsJsonObject.getInt("sortNO");

					String SupportChEnSearch = StringUtil.cleanText(idsJsonObject.getString("supportChEnSearch"));

					String TypeID = StringUtil.cleanText(idsJsonObject.getString("typeID"));

					// Each module also carries the unit id and the five unit-wide values read
					// above.
					SearchModule searchModule = new SearchModule(StringUtil.parseIntOrZero(unitId), ShowName, SelectConditionMap,
							RadioConditionMap, SelectDefault, RadioDefault, SearchURL,
							SortNO, SupportChEnSearch,TypeID,
							mySearch,myBorrowHistory,myFavorites,readerAdvice,selectUserTypeMap);
					searchModules.add(searchModule);
				}

				SearchModuleDao searchModuleServer = new SearchModuleDao(this);
				// All modules are handed to the DAO in one call under the same unit id; nothing is
				// saved when the list is empty.
				searchModuleServer.saveModules(searchModules,StringUtil.parseIntOrZero(unitId));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} 
		// Runs after the try, so the relogin prompt appears whether parsing succeeded or not.
		showReloginDialog();
	}
	
	/**
	 * 弹出重新登录对话框
	 */
	final void showReloginDialog(){
		reloginBuilder = new AlertDialog.Builder(this);
		reloginBuilder.setTitle(resources.getString(R.string.srelogin));
		reloginBuilder.setPositiveButton("认证", new OpenPCenterListener(this));
		reloginBuilder.setNegativeButton("取消", new DismissDialogListener(this));
		reloginDialog = reloginBuilder.create();
		// Not cancelable: the back key cannot dismiss it, so one of the two buttons must be
		// chosen.
		reloginDialog.setCancelable(false);
		reloginDialog.show();
	}

	
	/**
	 * 打开所点击功能对应的界面
	 */
	final void openSelectedActivity(){
		// The activity's own intent is reused, so the extras Nav was started with reach the opened
		// screen.
		Intent intent = this.getIntent();
		if (intent == null) {
			intent = new Intent();
		}
		switch(clickedView.getId()){
		case 1:
			intent.setClass(this, DocSearch.class);
			startActivity(intent);
			break;
		case 2:
			intent.setClass(this, CaptureActivity.class);
			startActivity(intent);
			break;
		case 3:
			intent.setClass(this, BorrowList.class);
			startActivity(intent);
			break;
		case 4:
			intent.setClass(this, NewsType.class);
			startActivity(intent);
			break;
		case 5:
			intent.setClass(this, PCenter.class);
			startActivity(intent);
			break;
		case 6:
			intent.setClass(this, BookShelf.class);
			startActivity(intent);
			break;
		case 7:
			intent.setClass(this, Advice.class);
			startActivity(intent);
			break;
		case 11:
			intent.setClass(this, BorrowHistoryList.class);
			startActivity(intent);
			break;
		case 14:
			intent.setClass(this, MyFavorites.class);
			startActivity(intent);
			break;
		// Ids with no screen here, including 13 and 17, only show the tixing toast.
		default:
			Toast.makeText(this, resources.getString(R.string.tixing), Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	/**
	 * 长按功能项后询问是否从桌面移除
	 */
	final void showPopup(){
		// The long-pressed item's text is the title; confirming goes to RemoveItemListener.
		new AlertDialog.Builder(this)
			.setTitle(selectedView.getText())
			.setPositiveButton("从桌面移除", new RemoveItemListener(this))
			.setNegativeButton(resources.getString(R.string.cancle), new DismissDialogListener(this))
			.create().show();
	}
	
	/**
	 * 弹出反馈对话框
	 */
	final void showFeedbackDialog(){
		feedbackBuilder = new AlertDialog.Builder(this);
		feedbackBuilder.setTitle(resources.getString(R.string.dialogtitle2));
		feedbackBuilder.setPositiveButton(resources.getString(R.string.submit), new ReloadListener(this));
		feedbackBuilder.setNegativeButton("返回", new DismissDialogListener(this));
		feedbackDialog = feedbackBuilder.create();
		feedbackDialog.show();		
	}
	
	/**
	 * 获取版本号
	 */
	private String getVersionName() throws NameNotFoundException {
		PackageManager packageManager = getPackageManager();
		String packName = this.getPackageName();
		// Flags 0 asks for the basic package info; NameNotFoundException propagates to the caller.
		PackageInfo packInfo = packageManager.getPackageInfo(packName,0);
		return packInfo.versionName;
	}
	
	/**
	 * 关于对话框
	 */
	public void showAboutDialog() throws NameNotFoundException{
		AlertDialog.Builder aboutBuilder = new AlertDialog.Builder(this);
		aboutBuilder.setTitle("感谢您使用移动图书馆android客户端");
		aboutBuilder.setMessage("当前版本号为：" + getVersionName());
		aboutBuilder.setPositiveButton(R.string.submit, new DismissDialogListener(this));
		aboutBuilder.create().show();
	}
	
	/**************************************************以下为菜单键事件**************************************************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 2 and 3 are the cases handled in onOptionsItemSelected.
		menu.add(0, 2, 1, "退出").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		menu.add(0, 3, 2, "关于").setIcon(android.R.drawable.ic_menu_info_details);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case 2:
			// Finishes the activities in Common.pendingItems, then this one, then ends the
			// process; an exception from killProcess is ignored.
			ActivityFinisher.finishAll(Common.pendingItems);
			this.finish();
			try {
				android.os.Process.killProcess(android.os.Process.myPid());
			} catch (Exception e) {
			}			
			break;
		case 3:
			try {
				showAboutDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){	
		super.onActivityResult(requestCode,resultCode,data);
		// Result code 1 with a non-zero fid adds that function; other results, or a missing fid
		// that reads as 0, change nothing.
		if(resultCode == 1){
			int id = data.getIntExtra("fid", 0);
			if(id != 0){
				addItemToPage(id);
			}
		}
    }

	/**************************以上为菜单键功能**************************************************/	
	
	/***************************以下为生命周期方法************************************************/
	@Override
	protected void onResume() {
		resumed = true;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Set true on destroy and back to false in onStart when a logo URL is present.
		Common.stopLoading = true;
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Emptied on every start; the exit menu item finishes whatever is added to it afterwards.
		Common.pendingItems.clear();
		SharedPreferences sp = getSharedPreferences("KEY_UNITNAME", MODE_PRIVATE);
		SharedPreferences sp2 = getSharedPreferences("KEY_LOGOURL", MODE_PRIVATE);
		
		String unitName = sp.getString("KEY_UNITNAME",Common.libraryName);

		SharedPreferences sp3 = getSharedPreferences("KEY_UNIT_ID", MODE_PRIVATE);
		// The stored value, or Common's default when none is stored, is decrypted with
		// Common.getKey(); the logo URL below is read the same way.
		unitId = CryptoUtil.decrypt(sp3.getString("KEY_UNIT_ID",Common.dataSourceId),Common.getKey());
		
		String logoURL = CryptoUtil.decrypt(sp2.getString("KEY_LOGOURL",Common.bannerImageUrl),Common.getKey());
		
		// An empty logo URL leaves the logo area blank and skips loading.
		if("".equals(logoURL)){
			logoView.setBackgroundDrawable(null);
		}else{
			logoView.setBackgroundDrawable(null);//首先置空
			// A cached "<unitId>.png" is shown directly; only a cache miss downloads the logo,
			// with the result handled by logoHandler.
			Bitmap nLogo = BitmapFileCache.getInstance().loadBitmap(this,"" + unitId + ".png",0,0);
			if(nLogo == null){//如果为空
				new HttpTask(logoHandler).get(logoURL);
			}else{
				logoView.setImageBitmap(nLogo);
			}
			Common.stopLoading = false;//置回
		}
		navTitleView.setText(unitName);
		
		if(Common.backgroundDrawable == null){
			// The background is loaded once and shared through Common.backgroundDrawable.
			Common.loadBackground(this);
		}
		navLayout.setBackgroundDrawable(Common.backgroundDrawable);
		
		if(!resumed){
			loadPagesFromStore();//获取已启用
		}
	}
	
	/***************************以上为生命周期方法************************************************/	
}
