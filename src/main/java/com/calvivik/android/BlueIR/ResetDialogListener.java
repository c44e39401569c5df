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
	    		// Removes pages until hasPage reports none at the selector index, then restarts
	    		// the selector at page 0.
	    		while (activity.pageManager.hasPage(activity.pageSelector.index())) {
	    			activity.pageManager.removePage(activity.storage, activity.getApplicationContext());
	    		}
	    		activity.pageSelector.reset();
	    		activity.pageSelector.set(0);
				activity.pageManager.hasPage(activity.pageSelector.index());
				
				// The emptied state is saved before the display is rebuilt.
				activity.saveData();
				activity.refreshDisplay();
				activity.reloadPage();
				activity.refreshPage();
	           break;

	    }
	}
};
