/*
 * Wraps a ShowPressListener in a SimpleOnGestureListener so that a GestureDetector's callbacks
 * reach it.
 */
package com.milero.zoomimage;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A GestureDetector that hands show press, long press, double tap and fling to a
 * ShowPressListener.
 */
public class ShowPressDetector extends GestureDetector {
	public ShowPressDetector(Context context, final ShowPressListener listener) {
		super(context, new SimpleOnGestureListener() {
			// true on down is needed: it is what the view's onTouchEvent returns for ACTION_DOWN,
			// and without it the view gets no further events of the gesture.
			@Override
			public boolean onDown(MotionEvent e) { return true; }
			// The booleans from onShowPress and onLongPress are dropped, and a fling always counts
			// as handled.
			@Override
			public void onShowPress(MotionEvent e) { listener.onShowPress(e); }
			@Override
			public void onLongPress(MotionEvent e) { listener.onLongPress(e); }
			@Override
			public boolean onDoubleTap(MotionEvent e) { return listener.onDoubleTap(e); }
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				listener.onFlingPress(e1, e2, velocityX, velocityY);
				return true;
			}
		});
	}
}
