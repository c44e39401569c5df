/*
 * Records a macro whose steps are buttons of two remotes, then plays it. Button 0 of TV becomes a
 * macro button, button 1 of TV and button 2 of Amp learn codes, and recording starts by tapping
 * the macro button in learn mode. Each step tap asks for a delay on MacroTimeActivity, swiping
 * changes remote during recording, and stop with yes saves the macro. Playing sends both codes in
 * order and leaves the last step's remote shown.
 */
package com.calvivik.android.BlueIR;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import box.BlueIRBox;

@RunWith(RobolectricTestRunner.class)
public class MacroTest {
	private static void tap(BlueIR activity, int button) {
		// Grid buttons have the view id 0x100 plus their index, the same 256 + n used in SendTest
		// and StartTest.
		activity.findViewById(0x100 + button).performClick();
	}

	/** In learn mode the box learns what it sees into a grid button; the name screen opens. */
	private static void learn(BlueIR activity, BlueIRBox box, int button, short... words) {
		box.seen = words;
		shadowOf(activity).clickMenuItem(R.id.remote_learn);
		tap(activity, button);
		// Every learned code starts with 'b', so a 'b' in the first byte means this button's learn
		// has finished.
		Host.waitFor(() -> activity.remotes.getSelected().primaryCodes[button][0] == 'b');
		Host.started(activity, ButtonNameActivity.class);
		shadowOf(activity).clickMenuItem(R.id.close_remote_edit);
	}

	/** A tap while recording asks the step's delay; the test types 10 ms. */
	private static void step(BlueIR activity, int button) {
		tap(activity, button);
		Intent intent = Host.started(activity, MacroTimeActivity.class);
		MacroTimeActivity screen = Robolectric.buildActivity(MacroTimeActivity.class, intent).setup().get();
		EditText delay = screen.findViewById(R.id.edit_name);
		delay.setText(""); // no delay typed: refused, the screen stays
		screen.findViewById(R.id.OK).performClick();
		assertFalse(screen.isFinishing());
		delay.setText("10");
		screen.findViewById(R.id.OK).performClick();
		// Hands the result code and intent set by the delay screen back to BlueIR for the intent
		// it started.
		shadowOf(activity).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void recordedMacroSendsItsStepsAcrossRemotesAndShowsTheLastRemote() {
		BlueIR activity = Host.start();
		BlueIRBox box = Host.connect(activity);
		Host.addRemote(activity, "TV", R.id.remote_user_button);
		shadowOf(activity).clickMenuItem(R.id.set_macro_button);
		tap(activity, 0);
		// 30 is the type of a macro button, the same value RestartTest sets by hand.
		assertEquals(30, activity.remotes.getSelected().types[0]);
		learn(activity, box, 1, (short) 300, (short) 500);
		Host.addRemote(activity, "Amp", R.id.remote_user_button);
		learn(activity, box, 2, (short) 700, (short) 900);

		activity.onSwipe(3); // back to TV
		assertEquals("TV", activity.remotes.getSelected().remoteName);
		shadowOf(activity).clickMenuItem(R.id.remote_edit);
		shadowOf(activity).clickMenuItem(R.id.remote_learn);
		tap(activity, 0);
		// In learn mode, a tap on a macro button starts recording instead of learning.
		assertTrue(activity.macroMode);
		RoboMenu menu = new RoboMenu(activity);
		// The menu is prepared afresh so the test can see that stop_macro is offered while
		// recording.
		activity.onPrepareOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.stop_macro));
		step(activity, 1);
		activity.onSwipe(3); // to Amp while recording
		assertEquals("Amp", activity.remotes.getSelected().remoteName);
		step(activity, 2);
		shadowOf(activity).clickMenuItem(R.id.stop_macro);
		Host.yes();
		assertFalse(activity.macroMode);
		// Stopping returns to TV, the remote that owns the macro.
		assertEquals("TV", activity.remotes.getSelected().remoteName);
		shadowOf(activity).clickMenuItem(R.id.close_remote_edit);

		tap(activity, 0);
		// Playback runs after the tap returns, so the test polls until both steps have reached the
		// box.
		Host.waitFor(() -> box.emitted().size() == 2);
		List<byte[]> sent = box.emitted();
		// 300 is 0x012C, sent as 44, 1, and 500 is 0x01F4, sent as 244, 1; the second code has 700
		// (0x02BC) as 188, 2 and 900 (0x0384) as 132, 3.
		assertArrayEquals(new byte[] { 'b', 0, 44, 1, (byte) 244, 1, 0, 0 }, sent.get(0));
		assertArrayEquals(new byte[] { 'b', 0, (byte) 188, 2, (byte) 132, 3, 0, 0 }, sent.get(1));
		// After playback the screen shows the remote of the last step, not the macro's own remote.
		assertEquals("Amp", activity.remotes.getSelected().remoteName);
	}
}
