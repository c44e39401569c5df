package com.calvivik.android.BlueIR;

import android.os.Message;

final class ImportThread extends Thread {
	final ImportDialogListener importListener;
	
	ImportThread(ImportDialogListener l) {
		importListener = l;
	}
	
	public final void run() {
		int backupResult;
		
		backupResult = importListener.activity.copyData(importListener.activity.storageMode, 0);
    	// copyData codes 3, 2 and 4 map to backupResult 3, 4 and 5 for MessageHandler. Any other
    	// code leaves backupResult unchanged, though message 8 is still sent.
    	if (backupResult == 3) {
    		// On success the view is reset to the first page so it matches the loaded data.
    		importListener.activity.locations.setIndex(0);
    		importListener.activity.remotes.selectedIndex=0;
    		importListener.activity.backupResult = 3; // load OK
	    } else
	    	if (backupResult==2) importListener.activity.backupResult = 4; // backup does not exist
	    	else if (backupResult==4) importListener.activity.backupResult = 5; // cannot load back up
	        Message msg = importListener.activity.messageHandler.obtainMessage(8);
	        importListener.activity.messageHandler.sendMessage(msg);
	     }
};
