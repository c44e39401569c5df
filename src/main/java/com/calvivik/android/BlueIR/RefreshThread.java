package com.calvivik.android.BlueIR;

import android.os.Message;

final class RefreshThread extends Thread
{
	final BlueIR activity;
	RefreshThread(BlueIR boundActivity)
	{
		activity = boundActivity;
	}

	@Override
	public final void run()
	{
		if (activity.storageMode != activity.folderSetting)
		{
			// storageMode changes only after a successful load, so a failed load is retried on
			// the next run.
			if (activity.moveData(activity.folderSetting) == true)
				activity.storageMode = activity.folderSetting;
		}

		activity.updateSdPath();
		activity.saveSettings();
		activity.saveRemotes();

		// Message 8 hands the redraw back to the handler after preparation finishes on this
		// thread.
		Message mesg = activity.messageHandler.obtainMessage(8);
		activity.messageHandler.sendMessage(mesg);		// Just invalidate. No immediate response is required
	}
}
