package com.calvivik.android.BlueIR;

import java.io.IOException;

/**
 * A group of remotes, read as a short id, a signed byte count, then count entries.
 */
public final class RemoteList {

	final PredefinedRemotes remotes;
	public short id;
	public byte count;
	public RemoteEntry[] entries;

	public RemoteList( PredefinedRemotes remotes ) {
		this.remotes = remotes;
	}

	/**
	 * Given an entry's code, search for its entry in the list and return its position, -1 if not present.

	 * 	param code
	 *	          The code of entry to be searched.
	 * return The index at which the entry's code is present, -1 if not present.
	 */
	final byte indexOfCode( int code ) {
		for( int i = 0; i < count; i++ ) {
			// The code is narrowed to a byte before comparing, so 200 matches a stored -56.
			if( entries[i].code == ( (byte)code ) ) {
				return (byte)i;
			}
		}
		return -1;
	}

	/**
	 * Given an entry's name, search for its entry in the list and return its position, -1 if not present.

	 * 	param name
	 *	          The name of entry to be searched.
	 * return The index at which the entry's name is present, -1 if not
	 *         present.
	 */
	final byte indexOfName( String name ) {
		if( name != null ) {
			for( int i = 0; i < count; i++ ) {
				// Assumes every entry has a non-null name.
				if( entries[i].name.equals( name ) ) {
					return (byte)i;
				}
			}
		}
		return -1;
	}

	final boolean clearEntries() {

		// Drops references so the data can be collected. count is not reset and the slots become
		// null, so the lookup methods must not be used afterwards.
		for( int i = 0; i < count; i++ ) {
			RemoteEntry itm = entries[i];
			itm.name = null;
			itm.keyCodes.data = null;
			itm.toggleCodes.data = null;
			entries[i] = null;
		}
		return true;
	}

	final boolean readFrom( LittleEndianInputStream is, RemotesObjectInputStream ois ) throws IOException, ClassNotFoundException {
		id = is.readShort();
		count = is.readByte();
		entries = new RemoteEntry[ count ];

		// Each entry is read as code byte, type byte, name object, key block, then toggle block,
		// matching the file order.
		for( int i = 0; i < count; i++ ) {
			entries[ i ] = new RemoteEntry( this );
			entries[ i ].code = is.readByte();
			entries[ i ].type = is.readByte();
			entries[ i ].name = (String) ois.readObject();
			entries[ i ].keyCodes = new CodeBlock( entries[ i ] );
			entries[ i ].keyCodes.readFrom( is );
			entries[ i ].toggleCodes = new CodeBlock( entries[ i ] );
			entries[ i ].toggleCodes.readFrom( is );
		}
		return true;
	}

}
