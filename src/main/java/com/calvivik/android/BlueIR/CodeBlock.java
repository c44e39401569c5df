/*
 * Holds a remote entry's length-prefixed bytes: readFrom reads a little-endian short length, then
 * reads that many bytes into data.
 */
package com.calvivik.android.BlueIR;

import java.io.IOException;

public final class CodeBlock {

	final RemoteEntry entry;
	public byte[] data;
	public short length;

	public CodeBlock( RemoteEntry entry ) {
		this.entry = entry;
	}

	final boolean readFrom( LittleEndianInputStream is ) throws IOException {
		length = is.readShort();
		data = new byte[ length ];
		is.read( data );
		return true;
	}
}
