package com.calvivik.android.BlueIR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;

import box.BlueIRBox;

/** What the tests do as the user and as Android's other programs (the host). */
final class Host {
	static final String BOX_ADDRESS = "00:11:22:33:44:55";

	static BlueIR start() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(BOX_ADDRESS);
		shadowOf(device).setName("BlueIR");
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		return Robolectric.buildActivity(BlueIR.class).setup().get();
	}

	static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}

	/** The next activity BlueIR started, of the given class. */
	static Intent started(Activity activity, Class<?> type) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Runs one of the app's own screens started by BlueIR and hands its result back. */
	static <T extends Activity> T screen(BlueIR activity, Class<T> type) {
		Intent intent = started(activity, type);
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		return controller.get();
	}

	static void finish(BlueIR activity, Activity screen, Intent startedWith) {
		shadowOf(activity).receiveResult(startedWith, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	/** Menu Scan, then the device list's paired box; waits for the box's INFO reply. */
	static BlueIRBox connect(BlueIR activity) {
		shadowOf(activity).clickMenuItem(R.id.scan);
		Intent intent = started(activity, DeviceListActivity.class);
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, intent).setup().get();
		android.widget.ListView view = list.findViewById(R.id.new_devices);
		shadowOf(view).performItemClick(0);
		shadowOf(activity).receiveResult(intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		waitFor(() -> activity.connection.getState() == 3);
		BlueIRBox box = new BlueIRBox(activity.connection.socket);
		// On connecting the app sends 100 twice: waits for both replies (32 bytes), so that the
		// second can't be taken for the answer to a later request.
		waitFor(() -> BlueIR.connectionState.getState() == 2 && activity.hwVersion == 23
				&& activity.commandState == 32);
		return box;
	}

	/** Menu remote_add, a name and a kind on NewRemoteActivity, OK. */
	static void addRemote(BlueIR activity, String name, int kind) {
		shadowOf(activity).clickMenuItem(R.id.remote_add);
		Intent intent = started(activity, NewRemoteActivity.class);
		NewRemoteActivity screen = Robolectric.buildActivity(NewRemoteActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.edit_name)).setText(name);
		((RadioButton) screen.findViewById(kind)).setChecked(true);
		screen.findViewById(R.id.OK).performClick();
		shadowOf(activity).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/**
	 * Puts the box on the socket once the app's connection is up, before the app's looper runs,
	 * so the box is set up before the INFO the app asks for on connecting.
	 */
	static BlueIRBox plugBox(BlueIR activity) {
		for (int i = 0; i < 500 && (activity.connection == null || activity.connection.getState() != 3); i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertEquals(3, activity.connection.getState());
		return new BlueIRBox(activity.connection.socket);
	}
}
