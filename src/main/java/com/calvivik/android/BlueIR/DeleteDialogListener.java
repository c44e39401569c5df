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
	    		activity.pageManager.removePage(activity.storage, activity.getApplicationContext());
				activity.pageManager.hasPage(activity.pageSelector.index());
				// Set to -1 because any selection on the removed page no longer applies.
				activity.selectedIndex = -1;
				activity.saveData();
				activity.refreshPage();
	           break;
	    }
	}
};
