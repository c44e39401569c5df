/*
 * Touch listener that consumes nothing: returning false leaves every touch event to the view's own
 * handling.
 */
package com.calvivik.android.BlueIR;

import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements View.OnTouchListener {
	final BlueIR activity;
	
	TouchListener (BlueIR a) {
		activity = a;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return false;
	}
};
