/*
 * Runs copyData(storageMode, 1) off the calling thread, stores backupResult 1 on a result of 1 and
 * 2 otherwise, then sends message 8 so MessageHandler reports it.
 */
package com.calvivik.android.BlueIR;

import android.os.Message;

final class BackupThread extends Thread {
	final BlueIR activity;
	
	BackupThread (BlueIR a) {
		super();
		activity = a;
	}
	public final void run() {
		if (activity.copyData(activity.storageMode, 1)==1) activity.backupResult = 1;
		else activity.backupResult = 2;
	        Message msg = activity.messageHandler.obtainMessage(8);
	        activity.messageHandler.sendMessage(msg);
	     }
};
