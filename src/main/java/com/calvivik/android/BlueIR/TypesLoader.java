/*
 * Reads the type database asset directly, with no DecodingInputStream, into parallel arrays of
 * type code bytes and names. A header int of 100 is required, followed by a little-endian count
 * and, per type, one code byte and a serialized String. Any other header leaves the arrays null.
 */
package com.calvivik.android.BlueIR;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public final class TypesLoader {

	final PredefinedRemotes remotes;
	int count;
	public byte[] typeCodes;
	public String[] typeNames;

	TypesLoader( PredefinedRemotes remotes ) {
		this.remotes = remotes;
		count = 0;
	}


	final void loadTypes() {
		AssetManager assetManager = remotes.context.getAssets();
		InputStream inputStream = null;
		try {
			inputStream = assetManager.open( "typesDB.db" );

			RemotesObjectInputStream ois = new RemotesObjectInputStream( remotes, inputStream );
			LittleEndianInputStream lis = new LittleEndianInputStream( remotes, inputStream );

			// check common header
			int header = lis.readInt();

			if( header == 100 ) {
				count = lis.readInt();

				typeCodes = new byte[ count ];
				typeNames = new String[ count ];

				for( int i = 0; i < count; i++ ) {
					typeCodes[ i ] = lis.readByte();
					typeNames[ i ] = (String) ois.readObject();
				}
			}

			// Free all the resources ...
			lis.close();
			// Closing lis already closed inputStream through its DataInputStream, so these closes
			// repeat it.
			ois.close();
			if( inputStream != null ) {
				inputStream.close();
			}
		}

		catch( IOException ie ) {
			ie.printStackTrace();
		}

		catch( ClassNotFoundException ce ) {
			ce.printStackTrace();
		}
	}
}
