/*
 * Keeps up to 52 unique names, each with an int value, and a current index used by the getters and
 * by replace and remove. add gives a new name the largest value plus one and makes it current.
 * readFrom and writeTo share the order count, index, names, values.
 */
package com.calvivik.android.BlueIR;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class IndexedNameList implements Serializable {

	private String names[] = new String[ 52 ];
	private int values[] = new int[ 52 ];
	private int count = 0;
	private int index = 0;


	IndexedNameList() {

	}

	public final int getCount() {
		return count;
	}

	public final String[] getNames() {
		return names;
	}

	public final int getIndex() {
		return index;
	}

	/**
	 * Only the bound 52 is checked, not count, so getName may then give "unknow" for an empty
	 * slot.
	 */
	public final boolean setIndex( int idx ) {
		if( idx < 52 ) {
			index = idx;
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Fails on null or on any name already held, the current one included.
	 */
	public final boolean replaceCurrent( String name ) {
		if( name != null ) {
			for( int i = 0; i < count; i++ ) {
				if( name.equals( names[ i ] ) ) {
					return false;
				}
			}
			if( count < 52 ) {
				names[ index ] =  name;
			}
			return true;
		}
		return false;
	}

	public final boolean add( String name ) {
		if( name != null ) {
			// With held values 1 and 3, the new name gets 4.
			int val = 1;
			for( int i = 0; i < count; i++ ) {
				if( names[ i ] != null ) {
					if( names[ i ].equals( name ) ) {
						return false;
					}
					if( val <= values[ i ] ) {
						val = values[ i ] + 1;
					}
				}
			}
			if( count < 52 ) {
				names[ count ] =  name;
				values[ count ] =  val;
				index = count;
				count++;
			}
			return true;
		}
		return false;
	}

	public final String getName() {
		return ( names[ index ] == null ) ? "unknow" : names[ index ];
	}

	public final int getValue() {
		return ( count == 0 ) ? 0 : values[ index ];
	}

	public final boolean removeCurrent() {		

		// Don't allow remove all the names.
		if( count > 1 ) { 
			// With count 3 and index 1, slots 2 and 3 move down one and slot 3 is cleared. index
			// stays put, so removing the last name leaves index at the new count.
			int i = index;
			// Shift the following entries down over the removed one.
			while( i < count && i+1 < 52 ) {
				names[ i ] = names[ i+1 ];
				values[ i ] = values[ i+1 ];
				i++;
			}
			names[ i ] =  null;
			values[ i ] =  0;
			count--;
			return true;
		}
		return false;
	}


	public final void readFrom( ObjectInputStream stream ) throws IOException, ClassNotFoundException {
		count = stream.readInt();
		index = stream.readInt();
		for( int i = 0; i < count; i++ ) {
			names[ i ] = (String)stream.readObject();
		}
		for( int i = 0; i < count; i++ ) {
			values[ i ] = stream.readInt();
		}
	}

	public final void writeTo( ObjectOutputStream stream ) throws IOException {
		stream.writeInt( count );
		stream.writeInt( index );
		for( int i = 0; i < count; i++ ) {
			stream.writeObject( names[ i ] );
		}
		for( int i = 0; i < count; i++ ) {
			stream.writeInt( values[ i ] );
		}
	}

}
