package com.calvivik.android.BlueIR;

/**
 * A named pair of int values, both 0 at creation. Each accessor locks this object, so each value
 * is read and written atomically, but the pair is not.
 */
public final class ConnectionState {
	
	private String name;
	
	private int firstValue;
	private int secondValue;
	
	// Cache result
	private int cachedSecondValue;
	private int cachedFirstValue;
	
	ConnectionState(String name) {
		this.firstValue = 0;
		this.secondValue = 0;
		this.cachedSecondValue = 0;
		this.cachedFirstValue = 0;
		this.name = name;
	}
	
	public final synchronized int getState() {
		if (this.cachedFirstValue != this.firstValue) cachedFirstValue = this.firstValue;
		return this.firstValue;
	}
	
	public final synchronized void setState(final int value) {
		this.firstValue = value;
	}

	public final synchronized int getMode() {
		if (this.cachedSecondValue != this.secondValue) cachedSecondValue = this.secondValue;
		return this.secondValue;
	}

	public final synchronized void setMode(final int value) {
		this.secondValue = value;
	}

}
