/*
 * Holds one brand's short code list and its count, filled by BrandsLoader.loadBrands.
 */
package com.calvivik.android.BlueIR;

public final class BrandEntry {


	final BrandsLoader loader;
	public byte codeCount;
	public short[] codes;
	
	public BrandEntry( BrandsLoader loader ) {
		this.loader = loader;
	}

}
