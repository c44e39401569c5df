/*
 * Closes macro recording from a dialog. The positive button first appends a step to pendingRemote.
 * Both buttons then leave macroMode, select savedPageIndex again and refresh. When pendingRemote's
 * fileMode is 0, they open ButtonNameActivity with request code 7 before pendingRemote is dropped.
 */
package com.calvivik.android.BlueIR;

import android.content.DialogInterface;
import android.content.Intent;

final class MacroDialogListener implements DialogInterface.OnClickListener {
	final BlueIR activity;
	
	MacroDialogListener (BlueIR a) {
		activity = a;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			     // The step records the page index and remoteName shown now; both -1 arguments are
			     // passed as given.
			     activity.pendingRemote.addEntry (activity.locations.getValue(), activity.remotes.getSelected().remoteName, -1, -1);
			      activity. macroMode = false;
				activity.remotes.selectIndex(activity.savedPageIndex);
				activity.refresh();
				
				if (activity.pendingRemote.fileMode==0) {
				     // The button to be named is taken from pendingRemote's current page.
				     activity. selectedButton = activity.pendingRemote.getCurrentPage();
				     Intent i = new Intent(activity.getApplicationContext(), ButtonNameActivity.class);
				     activity.startActivityForResult(i, 7);	
				}
				
				// Cleared last, because the lines above still read pendingRemote.
				activity. pendingRemote = null;
				
	           break;
	    case DialogInterface.BUTTON_NEGATIVE:
	    		activity.macroMode = false;
				activity.remotes.selectIndex(activity.savedPageIndex);
				activity.refresh();
				
				if (activity.pendingRemote.fileMode==0) {
				     activity. selectedButton = activity.pendingRemote.getCurrentPage();
				     Intent i = new Intent(activity.getApplicationContext(), ButtonNameActivity.class);
				     activity.startActivityForResult(i, 7);
				}
				 
				// As in the positive branch, pendingRemote is cleared only after the fileMode
				// check has read it.
				activity.pendingRemote = null;
	           break;

	    }
	}
};
