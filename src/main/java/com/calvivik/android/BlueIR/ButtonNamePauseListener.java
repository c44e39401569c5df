/*
 * Ends ButtonNameActivity with RESULT_OK and the byte code 12 under nameTypeExtra instead of typed
 * text; it is stored as a byte, so the caller must read it as a byte extra.
 */
package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class ButtonNamePauseListener implements OnClickListener {
	
	// Owning activity
	final ButtonNameActivity activity;
	
	ButtonNamePauseListener(final ButtonNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra(ButtonNameActivity.nameTypeExtra, (byte) 12);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
