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
		if (activity.loadedLayout != activity.requestedLayout)
		{
			// loadedLayout changes only after a successful load, so a failed load is retried on
			// the next run.
			if (activity.loadLayout(activity.requestedLayout) == true)
				activity.loadedLayout = activity.requestedLayout;
		}

		activity.prepareButtons();
		activity.prepareBackground();
		activity.prepareLabels();

		// Message 8 hands the redraw back to the handler after preparation finishes on this
		// thread.
		Message mesg = activity.handler.obtainMessage(8);
		activity.handler.sendMessage(mesg);		// Just invalidate. No immediate response is required
	}
}
