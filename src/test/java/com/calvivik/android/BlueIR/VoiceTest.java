/*
 * Covers voice control. Say command starts the recognizer with request 16, and a heard phrase that
 * matches a button's voice name sends that button; an unmatched phrase only gets a not-found
 * toast. Shake and proximity events start the recognizer only while their setup boxes are checked.
 * Asking the recognizer for its languages fills the list that setup offers, and the chosen
 * language goes into the next recognizer intent.
 */
package com.calvivik.android.BlueIR;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import box.BlueIRBox;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
	/** The action of the activity BlueIR started last, or null. */
	private static String started(BlueIR activity) {
		// Each call takes one started intent off Robolectric's list, so two calls in a row see two
		// separate starts.
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getAction();
	}

	/** Say command, and the speech recognizer (request 16) hears the given phrases. */
	private static void say(BlueIR activity, String... phrases) {
		shadowOf(activity).clickMenuItem(R.id.say_command);
		IntentForResult recognizer = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.intent.getAction());
		assertEquals(16, recognizer.requestCode);
		Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(Arrays.asList(phrases)));
		shadowOf(activity).receiveResult(recognizer.intent, Activity.RESULT_OK, heard);
	}

	@Test
	public void aSpokenVoiceNameSendsItsButtonAnUnknownOneIsNotFound() {
		BlueIR activity = Host.start();
		BlueIRBox box = Host.connect(activity);
		Host.addPredefined(activity, "TV");
		shadowOf(activity).clickMenuItem(R.id.say_command);
		IntentForResult cancelled = shadowOf(activity).getNextStartedActivityForResult();
		// A cancelled recognition sends nothing, which is why the box later holds exactly one
		// code.
		shadowOf(activity).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, new Intent()); // nothing heard
		// Of the two phrases only "volume up" matches a voice name, so that one is shown and sent.
		say(activity, "louder", "volume up");
		assertEquals("volume up", ShadowToast.getTextOfLatestToast());
		Host.waitFor(() -> box.emitted().size() == 1);
		// Button 15 of the database TV remote is the one named "volume up"; the send matches its
		// first 138 bytes.
		assertArrayEquals(Arrays.copyOf(activity.remotes.getSelected().primaryCodes[15], 138), box.emitted().get(0));
		say(activity, "louder");
		assertEquals("command \"louder\" is not found!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shakeAndProximityStartRecognitionWhileTheSettingsEnableThem() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		shadowOf(sensors).addSensor(accelerometer);
		shadowOf(sensors).addSensor(proximity);
		for (String cache : new String[] { "shakeAvailable", "proximityAvailable" }) {
			// BlueIR looks for the sensors once per process; this test's device has them
			Field field = BlueIR.class.getDeclaredField(cache);
			field.setAccessible(true);
			// Clearing both caches makes the next start look for sensors again, so it finds the
			// two added above.
			field.set(null, null);
		}
		BlueIR activity = Host.start();
		for (int i = 0; i < 20; i++) { // a bump every fourth sample, never below the average: no shake
			// Timestamps are in nanoseconds: (5_000 + 20 i) ms, one sample every 20 ms.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] { i % 4 == 3 ? 8 : 0, 0, 0 })
					.setTimestamp((5_000 + 20 * i) * 1_000_000L).build());
		}
		assertNull(started(activity));
		for (int round = 0; round < 2; round++) {
			for (int i = 0; i < 10; i++) {
				// Ten samples swinging between +12 and -12 every 20 ms make the shake.
				shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
						.setSensor(accelerometer).setValues(new float[] { i % 2 == 0 ? 12 : -12, 0, 0 })
						.setTimestamp((10_000 + 20 * i) * 1_000_000L).build());
			}
			// A proximity of 0 and then 5 is a hand coming near and going away.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(proximity).setValues(new float[] { 0 }).setTimestamp(1).build());
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(proximity).setValues(new float[] { 5 }).setTimestamp(2).build());
			// In round 0 both sensors start the recognizer; setup then unchecks both boxes, so the
			// same events in round 1 start nothing.
			if (round == 0) {
				assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started(activity)); // the hand near
				assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started(activity)); // the shake
				shadowOf(activity).clickMenuItem(R.id.setup);
				Intent intent = Host.started(activity, SetupActivity.class);
				Activity setup = Robolectric.buildActivity(SetupActivity.class, intent).setup().get();
				((CheckBox) setup.findViewById(R.id.speech_activate_by_shake)).setChecked(false);
				((CheckBox) setup.findViewById(R.id.activate_using_proximity)).setChecked(false);
				setup.findViewById(R.id.OK).performClick();
				Host.finish(activity, setup, intent);
			}
		}
		assertNull(started(activity));
	}

	@Test
	public void userGuideAsksTheRecognizerForItsLanguagesWhichSetupOffers() {
		BlueIR activity = Host.start();
		activity.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) { // the recognizer
				Bundle languages = new Bundle();
				languages.putStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES,
						new ArrayList<String>(Arrays.asList("en-US", "de-DE")));
				// Here the whole result bundle is replaced, unlike in SettingsTest, and BlueIR
				// still reads the list.
				setResultExtras(languages);
			}
		}, new IntentFilter(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS));
		// Opening the user guide is what sends the language question to the recognizer.
		shadowOf(activity).clickMenuItem(R.id.user_guide);
		Host.waitFor(() -> BlueIR.languageNames != null && BlueIR.languageNames.size() == 2);

		shadowOf(activity).clickMenuItem(R.id.setup);
		Intent intent = Host.started(activity, SetupActivity.class);
		Activity setup = Robolectric.buildActivity(SetupActivity.class, intent).setup().get();
		Spinner languages = setup.findViewById(R.id.language);
		assertEquals(3, languages.getCount()); // the device default first
		// Entries are the default, en-US and de-DE, so 2 picks de-DE.
		languages.setSelection(2);
		setup.findViewById(R.id.OK).performClick();
		Host.finish(activity, setup, intent);
		shadowOf(activity).clickMenuItem(R.id.say_command);
		assertEquals("de-DE", shadowOf(activity).getNextStartedActivity().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
	}
}
