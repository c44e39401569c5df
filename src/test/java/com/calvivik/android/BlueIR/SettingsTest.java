/*
 * Two tests of SetupActivity through Host.setup. The first changes every check box, the vibration
 * length, the guide text and the speech language, then finds them all again after a restart. The
 * second turns the SD card box on and off and checks that the location file moves between internal
 * storage and the external BlueIR folder, with storageMode following each change.
 */
package com.calvivik.android.BlueIR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The order of CHECKS sets the digit order of checks(); the default "110000" means shake and
	 * proximity on and the other four off.
	 */
	private static final int[] CHECKS = { R.id.speech_activate_by_shake, R.id.activate_using_proximity,
			R.id.bl_offonexit, R.id.disable_landscape, R.id.fit_height, R.id.fit_width };

	/**
	 * Builds one digit per box in CHECKS: 1 if checked, 0 if not.
	 */
	private static String checks(SetupActivity screen) {
		StringBuilder states = new StringBuilder();
		for (int id : CHECKS) {
			states.append(((CheckBox) screen.findViewById(id)).isChecked() ? 1 : 0);
		}
		return states.toString();
	}

	@Test
	public void setupChoicesAreKeptAcrossRestartAndVibrateTestVibrates() {
		// the speech recognizer answers BlueIR's question for its languages
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// getResultExtras(true) creates the extras bundle if there is none, so the
				// language list reaches BlueIR in the broadcast's result.
				getResultExtras(true).putCharSequenceArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES,
						new ArrayList<CharSequence>(Arrays.asList("en-US", "de-DE")));
			}
		}, new IntentFilter(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS));
		BlueIR first = Host.start();
		// The language answer comes back later, so the test waits for languageNames before opening
		// setup.
		Host.waitFor(() -> BlueIR.languageNames != null);
		Host.setup(first, screen -> {
			assertEquals("110000", checks(screen));
			((SeekBar) screen.findViewById(R.id.seekVibrate)).setProgress(73);
			// The test button vibrates for the seek bar's value in milliseconds, here 73.
			screen.findViewById(R.id.VibrateTest).performClick();
			assertEquals(73, shadowOf((Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
			((EditText) screen.findViewById(R.id.tvGuide)).setText("tv.example/guide");
			for (int id : CHECKS) {
				((CheckBox) screen.findViewById(id)).toggle();
			}
			((Spinner) screen.findViewById(R.id.language)).setSelection(2);
		});
		// The spinner lists the device default, en-US and de-DE, so position 2 is de-DE.
		assertEquals("de-DE", BlueIR.speechLanguage);

		BlueIR next = Host.restart(first);
		Host.waitFor(() -> BlueIR.languageNames != null);
		// disable_landscape is now checked, so the restarted activity asks for portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, next.getRequestedOrientation());
		Host.setup(next, screen -> {
			assertEquals(73, ((SeekBar) screen.findViewById(R.id.seekVibrate)).getProgress());
			assertEquals("tv.example/guide", ((EditText) screen.findViewById(R.id.tvGuide)).getText().toString());
			// Every box was toggled once, so "110000" became "001111".
			assertEquals("001111", checks(screen));
			assertEquals(2, ((Spinner) screen.findViewById(R.id.language)).getSelectedItemPosition());
		});
	}

	@Test
	public void storageOnSdCardMovesTheDataFilesThereAndBack() {
		BlueIR activity = Host.start();
		File internal = activity.getFileStreamPath("BlueIR_Location.dat");
		File sd = new File(Environment.getExternalStorageDirectory(), "BlueIR/BlueIR_Location.dat");
		// The location file already exists after the first start.
		assertTrue(internal.exists());

		Host.setup(activity, screen -> ((CheckBox) screen.findViewById(R.id.saveOnSD)).setChecked(true));
		assertEquals(1, activity.storageMode);
		assertTrue(sd.exists());
		// The file is moved rather than copied: it is gone from internal storage.
		assertFalse(internal.exists());

		Host.setup(activity, screen -> ((CheckBox) screen.findViewById(R.id.saveOnSD)).setChecked(false));
		assertEquals(0, activity.storageMode);
		assertTrue(internal.exists());
		assertFalse(sd.exists());
	}
}
