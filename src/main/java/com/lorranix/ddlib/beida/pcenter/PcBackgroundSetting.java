/*
 * Background settings screen: it opens the built-in list, or picks a gallery photo and routes it
 * through PcBackgroundPreview. onActivityResult dispatches on request code: 1 sends the picked URI
 * to the preview, and 2 applies the file name the preview saved. onStart sets backgroundLayout and
 * shows the shared Common.backgroundDrawable.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;

import com.common.base.app.ui.activity.BaseActivity;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.BitmapFileCache;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.StringUtil;

public class PcBackgroundSetting extends BaseActivity{

	/* 请求识别码 */
	private static final int IMAGE_CODE = 1;
	private SharedPreferences prefs = null;
	private RelativeLayout backgroundLayout = null;
	private Bitmap bitmap = null;
	
	/**
	 * The picked URI is forwarded under the key "uri", and the preview is started with request
	 * code 2, so its result comes back to onActivityResult.
	 */
	private void handlePickedImage(Intent intent) {
		   Uri uri = intent.getData();
	       if( uri!=null ){
	    	   Intent previewIntent = new Intent(this, PcBackgroundPreview.class);
	    	   Bundle bundle = new Bundle();
	    	   bundle.putParcelable("uri", uri);
	    	   previewIntent.putExtras(bundle);
	    	   startActivityForResult(previewIntent,2);
	       }
	}
	
	
	/**
	 * In this class it is only called with a non-empty file name, after the preview has saved the
	 * image; the else branch keeps the same preference layout as the list screen, but without the
	 * title.
	 */
	private void applyBackground(String fileName,int resId){
		  Resources res = this.getResources();
     	 if( fileName.length()>0 ){
     		 if(bitmap!=null){
     			 Common.recycleBitmap(bitmap);
     			 bitmap = null;
     		 }
     		 bitmap =BitmapFileCache.getInstance().loadBitmap(this,fileName, 320, 480);
     		 this.prefs.edit().putString("KEY_P_BJ_FILE", fileName).commit();
     		 Common.backgroundDrawable = new BitmapDrawable( res, bitmap );
     		 this.backgroundLayout.setBackgroundDrawable( Common.backgroundDrawable );
     	 }else{
     		 this.prefs.edit().putString("KEY_P_BJ_FILE", "").commit();
     		 this.prefs.edit().putInt("KEY_P_BJ", resId).commit();
     		 Common.backgroundDrawable = (BitmapDrawable)res.getDrawable(resId);
     		 this.backgroundLayout.setBackgroundDrawable( Common.backgroundDrawable );
     	 }
	}
	
	public void back(View view) {
		finish();
	}
	
	 /* 参数 requestcode 请求识别码
	     * 参数 resultcode 响应识别码
	     * 参数 intent 数据*/
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
	        super.onActivityResult(requestCode, resultCode, intent);
	        // A null intent, for example when the user backs out of the picker or preview, ends
	        // handling.
	        if( intent==null ){//判断是否有数据
	        	return;
	        }
	        // Dispatch uses the request code only, and resultCode is not checked.
	        switch( requestCode ){
	          case IMAGE_CODE:this.handlePickedImage(intent);
	                  break;
                // cleanText normalises the extra, and an empty result leaves the current
                // background unchanged.
                case 2:String fileName = StringUtil.cleanText(intent.getStringExtra("file_name"));
                       if( fileName.length()>0 ){
                    	   this.applyBackground(fileName, 0);
                       }
	                         break;
	        }
	    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_background_set);
		this.prefs = this.getSharedPreferences("KEY_P_BJ", Context.MODE_PRIVATE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The view is looked up in onStart rather than onCreate, but before applyBackground can
		// need it.
		this.backgroundLayout = (RelativeLayout)this.findViewById(R.id.id_background_set_rl);
		if( Common.backgroundDrawable==null ){
			   Common.loadBackground(this);
		}
		this.backgroundLayout.setBackgroundDrawable( Common.backgroundDrawable );
	}
	
	/* 选择背景 */
	public void selectBackground(View view) {
		startActivity(new Intent(this, PcBackgroundList.class));
	}
	
    public void selectFromPhoto(View view) {
	    Intent get = new Intent(Intent.ACTION_PICK); //从相册选择图片
	    get.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
	    startActivityForResult(get, IMAGE_CODE); 
	}
    
}
