/*
 * Tracks touches on the remote view, keeping touch state on the bound activity. Down and up store
 * the touch point in touchX and touchY, find the nearest button and store its screen position in
 * highlightX and highlightY. Move clears busy after a vertical drag of more than 10 pixels and
 * saves the scroll offset on the selected remote. The click and long-click listeners find their
 * button from the stored touchX and touchY.
 */
package com.calvivik.android.BlueIR;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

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
				// Adding, learn and remove modes skip this whole block, so in those modes the
				// point comes only from the last up.
				if ((activity.addingRemote == false) && (activity.learnMode == false) && (activity.removeMode == false))	// in program mode then don't process AT ALL!!
				{
					activity.touchX = (int) event.getX();
					activity.touchY = (int) event.getY();
					// With a background image, the conversion also takes the background width.
					if (activity.remotes.getSelected().background == null)
						i = activity.remotes.getSelected().findNearestButton(activity.screen.toLayout(activity.touchX, 1), activity.screen.toLayout(activity.touchY, 0));
					else
						i = activity.remotes.getSelected().findNearestButton(activity.screen.toLayout(activity.touchX, 1, activity.remotes.getSelected().background.getWidth()), activity.screen.toLayout(activity.touchY, 0, activity.remotes.getSelected().background.getWidth()));
					// -1 means no button is near, so the highlight keeps its previous position.
					if (i != -1)
					{
						if (activity.remotes.getSelected().background == null)
						{
							activity.highlightX = activity.screen.toScreen(activity.remotes.getSelected().xPos[i], 1);
							activity.highlightY = activity.screen.toScreen(activity.remotes.getSelected().yPos[i], 0);
						}
						else
						{
							activity.highlightX = activity.screen.toScreen(activity.remotes.getSelected().xPos[i], 1, activity.remotes.getSelected().background.getWidth());
							activity.highlightY = activity.screen.toScreen(activity.remotes.getSelected().yPos[i], 0, activity.remotes.getSelected().background.getWidth());
						}
					}
					activity.lastCommandTime = SystemClock.elapsedRealtime();

					// Reference point for the drag test in ACTION_MOVE.
					activity.touchDownY = event.getY();
					activity.commandPending = 0;
					// busy toggles, so a down that arrives while busy is still set clears it
					// instead of setting it.
					if (activity.busy == true)
					{
						activity.busy = false;
					}
					else
						activity.busy = true;
				}
				// paused is cleared on every down, even in the editing modes.
				activity.paused = false;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			{
				activity.busy = false;
				activity.paused = true;
				int j;
				if (activity.remotes.getSelected().background == null)
					j = activity.remotes.getSelected().findNearestButton(activity.screen.toLayout((int) event.getX(), 1), activity.screen.toLayout((int) event.getY(), 0));
				else
					j = activity.remotes.getSelected().findNearestButton(activity.screen.toLayout((int) event.getX(), 1, activity.remotes.getSelected().background.getWidth()), activity.screen.toLayout((int) event.getY(), 0, activity.remotes.getSelected().background.getWidth()));
				if (j != -1)
				{
					if (activity.remotes.getSelected().background == null)
					{
						activity.highlightX = activity.screen.toScreen(activity.remotes.getSelected().xPos[j], 1);
						activity.highlightY = activity.screen.toScreen(activity.remotes.getSelected().yPos[j], 0);
					}
					else
					{
						activity.highlightX = activity.screen.toScreen(activity.remotes.getSelected().xPos[j], 1, activity.remotes.getSelected().background.getWidth());
						activity.highlightY = activity.screen.toScreen(activity.remotes.getSelected().yPos[j], 0, activity.remotes.getSelected().background.getWidth());
					}
				}
				// The release point overwrites the down point, so the click handler finds the
				// button under the finger at release.
				activity.touchX = (int) event.getX();
				activity.touchY = (int) event.getY();
				// A normal-mode click or a cancel clears this again.
				activity.showPressed = true;
				view.invalidate();
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				activity.busy = false;
				activity.showPressed = false;
				activity.commandPending = 0;
				activity.paused = true;
				view.invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				if (activity.busy == true)
				{
					// Example: a down at y=200 and a move to 212 gives dY 12, over 10, so busy is
					// cleared; a move to 208 keeps it.
					float dY = event.getY() - activity.touchDownY;
					if (BlueIR.abs(dY) > 10.0F)
					{
						activity.busy = false;
					}
				}

				// Saved on each move so the scroll position can be restored later.
				if (activity.remotes.getSelected() != null)
				{
					activity.remotes.getSelected().scrollY = activity.currentScroll.getScrollY();
				}
				break;
		}
		// Returning false lets the view run its own handling, which fires the click and long-click
		// listeners.
		return false;
	}
}
