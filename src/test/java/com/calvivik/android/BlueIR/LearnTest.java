/*
 * Drives learning against the box: a grid button tapped in learn mode gets the code the box sees,
 * and the toast tells how the learn ended. The first test covers a failed checksum, a time-out and
 * a success, then checks the bytes stored in the button and that the name screen was started for
 * result. The second test learns into a toggle button, and its one learned code fills both the
 * primary and the secondary slot.
 */
package com.calvivik.android.BlueIR;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import box.BlueIRBox;

@RunWith(RobolectricTestRunner.class)
public class LearnTest {
	/**
	 * CODE and STORED correspond word for word: 9000 is 0x2328, stored as 0x28, 0x23; 4500 is
	 * 0x1194, stored as 0x94, 0x11; 560 is 0x0230, stored as 0x30, 0x02; 1690 is 0x069A, stored as
	 * 0x9a, 0x06. The last two zero bytes are the end word.
	 */
	static final short[] CODE = { 9000, 4500, 560, 1690, 560 };
	/** CODE as a button stores it: 'b', 0, then the words low byte first. */
	static final byte[] STORED = { 'b', 0, 0x28, 0x23, (byte) 0x94, 0x11, 0x30, 0x02, (byte) 0x9a, 0x06, 0x30, 0x02, 0, 0 };

	@Test
	public void learnStoresTheSeenCodeThenOpensTheNameScreen() {
		BlueIR activity = Host.start();
		Host.addRemote(activity, "TV", R.id.remote_user_button);
		BlueIRBox box = Host.connect(activity);
		SingleRemote remote = activity.remotes.getSelected();
		shadowOf(activity).clickMenuItem(R.id.remote_edit);
		shadowOf(activity).clickMenuItem(R.id.remote_learn);

		// noisy spoils the checksum of only the next reply, so this tap ends in the retry toast
		// and no screen starts.
		box.noisy = true;
		box.seen = CODE;
		learn(activity, 0, "TRY again!!!");
		assertNull(shadowOf(activity).getNextStartedActivity());

		// With nothing seen, the box replies with the time-out word instead of a code.
		box.seen = null;
		learn(activity, 0, "Time OUT!");
		assertNull(shadowOf(activity).getNextStartedActivity());

		box.seen = CODE;
		// The good code arrives with an extra zero byte in front and its checksum byte 300 ms
		// late. So this success shows that the app dropped that zero and waited for the last byte.
		box.leadingZero = true;
		learn(activity, 0, "Learned OK");
		assertFalse(ShadowToast.showedToast("TRY again!!!")); // the checksum was waited for
		// Only the first STORED.length bytes of the button's slot are compared.
		assertArrayEquals(STORED, Arrays.copyOf(remote.primaryCodes[0], STORED.length));
		nameScreenOpened(activity);
	}

	@Test
	public void toggleButtonLearnsItsSecondCode() {
		BlueIR activity = Host.start();
		Host.addRemote(activity, "TV", R.id.remote_user_button);
		BlueIRBox box = Host.connect(activity);
		SingleRemote remote = activity.remotes.getSelected();
		shadowOf(activity).clickMenuItem(R.id.remote_edit);
		shadowOf(activity).clickMenuItem(R.id.button_type2x);
		remote.buttons[1].performClick();
		shadowOf(activity).clickMenuItem(R.id.remote_learn);

		box.seen = CODE;
		remote.buttons[1].performClick();
		// The learn completes only after the box thread replies, so the test polls for type 1
		// before it reads the codes.
		Host.waitFor(() -> remote.types[1] == 1);
		assertArrayEquals(STORED, Arrays.copyOf(remote.primaryCodes[1], STORED.length));
		assertArrayEquals(STORED, Arrays.copyOf(remote.secondaryCodes[1], STORED.length));
		nameScreenOpened(activity);
	}

	/** Taps a grid button in learn mode and waits for the toast that ends the learn. */
	private static void learn(BlueIR activity, int button, String toast) {
		// Clears the toasts first, so that a toast left from the previous learn cannot end this
		// wait early.
		ShadowToast.reset();
		activity.remotes.getSelected().buttons[button].performClick();
		Host.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void nameScreenOpened(BlueIR activity) {
		IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ButtonNameActivity.class.getName(), next.intent.getComponent().getClassName());
		// 7 is the request code the name screen is started with.
		assertEquals(7, next.requestCode);
	}
}
