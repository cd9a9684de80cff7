/*
 * ProgressBar that draws white text centered over itself, either a fixed label or progress/max,
 * depending on textMode. The text is recomputed from the current progress on every draw and on
 * every setProgress.
 */
package com.lorranix.ddlib.beida.offline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 带文本的ProgressBar 
 */
public class ProgressBarUI extends ProgressBar{

	Paint paint;
	String text;
	/** 
	 * String显示类型，0:显示进度/最大值 1：显示“下载中”
	*/
	public int textMode = 1;
	
	public ProgressBarUI(Context context) {
		super(context);
		initPaint();
	}
	
	public ProgressBarUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	
	public ProgressBarUI(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint(){
		paint = new Paint();
		paint.setColor(Color.WHITE);
	}
	
	private void updateText(){
		this.setText(this.getProgress());
	}
	
	private void setText(int progress){
		if(textMode == 1){
			text = "下载中...";
		}else if(textMode==0){
			text = progress + "/" + this.getMax();
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		updateText();
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		// Text bounds are measured from the drawing origin, so subtracting their center centers
		// the text: for width 200 and bounds from 0 to 60, x is 100 - 30 = 70.
		int x = this.getWidth()/2 - rect.centerX();
		// Bounds usually lie above the baseline, so their centerY is negative and y lands below
		// the middle, centering the glyphs vertically.
		int y = this.getHeight()/2 - rect.centerY();
		canvas.drawText(text, x, y, paint);
	}
	
	@Override
	public synchronized void setProgress(int progress){
		// The text is updated before super.setProgress so it is current when the bar redraws.
		setText(progress);
		super.setProgress(progress);
	}

}
