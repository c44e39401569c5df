/*
 * Holds a name plus integer state and mode values, all starting at 0, behind synchronized
 * accessors so threads read and write them under one lock.
 */
package com.calvivik.android.BlueIR;

public final class ConnectionState {
	
	private String name;
	
	private int state;
	private int mode;
	
	// Cache result
	private int cachedMode;
	private int cachedState;
	
	ConnectionState(String name) {
		this.state = 0;
		this.mode = 0;
		this.cachedMode = 0;
		this.cachedState = 0;
		this.name = name;
	}
	
	public final synchronized int getState() {
		// Copies the current state into cachedState when they differ, then returns state itself,
		// not the cached copy.
		if (this.cachedState != this.state) cachedState = this.state;
		return this.state;
	}
	
	public final synchronized void setState(final int value) {
		this.state = value;
	}

	public final synchronized int getMode() {
		if (this.cachedMode != this.mode) cachedMode = this.mode;
		return this.mode;
	}

	public final synchronized void setMode(final int value) {
		this.mode = value;
	}

}
