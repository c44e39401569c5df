/*
 * Closes the stop-beep screen with an OK result and an empty intent.
 */
package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class StopBeepCloseListener implements View.OnClickListener {
	final StopBeepActivity activity;

	StopBeepCloseListener(StopBeepActivity a) {
		activity = a;
	}

	public final void onClick(View view) {
		Intent intent = new Intent();
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
