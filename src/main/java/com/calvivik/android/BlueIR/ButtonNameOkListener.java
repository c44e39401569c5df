/*
 * Reads the text in the edit_name field and returns it under ButtonNameActivity.buttonNameExtra
 * with RESULT_OK, then finishes the activity; an empty field still yields an extra, holding an
 * empty string, and no name-type byte is set.
 */
package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

final class ButtonNameOkListener implements OnClickListener {
	
	// Owning activity
	final ButtonNameActivity activity;
	
	ButtonNameOkListener(final ButtonNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		EditText nameEdit = (EditText)activity.findViewById(R.id.edit_name);
		String value = nameEdit.getText().toString();
		Intent intent = new Intent();
		intent.putExtra(ButtonNameActivity.buttonNameExtra, value);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
