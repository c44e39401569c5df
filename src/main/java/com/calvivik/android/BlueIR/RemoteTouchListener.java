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
				// Presses are recorded only outside edit, move and learn modes; touchReleased is
				// reset either way.
				if (!blueIr.editMode && !blueIr.moveMode && !blueIr.learnMode) {
					blueIr.touchX = (int)e.getX();
					blueIr.touchY = (int)e.getY();
					// Button view ids start at 256, so id 260 is button 4.
					blueIr.pressedButton = view.getId() - 256;
					blueIr.pressTime = SystemClock.elapsedRealtime();
					blueIr.pressY = e.getY();
					blueIr.repeatCount = 0;
					if (!blueIr.buttonPressed) blueIr.buttonPressed = true;
					else {
						// A second down while already pressed clears the press.
						blueIr.buttonPressed = false;
						view.setPressed(false);
					}
				}
				blueIr.touchReleased = false;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				blueIr.touchReleased = true;
				blueIr.buttonPressed = false;
				blueIr.releaseValid = true;
				view.invalidate();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				blueIr.buttonPressed = false;
				// Unlike up, cancel leaves releaseValid false and resets the repeat count.
				blueIr.releaseValid = false;
				blueIr.touchReleased = true;
				blueIr.repeatCount = 0;
				view.invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				// Moving over 10 px vertically means scrolling, so the press is dropped.
				if (blueIr.buttonPressed && blueIr.abs(e.getY() - blueIr.pressY) > 10) blueIr.buttonPressed = false;
				// Salvare la posizione di scroll del telecomando corrente
				if (blueIr.remoteManager.getCurrentRemote() != null) blueIr.remoteManager.getCurrentRemote().scrollY = blueIr.scrollView.getScrollY();
				break;
		}
		return false;
	}
}
