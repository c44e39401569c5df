/*
 * Built once with the owning BlueIR to read the display size. The two-argument conversions use the
 * portrait screen width as the image width, so positions stored without a picture scale with the
 * screen.
 */
package com.calvivik.android.BlueIR;

import android.util.DisplayMetrics;

/**
 * The screen size and the conversion between the
 * overlay view's pixels and the units stored in SingleRemote.xPos/yPos. A stored unit is
 * 1/1000 of the displayed image width, on both axes, so a spot stays on the same part of the
 * picture whatever size the picture is shown at. toScreen and toLayout are inverses.
 */
public final class ScreenInfo {

	/** Units across the whole image width. */
	static final int UNITS = 1000;

	/** Screen size kept in portrait form: widthPixels is never above heightPixels. */
	public final DisplayMetrics metrics = new DisplayMetrics();

	/** 1 when the screen is landscape and metrics hold it swapped, else 0. */
	public int orientation;

	final BlueIR owner;

	ScreenInfo(BlueIR owner) {
		this.owner = owner;
		owner.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Swapping keeps widthPixels on the shorter side whichever way the device is held, so
		// conversions without an image use the same width in both orientations.
		if (metrics.widthPixels > metrics.heightPixels) {
			int temp = metrics.widthPixels;
			metrics.widthPixels = metrics.heightPixels;
			metrics.heightPixels = temp;
			orientation = 1;
		}
	}

	/** Stored units to overlay pixels, with no image: the screen width is the image width. */
	public final int toScreen(short v, int axis) {
		return toScreen(v, axis, metrics.widthPixels);
	}

	/** Stored units to overlay pixels; axis 1 is x, 0 is y (one scale for both). */
	public final int toScreen(short v, int axis, int imageWidth) {
		// Float arithmetic, then rounding: with a 720-pixel image, unit 500 gives
		// round(500*720/1000)=360.
		return Math.round(v * (float) imageWidth / UNITS);
	}

	/** Overlay pixels to stored units, with no image: the screen width is the image width. */
	public final int toLayout(int pixel, int axis) {
		return toLayout(pixel, axis, metrics.widthPixels);
	}

	/** Overlay pixels to stored units; axis 1 is x, 0 is y (one scale for both). */
	public final int toLayout(int pixel, int axis, int imageWidth) {
		// The reverse: pixel 360 at width 720 gives round(360*1000/720)=500. Rounding on both
		// sides can shift a round trip by one unit when the width does not divide evenly. An
		// imageWidth of 0 gives Integer.MAX_VALUE for a positive pixel and 0 for pixel 0, from the
		// float Infinity and NaN.
		return Math.round(pixel * (float) UNITS / imageWidth);
	}
}
