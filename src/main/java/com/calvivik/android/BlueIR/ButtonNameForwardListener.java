/*
 * Ends ButtonNameActivity with RESULT_OK and the byte code 8 under nameTypeExtra instead of typed
 * text; it is stored as a byte, so the caller must read it back as a byte extra.
 */
package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class ButtonNameForwardListener implements OnClickListener {
	
	// Owning activity
	final ButtonNameActivity activity;
	
	ButtonNameForwardListener(final ButtonNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra(ButtonNameActivity.nameTypeExtra, (byte) 8);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
