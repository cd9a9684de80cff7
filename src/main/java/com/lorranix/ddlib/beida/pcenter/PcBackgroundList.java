/*
 * Grid of three built-in backgrounds; picking one goes through applyBackground. That method writes
 * the choice to the "KEY_P_BJ" preferences and replaces the shared Common.backgroundDrawable, so
 * other screens show the new background.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.common.base.app.ui.activity.BaseActivity;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.BitmapFileCache;
import com.lorranix.ddlib.beida.common.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PcBackgroundList extends BaseActivity{

	//背景map
	List items= new ArrayList();
	private Button backButton;
	private LinearLayout rootLayout=null;//根布局
	private LinearLayout   listContainer  = null;
	private Resources resources;
	private SharedPreferences prefs;
	/**
	 * Title saved with a built-in choice; it defaults to the sjg string.
	 */
	String bgTitle;
	PcBackgroundListAdapter adapter  = null;
	private View.OnTouchListener touchListener = new PcBackgroundTouchListener(this);
	
	private GridView createGridView(GridView gridView,List data){
		// The passed-in GridView is ignored and replaced by an inflated navgridview layout.
		gridView = (GridView)this.getLayoutInflater().inflate(R.layout.navgridview, null);
		adapter = new PcBackgroundListAdapter(this, data,this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener( new PcBackgroundItemClickListener(this));
		return gridView;
	}
	
    private void initViews(){
    	this.backButton = (Button)this.findViewById(R.id.pcbackgroundback);
    	this.rootLayout = (LinearLayout)this.findViewById(R.id.pcbackgroundlistid);
    	this.backButton.setOnTouchListener(this.touchListener);
    	this.listContainer = (LinearLayout)this.findViewById(R.id.id_background_list_ll);
    }
    
    private Bitmap bitmap = null;

	/**
	 * Applies a background on the list screen; a non-empty fileName loads an image from the file
	 * cache, and an empty one uses the resource resId.
	 */
	void applyBackground(String fileName,int resId){
	  	 if( fileName.length()>0 ){
	  		 // The previous bitmap is recycled before a new one is loaded.
	  		 if(bitmap!=null){
	  			 Common.recycleBitmap(bitmap);
	  			 bitmap = null;
	  		 }
	  		 // The file is loaded at 320x480, and only its name is remembered under
	  		 // "KEY_P_BJ_FILE".
	  		 bitmap =BitmapFileCache.getInstance().loadBitmap(this,fileName, 320, 480);
	  		 this.prefs.edit().putString("KEY_P_BJ_FILE", fileName).commit();
	  		 Common.backgroundDrawable = new BitmapDrawable( this.resources, bitmap );
	  		 this.rootLayout.setBackgroundDrawable( Common.backgroundDrawable );
	  	 }else{
	  		 // Blanking "KEY_P_BJ_FILE" means a built-in choice replaces any saved photo; the
	  		 // resource id and title are stored beside it.
	  		 this.prefs.edit().putString("KEY_P_BJ_FILE", "").commit();
	  		 this.prefs.edit().putInt("KEY_P_BJ", resId).commit();
	  		 this.prefs.edit().putString("KEY_P_BJ_txt", this.bgTitle).commit();
	  		 // The cast assumes resId names a bitmap drawable.
	  		 Common.backgroundDrawable = (BitmapDrawable)this.resources.getDrawable(resId);
	  		 this.rootLayout.setBackgroundDrawable( Common.backgroundDrawable );
	  	 }
	}
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pc_backgroundlist);
		this.resources = this.getResources();
		this.initViews();
		this.prefs = this.getSharedPreferences("KEY_P_BJ", Context.MODE_PRIVATE);
	 }
    
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// Cleared first, so returning to the screen does not append three more entries each time.
    	this.items.clear();
    	if( Common.backgroundDrawable==null ){
 		   Common.loadBackground(this);
 	    }
 	    this.rootLayout.setBackgroundDrawable( Common.backgroundDrawable );
    	Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("name", this.resources.getString(R.string.stzl));
		map2.put("bj", R.drawable.bj2x);
		this.items.add(map2);
		
		
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("name", this.resources.getString(R.string.sjg));
		map4.put("bj", R.drawable.bj4x);
		this.items.add(map4);
		
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("name", this.resources.getString(R.string.sct));
		map5.put("bj", R.drawable.bj5x);
		this.items.add(map5);
		
		this.bgTitle = this.prefs.getString("KEY_P_BJ_txt", this.resources.getString(R.string.sjg));
		
		// Old grids are removed so exactly one grid is shown after each onStart.
		this.listContainer.removeAllViews();
    	this.listContainer.addView(this.createGridView( new GridView(this),this.items));
    }
	
}
