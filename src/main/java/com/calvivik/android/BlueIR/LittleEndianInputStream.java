/*
 * Reads DataInput values in little-endian order over a wrapped stream. Multi-byte numbers (char,
 * short, int and long, and through them float and double) are read fully into an 8-byte scratch
 * buffer and assembled low byte first. Single bytes, booleans, lines and UTF strings are delegated
 * to a DataInputStream on the same stream, while read() and the array read go straight to the
 * wrapped stream.
 */
package com.calvivik.android.BlueIR;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LittleEndianInputStream extends InputStream implements DataInput {

	final PredefinedRemotes remotes;

	private InputStream is;
	private DataInputStream dis;
	private byte[] buffer = new byte[8];

	public LittleEndianInputStream( PredefinedRemotes remotes, InputStream is ) {
		this.remotes = remotes;
		this.is = is;
		dis = new DataInputStream( is );
	}

	final public int available() throws IOException {
		return dis.available();
	}

	final public void close() throws IOException {
		// DataInputStream.close closes the wrapped stream too.
		dis.close();
	}

	final public int read() throws IOException {
		return is.read();
	}

	final public int read( byte b[], int off, int len ) throws IOException {
		return is.read(b, off, len);
	}

	final public boolean readBoolean() throws IOException {
		return dis.readBoolean();
	}

	final public byte readByte() throws IOException {
		return dis.readByte();
	}

	final public char readChar() throws IOException {
		dis.readFully( buffer, 0, 2 );
		return (char)( ( ( buffer[1] & 0xFF ) << 8 ) | ( buffer[0] & 0xFF ) );
	}

	final public double readDouble() throws IOException {
		return Double.longBitsToDouble( readLong() );
	}

	final public float readFloat() throws IOException {
		return Float.intBitsToFloat( readInt() );
	}

	final public void readFully( byte b[] ) throws IOException {
		dis.readFully( b, 0, b.length );
	}

	final public void readFully( byte b[], int off, int len ) throws IOException {
		dis.readFully( b, off, len );
	}

	final public int readInt() throws IOException {
		dis.readFully( buffer, 0, 4 );
		// Bytes E8 03 00 00 give 0x000003E8 = 1000; buffer[3] needs no mask because its sign bits
		// shift out past bit 31.
		return ( buffer[3] << 24 ) | ( ( buffer[2] &0xFF ) << 16 ) | ( ( buffer[1] & 0xFF ) << 8 ) | ( buffer[0] & 0xFF );
	}

	@SuppressWarnings( "deprecation" )
	final public String readLine() throws IOException {
		return dis.readLine();
	}

	final public long readLong() throws IOException {
		dis.readFully( buffer, 0, 8 );
		// Only buffer[7] goes unmasked, since its sign-extended bits all shift out.
		return  ( ( (long)buffer[7] << 56 ) |
				( ( (long)buffer[6] & 0xFF ) << 48 ) |
				( ( (long)buffer[5] & 0xFF ) << 40 ) |
				( ( (long)buffer[4] & 0xFF ) << 32 ) |
				( ( (long)buffer[3] & 0xFF ) << 24 ) |
				( ( (long)buffer[2] & 0xFF ) << 16 ) |
				( ( (long)buffer[1] & 0xFF ) << 8 )  |
				( ( (long)buffer[0] & 0xFF ) << 0 ) );
	}

	final public short readShort() throws IOException {
		dis.readFully( buffer, 0, 2 );
		// Bytes 34 12 give 0x1234; the cast back to short makes values from 0x8000 up negative.
		return (short)( ( ( buffer[1] & 0xFF ) << 8 ) | ( buffer[0] & 0xFF ) );
	}

	final public String readUTF() throws IOException {
		// Because this is delegated, the length prefix is read big-endian, as DataInputStream
		// defines it.
		return dis.readUTF();
	}

	final public int readUnsignedByte() throws IOException {
		return dis.readUnsignedByte();
	}

	final public int readUnsignedShort() throws IOException {
		dis.readFully( buffer, 0, 2 );
		return ( ( buffer[1] & 0xFF ) << 8 ) | ( buffer[0] & 0xFF );
	}

	final public int skipBytes( int n ) throws IOException {
		return dis.skipBytes( n );
	}

}
