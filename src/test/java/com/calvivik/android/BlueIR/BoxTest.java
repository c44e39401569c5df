/*
 * Robolectric tests of the commands BlueIR sends to the IR box over Bluetooth: hardware settings,
 * the info screen, beep and jammer. Each test connects with Host.connect, which returns a
 * BlueIRBox bound to the app's socket. The test sets the box's fields, drives menus and screens,
 * then waits until the box's fields show that the command arrived. The info helper asks the box
 * for its state and runs the info screen that the reply opens.
 */
package com.calvivik.android.BlueIR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import box.BlueIRBox;

@RunWith(RobolectricTestRunner.class)
public class BoxTest {
	@Test
	public void boxSettingsShowTheLastInfoAndAreSentAs104() {
		BlueIR activity = Host.start();
		shadowOf(activity).clickMenuItem(R.id.setup_hw);
		// Without a connection, setup_hw only shows a toast and starts no screen.
		assertEquals("Not connected", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		BlueIRBox box = Host.connect(activity);
		box.led = 0;
		box.power = 1;
		box.disconnectTime = 60;
		// Asking for info refreshes the values the app last read from the box, which the setup
		// screen then shows: led 0 leaves the box unchecked, power 1 selects Pwr_Mode1, and 60 is
		// shown as 3 minutes.
		info(activity);
		shadowOf(activity).clickMenuItem(R.id.setup_hw);
		Intent intent = Host.started(activity, SetupHWActivity.class);
		Activity setup = Robolectric.buildActivity(SetupHWActivity.class, intent).setup().get();
		CheckBox led = setup.findViewById(R.id.led_check);
		EditText minutes = setup.findViewById(R.id.editDtime);
		assertFalse(led.isChecked());
		assertTrue(((RadioButton) setup.findViewById(R.id.Pwr_Mode1)).isChecked());
		assertEquals("3", minutes.getText().toString());

		led.setChecked(true);
		((RadioButton) setup.findViewById(R.id.Pwr_Mode0)).setChecked(true);
		for (String refused : new String[] { "", "1639" }) { // 1639 scaled by 20 does not fit a short
			minutes.setText(refused);
			// Empty text and a value too large are both refused, so OK leaves the screen open.
			setup.findViewById(R.id.OK).performClick();
			assertFalse(setup.isFinishing());
		}
		minutes.setText("5");
		setup.findViewById(R.id.OK).performClick();
		Host.finish(activity, setup, intent);
		// 5 minutes must reach the box as 100, the same factor of 20 that shows 60 as 3; once this
		// field has changed, led and power are checked from the same command.
		Host.waitFor(() -> box.disconnectTime == 100);
		assertEquals(1, box.led);
		assertEquals(0, box.power);
	}

	@Test
	public void infoShowsTheBoxStateAndALowBatteryOnConnectShowsInTheTitle() {
		BlueIR activity = Host.start();
		// The battery is set before info is asked, so the reply carries 3000 mV, which the screen
		// must show as 10% and low.
		Host.connect(activity).batteryMv = 3000;
		InfoBlueIRActivity info = info(activity);
		assertEquals("Battery: 10% (3.0V) (low!)", text(info, R.id.textBattery));
		assertEquals("Temperature: 21.5 \u00B0C", text(info, R.id.textTemp));
		assertEquals("BlueIR firmware: v 2.3", text(info, R.id.textHW));
		assertEquals("Jammer: OFF", text(info, R.id.textJAM));
		assertEquals("Disconnected: 0d 0h 50min", text(info, R.id.textSleep));
		assertEquals("Connected: 0d 1h 10min", text(info, R.id.textWake));
		// The box reported no low battery at connect time, so the title still shows the normal
		// text; the low-battery title comes only from the reading taken on connecting.
		assertEquals("Home - Add remote", ConnectTest.title(activity));

		BlueIR next = Robolectric.buildActivity(BlueIR.class).setup().get();
		// A second activity reconnects to the saved box, and plugBox sets the low battery before
		// the connect-time reply, so this time the title must warn.
		Host.plugBox(next).batteryMv = 3000;
		Host.waitFor(() -> next.batteryVoltage == 3000);
		assertEquals("Low battery 10%", ConnectTest.title(next));
	}

	@Test
	public void stopBeepScreenStopsTheBeepAndJamTurnsTheJammerOn() {
		BlueIR activity = Host.start();
		BlueIRBox box = Host.connect(activity);
		shadowOf(activity).clickMenuItem(R.id.beep_loud);
		// beep_loud and beep both open StopBeepActivity; the first intent is only checked and
		// consumed, so that the next call gets the one from beep.
		Host.started(activity, StopBeepActivity.class);
		shadowOf(activity).clickMenuItem(R.id.beep);
		Intent intent = Host.started(activity, StopBeepActivity.class);
		Activity stop = Robolectric.buildActivity(StopBeepActivity.class, intent).setup().get();
		stop.findViewById(R.id.OK).performClick();
		Host.finish(activity, stop, intent);
		// OK on the stop screen, with its result handed back to BlueIR, must end the box's
		// beeping.
		Host.waitFor(() -> !box.beeping);

		shadowOf(activity).clickMenuItem(R.id.jam);
		assertEquals("Jammer: ON", text(info(activity), R.id.textJAM));
	}

	/** Menu InfoBlueIR; the box's reply opens the info screen. */
	private static InfoBlueIRActivity info(BlueIR activity) {
		shadowOf(activity).clickMenuItem(R.id.InfoBlueIR);
		// The screen starts only after the box's reply is handled, so this polls with peek,
		// leaving the intent for Host.screen to take.
		Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return Host.screen(activity, InfoBlueIRActivity.class);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
