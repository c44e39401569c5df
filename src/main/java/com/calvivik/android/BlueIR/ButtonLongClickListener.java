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
		// programButtonsMode 1. The button is found from the last recorded touch point.
		if ((activity.addButtonMode == false) && (activity.macroMode == false) && (activity.deleteButtonMode == false)
				&& (activity.programButtonsMode != 1))
		{
			int selectedButton;
			if (activity.layouts.current().background == null)
				selectedButton = activity.layouts.current().findButtonAt(activity.scaler.toLayout(activity.touchX, 1), activity.scaler.toLayout(activity.touchY, 0));
			else
				selectedButton = activity.layouts.current().findButtonAt(activity.scaler.toLayout(activity.touchX, 1, activity.layouts.current().background.getWidth()), activity.scaler.toLayout(activity.touchY, 0, activity.layouts.current().background.getWidth()));

			if (selectedButton != -1)	// some button exist in this coordinate
			{
				activity.selectedButtonIndex = selectedButton;
				activity.executeSelectedButton();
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
