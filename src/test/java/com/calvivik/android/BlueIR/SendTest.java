/*
 * Checks what reaches the box when buttons are pressed. On the database TV remote a grid tap sends
 * the button's code, and a toggle button alternates between its primary and secondary codes. On a
 * picture remote a tap sends the code of the nearest learned spot. Holding a spot sends the code
 * once after a delay, then repeats it with a vibration, and the release adds nothing.
 */
package com.calvivik.android.BlueIR;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import box.BlueIRBox;

@RunWith(RobolectricTestRunner.class)
public class SendTest {
	/** A code as the box emits it: 'b', 0, the words, then the 0 word that ends it. */
	private static byte[] code(int... words) {
		// Two bytes of header, two per word and two for the zero end word: code(0x1111, 0x2222) is
		// 8 bytes, 'b', 0, 0x11, 0x11, 0x22, 0x22, 0, 0. Byte 1 and the end word stay 0 from
		// allocation.
		byte[] code = new byte[2 * words.length + 4];
		code[0] = 'b';
		for (int i = 0; i < words.length; i++) {
			code[2 + 2 * i] = (byte) words[i];
			code[3 + 2 * i] = (byte) (words[i] >> 8);
		}
		return code;
	}

	@Test
	public void gridTapsSendTheButtonsCodeAndToggleButtonsAlternateTheirTwoCodes() {
		BlueIR activity = Host.start();
		Host.addPredefined(activity, "TV");
		SingleRemote tv = activity.remotes.getSelected();
		activity.findViewById(256 + 4).performClick(); // "1"
		// Before the box is connected, a tap only shows this toast.
		Host.waitFor(() -> "Not connected".equals(ShadowToast.getTextOfLatestToast()));

		BlueIRBox box = Host.connect(activity);
		activity.findViewById(256 + 4).performClick();
		activity.findViewById(256 + 3).performClick(); // power, a toggle button
		activity.findViewById(256 + 3).performClick();
		// Three sends: the "1" button, then power twice.
		Host.waitFor(() -> box.emitted().size() == 3);
		List<byte[]> sent = box.emitted();
		// the database's codes are 138 bytes long, the last word 0
		assertArrayEquals(Arrays.copyOf(tv.primaryCodes[4], 138), sent.get(0));
		assertArrayEquals(Arrays.copyOf(tv.primaryCodes[3], 138), sent.get(1));
		assertArrayEquals(Arrays.copyOf(tv.secondaryCodes[3], 138), sent.get(2));
		// The two power sends differ, so the toggle really switched codes.
		assertFalse(Arrays.equals(sent.get(1), sent.get(2)));
	}

	@Test
	public void pictureTapSendsTheNearestSpotsCodeAndHoldingRepeatsIt() throws Exception {
		BlueIR activity = Host.start();
		BlueIRBox box = Host.connect(activity);
		Host.addPicture(activity, "Hifi", 200, 300); // opens in edit mode
		shadowOf(activity).clickMenuItem(R.id.remote_add_button);
		// In add-button mode each tap places a spot: spot 0 at (40, 60) and spot 1 at (150, 250).
		Host.tap(activity, 40, 60);
		Host.tap(activity, 150, 250);
		shadowOf(activity).clickMenuItem(R.id.remote_learn);
		SingleRemote hifi = activity.remotes.getSelected();
		box.seen = new short[] { 0x1111, 0x2222 };
		Host.tap(activity, 40, 60);
		// A learned spot reads active 1.
		Host.waitFor(() -> hifi.active[0] == 1);
		box.seen = new short[] { 0x3333, 0x4444, 0x5555 };
		Host.tap(activity, 150, 250);
		Host.waitFor(() -> hifi.active[1] == 1);
		shadowOf(activity).clickMenuItem(R.id.close_remote_edit);

		// (145, 240) is about 11 away from spot 1 and far from spot 0, so spot 1's code is sent;
		// (45, 70) is near spot 0.
		Host.tap(activity, 145, 240);
		Host.tap(activity, 45, 70);
		Host.waitFor(() -> box.emitted().size() == 2);
		assertArrayEquals(code(0x3333, 0x4444, 0x5555), box.emitted().get(0));
		assertArrayEquals(code(0x1111, 0x2222), box.emitted().get(1));

		// held: sent once after 800 ms, then repeated (99) every 200 ms, each with a vibration
		Host.touch(activity, MotionEvent.ACTION_DOWN, 150, 250);
		// Polls, moving the clock 300 ms each time, until commandPending reads 1.
		Host.waitFor(() -> {
			ShadowSystemClock.advanceBy(Duration.ofMillis(300));
			return activity.commandPending == 1;
		});
		// The vibrator is reset so that only vibrations from the hold count.
		ShadowVibrator.reset();
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		Host.waitFor(() -> {
			ShadowSystemClock.advanceBy(Duration.ofMillis(300));
			// Five sends means the two taps, the first held send and at least two repeats.
			return box.emitted().size() >= 5 && shadowOf(vibrator).getMilliseconds() == BlueIR.vibrateDuration;
		});
		Host.touch(activity, MotionEvent.ACTION_UP, 150, 250);
		activity.overlayView.performClick(); // the release sends nothing more
		List<byte[]> sent = box.emitted();
		// Sends 2 to 4 all equal spot 1's code, because the box answers each repeat (99) with a
		// copy of the last emitted code.
		for (int i = 2; i < 5; i++) {
			assertArrayEquals(code(0x3333, 0x4444, 0x5555), sent.get(i));
		}
		Host.tap(activity, 40, 60);
		// A tap after the hold still sends normally; the test waits until the last emitted code is
		// spot 0's.
		Host.waitFor(() -> java.util.Arrays.equals(code(0x1111, 0x2222), box.emitted().get(box.emitted().size() - 1)));
	}
}
