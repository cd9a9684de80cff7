/*
 * Preview screen for an image picked from the gallery. onCreate records the screen size, and
 * onStart loads the "uri" extra scaled to that size. use() saves the bitmap to the file cache
 * under a new name and returns that name to the caller with result code 2.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import com.common.base.app.ui.activity.BaseActivity;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.BitmapFileCache;
import com.lorranix.ddlib.beida.common.Common;

/**
 * 背景预览页
 *
 */
public class PcBackgroundPreview extends BaseActivity {

	private ImageView previewImage = null;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private Bitmap bitmap = null;
	
	public void use(View view) {
		StringBuffer fileName = new StringBuffer();
		// The millisecond timestamp gives each saved background a distinct file name, in the form
		// "bj_<millis>_.png".
		fileName.append("bj_").append(System.currentTimeMillis()).append("_.png");
		BitmapFileCache cache = BitmapFileCache.getInstance();
		cache.saveBitmap(this, fileName.toString(), bitmap, 0, 0, true);
		// The field is dropped after saving, so this screen no longer refers to the saved bitmap.
		this.bitmap = null;
		// Result code 2 with the "file_name" extra is what PcBackgroundSetting reads back under
		// request code 2.
		setResult(2, new Intent().putExtra("file_name", fileName.toString()));
		back(view);
	}

	public void back(View view) {
		finish();
	}

	private void initViews() {
		this.previewImage = (ImageView) findViewById(R.id.id_background_preview_img);
	}
	
	
	/**
	 * Nothing is shown unless the extras carry a "uri"; the screen size set in onCreate bounds the
	 * decoded image.
	 */
	private void loadImageFromIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			Object uri = bundle.get("uri");
			if (uri != null) {
				this.bitmap = Common.loadBitmapFromUri(this, (Uri) uri, this.screenWidth, this.screenHeight);
				if (this.bitmap != null) {
					previewImage.setBackgroundDrawable(new BitmapDrawable(this.bitmap));
				}
			}
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_background_preview);
		this.initViews();
		Display display = getWindowManager().getDefaultDisplay();
		this.screenWidth = display.getWidth();
		this.screenHeight = display.getHeight();
	}

	@Override
	protected void onStart() {
		super.onStart();
		this.loadImageFromIntent();
	}
	
	

}
