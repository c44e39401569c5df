/*
 * Reads the brand database asset into arrays indexed by brand: a code byte, a name, and a
 * BrandEntry of short codes. A little-endian reader and a header-less object reader both sit on
 * one DecodingInputStream, so they share one decoding position. IO and class-not-found errors are
 * printed, which leaves the arrays null or partly filled.
 */
package com.calvivik.android.BlueIR;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public final class BrandsLoader {

	final PredefinedRemotes remotes;
	int count;
	public byte[] codes;
	public String[] names;
	public BrandEntry[] entries;
	
	BrandsLoader( PredefinedRemotes remotes ) {
		this.remotes = remotes;
	}

	final void loadBrands() {
		AssetManager assetManager = remotes.context.getAssets();
		InputStream inputStream = null;
		try {
			inputStream = assetManager.open( "brandsDB.db" );

			DecodingInputStream fis = new DecodingInputStream( remotes, inputStream, remotes.decodeTable );
			RemotesObjectInputStream ois = new RemotesObjectInputStream( remotes, fis );
			LittleEndianInputStream lis = new LittleEndianInputStream( remotes, fis );

			// skip common header
			lis.readInt();
			// reset decoding position
			fis.resetPosition();

			int header = lis.readInt();
			if( header == 1000 ) {
				count = lis.readInt();

				codes = new byte[ count ];
				names = new String[ count ];
				entries = new BrandEntry[ count ];

				for( int i = 0; i < count; i++ ) {
					entries[ i ] = new BrandEntry( this );
					
					// Each record holds one brand code byte, a serialized String name, a count
					// byte, and then that many little-endian shorts.
					codes[ i ] = lis.readByte();
					names[ i ] = (String) ois.readObject();
					entries[ i ].codeCount = lis.readByte();
					entries[ i ].codes = new short[ entries[ i ].codeCount ];
					for( int j = 0; j < entries[ i ].codeCount; j++ ) {
						entries[ i ].codes[ j ] = lis.readShort();
					}
				}
			}

			// Free all the resources ...
			lis.close();
			ois.close();
			// DecodingInputStream inherits InputStream.close, which does nothing, so the asset
			// stream is closed separately below.
			fis.close();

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
