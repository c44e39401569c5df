/*
 * Saves the scroll position of the selected remote on each move so it can be restored later.
 */
package com.calvivik.android.BlueIR;

import android.view.MotionEvent;
import android.view.View;

final class ScrollTouchListener implements View.OnTouchListener {
	final BlueIR blueIr;

	ScrollTouchListener(BlueIR b) {
		blueIr = b;
	}

	public final boolean onTouch(View view, MotionEvent e) {
		switch (e.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Salvare la posizione di scroll del telecomando corrente
		        if (blueIr.remotes.getSelected() != null) blueIr.remotes.getSelected().scrollY = blueIr.currentScroll.getScrollY();
				break;
		}
		// Returning false lets the view still handle the touch and do the actual scrolling.
		return false;
	}
}
