/*
 * Collects the hardware settings screen into an OK result: LED enable flag, power mode and a
 * disconnect time, each as a short extra. Invalid time input shows a toast and keeps the screen
 * open.
 */
package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

final class SaveHwSettingsListener implements View.OnClickListener {
	final SetupHWActivity activity;

	SaveHwSettingsListener(SetupHWActivity a) {
		activity = a;
	}

	public final void onClick(View view) {
		short ledEnabled;
		short powerMode;
		CheckBox cbLed = (CheckBox)activity.findViewById(R.id.led_check);
		RadioButton rbPwr0 = (RadioButton)activity.findViewById(R.id.Pwr_Mode0);
		Intent i = new Intent();
		ledEnabled = (short)(cbLed.isChecked() ? 1 : 0);
		// Power mode is 0 when the Pwr_Mode0 radio is checked and 1 otherwise.
		powerMode = (short)(rbPwr0.isChecked() ? 0 : 1);
		EditText editDtime = (EditText)activity.findViewById(R.id.editDtime);
		String t = editDtime.getText().toString();
		// The entered value is scaled by 20, so 3 becomes 60; empty or non-numeric text, or a
		// value whose scaled form does not fit a short (above 1638), is refused.
		int minutes;
		try {
			minutes = Integer.parseInt(t);
		} catch (NumberFormatException e) {
			// -1 marks unparsable text so the range check below refuses it along with negative
			// entries such as "-5".
			minutes = -1;
		}
		// Short.MAX_VALUE / 20 is 1638 by integer division; 1638 scales to 32760, which still fits
		// a short.
		if (minutes < 0 || minutes > Short.MAX_VALUE / 20) {
			Toast.makeText(activity, "Please enter 0 to 1638 minutes!", Toast.LENGTH_SHORT).show();
			return;
		}
		short disconnectTime = (short)(minutes * 20);
		// All three extras are shorts, so the receiver must read them back as shorts.
		i.putExtra(SetupHWActivity.ledEnableKey, ledEnabled);
		i.putExtra(SetupHWActivity.pwrModeKey, powerMode);
		i.putExtra(SetupHWActivity.disconnectTimeKey, disconnectTime);
		activity.setResult(Activity.RESULT_OK, i);
		activity.finish();
	}
}
