/*
 * Decodes a wrapped stream: each byte, less 124 + 3 × position modulo 256, indexes symbols_table.
 * position counts decoded bytes over both read methods until resetPosition zeroes it, and a null
 * table passes bytes through unchanged.
 */
package com.calvivik.android.BlueIR;

import java.io.IOException;
import java.io.InputStream;

public final class DecodingInputStream extends InputStream {

	final PredefinedRemotes remotes;

	private InputStream is;
	int symbols_table[];
	int position;

	public DecodingInputStream( PredefinedRemotes remotes, InputStream inputStream, int[] symbols ) {
		this.remotes = remotes;
		is = inputStream;
		position = 0;
		symbols_table = symbols;
	}

	final public void resetPosition() {
		position = 0;
	}

	final public int read() throws IOException {
		int value = is.read();
		if( symbols_table != null && value != -1 ) {
			// Remove the position-dependent shift, then map through the table.
			int d = ( ( value - ( 124 + ( position * 3 ) ) ) & 0xFF );
			value = symbols_table[d];
			position++;
		}
		return value;
	}

	final public int read( byte b[], int off, int len ) throws IOException {
		int ret = is.read( b, off, len );
		if( symbols_table != null ) {
			// At end of stream ret is -1, so the loop decodes nothing.
			for( int i = off; i < off + ret; i++ ) {
				// For a stored byte 0xFF at position 0, Java sees -1; (-1 - 124) & 0xFF = 131, the
				// same as 255 - 124.
				int d = ( ( b[i] - ( 124 + ( position * 3 ) ) ) & 0xFF );
				b[i] = (byte)symbols_table[d];
				position++;
			}		
		}
		return ret;
	}
}
