/*
 * Switches to the previous or next remote of the current location type on a horizontal swipe, then
 * refreshes the screen.
 */
package com.calvivik.android.BlueIR;

import android.view.MotionEvent;
import android.view.View;

final class SwipeTouchListener implements View.OnTouchListener {
	final BlueIR blueIr;

	SwipeTouchListener(BlueIR b) {
		blueIr = b;
	}

	public final boolean onTouch(View view, MotionEvent e) {
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				blueIr.touchDownX = e.getX();
				break;
			case MotionEvent.ACTION_UP:
				float x = e.getX();
				// The finger must travel more than 100 pixels between down and up; moving right
				// selects the previous remote, moving left the next, and refresh runs only when
				// selection succeeds.
				if (blueIr.abs(blueIr.touchDownX - x) > 100) {
					if (blueIr.touchDownX < x && blueIr.remotes.getSelected() != null && blueIr.remotes.selectPreviousOfType(blueIr.locations.getValue())) blueIr.refresh();
					if (blueIr.touchDownX > x && blueIr.remotes.getSelected() != null && blueIr.remotes.selectNextOfType(blueIr.locations.getValue())) blueIr.refresh();
				}
				break;
		}
		return false;
	}
}
