package com.calvivik.android.BlueIR;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

final class RemoteTouchListener implements View.OnTouchListener {
	final BlueIR blueIr;

	RemoteTouchListener(BlueIR b) {
		blueIr = b;
	}

	public final boolean onTouch(View view, MotionEvent e) {
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Presses are recorded only outside edit, move and learn modes; paused is
				// reset either way.
				if (blueIr.editMode == 0 && !blueIr.addingRemote && !blueIr.learnMode) {
					blueIr.touchX = (int)e.getX();
					blueIr.touchY = (int)e.getY();
					// Button view ids start at 256, so id 260 is button 4.
					blueIr.selectedButton = view.getId() - 256;
					blueIr.lastCommandTime = SystemClock.elapsedRealtime();
					blueIr.touchDownY = e.getY();
					blueIr.commandPending = 0;
					if (!blueIr.busy) blueIr.busy = true;
					else {
						// A second down while already pressed clears the press.
						blueIr.busy = false;
						view.setPressed(false);
					}
				}
				blueIr.paused = false;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				blueIr.paused = true;
				blueIr.busy = false;
				blueIr.showPressed = true;
				view.invalidate();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				blueIr.busy = false;
				// Unlike up, cancel leaves showPressed false and resets the repeat count.
				blueIr.showPressed = false;
				blueIr.paused = true;
				blueIr.commandPending = 0;
				view.invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				// Moving over 10 px vertically means scrolling, so the press is dropped.
				if (blueIr.busy && blueIr.abs(e.getY() - blueIr.touchDownY) > 10) blueIr.busy = false;
				// Salvare la posizione di scroll del telecomando corrente
				if (blueIr.remotes.getSelected() != null) blueIr.remotes.getSelected().scrollY = blueIr.currentScroll.getScrollY();
				break;
		}
		return false;
	}
}
