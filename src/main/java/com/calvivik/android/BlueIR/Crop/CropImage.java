/*
 * Lets the user crop a picture file in place. onCreate loads a downsampled bitmap and builds a
 * CropView above a Save/Cancel row. CropView keeps the crop rectangle in bitmap pixels and turns
 * touches into bitmap pixels with the same fit-to-view scale and centring offsets it draws with.
 * onClick cuts that rectangle from the loaded bitmap and overwrites the source file with it.
 */
package com.calvivik.android.BlueIR.Crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at the extra "image-path". The user
 * drags a rectangle over the picture; Save writes that part over the same file as JPEG and
 * returns RESULT_OK, Cancel leaves the file and returns RESULT_CANCELED.
 */
public class CropImage extends Activity implements View.OnClickListener
{
	String imagePath;
	Bitmap bitmap;
	CropView cropView;
	Button saveButton;
	Button cancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set first, so that finishing on a missing or unreadable picture, on Cancel, or after a
		// failed save all return RESULT_CANCELED.
		setResult(RESULT_CANCELED);

		imagePath = getIntent().getStringExtra("image-path");
		if (imagePath != null)
			bitmap = load(imagePath, getResources().getDisplayMetrics().widthPixels);
		// bitmap stays null when the extra is missing or decoding fails, and the activity then
		// closes without showing anything.
		if (bitmap == null) {
			finish();
			return;
		}

		cropView = new CropView(this, bitmap);
		saveButton = new Button(this);
		saveButton.setText("Save");
		saveButton.setOnClickListener(this);
		cancelButton = new Button(this);
		cancelButton.setText("Cancel");
		cancelButton.setOnClickListener(this);

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.addView(saveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 gives the crop view all the height the button row leaves over.
		root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	/** Reads the picture, halved while it stays at least as wide as the screen. */
	static Bitmap load(String path, int screenWidth)
	{
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int sampleSize = 1;
		// Doubles the sample size while one more halving still leaves the width at least
		// screenWidth. For example, a 4000-pixel-wide picture on a 1080 screen: 4000/2=2000 is at
		// least 1080, so the size becomes 2; 4000/4=1000 is below 1080, so the loop stops and the
		// picture decodes 2000 wide. A screenWidth of 0 or less keeps the size at 1.
		while (bounds.outWidth / (sampleSize * 2) >= screenWidth && screenWidth > 0)
			sampleSize *= 2;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		try {
			// decodeFile returns null for a file it cannot read, and onCreate handles that like
			// the out-of-memory case.
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	public void onClick(View view)
	{
		if (view == saveButton) {
			Rect crop = cropView.crop;
			try {
				// The crop is in the loaded bitmap's pixels, so after downsampling the file is
				// overwritten with the smaller, downsampled cut.
				Bitmap cut = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
				FileOutputStream out = new FileOutputStream(imagePath);
				// Always JPEG at quality 90, whatever the original format, written to the path it
				// came from.
				cut.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				// Reached only when the whole write succeeded; after an exception the
				// RESULT_CANCELED set in onCreate stands, and both buttons end at finish below.
				setResult(RESULT_OK);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		finish();
	}

	/** Shows the picture fitted into the view and the crop rectangle, which a drag sets. */
	static final class CropView extends View
	{
		final Bitmap bitmap;
		/** The crop in picture pixels; the whole picture at first. */
		final Rect crop;
		private final Paint paint = new Paint();
		private final RectF shown = new RectF();
		private float startX, startY;

		CropView(Context context, Bitmap bitmap)
		{
			super(context);
			this.bitmap = bitmap;
			crop = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			paint.setColor(Color.YELLOW);
		}

		/** The view scale of the fitted picture. */
		private float scale()
		{
			// Uses the smaller of the width and height ratios so the whole picture fits; a
			// 2000x1000 bitmap in a 1000x800 view gives min(0.5, 0.8)=0.5. Before layout the view
			// is 0x0, so s is 0, and 1 is used so onTouchEvent never divides by zero.
			float s = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
			return s > 0 ? s : 1;
		}

		private float left()
		{
			// Centres the fitted picture; in the example above left is (1000-2000*0.5)/2=0 and top
			// is (800-1000*0.5)/2=150.
			return (getWidth() - bitmap.getWidth() * scale()) / 2;
		}

		private float top()
		{
			return (getHeight() - bitmap.getHeight() * scale()) / 2;
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			float s = scale();
			shown.set(left(), top(), left() + bitmap.getWidth() * s, top() + bitmap.getHeight() * s);
			canvas.drawColor(Color.DKGRAY);
			canvas.drawBitmap(bitmap, null, shown, null);
			canvas.drawRect(left() + crop.left * s, top() + crop.top * s,
					left() + crop.right * s, top() + crop.bottom * s, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			// Maps the touch from view pixels to bitmap pixels and clamps it to the picture, so a
			// drag that leaves the picture stops at its edge.
			float x = Math.max(0, Math.min(bitmap.getWidth(), (event.getX() - left()) / scale()));
			float y = Math.max(0, Math.min(bitmap.getHeight(), (event.getY() - top()) / scale()));
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				startX = x;
				startY = y;
			} else {
				// Every move and the release rebuild the rectangle from the press point to the
				// current point, with left and top taken as the smaller values. Clamped values cut
				// to int never pass the bitmap size, so createBitmap in onClick gets a rectangle
				// inside the picture.
				Rect r = new Rect((int) Math.min(startX, x), (int) Math.min(startY, y),
						(int) Math.max(startX, x), (int) Math.max(startY, y));
				// a tap without a drag keeps the last rectangle
				if (r.width() > 0 && r.height() > 0)
					crop.set(r);
				invalidate();
			}
			// Returning true claims the gesture, so the move and up events after the down keep
			// arriving.
			return true;
		}
	}
}
