/*
 * The owning page passes each MotionEvent to onTouchEvent. The GestureDetector then calls back
 * onFling or onDoubleTap, which turn the gesture into a SWIPE_* code or a double tap for the
 * SimpleGestureListener.
 */
package com.example.wondercoll;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

// turns the touches of a page into swipes and double taps for its listener
public class gestureManager extends GestureDetector.SimpleOnGestureListener {

	public final static int SWIPE_UP = 1;
	public final static int SWIPE_DOWN = 2;
	public final static int SWIPE_LEFT = 3;
	public final static int SWIPE_RIGHT = 4;

	private final GestureDetector detector;
	private final SimpleGestureListener listener;

	public gestureManager(Activity context, SimpleGestureListener sgl) {
		detector = new GestureDetector(context, this);
		listener = sgl;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The first event can be null when the detector did not see the down event; such a fling
		// is not handled.
		if (e1 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		// The longer axis wins, with y growing downward: dx = 30 and dy = -80 give SWIPE_UP. On a
		// tie the swipe counts as horizontal.
		if (Math.abs(dy) > Math.abs(dx)) {
			listener.onSwipe(dy < 0 ? SWIPE_UP : SWIPE_DOWN);
		} else {
			listener.onSwipe(dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
		}
		// Returning true marks the fling as consumed.
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		listener.onDoubleTap();
		return true;
	}

	public interface SimpleGestureListener {
		void onSwipe(int direction);
		void onDoubleTap();
	}
}
