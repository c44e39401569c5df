package com.calvivik.android.BlueIR;

import android.graphics.Matrix;
import android.util.DisplayMetrics;

/**
 * Stand-in, written for the missing class: the screen size and the conversion between the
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

	/** Stored units to overlay pixels; axis 1 is x, 0 is y. */
	public final int toScreen(short v, int axis, int imageWidth) {
		float[] m = imageMatrix();
		float pixel = v * (float) imageWidth / UNITS;
		if (axis == 1)
			return Math.round(pixel * m[Matrix.MSCALE_X] + m[Matrix.MTRANS_X]);
		return Math.round(pixel * m[Matrix.MSCALE_Y] + m[Matrix.MTRANS_Y]);
	}

	/** Overlay pixels to stored units, with no image: the screen width is the image width. */
	public final int toLayout(int pixel, int axis) {
		return toLayout(pixel, axis, metrics.widthPixels);
	}

	/** Overlay pixels to stored units; axis 1 is x, 0 is y. */
	public final int toLayout(int pixel, int axis, int imageWidth) {
		float[] m = imageMatrix();
		float p;
		if (axis == 1)
			p = (pixel - m[Matrix.MTRANS_X]) / m[Matrix.MSCALE_X];
		else
			p = (pixel - m[Matrix.MTRANS_Y]) / m[Matrix.MSCALE_Y];
		return Math.round(p * UNITS / imageWidth);
	}

	/** Where the overlay view draws its image (centred, maybe scaled); identity with no image. */
	private float[] imageMatrix() {
		float[] m = new float[9];
		RemoteOverlayView view = owner.overlayView;
		if (view != null && view.getDrawable() != null)
			view.getImageMatrix().getValues(m);
		else
			new Matrix().getValues(m);
		return m;
	}
}
