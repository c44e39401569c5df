/*
 * Reads predefined remotes from the remotesDB.db asset. Each getRemoteList call opens the asset
 * anew and wraps it in one DecodingInputStream that is shared by an object reader and a
 * little-endian reader. It reads lists in order until the wanted id appears; a miss reads them all
 * and refreshes modelIds and modelCount. fillCodes then copies a found entry's codes into a
 * button's buffers.
 */
package com.calvivik.android.BlueIR;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * The predefined-remote database. Types and brands are
 * read by typeList and brandList; the remote lists are read from remotesDB.db, whose layout is
 * int 100, int count, then count lists in RemoteList.readFrom's order. decodeTable stays null, so
 * the assets are read as they are stored.
 */
public final class PredefinedRemotes {

	final Context context;
	int[] decodeTable;
	public BrandsLoader brandList;
	public TypesLoader typeList;
	public int modelCount;
	public short[] modelIds;
	/**
	 * The model id and the type spinner index chosen in SelectRemoteActivity; -1 means none.
	 */
	public short selectedModel;
	public short selectedType;

	PredefinedRemotes( Context context ) {
		this.context = context;
		decodeTable = null;
		brandList = new BrandsLoader( this );
		typeList = new TypesLoader( this );
		selectedModel = -1;
		selectedType = -1;
	}

	/**
	 * Reads the ids of all remote lists in remotesDB.db into modelIds.
	 */
	final void init() {
		// -1 works here only while no list in the file carries the id -1.
		getRemoteList( (short) -1 );
	}

	/**
	 * Reads the remote list with the given id afresh from remotesDB.db; null when it is not there,
	 * and then all the ids read are kept in modelIds.
	 */
	final RemoteList getRemoteList( short id ) {
		RemoteList found = null;
		AssetManager assetManager = context.getAssets();
		InputStream inputStream = null;
		try {
			inputStream = assetManager.open( "remotesDB.db" );

			DecodingInputStream fis = new DecodingInputStream( this, inputStream, decodeTable );
			RemotesObjectInputStream ois = new RemotesObjectInputStream( this, fis );
			// Both readers pull from the same decoded stream, so every read must follow the file's
			// order exactly; RemoteList.readFrom gets both for that reason.
			LittleEndianInputStream lis = new LittleEndianInputStream( this, fis );

			int header = lis.readInt();
			// Any other header leaves found null and modelIds and modelCount unchanged.
			if( header == 100 ) {
				int count = lis.readInt();
				short[] ids = new short[ count ];

				// The loop stops right after a match, so later ids stay 0; that is why modelIds is
				// only replaced when nothing matched.
				for( int i = 0; i < count && found == null; i++ ) {
					RemoteList list = new RemoteList( this );
					list.readFrom( lis, ois );
					ids[ i ] = list.id;
					if( list.id == id ) {
						found = list;
					} else {
						// Lists passed over drop their entries, so only a returned list keeps its
						// data.
						list.clearEntries();
					}
				}
				if( found == null ) {
					modelIds = ids;
					modelCount = count;
				}
			}

			lis.close();
			ois.close();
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
		return found;
	}

	/**
	 * Copies an entry's key code and toggle code, as the box takes them, into a button's two code
	 * buffers (at most 320 bytes each).
	 */
	static void fillCodes( byte[] primary, byte[] secondary, RemoteEntry e ) {
		// Each copy stops at the shorter of the code length and the buffer, so a code that is too
		// long is cut off and the rest of the buffer keeps its old bytes. For example, a 40-byte
		// key code fills only primary[0..39].
		for( int i = 0; i < e.keyCodes.length && i < primary.length; i++ ) {
			primary[ i ] = e.keyCodes.data[ i ];
		}
		for( int i = 0; i < e.toggleCodes.length && i < secondary.length; i++ ) {
			secondary[ i ] = e.toggleCodes.data[ i ];
		}
	}
}
