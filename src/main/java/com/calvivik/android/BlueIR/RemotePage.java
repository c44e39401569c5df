/*
 * Holds one page of a remote as a button array and a count, tied to its owning remote.
 */
package com.calvivik.android.BlueIR;

public final class RemotePage {
	RemoteButton buttons[];
	int count;
	final SingleRemote remote;

	public RemotePage(SingleRemote outer) {
		remote = outer;
	}
}
