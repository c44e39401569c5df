/*
 * Closes InfoBlueIRActivity with RESULT_OK and an Intent that carries no extras, so the caller
 * learns only that the screen was confirmed.
 */
package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class InfoOkListener implements OnClickListener {
	
	// Owning activity
	final InfoBlueIRActivity activity;
	
	InfoOkListener(final InfoBlueIRActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
