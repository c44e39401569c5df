package com.calvivik.android.BlueIR;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import box.BlueIRBox;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
	@Test
	public void scanPicksThePairedBoxConnectsAndAsksInfo() {
		BlueIR activity = Host.start();
		BlueIRBox box = Host.connect(activity);
		assertEquals("Connected to BlueIR", ShadowToast.getTextOfLatestToast());
		assertEquals(3900, activity.batteryVoltage);
		assertEquals(Host.BOX_ADDRESS, activity.deviceAddress);
	}
}
