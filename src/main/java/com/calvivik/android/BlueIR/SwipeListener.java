/*
 * Receives a swipe direction code: 1 up, 2 down, 3 left, 4 right.
 */
package com.calvivik.android.BlueIR;

interface SwipeListener {
	void onSwipe(int direction);
}
