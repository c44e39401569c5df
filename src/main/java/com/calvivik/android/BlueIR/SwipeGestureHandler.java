/*
 * Detects swipes and taps from touch events passed to dispatchTouch and reports swipes to a
 * SwipeListener as direction codes. Each event goes to a GestureDetector first; touchMode then
 * decides whether its action is rewritten before the caller handles it. In mode 2 a confirmed
 * single tap is sent back to the activity with action -13, and dispatchTouch turns it into
 * ACTION_UP.
 */
package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class SwipeGestureHandler extends GestureDetector.SimpleOnGestureListener {
	/**
	 * Distances are in pixels; the velocity limit compares against the detector's fling velocity
	 * in pixels per second.
	 */
	private int swipeMinDistance = 150;
	private int swipeMaxDistance = 2000;
	private int swipeMinVelocity = 100;
	private int touchMode = 0;
	private boolean enabled = true;
	private boolean tapped = false;

	private Activity activity;
	private GestureDetector detector;
	private SwipeListener listener;

	public SwipeGestureHandler(Activity activity, SwipeListener listener) {
		this.activity = activity;
		this.detector = new GestureDetector(activity, this);
		this.listener = listener;
	}

	public final void dispatchTouch(MotionEvent event) {
		if (enabled) {
			boolean valid = detector.onTouchEvent(event);
			// Mode 1 cancels every event after the detector has seen it; mode 0 leaves events
			// untouched.
			if (touchMode == 1) {
				event.setAction(MotionEvent.ACTION_CANCEL);
			} else if (touchMode == 2) {
				// -13 marks a tap re-dispatched from onSingleTapConfirmed
				if (event.getAction() == -13) {
					event.setAction(MotionEvent.ACTION_UP);
				} else if (valid) {
					// An event the detector consumed, such as part of a fling or double tap, is
					// cancelled for the caller.
					event.setAction(MotionEvent.ACTION_CANCEL);
				} else if (tapped) {
					// After onSingleTapUp, the next unconsumed event is turned into a down.
					event.setAction(MotionEvent.ACTION_DOWN);
					tapped = false;
				}
			}
		}
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		tapped = true;
		return false;
	}
	
	// This runs only if a double tap has been confirmed by the user (not called if just gets another down soon after)
	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		return true;
	}

	// Use for multiple taps (Down, Move, Up, Down, Move, Up, Down...)
	@Override
	public final boolean onDoubleTapEvent(MotionEvent e) {
		return true;
	}

	// Use for a single confirmed tap (Down, Up)
	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		if (touchMode == 2) {
			// The marked event is re-dispatched so the activity sees the confirmed tap after the
			// double-tap window.
			e.setAction(-13);
			activity.dispatchTouchEvent(e);
		}
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		float absVelocityX;
		float absVelocityY;
		boolean result = true;
		float xDistance = Math.abs(e1.getX() - e2.getX());
		float yDistance = Math.abs(e1.getY() - e2.getY());
		// Moves longer than 2000 pixels on either axis are ignored.
		if (xDistance > swipeMaxDistance || yDistance > swipeMaxDistance) return false;
		absVelocityX = Math.abs(velocityX);
		absVelocityY = Math.abs(velocityY);
		// Horizontal wins over vertical: from x 400 to 100 at velocity -800, distance 300 and
		// speed 800 pass, and since start exceeds end, onSwipe(3) fires; rightward gives 4, upward
		// 1, downward 2.
		if (absVelocityX > swipeMinVelocity && xDistance > swipeMinDistance) {
			if (e1.getX() > e2.getX()) listener.onSwipe(3);
			else listener.onSwipe(4);
		} else if (absVelocityY > swipeMinVelocity && yDistance > swipeMinDistance) {
			if (e1.getY() > e2.getY()) listener.onSwipe(1);
			else listener.onSwipe(2);
		} else result = false;
		return result;
	}
}
