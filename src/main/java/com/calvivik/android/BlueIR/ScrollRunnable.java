/*
 * Scrolls the current scroll view back to the saved vertical position of the selected remote.
 */
package com.calvivik.android.BlueIR;

final class ScrollRunnable implements Runnable {
	final BlueIR blueIr;

	ScrollRunnable(BlueIR b) {
		blueIr = b;
	}

	public final void run() {
		blueIr.currentScroll.scrollTo(0, blueIr.remotes.getSelected().scrollY);
	}
}
