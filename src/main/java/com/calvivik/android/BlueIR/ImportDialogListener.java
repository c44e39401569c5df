/*
 * On the positive button, shows an indeterminate progress dialog that cannot be cancelled and
 * starts ImportThread, which runs copyData off this thread and sends message 8; MessageHandler's
 * case 8 then hides the dialog.
 */
package com.calvivik.android.BlueIR;

import android.content.DialogInterface;

final class ImportDialogListener implements DialogInterface.OnClickListener {
	final BlueIR activity;
	
	ImportDialogListener (BlueIR a) {
		activity = a;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
	    case DialogInterface.BUTTON_POSITIVE:
	    		activity.progressDialog.setMessage("Importing data. Please wait...");
				activity.progressDialog.setIndeterminate(true);
				activity.progressDialog.setCancelable(false);
				activity.progressDialog.show();
				Thread importThread = new ImportThread(this);
				importThread.start();
	           break;

	    }
	}
};
