/*
 * On the positive button, removes the selected remote page, selects the first page for the current
 * location, clears renderedRemote to -1, then saves the remotes and refreshes the screen.
 */
package com.calvivik.android.BlueIR;

import android.content.DialogInterface;

final class DeleteDialogListener implements DialogInterface.OnClickListener {
	final BlueIR activity;
	
	DeleteDialogListener (BlueIR a) {
		activity = a;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
	    case DialogInterface.BUTTON_POSITIVE:
	    		activity.remotes.removeSelected(activity.storageMode, activity.getApplicationContext());
				activity.remotes.selectFirstOfType(activity.locations.getValue());
				activity.renderedRemote = -1;
				activity.saveRemotes();
				activity.refresh();
	           break;
	    }
	}
};
