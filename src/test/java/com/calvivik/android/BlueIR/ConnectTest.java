/*
 * Robolectric tests of finding and connecting to the box: the scan, the device list, reconnecting
 * a saved box on start, disconnecting, and retrying a refused connect. Host.start registers one
 * bonded device named BlueIR at BOX_ADDRESS. The scan and found helpers open the device list and
 * broadcast discovered devices to it. RefusingSocket replaces BluetoothSocket's shadow so that
 * connects fail a set number of times. title reads the activity's title text and is also used by
 * BoxTest.
 */
package com.calvivik.android.BlueIR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;

import box.BlueIRBox;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
	@Test
	public void scanPicksThePairedBoxConnectsAndAsksInfo() {
		BlueIR activity = Host.start();
		BlueIRBox box = Host.connect(activity);
		assertEquals("Connected to BlueIR", ShadowToast.getTextOfLatestToast());
		// The battery value and the device address must be stored by the time Host.connect has
		// seen the connect-time replies.
		assertEquals(3900, activity.batteryVoltage);
		assertEquals(Host.BOX_ADDRESS, activity.deviceAddress);
	}

	@Test
	public void deviceListShowsPairedAndFoundBoxesOnlyAndNoneFoundCancels() {
		BlueIR activity = Host.start();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		DeviceListActivity list = scan(activity);
		list.findViewById(R.id.button_scan).performClick();
		found(list, "BlueIR", "AA:BB:CC:DD:EE:01");
		found(list, "Phone", "AA:BB:CC:DD:EE:02");
		found(list, "BlueIR", "AA:BB:CC:DD:EE:01");
		found(list, "BlueIR", Host.BOX_ADDRESS);
		list.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		// An always-true condition just idles the main looper once, so the list's broadcast
		// receiver handles the broadcasts before the rows are read.
		Host.waitFor(() -> true);
		ListAdapter rows = ((ListView) list.findViewById(R.id.new_devices)).getAdapter();
		// Two rows are expected: the paired box first, then AA:BB:CC:DD:EE:01 once although it was
		// found twice. The Phone is left out by name, and the paired address is not added again by
		// its ACTION_FOUND.
		assertEquals(2, rows.getCount());
		assertEquals("BlueIR\n" + Host.BOX_ADDRESS, rows.getItem(0));
		assertEquals("BlueIR\nAA:BB:CC:DD:EE:01", rows.getItem(1));

		// With no bonded devices and nothing found, the list shows a placeholder row, and clicking
		// it must cancel instead of returning an address.
		shadowOf(adapter).setBondedDevices(Collections.emptySet());
		list = scan(activity);
		list.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		Host.waitFor(() -> true);
		ListView view = list.findViewById(R.id.new_devices);
		assertEquals("No devices found", view.getAdapter().getItem(0));
		shadowOf(view).performItemClick(0);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
	}

	@Test
	public void savedBoxIsReconnectedOnNextStartAndDisconnectDropsIt() {
		Host.connect(Host.start());
		// This activity is built directly, without Host.start, so it keeps the statics and the
		// saved address and must reconnect on its own; hwVersion 23 shows that the box's reply
		// arrived.
		BlueIR next = Robolectric.buildActivity(BlueIR.class).setup().get();
		Host.plugBox(next);
		Host.waitFor(() -> next.hwVersion == 23);
		assertEquals(2, BlueIR.connectionState.getState());

		shadowOf(next).clickMenuItem(R.id.disconnect);
		Host.waitFor(() -> true);
		// After disconnect, both the connection state and the saved address are cleared, and the
		// title returns to not connected.
		assertEquals(0, next.connection.getState());
		assertNull(next.deviceAddress);
		assertEquals("Home - not connected", title(next));
	}

	@Test
	@Config(shadows = RefusingSocket.class)
	public void failedConnectIsTriedAgain() {
		BlueIR activity = Host.start();
		// refusals is set after start, so only the first connect attempt from the scan fails;
		// Host.connect returning with refusals back at 0 shows that a second attempt was made and
		// succeeded.
		RefusingSocket.refusals = 1;
		Host.connect(activity);
		assertEquals(0, RefusingSocket.refusals);
	}

	/** A socket whose next connects are refused. */
	@Implements(BluetoothSocket.class)
	public static class RefusingSocket extends ShadowBluetoothSocket {
		/**
		 * This is volatile because the test thread writes it and connect may run on the app's
		 * connection thread.
		 */
		static volatile int refusals;

		@Override
		@Implementation
		protected void connect() throws IOException {
			if (refusals > 0) {
				refusals--;
				throw new IOException("refused");
			}
			super.connect();
		}
	}

	private static DeviceListActivity scan(BlueIR activity) {
		shadowOf(activity).clickMenuItem(R.id.scan);
		// The intent is consumed here, so each scan must be started by its own menu click.
		Intent intent = Host.started(activity, DeviceListActivity.class);
		return Robolectric.buildActivity(DeviceListActivity.class, intent).setup().get();
	}

	private static void found(Activity list, String name, String address) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
	}

	static String title(BlueIR activity) {
		return ((TextView) activity.findViewById(R.id.title_center_text)).getText().toString();
	}
}
