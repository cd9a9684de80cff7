/*
 * Lets the user pick a library unit and stores its settings. Each onStart applies the shared
 * background and requests the unit list; PcUnitListLoadHandler hands the reply to parseUnitList,
 * which fills unitList and the adapter. A row tap copies the unit into Common and preferences,
 * then requests that unit's details, which PcUnitInfoLoadHandler hands to parseUnitInfo to save
 * the search modules and finish. Both replies pass through the shared responseJson field, so each
 * parse method reads it right after its handler sets it.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.common.base.app.ui.list.BaseListActivity;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.adapter.UnitListAdapter;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.common.HttpTask;
import com.lorranix.ddlib.beida.common.StringUtil;
import com.lorranix.ddlib.beida.dao.SearchModuleDao;
import com.lorranix.ddlib.beida.model.SearchModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PcUnitList extends BaseListActivity {
	
	/**
	 * One map per unit with keys unitName, unitID, logoURL and registerURL, kept in adapter order
	 * so list positions index it directly.
	 */
	private List unitList = new ArrayList();
	/**
	 * Nothing is added to this list here, so both requests are posted with an empty parameter
	 * list.
	 */
	private ArrayList requestParams = new ArrayList();
	String responseJson = "";
	private String unitId;
	
	/**
	 * Which handler is given to HttpTask decides whether the reply is parsed as the unit list or
	 * as one unit's details.
	 */
	private Handler unitListHandler = new PcUnitListLoadHandler(this, this);
	private Handler unitInfoHandler = new PcUnitInfoLoadHandler(this, this);
	
	private Button backButton;
	private View.OnTouchListener backTouchListener = new PcUnitListTouchListener(this);
	
	private void initBackButton(){
		this.backButton = (Button)findViewById(R.id.pcunitlistback);
		this.backButton.setOnTouchListener(backTouchListener);
		
	}
	
	private void loadUnitList(){
	
		HttpTask task = new HttpTask(unitListHandler);		 
		task.post("http://unit-service.example/api/unitList.json", requestParams);
	}
	
	final void parseUnitList(){
		
		try {
			
			// Cleared first because onStart reloads the list each time the screen returns, which
			// would otherwise append duplicates.
			unitList.clear();

			// the response is a bare array, so wrap it in an object to parse it
			JSONObject json = new JSONObject("{\"data\":" + responseJson + "}"); 
			JSONArray nameArray = json.getJSONArray("data");
			
			if (nameArray.length() > 0 ) {
				for (int i = 0; i < nameArray.length(); i++) {
					JSONObject result = (JSONObject) nameArray.opt(i);
					// getString throws when a key is missing; the catch below then skips
					// setListAdapter, so rows parsed so far stay in unitList but are not shown.
					String unitName = StringUtil.toStringOrEmpty(result.getString("unitName"));
					String unitID = StringUtil.toStringOrEmpty(result.getString("unitID"));
					String logoURL = StringUtil.toStringOrEmpty(result.getString("logoURL"));
					String registerURL = StringUtil.toStringOrEmpty(result.getString("registerURL"));
					
					Map map = new HashMap();
					map.put("unitName", unitName);
					map.put("unitID", unitID);
					map.put("logoURL", logoURL);
					map.put("registerURL", registerURL);
					unitList.add(map);
				}
			}
						
			setListAdapter(new UnitListAdapter(this, unitList));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	private void loadUnitInfo(){
	
		// unitId must already have been set by onListItemClick, since it is appended to the query
		// string.
		String url = "http://unit-service.example/api/unit.json?unitid=" + unitId;
		HttpTask task = new HttpTask(unitInfoHandler);
		task.post(url, requestParams);
	}
	
	final void parseUnitInfo(){
		
		try {
			
			List moduleList = null;
			// Unlike the list reply, this one is a single object, so it is parsed directly.
			JSONObject result = new JSONObject(responseJson);
			JSONArray moduleArray = null;
			String mySearchUrl = StringUtil.toStringOrEmpty(result.getString("mySearchURL"));
			String myBrowseUrl = StringUtil.toStringOrEmpty(result.getString("myBrowseURL"));
			String myFavoritesUrl = StringUtil.toStringOrEmpty(result.getString("myFavoritesURL"));
			String readerAdviceUrl = StringUtil.toStringOrEmpty(result.getString("readerAdviceURL"));
			String typeString = StringUtil.toStringOrEmpty(result.getString("selectUserTypeMap"));
			// drop the first and last character
			if(typeString.length() > 3){
				typeString = typeString.substring(1, typeString.length() - 1);
			}
			moduleArray = result.getJSONArray("searchModuleList");
			// With an empty array, moduleList stays null and the DAO is not called. Every module
			// gets the same parsed unit id and the same four unit-wide URLs and type string.
			if(moduleArray != null  && moduleArray.length() > 0){
				moduleList = new ArrayList();
				for(int j = 0; j < moduleArray.length(); j++){
					JSONObject module = (JSONObject)moduleArray.opt(j);
					String searchUrl = StringUtil.toStringOrEmpty(module.getString("searchURL"));
					moduleList.add(new SearchModule(StringUtil.parseIntOrZero(unitId),
											   	StringUtil.toStringOrEmpty(module.getString("showName")),
					                            StringUtil.toStringOrEmpty(module.getString("selectConditionMap")),
					                            StringUtil.toStringOrEmpty(module.getString("radioConditionMap")),
					                            StringUtil.toStringOrEmpty(module.getString("selectDefault")),
					                            StringUtil.toStringOrEmpty(module.getString("radioDefault")),
					                            searchUrl,
					                            module.getInt("sortNO"),
					                            StringUtil.toStringOrEmpty(module.getString("supportChEnSearch")),
					                            StringUtil.toStringOrEmpty(module.getString("typeID")),
					                            mySearchUrl,
					                            myBrowseUrl, 
					                            myFavoritesUrl,
					                            readerAdviceUrl,
					                            typeString));
				}
				new SearchModuleDao(this).saveModules(moduleList, StringUtil.parseIntOrZero(unitId));
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This is outside the try, so the unit id is stored and the screen closes even when the
		// reply failed to parse.
		SharedPreferences unitIdPref = getSharedPreferences("KEY_UNIT_ID", MODE_PRIVATE);
		unitIdPref.edit().putString("KEY_UNIT_ID", CryptoUtil.encrypt(unitId, Common.getKey())).commit();

		finish();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pc_unitlist);
        initBackButton();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// position indexes unitList directly because the adapter was built from it.
		Map unitItem = (Map)unitList.get(position);
		// The unit id and logo URL are encrypted with Common.getKey() before storage; the name and
		// register URL stay plain text.
		Common.dataSourceId = CryptoUtil.encrypt(unitItem.get("unitID").toString(), Common.getKey());
		Common.libraryName = unitItem.get("unitName").toString();
		Common.bannerImageUrl = CryptoUtil.encrypt(unitItem.get("logoURL").toString(), Common.getKey());
		Common.opacPageUrl = unitItem.get("registerURL").toString();
		Common.cacheEnabled = true;
		// Each value goes to its own preferences file named after its key and is committed
		// synchronously before the detail request starts.
		SharedPreferences unitIdPref = getSharedPreferences("KEY_UNIT_ID", MODE_PRIVATE);
		unitIdPref.edit().putString("KEY_UNIT_ID", Common.dataSourceId).commit();
		SharedPreferences unitNamePref = getSharedPreferences("KEY_UNITNAME", MODE_PRIVATE);
		unitNamePref.edit().putString("KEY_UNITNAME", Common.libraryName).commit();
		SharedPreferences logoPref = getSharedPreferences("KEY_LOGOURL", MODE_PRIVATE);
		logoPref.edit().putString("KEY_LOGOURL", Common.bannerImageUrl).commit();
		SharedPreferences registerPref = getSharedPreferences("KEY_REGISTERURL", MODE_PRIVATE);
		registerPref.edit().putString("KEY_REGISTERURL", Common.opacPageUrl).commit();
		SharedPreferences uidPref = getSharedPreferences("UID", MODE_PRIVATE);
		SharedPreferences pwdPref = getSharedPreferences("PWD", MODE_PRIVATE);
		// Switching units blanks the saved borrowing credentials and resets DOCS_TYPE to 0.
		uidPref.edit().putString("UID", "").commit();
		pwdPref.edit().putString("PWD", "").commit();
		SharedPreferences docsTypePref = getSharedPreferences("DOCS_TYPE", MODE_PRIVATE);
		docsTypePref.edit().putLong("DOCS_TYPE", 0).commit();
		// This is set before loadUnitInfo, which builds its query from it, and is read again later
		// by parseUnitInfo.
		unitId = unitItem.get("unitID").toString();
		loadUnitInfo();
	}



	@Override
	protected void onStart() {
		super.onStart();
		// The background drawable is loaded once into Common and shared by the screens.
		if(Common.backgroundDrawable == null)
			Common.loadBackground(this);
		LinearLayout mainLayout = (LinearLayout)findViewById(R.id.pcunitlistid);
		mainLayout.setBackgroundDrawable(Common.backgroundDrawable);
		// The list is requested on every onStart, so it refreshes whenever the screen becomes
		// visible again.
		loadUnitList();
	}
	
	
}
