package com.calvivik.android.BlueIR;

import android.view.View;

final class ButtonLongClickListener implements View.OnLongClickListener
{
	final BlueIR activity;
	ButtonLongClickListener(BlueIR boundActivity)
	{
		activity = boundActivity;
	}

	@Override
	public final boolean onLongClick(View v)
	{
		// Sends only in normal mode: not adding, recording a macro, deleting, or in
		// commandPending 1. The button is found from the last recorded touch point.
		if ((activity.addingRemote == false) && (activity.learnMode == false) && (activity.removeMode == false)
				&& (activity.commandPending != 1))
		{
			int selectedButton;
			if (activity.remotes.getSelected().background == null)
				selectedButton = activity.remotes.getSelected().findNearestButton(activity.screen.toLayout(activity.touchX, 1), activity.screen.toLayout(activity.touchY, 0));
			else
				selectedButton = activity.remotes.getSelected().findNearestButton(activity.screen.toLayout(activity.touchX, 1, activity.remotes.getSelected().background.getWidth()), activity.screen.toLayout(activity.touchY, 0, activity.remotes.getSelected().background.getWidth()));

			if (selectedButton != -1)	// some button exist in this coordinate
			{
				activity.selectedButton = selectedButton;
				activity.sendSelectedButton();
				try
				{
					Thread.sleep(100L, 0);
				}
				catch (InterruptedException e1)
				{
					e1.printStackTrace();
				}
			}
		}
		// Returning false leaves the long click unconsumed, so the framework may still deliver
		// onClick on release.
		return false;
	}
}
