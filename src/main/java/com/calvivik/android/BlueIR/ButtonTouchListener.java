package com.calvivik.android.BlueIR;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Records touch position and arming state for the click and long-click listeners. It never
 * consumes events.
 */
final class ButtonTouchListener implements View.OnTouchListener
{
	final BlueIR activity;
	ButtonTouchListener(BlueIR boundActivity)
	{
		activity = boundActivity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		int i;
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// In add, macro or delete mode the down position is not stored. Those handlers use
				// the position saved on release.
				if ((activity.addButtonMode == false) && (activity.macroMode == false) && (activity.deleteButtonMode == false))	// in program mode then don't process AT ALL!!
				{
					activity.touchX = (int) event.getX();
					activity.touchY = (int) event.getY();
					if (activity.layouts.current().background == null)
						i = activity.layouts.current().findButtonAt(activity.scaler.toLayout(activity.touchX, 1), activity.scaler.toLayout(activity.touchY, 0));
					else
						i = activity.layouts.current().findButtonAt(activity.scaler.toLayout(activity.touchX, 1, activity.layouts.current().background.getWidth()), activity.scaler.toLayout(activity.touchY, 0, activity.layouts.current().background.getWidth()));
					// Caches the screen position of the button under the finger, converted back
					// from layout units.
					if (i != -1)
					{
						if (activity.layouts.current().background == null)
						{
							activity.buttonScreenX = activity.scaler.toScreen(activity.layouts.current().buttonX[i], 1);
							activity.buttonScreenY = activity.scaler.toScreen(activity.layouts.current().buttonY[i], 0);
						}
						else
						{
							activity.buttonScreenX = activity.scaler.toScreen(activity.layouts.current().buttonX[i], 1, activity.layouts.current().background.getWidth());
							activity.buttonScreenY = activity.scaler.toScreen(activity.layouts.current().buttonY[i], 0, activity.layouts.current().background.getWidth());
						}
					}
					activity.touchDownTime = SystemClock.elapsedRealtime();

					activity.touchDownY = event.getY();
					activity.programButtonsMode = 0;
					// Toggles rather than sets, so a second down while still armed disarms the
					// click.
					if (activity.clickArmed == true)
					{
						activity.clickArmed = false;
					}
					else
						activity.clickArmed = true;
				}
				activity.touchReleased = false;
				break;
			case MotionEvent.ACTION_UP:
			// A secondary pointer lifting is treated like a full release.
			case MotionEvent.ACTION_POINTER_UP:
			{
				activity.clickArmed = false;
				activity.touchReleased = true;
				int j;
				if (activity.layouts.current().background == null)
					j = activity.layouts.current().findButtonAt(activity.scaler.toLayout((int) event.getX(), 1), activity.scaler.toLayout((int) event.getY(), 0));
				else
					j = activity.layouts.current().findButtonAt(activity.scaler.toLayout((int) event.getX(), 1, activity.layouts.current().background.getWidth()), activity.scaler.toLayout((int) event.getY(), 0, activity.layouts.current().background.getWidth()));
				if (j != -1)
				{
					if (activity.layouts.current().background == null)
					{
						activity.buttonScreenX = activity.scaler.toScreen(activity.layouts.current().buttonX[j], 1);
						activity.buttonScreenY = activity.scaler.toScreen(activity.layouts.current().buttonY[j], 0);
					}
					else
					{
						activity.buttonScreenX = activity.scaler.toScreen(activity.layouts.current().buttonX[j], 1, activity.layouts.current().background.getWidth());
						activity.buttonScreenY = activity.scaler.toScreen(activity.layouts.current().buttonY[j], 0, activity.layouts.current().background.getWidth());
					}
				}
				// Overwrites the down position, so click handlers hit-test where the finger
				// lifted.
				activity.touchX = (int) event.getX();
				activity.touchY = (int) event.getY();
				activity.showPressed = true;
				view.invalidate();
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				activity.clickArmed = false;
				activity.showPressed = false;
				activity.programButtonsMode = 0;
				activity.touchReleased = true;
				view.invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				if (activity.clickArmed == true)
				{
					float dY = event.getY() - activity.touchDownY;
					// A vertical drift over 10 px disarms the click, e.g. down at y=100 and move
					// to y=111.
					if (BlueIR.absolute(dY) > 10.0F)
					{
						activity.clickArmed = false;
					}
				}

				if (activity.layouts.current() != null)
				{
					// Saves the scroll offset in the current layout on every move so it can be
					// restored later.
					activity.layouts.current().scrollY = activity.scrollView.getScrollY();
				}
				break;
		}
		// Returning false lets the view and scroll view keep handling the event.
		return false;
	}
}
