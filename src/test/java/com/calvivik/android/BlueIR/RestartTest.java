/*
 * Builds a saved state and checks that BlueIR reads it back after a restart. The state is a second
 * location, Office, left selected, and a TV remote holding a learned code, a title and subtitle, a
 * macro with one step, and a macro with none. It is checked once from internal storage
 * (storageMode 0) and again after setup switches to SD card storage (storageMode 1).
 */
package com.calvivik.android.BlueIR;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestartTest {
	/**
	 * Words 0x0140 (320) and 0x0220 (544), low byte first after 'b', 0, then the zero end word.
	 */
	private static final byte[] CODE = { 'b', 0, 0x40, 0x01, 0x20, 0x02, 0, 0 };

	private static void assertKept(BlueIR activity, int storage) {
		assertEquals(storage, activity.storageMode);
		// Only the first getCount() names are compared, because the array may hold more slots than
		// there are locations.
		assertArrayEquals(new String[] { "Home", "Office" }, Arrays.copyOf(activity.locations.getNames(), activity.locations.getCount()));
		assertEquals("Office", activity.locations.getName());
		SingleRemote tv = activity.remotes.getSelected();
		assertEquals("TV", tv.remoteName);
		assertArrayEquals(CODE, Arrays.copyOf(tv.primaryCodes[0], CODE.length));
		assertEquals("Power", tv.titles[0]);
		assertEquals("switch on", tv.subtitles[0]);
		// Page 1 holds the steps of macro button 1; its step keeps the remote name, button 0 and
		// the 250 ms delay passed to addEntry.
		RemoteButton step = tv.pages[1].buttons[0];
		assertEquals(1, tv.pages[1].count);
		assertEquals("2 TV 0 250", step.type + " " + step.name + " " + step.code + " " + step.delay);
		// The macro button with no steps still comes back, as a page with a count of 0.
		assertEquals(0, tv.pages[2].count);
	}

	@Test
	public void remotesLocationsAndSettingsSurviveRestartInEitherStorage() {
		BlueIR first = Host.start();
		shadowOf(first).clickMenuItem(R.id.location_add);
		Intent intent = Host.started(first, LocationActivity.class);
		LocationActivity location = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
		((EditText) location.findViewById(R.id.edit_name)).setText("Office");
		location.findViewById(R.id.OK).performClick();
		Host.finish(first, location, intent);
		Host.addRemote(first, "TV", R.id.remote_user_button);
		// what learning, naming a button, its voice name and recording a macro leave (their own tests drive them)
		SingleRemote tv = first.remotes.getSelected();
		System.arraycopy(CODE, 0, tv.primaryCodes[0], 0, CODE.length);
		tv.titles[0] = "Power";
		tv.subtitles[0] = "switch on";
		tv.types[1] = 30;
		tv.createPage(1);
		tv.addEntry(first.locations.getValue(), "TV", 0, 250);
		tv.types[2] = 30; // a macro button with no steps recorded yet
		shadowOf(first).clickMenuItem(R.id.close_remote_edit);

		BlueIR next = Host.restart(first);
		assertKept(next, 0);
		// Checking saveOnSD moves the data, so the second restart proves it is read from the SD
		// card as well.
		Host.setup(next, screen -> ((CheckBox) screen.findViewById(R.id.saveOnSD)).setChecked(true));
		assertKept(Host.restart(next), 1);
	}
}
