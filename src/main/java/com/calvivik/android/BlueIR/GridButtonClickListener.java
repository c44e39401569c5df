/*
 * Handles a tap on one of BlueIR's grid buttons, whose view ids start at 0x100. The tap is routed
 * by BlueIR's mode flags. Remove clears the slot. Learn either starts a macro, picks a macro step,
 * or sends 'a' to the box after setting the learn state. Rename and voice-name open an editing
 * screen, button-type mode sets a type and background, and otherwise the button's code is sent.
 * Every branch relies on activity.selectedButton set at the top.
 */
package com.calvivik.android.BlueIR;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

final class GridButtonClickListener implements View.OnClickListener {
	final BlueIR activity;
	
	GridButtonClickListener (BlueIR a) {
		activity = a;
	}
	
	public final void onClick(View v) {
		// For example, ID 0x105 selects button 5.
		activity.selectedButton = v.getId() - 0x100; // 0x100 is the first ID
		
		// Only the first active mode is handled, in this order: delete, learn, name, voice name,
		// assign.
		if (activity.removeMode==true) {
			if (activity.remotes.getSelected() == null) return;
			// active 0 marks the slot unused; the view is then hidden, and a hidden view takes no
			// more taps.
			activity.remotes.getSelected().active[activity.selectedButton] = 0;
			// Both code arrays are cleared so a reused slot starts empty.
			for (int j = 0; j < 320; j++) { // clear old Buffer
				activity.remotes.getSelected().primaryCodes [activity.selectedButton][j] = 0;
				activity.remotes.getSelected().secondaryCodes [activity.selectedButton][j] = 0;
			}
			v.setVisibility(View.INVISIBLE);
			return;
		} else if (activity.learnMode == true) {
			// While a macro is being built, a tap picks a step for it instead of learning a code.
			if (activity.macroMode == false) {
				// A type-30 button starts a macro. The page and its index are kept so
				// MacroDialogListener can return to them.
				if (activity.remotes.getSelected().types [activity.selectedButton]==30) {
					activity.pendingRemote = activity.remotes.getSelected(); // to restore
					activity.pendingRemote.createPage (activity.selectedButton);
					activity.savedPageIndex = activity.remotes.getSelectedIndex(); // save current index
					activity.macroMode = true;
					Toast.makeText(BlueIR.instance, "MACRO: Select button to add!", Toast.LENGTH_LONG).show();
				} else {
					// Non-zero types become 5, so MessageHandler treats the next learned code as
					// the first half of a toggle pair.
					if (activity.remotes.getSelected().types [activity.selectedButton]!=0) {
						v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.my_button_learn1));
						activity.remotes.getSelected().types [activity.selectedButton]=5;
					} else v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.my_button_learn));
				    // Starting at 2 leaves rxBuffer bytes 0 and 1 for the header written after the
				    // checksum passes.
				    activity.commandState = 2;
				    activity.waitingLearn = true;
				    byte b[] = { 'a' };
				    // The single byte 'a' goes out only after commandState and waitingLearn are
				    // set, so a reply that arrives at once finds them ready.
				    activity.sendBytes(b);
				}
			} else { // Macro pending

				if (activity.pendingRemote != null) {
					// A macro button cannot be added as a step of another macro.
					if (activity.remotes.getSelected().types [activity.selectedButton]==30) {
						Toast.makeText(BlueIR.instance, "MACRO: Cannot add MACRO button!!!.", Toast.LENGTH_SHORT).show();
					} else {
						Intent i = new Intent(activity.getApplicationContext(), MacroTimeActivity.class);
    					// Request code 18 marks this result as a macro step for BlueIR;
    					// selectedButton already holds the step's button.
    					activity.startActivityForResult(i, 18);	
					}
				}
			}
			
			
		} else if (activity.renameMode==true) {
			// Only remotes whose clamped file mode is 0, such as the plain grid, can be renamed;
			// taps on other kinds do nothing.
			if (activity.remotes.getSelected().getClampedFileMode()==0) {
				Intent i = new Intent(activity.getApplicationContext(), ButtonNameActivity.class);
				activity.startActivityForResult(i, 7);
			}
		} else if (activity.voiceCommandMode==true) {
			if (activity.remotes.getSelected().getClampedFileMode()==0) {
				Intent i = new Intent(activity.getApplicationContext(), ButtonNameVoiceActivity.class);
				// The current subtitle is passed in so the voice screen starts from it; the answer
				// comes back under request code 17.
				i.putExtra (ButtonNameVoiceActivity.voiceButtonNameExtra,  activity.remotes.getSelected().subtitles[activity.selectedButton]);
				activity.startActivityForResult(i, 17);
			}
		} else if (activity.buttonTypeMode!=0) {
			if (activity.buttonTypeMode==1) {
			    activity.remotes.getSelected().types [activity.selectedButton]=0;
			    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.my_button));
			}
			if (activity.buttonTypeMode==2) {
		    	activity.remotes.getSelected().types [activity.selectedButton] = 4;
	    		v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.my_button_toggle));
			}
			if (activity.buttonTypeMode==3) {
		    	activity.remotes.getSelected().types [activity.selectedButton] = 30;
	    		v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.my_button_macro));
			}
			
		} else {
			// While commandPending is 1, the button menu is not opened.
			if (activity.commandPending != 1) activity.sendSelectedButton();
		}
	}
	
};
