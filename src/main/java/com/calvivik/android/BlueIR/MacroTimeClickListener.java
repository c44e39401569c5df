/*
 * Click handler for the macro delay screen: it parses the edit_name text as a short and returns it
 * under macroTimeExtra with RESULT_OK, then closes the activity. Bad input only shows a toast and
 * keeps the screen open.
 */
package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

final class MacroTimeClickListener implements View.OnClickListener {

	final MacroTimeActivity activity;

	MacroTimeClickListener( MacroTimeActivity act ) {
		activity = act;
	}

	public final void onClick( View currentView ) {
		EditText editInput =(EditText) activity.findViewById( R.id.edit_name );
		String strInput = editInput.getText().toString();
		// A blank, non-numeric or out-of-range value (outside -32768..32767) is refused.
		short time_input;
		try {
			// A leading minus is accepted, so "-5" passes as a negative delay.
			time_input = new Short( strInput );
		} catch ( NumberFormatException e ) {
			Toast.makeText( activity, "Please enter the delay (ms)!", Toast.LENGTH_SHORT ).show();
			return;
		}
		Intent returnIntent = new Intent();
		returnIntent.putExtra( MacroTimeActivity.macroTimeExtra, time_input );
		activity.setResult( Activity.RESULT_OK, returnIntent );
		activity.finish();
		return;
	}
}
