package com.calvivik.android.BlueIR;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * Dispatches a tap on the layout view by mode, checked in this order: add, macro, delete, name,
 * then send. Only one branch runs per click.
 */
final class ButtonClickListener implements View.OnClickListener
{
	final BlueIR activity;
	ButtonClickListener(BlueIR boundActivity)
	{
		activity = boundActivity;
	}

	@Override
	public final void onClick(View v)
	{
		// Cleared first so every branch, including the early return in add mode, leaves the
		// gesture ended.
		activity.busy = false;
		activity.paused = true;

		if (activity.addingRemote == true)
		{
			int i = 0;
			// A slot is free when its xPos is 0. If all 80 slots are taken, i stays 80 and the
			// tap adds nothing.
			while ((i < 80) && (activity.remotes.getSelected().xPos[i] != 0))
				i++;
			if (i != 80)
			{
				// Create a new button in the first free slot
				if (activity.remotes.getSelected().background == null)
				{
					// The second argument picks the axis, 1 for X and 0 for Y. With a background,
					// its width is passed for both axes.
					activity.remotes.getSelected().xPos[i] = (short) activity.screen.toLayout(activity.touchX, 1);
					activity.remotes.getSelected().yPos[i] = (short) activity.screen.toLayout(activity.touchY, 0);
				}
				else
				{
					activity.remotes.getSelected().xPos[i] = (short) activity.screen.toLayout(activity.touchX, 1, activity.remotes.getSelected().background.getWidth());
					activity.remotes.getSelected().yPos[i] = (short) activity.screen.toLayout(activity.touchY, 0, activity.remotes.getSelected().background.getWidth());
				}
				if (activity.doubleSize)
				{
					// Every new button gets type 2. Long-press buttons get mode 4 and macro
					// buttons mode 30. A plain button keeps the slot's mode, which a delete leaves
					// at 0.
					activity.remotes.getSelected().active[i] = 2;
					activity.remotes.getSelected().types[i] = 4;
				}
				else
				if (activity.addingMacro)
				{
					activity.remotes.getSelected().active[i] = 2;
					activity.remotes.getSelected().types[i] = 30;
				}
				else
				{
					activity.remotes.getSelected().active[i] = 2;
				}
				v.invalidate();
			}
			return;
		}

		if (activity.learnMode == true)
		{
			int selectedButton;
			if (activity.remotes.getSelected().background == null)
				selectedButton = activity.remotes.getSelected().findNearestButton(activity.screen.toLayout(activity.touchX, 1), activity.screen.toLayout(activity.touchY, 0));
			else
				selectedButton = activity.remotes.getSelected().findNearestButton(activity.screen.toLayout(activity.touchX, 1, activity.remotes.getSelected().background.getWidth()), activity.screen.toLayout(activity.touchY, 0, activity.remotes.getSelected().background.getWidth()));

			if (selectedButton != -1)	// some button exist in this coordinate
			{
				// Outside a macro, a non-macro button is sent at once. A mode 30 button starts
				// recording a macro in the current layout.
				if (activity.macroMode == false)	// MACRO NOT IN PROGRESS. Must be executed now or started
				{
					if (activity.remotes.getSelected().types[selectedButton] != 30)	// Button is not MACRO. Execute it on click!
					{
						activity.waitingLearn = true;	// press to indicate sending signal
						activity.selectedButton = selectedButton;
						activity.commandState = 2;
						byte[] onPressed = { 'a' };
						activity.sendBytes(onPressed);

						// After the byte is sent, the button is marked type 3. Its mode becomes 5
						// unless it was 0.
						activity.remotes.getSelected().active[selectedButton] = 3;
						if (activity.remotes.getSelected().types[selectedButton] != 0)
							activity.remotes.getSelected().types[selectedButton] = 5;
					}
					else	// this is a MACRO button!
					{
						activity.pendingRemote = activity.remotes.getSelected();
						activity.selectedButton = selectedButton;
						activity.pendingRemote.createPage(activity.selectedButton);		// Select this button in the layout/macro sequence
						// The layout index is kept with the layout object, so the macro stays tied
						// to it when the current layout changes.
						activity.savedPageIndex = activity.remotes.getSelectedIndex();

						activity.macroMode = true;	// Macro in progress
						Toast.makeText(BlueIR.instance, "MACRO: Select button to add!", Toast.LENGTH_LONG).show();
					}
				}
				else	// Macro IS in progress
				{
					// If no macro layout is set, the tap only redraws.
					if (activity.pendingRemote != null)	// the macro layout must be set
					{
						activity.selectedButton = selectedButton;
						// Only non-macro buttons can join a macro. Request code 18 asks for the
						// step's time.
						if (activity.remotes.getSelected().types[activity.selectedButton] != 30)
						{
							Intent intent = new Intent(activity.getApplicationContext(), MacroTimeActivity.class);
							activity.startActivityForResult(intent, 18);
						}
						else
						{
							Toast.makeText(BlueIR.instance, "MACRO: Cannot add MACRO button!!!.", Toast.LENGTH_SHORT).show();
						}
					}
				}
				v.invalidate();
			}
		}
		else
			if (activity.removeMode == true)
			{
				int selectedButton;
				if (activity.remotes.getSelected().background == null)
					selectedButton = activity.remotes.getSelected().findNearestButton(activity.screen.toLayout(activity.touchX, 1), activity.screen.toLayout(activity.touchY, 0));
				else
					selectedButton = activity.remotes.getSelected().findNearestButton(activity.screen.toLayout(activity.touchX, 1, activity.remotes.getSelected().background.getWidth()), activity.screen.toLayout(activity.touchY, 0, activity.remotes.getSelected().background.getWidth()));

				if (selectedButton != -1)	// some button exist in this coordinate
				{
					// Clear the button found there
					activity.remotes.getSelected().active[selectedButton] = 0;
					activity.remotes.getSelected().types[selectedButton] = 0;
					activity.remotes.getSelected().xPos[selectedButton] = 0;
					activity.remotes.getSelected().yPos[selectedButton] = 0;

					// All 320 code and timing entries are zeroed, so a reused slot starts empty.
					// Zero xPos also frees the slot for the add scan.
					for (int i = 0; i < 320; i++)
					{
						activity.remotes.getSelected().primaryCodes[selectedButton][i] = 0;
						activity.remotes.getSelected().secondaryCodes[selectedButton][i] = 0;
					}
					v.invalidate();
				}
			}
			else
				if (activity.voiceCommandMode == true)
				{
					int selectedButton;
					if (activity.remotes.getSelected().background == null)
						selectedButton = activity.remotes.getSelected().findNearestButton(activity.screen.toLayout(activity.touchX, 1), activity.screen.toLayout(activity.touchY, 0));
					else
						selectedButton = activity.remotes.getSelected().findNearestButton(activity.screen.toLayout(activity.touchX, 1, activity.remotes.getSelected().background.getWidth()), activity.screen.toLayout(activity.touchY, 0, activity.remotes.getSelected().background.getWidth()));

					if (selectedButton != -1)	// some button exist in this coordinate
					{
						activity.selectedButton = selectedButton;	// save button index
						// PROMPT FOR ASKING BUTTON NAME
						Intent intent = new Intent(activity.getApplicationContext(), ButtonNameVoiceActivity.class);
						// The current name is passed so the prompt can show it. The result returns
						// under request code 17.
						intent.putExtra(ButtonNameVoiceActivity.voiceButtonNameExtra, activity.remotes.getSelected().subtitles[selectedButton]);
						activity.startActivityForResult(intent, 17);
					}
				}
				else
				{
					// Mode 1 suppresses sending, and the mode is reset to 0 below in either case.
					if (activity.commandPending != 1)
					{
						// send IR command
						int selectedButton;
						if (activity.remotes.getSelected().background == null)
							selectedButton = activity.remotes.getSelected().findNearestButton(activity.screen.toLayout(activity.touchX, 1), activity.screen.toLayout(activity.touchY, 0));
						else
							selectedButton = activity.remotes.getSelected()
									.findNearestButton(activity.screen.toLayout(activity.touchX, 1, activity.remotes.getSelected().background.getWidth()),
											activity.screen.toLayout(activity.touchY, 0, activity.remotes.getSelected().background.getWidth()));
						if (selectedButton != -1)	// some button exist in this coordinate
						{
							activity.selectedButton = selectedButton;
							activity.sendSelectedButton();
							try
							{
								// Waits 100 ms on the calling thread after sending. An interrupt
								// is only logged.
								Thread.sleep(100L, 0);
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}
						}
					}
					activity.showPressed = false;
					v.invalidate();
					activity.busy = false;
					activity.commandPending = 0;
				}
	}
}
