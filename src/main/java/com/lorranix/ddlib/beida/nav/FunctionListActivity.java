/*
 * Lists navigation functions in two sections, those shown on the desktop and those not shown,
 * reading them from FunctionDao on every onStart so the list reflects current settings when the
 * screen returns. Each row is a map with fid, drawableID, functionName and isShow. The two section
 * headers are rows with fid 0 and drawable 0, passed to NavFunctionListAdapter in the same list.
 * The activity adds itself to Common.pendingItems, the list that Activation.exit passes to
 * ActivityFinisher.finishAll.
 */
package com.lorranix.ddlib.beida.nav;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.common.base.app.ui.activity.BaseActivity;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.adapter.NavFunctionListAdapter;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.dao.FunctionDao;
import com.lorranix.ddlib.beida.model.NavFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunctionListActivity extends BaseActivity {
	private static final String TAG = FunctionListActivity.class.getSimpleName();
	
	// 布局元素
	private RelativeLayout rootLayout;
	private ListView listView;
	Button backButton;
	
	// 资源文件
	private FunctionDao functionDao;
	
	// 处理器
	List functionItems = null;  
	
	private AdapterView.OnItemClickListener itemClickListener = new FunctionItemClickListener(this);
	
	
	/**
	 * Returns the icon for a function id; ids without a case, such as 9, return 0, the same value
	 * the header rows use.
	 */
	private int getDrawableId(int functionId) {
		int drawableId = 0;  
		
		switch (functionId) {  
			case 1: drawableId = R.drawable.search;break; //检索
			case 2: drawableId = R.drawable.scan;break; //扫描
			case 14: drawableId = R.drawable.collection;break; //收藏
			case 6: drawableId = R.drawable.offine;break;
			case 5: drawableId = R.drawable.pcenter;break; //我的
			case 11: drawableId = R.drawable.lishijieyue;break; //历史借阅
			case 3: drawableId = R.drawable.lajieyue;break;
			case 4: drawableId = R.drawable.news;break; // 图书馆公告
			case 17: drawableId = R.drawable.baidu;break; // 百度
			case 7: drawableId = R.drawable.suggest;break; // 读者建议
		} 
		
		return drawableId;
	}
	
	
	/**
	 * Runs in onCreate, before onStart calls loadFunctionList, which needs functionDao and
	 * listView.
	 */
	private void bindViews() {
		backButton = (Button) findViewById(R.id.layout_id_fl_back);
		backButton.setOnClickListener(backClickListener);
		
		listView = (ListView) findViewById(R.id.layout_id_rl_listview);
		rootLayout = (RelativeLayout) findViewById(R.id.layout_id_funclist_rl);
		functionDao = new FunctionDao(this);  
	}
	
	
	/**
	 * Visible functions follow the first header and hidden ones follow the second, so positions
	 * after the first section shift with the number of visible functions. Headers carry isShow 1
	 * in both sections, and a new adapter is set on each call.
	 */
	private void loadFunctionList() {
		List functions = functionDao.getVisibleFunctions();
		functionItems = new ArrayList();
		
		Map map = new HashMap();
		map.put("fid", 0);  
		map.put("drawableID", 0);
		map.put("functionName", "  已在桌面显示");
		map.put("isShow", 1);
		functionItems.add(map);
		
		for (Object object : functions) {
			NavFunction f = (NavFunction) object;
			map = new HashMap();
			map.put("fid", f.getFunctionId());
			map.put("drawableID", getDrawableId(f.getFunctionId()));
			map.put("functionName", f.getFunctionName());  
			map.put("isShow", f.getIsShow());
			functionItems.add(map);
		}
		
		map = new HashMap();
		map.put("fid", 0);  
		map.put("drawableID", 0);
		map.put("functionName", "  未在桌面显示");
		map.put("isShow", 1);
		functionItems.add(map);
		
		functions = functionDao.getHiddenFunctions();
		for (Object object : functions) {
			NavFunction f = (NavFunction) object;
			map = new HashMap();
			map.put("fid", f.getFunctionId());
			map.put("drawableID", getDrawableId(f.getFunctionId()));
			map.put("functionName", f.getFunctionName());  
			map.put("isShow", f.getIsShow());
			functionItems.add(map);
		}
		
		listView.setAdapter(new NavFunctionListAdapter(this, functionItems));
		listView.setOnItemClickListener(itemClickListener);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_nav_functionlist);
		// Registers this activity so that Activation.exit can hand it to
		// ActivityFinisher.finishAll.
		Common.pendingItems.add(this);
		bindViews();
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if (Common.backgroundDrawable == null)
			Common.loadBackground(this);
		rootLayout.setBackgroundDrawable(Common.backgroundDrawable);
		
		loadFunctionList();  
	}
	
	
	private View.OnClickListener backClickListener = new FunctionCloseListener(this);
}
