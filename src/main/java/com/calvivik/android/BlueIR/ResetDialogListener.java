/*
 * On the positive button, deletes the remote pages of the current location and then removes that
 * location. It then selects location 0 and its first page, saves remotes, locations and settings,
 * and refreshes the screen.
 */
package com.calvivik.android.BlueIR;

import android.content.DialogInterface;

final class ResetDialogListener implements DialogInterface.OnClickListener {
	final BlueIR activity;
	
	ResetDialogListener (BlueIR a) {
		activity = a;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
	    case DialogInterface.BUTTON_POSITIVE:
	    		// Removes pages until selectFirstOfType reports none at the selector index, then restarts
	    		// the selector at page 0.
	    		while (activity.remotes.selectFirstOfType(activity.locations.getValue())) {
	    			activity.remotes.removeSelected(activity.storageMode, activity.getApplicationContext());
	    		}
	    		// Runs after the loop, because the loop reads locations.getValue() for the
	    		// location being removed.
	    		activity.locations.removeCurrent();
	    		activity.locations.setIndex(0);
				activity.remotes.selectFirstOfType(activity.locations.getValue());
				
				activity.saveRemotes();
				activity.saveLocations();
				activity.saveSettings();
				activity.refresh();
	           break;

	    }
	}
};
