/*
 * Holds one button of a remote: its type, name, code and delay, tied to its owning remote.
 */
package com.calvivik.android.BlueIR;

public final class RemoteButton {
	int type;
	String name;
	int code;
	int delay;
	final SingleRemote remote;

	public RemoteButton(SingleRemote outer) {
		remote = outer;
	}
}
