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
		activity.clickArmed = false;
		activity.touchReleased = true;

		if (activity.addButtonMode == true)
		{
			int i = 0;
			// A slot is free when its buttonX is 0. If all 80 slots are taken, i stays 80 and the
			// tap adds nothing.
			while ((i < 80) && (activity.layouts.current().buttonX[i] != 0))
				i++;
			if (i != 80)
			{
				// Create a new button in the first free slot
				if (activity.layouts.current().background == null)
				{
					// The second argument picks the axis, 1 for X and 0 for Y. With a background,
					// its width is passed for both axes.
					activity.layouts.current().buttonX[i] = (short) activity.scaler.toLayout(activity.touchX, 1);
					activity.layouts.current().buttonY[i] = (short) activity.scaler.toLayout(activity.touchY, 0);
				}
				else
				{
					activity.layouts.current().buttonX[i] = (short) activity.scaler.toLayout(activity.touchX, 1, activity.layouts.current().background.getWidth());
					activity.layouts.current().buttonY[i] = (short) activity.scaler.toLayout(activity.touchY, 0, activity.layouts.current().background.getWidth());
				}
				if (activity.addLongPressButton)
				{
					// Every new button gets type 2. Long-press buttons get mode 4 and macro
					// buttons mode 30. A plain button keeps the slot's mode, which a delete leaves
					// at 0.
					activity.layouts.current().buttonTypes[i] = 2;
					activity.layouts.current().buttonModes[i] = 4;
				}
				else
				if (activity.addMacroButton)
				{
					activity.layouts.current().buttonTypes[i] = 2;
					activity.layouts.current().buttonModes[i] = 30;
				}
				else
				{
					activity.layouts.current().buttonTypes[i] = 2;
				}
				v.invalidate();
			}
			return;
		}

		if (activity.macroMode == true)
		{
			int selectedButton;
			if (activity.layouts.current().background == null)
				selectedButton = activity.layouts.current().findButtonAt(activity.scaler.toLayout(activity.touchX, 1), activity.scaler.toLayout(activity.touchY, 0));
			else
				selectedButton = activity.layouts.current().findButtonAt(activity.scaler.toLayout(activity.touchX, 1, activity.layouts.current().background.getWidth()), activity.scaler.toLayout(activity.touchY, 0, activity.layouts.current().background.getWidth()));

			if (selectedButton != -1)	// some button exist in this coordinate
			{
				// Outside a macro, a non-macro button is sent at once. A mode 30 button starts
				// recording a macro in the current layout.
				if (activity.macroInProgress == false)	// MACRO NOT IN PROGRESS. Must be executed now or started
				{
					if (activity.layouts.current().buttonModes[selectedButton] != 30)	// Button is not MACRO. Execute it on click!
					{
						activity.sendingSignal = true;	// press to indicate sending signal
						activity.selectedButtonIndex = selectedButton;
						activity.selectedButtonState = 2;
						byte[] onPressed = { (byte) 'a' };
						activity.sendBytes(onPressed);

						// After the byte is sent, the button is marked type 3. Its mode becomes 5
						// unless it was 0.
						activity.layouts.current().buttonTypes[selectedButton] = 3;
						if (activity.layouts.current().buttonModes[selectedButton] != 0)
							activity.layouts.current().buttonModes[selectedButton] = 5;
					}
					else	// this is a MACRO button!
					{
						activity.macroLayout = activity.layouts.current();
						activity.selectedButtonIndex = selectedButton;
						activity.macroLayout.selectButton(activity.selectedButtonIndex);		// Select this button in the layout/macro sequence
						// The layout index is kept with the layout object, so the macro stays tied
						// to it when the current layout changes.
						activity.macroLayoutIndex = activity.layouts.currentIndex();

						activity.macroInProgress = true;	// Macro in progress
						Toast.makeText(BlueIR.cInstance, "MACRO: Select button to add!", Toast.LENGTH_LONG).show();
					}
				}
				else	// Macro IS in progress
				{
					// If no macro layout is set, the tap only redraws.
					if (activity.macroLayout != null)	// the macro layout must be set
					{
						activity.selectedButtonIndex = selectedButton;
						// Only non-macro buttons can join a macro. Request code 18 asks for the
						// step's time.
						if (activity.layouts.current().buttonModes[activity.selectedButtonIndex] != 30)
						{
							Intent intent = new Intent(activity.getApplicationContext(), MacroTimeActivity.class);
							activity.startActivityForResult(intent, 18);
						}
						else
						{
							Toast.makeText(BlueIR.cInstance, "MACRO: Cannot add MACRO button!!!.", Toast.LENGTH_SHORT).show();
						}
					}
				}
				v.invalidate();
			}
		}
		else
			if (activity.deleteButtonMode == true)
			{
				int selectedButton;
				if (activity.layouts.current().background == null)
					selectedButton = activity.layouts.current().findButtonAt(activity.scaler.toLayout(activity.touchX, 1), activity.scaler.toLayout(activity.touchY, 0));
				else
					selectedButton = activity.layouts.current().findButtonAt(activity.scaler.toLayout(activity.touchX, 1, activity.layouts.current().background.getWidth()), activity.scaler.toLayout(activity.touchY, 0, activity.layouts.current().background.getWidth()));

				if (selectedButton != -1)	// some button exist in this coordinate
				{
					// Clear the button found there
					activity.layouts.current().buttonTypes[selectedButton] = 0;
					activity.layouts.current().buttonModes[selectedButton] = 0;
					activity.layouts.current().buttonX[selectedButton] = 0;
					activity.layouts.current().buttonY[selectedButton] = 0;

					// All 320 code and timing entries are zeroed, so a reused slot starts empty.
					// Zero buttonX also frees the slot for the add scan.
					for (int i = 0; i < 320; i++)
					{
						activity.layouts.current().irCodes[selectedButton][i] = 0;
						activity.layouts.current().irTimings[selectedButton][i] = 0;
					}
					v.invalidate();
				}
			}
			else
				if (activity.nameButtonMode == true)
				{
					int selectedButton;
					if (activity.layouts.current().background == null)
						selectedButton = activity.layouts.current().findButtonAt(activity.scaler.toLayout(activity.touchX, 1), activity.scaler.toLayout(activity.touchY, 0));
					else
						selectedButton = activity.layouts.current().findButtonAt(activity.scaler.toLayout(activity.touchX, 1, activity.layouts.current().background.getWidth()), activity.scaler.toLayout(activity.touchY, 0, activity.layouts.current().background.getWidth()));

					if (selectedButton != -1)	// some button exist in this coordinate
					{
						activity.selectedButtonIndex = selectedButton;	// save button index
						// PROMPT FOR ASKING BUTTON NAME
						Intent intent = new Intent(activity.getApplicationContext(), ButtonNameVoiceActivity.class);
						// The current name is passed so the prompt can show it. The result returns
						// under request code 17.
						intent.putExtra(ButtonNameVoiceActivity.voiceButtonNameExtra, activity.layouts.current().buttonNames[selectedButton]);
						activity.startActivityForResult(intent, 17);
					}
				}
				else
				{
					// Mode 1 suppresses sending, and the mode is reset to 0 below in either case.
					if (activity.programButtonsMode != 1)
					{
						// send IR command
						int selectedButton;
						if (activity.layouts.current().background == null)
							selectedButton = activity.layouts.current().findButtonAt(activity.scaler.toLayout(activity.touchX, 1), activity.scaler.toLayout(activity.touchY, 0));
						else
							selectedButton = activity.layouts.current()
									.findButtonAt(activity.scaler.toLayout(activity.touchX, 1, activity.layouts.current().background.getWidth()),
											activity.scaler.toLayout(activity.touchY, 0, activity.layouts.current().background.getWidth()));
						if (selectedButton != -1)	// some button exist in this coordinate
						{
							activity.selectedButtonIndex = selectedButton;
							activity.executeSelectedButton();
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
					activity.clickArmed = false;
					activity.programButtonsMode = 0;
				}
	}
}
