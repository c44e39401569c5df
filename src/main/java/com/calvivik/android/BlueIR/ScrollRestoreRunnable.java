/*
 * Scrolls the current scroll view back to the vertical offset saved on the selected remote, with x
 * at 0.
 */
package com.calvivik.android.BlueIR;

final class ScrollRestoreRunnable implements Runnable
{
	final BlueIR activity;
	ScrollRestoreRunnable(BlueIR boundActivity)
	{
		activity = boundActivity;
	}

	@Override
	public final void run()
	{
		activity.currentScroll.scrollTo(0, activity.remotes.getSelected().scrollY);
	}
}
