/*
 * Plays a test vibration whose length in milliseconds is the current vibration seek bar value.
 */
package com.calvivik.android.BlueIR;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.SeekBar;

final class VibrateTestListener implements View.OnClickListener {
	final SetupActivity activity;

	VibrateTestListener(SetupActivity a) {
		activity = a;
	}

	public final void onClick(View view) {
		SeekBar s = (SeekBar)activity.findViewById(R.id.seekVibrate);
		Vibrator vb = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Skipped when the vibrator service is unavailable.
		if (vb != null) vb.vibrate(s.getProgress());
	}
}
