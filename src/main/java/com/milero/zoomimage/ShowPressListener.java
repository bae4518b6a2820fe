/*
 * Callbacks that ShowPressDetector calls from its gesture detector; only onDoubleTap's result is
 * passed back to it.
 */
package com.milero.zoomimage;

import android.view.MotionEvent;

/**
 * Receives the gestures made on a view: a show press, a long press, a double tap and a fling.
 */
public interface ShowPressListener {
	boolean onShowPress(MotionEvent e);
	void onFlingPress(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
	boolean onDoubleTap(MotionEvent e);
	boolean onLongPress(MotionEvent e);
}
