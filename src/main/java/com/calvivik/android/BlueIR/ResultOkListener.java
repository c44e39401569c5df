/*
 * Confirms the remote selection by storing the chosen model and type indexes in
 * BlueIR.predefinedRemotes, then closes with an OK result.
 */
package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class ResultOkListener implements View.OnClickListener {
	final SelectRemoteActivity activity;

	ResultOkListener(SelectRemoteActivity a) {
		activity = a;
	}

	public final void onClick(View view) {
		Intent i = new Intent();
		// save stuff
		BlueIR.predefinedRemotes.selectedModel = SelectRemoteActivity.selectedModelIndex;
		// selectedType is a short, so the type index is narrowed on store.
		BlueIR.predefinedRemotes.selectedType = (short)SelectRemoteActivity.selectedTypeIndex;
		activity.setResult(Activity.RESULT_OK, i);
		activity.finish();
	}
}
