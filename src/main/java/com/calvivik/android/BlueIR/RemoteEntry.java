/*
 * One RemoteList entry: code, type, name, and key and toggle CodeBlocks, filled by
 * RemoteList.readFrom.
 */
package com.calvivik.android.BlueIR;

public final class RemoteEntry {

	final RemoteList owner;
	public byte code;
	public byte type;
	public String name;
	public CodeBlock keyCodes;
	public CodeBlock toggleCodes;

	public RemoteEntry( RemoteList owner ) {
		this.owner = owner;
	}
}
