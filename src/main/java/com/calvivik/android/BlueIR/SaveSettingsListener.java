/*
 * Packs the settings screen into an OK result intent for the caller. It stores the vibration seek
 * bar value, each checkbox as an int 0 or 1, the voice language position and the TV guide text. It
 * also flags whether the storage checkbox differs from the activity's current folderOnSd value.
 */
package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

final class SaveSettingsListener implements View.OnClickListener {
	final SetupActivity activity;

	SaveSettingsListener(SetupActivity a) {
		activity = a;
	}

	public final void onClick(View view) {
		EditText tv2;
		int k;
		CheckBox cb = (CheckBox)activity.findViewById(R.id.saveOnSD);
		SeekBar s = (SeekBar)activity.findViewById(R.id.seekVibrate);
		Intent i = new Intent();
		// The seek bar progress is stored as is and doubles as the vibration duration used by the
		// test button.
		i.putExtra(SetupActivity.vibrateKey, s.getProgress());
		i.putExtra(SetupActivity.folderKey, cb.isChecked() ? 1 : 0);
		// changingFolderKey is 1 only when the storage choice moved, for example from folderOnSd 0
		// to a checked box, and 0 when it is unchanged.
		if ((k = (cb.isChecked() ? 1 : 0)) != activity.folderOnSd) i.putExtra(SetupActivity.changingFolderKey, 1);
		else i.putExtra(SetupActivity.changingFolderKey, 0);
		cb = (CheckBox)activity.findViewById(R.id.speech_activate_by_shake);
		k = (cb.isChecked() ? 1 : 0);
		i.putExtra(SetupActivity.voiceShakeKey, k);
		cb = (CheckBox)activity.findViewById(R.id.disable_landscape);
		k = (cb.isChecked() ? 1 : 0);
		i.putExtra(SetupActivity.disableLandscapeKey, k);
		cb = (CheckBox)activity.findViewById(R.id.fit_height);
		k = (cb.isChecked() ? 1 : 0);
		i.putExtra(SetupActivity.fitHeightKey, k);
		cb = (CheckBox)activity.findViewById(R.id.fit_width);
		k = (cb.isChecked() ? 1 : 0);
		i.putExtra(SetupActivity.fitWidthKey, k);
		cb = (CheckBox)activity.findViewById(R.id.activate_using_proximity);
		k = (cb.isChecked() ? 1 : 0);
		i.putExtra(SetupActivity.voiceProximityKey, k);
		cb = (CheckBox)activity.findViewById(R.id.bl_offonexit);
		k = (cb.isChecked() ? 1 : 0);
		i.putExtra(SetupActivity.offOnExitKey, k);
		Spinner s2 = (Spinner)activity.findViewById(R.id.language);
		// When no language spinner is in the layout, the language extra is left out of the intent.
		if (s2 != null) i.putExtra(SetupActivity.voiceLanguageKey, s2.getSelectedItemPosition());
		tv2 = (EditText)activity.findViewById(R.id.tvGuide);
		String t = tv2.getText().toString();
		// The guide text is passed as typed, including an empty string.
		i.putExtra(SetupActivity.tvGuideKey, t);
		activity.setResult(Activity.RESULT_OK, i);
		activity.finish();
	}
}
