/*
 * Object reader for the asset databases, which store serialized objects without the stream header;
 * because readStreamHeader is a no-op, construction consumes no bytes.
 */
package com.calvivik.android.BlueIR;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public final class RemotesObjectInputStream extends ObjectInputStream {

	final PredefinedRemotes remotes;

	public RemotesObjectInputStream( PredefinedRemotes remotes, InputStream inputStream ) throws IOException {
		super( inputStream );
		this.remotes = remotes;
	}

	protected final void readStreamHeader() {
		// Avoid to read the header 0xAC 0xED 0x00 0x05
		return;
	}
}
