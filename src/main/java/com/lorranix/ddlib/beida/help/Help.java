/*
 * Shows a help screen of five full-screen images in a ViewFlipper, with a row of dots marking the
 * current page. onCreate finds the views, builds the pages and then one dot per page. Horizontal
 * flings caught by the GestureDetector move to the next or previous page with push animations and
 * move the selected dot. Lifting a touch on the back button finishes the activity. Opening the
 * screen with an extra KEY_ISFIRST of 0 stores a shown flag in preferences.
 */
package com.lorranix.ddlib.beida.help;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ViewFlipper;

import com.common.base.app.ui.activity.BaseActivity;
import com.lorranix.ddlib.beida.R;

public class Help extends BaseActivity implements OnGestureListener{

	private Button backButton;							//返回按钮
	private ViewFlipper flipper;						//实现滑动的容器
	private LinearLayout indicatorLayout;				//进度指示器容器
	private Drawable selectedDot;						//选中的小圆点
	private Drawable unselectedDot;						//未选中的小圆点
	private GestureDetector gestureDetector;			//手势检测器
	private Resources resources;						//连接到图片资源
	/**
	 * Listener for the back button; it holds this activity so it can finish it.
	 */
	private View.OnTouchListener backTouchListener = new HelpTouchListener(this);
	
	private ImageView fillParentImage(ImageView im){
		im.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		return im;
	}
	
	private LinearLayout configureVerticalLayout(LinearLayout ll){
		ll.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		ll.setOrientation(LinearLayout.VERTICAL);
		return ll;
	}
	
	/**
	 * Every dot after the first gets this 8-pixel left margin to space the row; the cast works
	 * because LinearLayout.LayoutParams were just set on the view.
	 */
	private ImageView addIndicatorMargin(ImageView imv){
		imv.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		((LinearLayout.LayoutParams) imv.getLayoutParams()).setMargins(8, 0, 0, 0);
		return imv;
	}
	
	/**
	 * 初始化各个现实组件
	 */
	private void initViews(){
		flipper = (ViewFlipper) findViewById(R.id.helpflipper);
		indicatorLayout = (LinearLayout) findViewById(R.id.helpvfimg);
		backButton = (Button) findViewById(R.id.helpback);
		backButton.setOnTouchListener(backTouchListener);
		Intent intent= getIntent();
		if(intent != null){
			Bundle b = intent.getExtras();
			if(b != null){
				// getInt returns 0 when the key is absent, so any non-null extras bundle without
				// KEY_ISFIRST also sets the flag; only a non-zero value skips it.
				int key = b.getInt("KEY_ISFIRST");
				if(key == 0){
					// Stores 1 under KEY_ISFIRST_HELP in the preferences file of the same name;
					// commit writes synchronously.
					SharedPreferences sp = getSharedPreferences("KEY_ISFIRST_HELP", MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("KEY_ISFIRST_HELP", 1);
					editor.commit();
				}
			}
		}
	}
	
	/**
	 * Rebuilds the dot row with one ImageView per page and selects the one at currentPos. With
	 * count 5 and currentPos 0, dot 0 is selected and dots 1 to 4 are not. Dot indexes must match
	 * flipper child indexes, because the page change methods look up dots by page index.
	 */
	private void buildIndicators(int count, int currentPos) {
		indicatorLayout.removeAllViews();
		selectedDot = resources.getDrawable(R.drawable.yd);
		unselectedDot = resources.getDrawable(R.drawable.yd1);
		for(int i = 0; i < count; ++i){
			ImageView imv = new ImageView(this);
			if(i != 0){
				imv = addIndicatorMargin(imv);
			}
			if(i == currentPos){
				imv.setBackgroundDrawable(selectedDot);
			}else {
				imv.setBackgroundDrawable(unselectedDot);
			}
			indicatorLayout.addView(imv);
		}
	}
	
	private void buildPages(){		
		// Loads the dot drawables before the pages are added; buildIndicators loads them again.
		selectedDot = resources.getDrawable(R.drawable.yd);
		unselectedDot = resources.getDrawable(R.drawable.yd1);
		
		// Each page is a vertical layout holding one full-size image, and the add order below is
		// the page order. A page added here needs no other change, since the dot count comes from
		// the flipper.
		LinearLayout llvertical = configureVerticalLayout(new LinearLayout(this));
		ImageView im = fillParentImage(new ImageView(this));
		im.setBackgroundDrawable(resources.getDrawable(R.drawable.helpsousuo));
		llvertical.addView(im);
		flipper.addView(llvertical);
		
		llvertical = configureVerticalLayout(new LinearLayout(this));
		im = fillParentImage(new ImageView(this));
		im.setBackgroundDrawable(resources.getDrawable(R.drawable.helpyuyue));
		llvertical.addView(im);
		flipper.addView(llvertical);
		
		llvertical = configureVerticalLayout(new LinearLayout(this));
		im = fillParentImage(new ImageView(this));
		im.setBackgroundDrawable(resources.getDrawable(R.drawable.helpyuedu));
		llvertical.addView(im);
		flipper.addView(llvertical);
		
		llvertical = configureVerticalLayout(new LinearLayout(this));
		im = fillParentImage(new ImageView(this));
		im.setBackgroundDrawable(resources.getDrawable(R.drawable.helpyueduye));
		llvertical.addView(im);
		flipper.addView(llvertical);
		
		llvertical = configureVerticalLayout(new LinearLayout(this));
		im = fillParentImage(new ImageView(this));
		im.setBackgroundDrawable(resources.getDrawable(R.drawable.helpxiaoxi));
		llvertical.addView(im);
		flipper.addView(llvertical);
		
		// Runs after all pages are added, so the dot count equals the page count; the current view
		// here is the first page, index 0.
		buildIndicators(flipper.getChildCount(),flipper.indexOfChild(flipper.getCurrentView()));
	}
	
	
	/**
	 * The left push animations are set before showNext so they apply to this change. The dot at
	 * the old index is cleared and the dot at the new index is selected. showNext wraps, so with
	 * five pages it goes from index 4 to index 0 and to dot 0.
	 */
	private void showNextPage(){
		flipper.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.push_left_out));
		int currentPos = flipper.indexOfChild(flipper.getCurrentView());
		flipper.showNext();
		int nxtPos = flipper.indexOfChild(flipper.getCurrentView());
		ImageView currentImage = (ImageView) indicatorLayout.getChildAt(currentPos);
		ImageView nextImage = (ImageView) indicatorLayout.getChildAt(nxtPos);
		currentImage.setBackgroundDrawable(unselectedDot);
		nextImage.setBackgroundDrawable(selectedDot);
	}
	
	/**
	 * Mirrors showNextPage with the right push animations; showPrevious wraps from index 0 to the
	 * last page, index 4 with five pages.
	 */
	private void showPreviousPage(){
		flipper.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.push_right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.push_right_out));
		
		int currentPos = flipper.indexOfChild(flipper.getCurrentView());
		flipper.showPrevious();
		int nxtPos = flipper.indexOfChild(flipper.getCurrentView());
		ImageView currentImage = (ImageView) indicatorLayout.getChildAt(currentPos);
		ImageView nextImage = (ImageView) indicatorLayout.getChildAt(nxtPos);
		currentImage.setBackgroundDrawable(unselectedDot);
		nextImage.setBackgroundDrawable(selectedDot);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		// resources must be set, and initViews must find the flipper and the dot row, before
		// buildPages uses them; the detector must exist before onTouchEvent passes events to it.
		resources = this.getResources();
		gestureDetector = new GestureDetector(this);
		initViews();
		buildPages();
	} 


	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean detected = false;
		// A horizontal move of more than 10 pixels counts as a swipe. From x 300 to 120 the
		// difference is 180, so the next page shows; from 120 to 300 it is -180, so the previous
		// page shows. A 5-pixel move does neither and returns false.
		if (e1.getX() - e2.getX() > 10) { // 从右向左滑动，显示下一页
			showNextPage();
			detected = true;
		} else if (e1.getX() - e2.getX() < - 10) { 
			showPreviousPage();
			detected = true;
		}
		return detected;
	}


	@Override
	public void onLongPress(MotionEvent e) {
		
	}


	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}


	@Override
	public void onShowPress(MotionEvent e) {
		
	}


	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Passes touches the activity receives to the detector, which calls onFling above, and
		// returns the detector's result as the handled value.
		return gestureDetector.onTouchEvent(event);
	}
}
