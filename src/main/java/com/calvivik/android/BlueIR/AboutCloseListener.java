/*
 * Answers the about screen's close button by ending the activity with an OK result and an empty
 * intent.
 */
package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class AboutCloseListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutCloseListener(AboutActivity a) {
		activity = a;
	}

	public final void onClick(View view) {
		Intent i = new Intent();
		activity.setResult(Activity.RESULT_OK, i);
		activity.finish();
	}
}
