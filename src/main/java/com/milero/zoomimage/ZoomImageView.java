/*
 * Draws a Bitmap scaled to fit the view and placed by align, valign and the shifts. The title goes
 * at the top left and a picture counter at the bottom right. setImageBitmap and refresh store
 * state and invalidate, and onDraw does all the placing. Touches go to the ShowPressDetector made
 * by setOnShowPressListener, and refresh also sizes the linked txtView.
 */
package com.milero.zoomimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A page's picture, fitted to the view, with the page's title over it and "n/count" when the
 * page has more than one picture. Gestures go to a ShowPressListener.
 */
public class ZoomImageView extends View {
	public Paint titlePaint=new Paint();
	/**
	 * Used for the n/count counter as well as sized by refresh.
	 */
	public Paint opisPaint=new Paint();
	public boolean autoText;
	public int default_minimum_font_size;
	public String validate_font_size_benchmark;
	public TextView txtView;
	public String title;
	private GestureDetector detector;
	private Bitmap bitmap;
	private int shiftX, shiftY, align, valign, imageNo, imagesCount;

	public ZoomImageView(Context context) {
		super(context);
	}
	public void setOnShowPressListener(ShowPressListener l) {
		detector=new ShowPressDetector(getContext(), l);
	}
	/** align and valign: 0 centres, 1 puts the picture at the left or top, 2 at the right or bottom. */
	public void setImageBitmap(Bitmap bm, int shiftX, int shiftY, int align, int valign, int imageNo, int imagesCount) {
		bitmap=bm;
		this.shiftX=shiftX;
		this.shiftY=shiftY;
		this.align=align;
		this.valign=valign;
		this.imageNo=imageNo;
		this.imagesCount=imagesCount;
		invalidate();
	}
	/**
	 * With autoText, sizes the description so that validate_font_size_benchmark just fits the
	 * view's width, not below default_minimum_font_size.
	 */
	public void refresh() {
		// Before layout the width is 0, so onSizeChanged calls refresh again once the width is
		// known.
		if(autoText && validate_font_size_benchmark!=null && getWidth()>0) {
			Paint p=new Paint(opisPaint);
			p.setTextSize(100);
			// Measures the benchmark at size 100 and scales: a width of 480 and a benchmark 1200
			// px wide give 40.
			float size=(float)Math.floor(100*getWidth()/p.measureText(validate_font_size_benchmark));
			size=Math.max(size, default_minimum_font_size);
			opisPaint.setTextSize(size);
			// Set in pixels, so the TextView matches opisPaint exactly.
			if(txtView!=null) txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
		invalidate();
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		refresh();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no listener the view takes no touches, so they go to its parent.
		return detector!=null && detector.onTouchEvent(event);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		if(bitmap!=null) {
			// Fits the whole picture, up or down: 300x400 in 600x900 gives s 2 and 600x800.
			float s=Math.min((float)getWidth()/bitmap.getWidth(), (float)getHeight()/bitmap.getHeight());
			float w=bitmap.getWidth()*s, h=bitmap.getHeight()*s;
			// In that example, valign 0 puts the top at 50 and valign 2 at 100; the shifts then
			// move it by their pixels.
			float x=(getWidth()-w)*part(align)+shiftX, y=(getHeight()-h)*part(valign)+shiftY;
			canvas.drawBitmap(bitmap, null, new RectF(x, y, x+w, y+h), null);
		}
		// The baseline is one text size below 10, so the title's top sits near y 10.
		if(title!=null) canvas.drawText(title, 10, 10+titlePaint.getTextSize(), titlePaint);
		if(imagesCount>1) {
			// imageNo is 0-based: picture 0 of 3 shows "1/3".
			String n=(imageNo+1)+"/"+imagesCount;
			canvas.drawText(n, getWidth()-10-opisPaint.measureText(n), getHeight()-10, opisPaint);
		}
	}
	private static float part(int a) {
		// Any value other than 1 or 2 centres.
		return a==1 ? 0f : a==2 ? 1f : 0.5f;
	}
}
