/*
 * Shared helpers that play the user and the rest of Android for the BlueIR tests. start resets the
 * statics, enables Bluetooth with one bonded box and creates BlueIR. The other helpers click a
 * menu item and take the intent it started with started. They then build that screen with
 * Robolectric, fill it in and hand its result back to the opener with receiveResult, as in a
 * startActivityForResult round trip. Work the app posts or does on other threads is awaited with
 * waitFor, and connect and plugBox return a BlueIRBox bound to the app's socket.
 */
package com.calvivik.android.BlueIR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RadioButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import box.BlueIRBox;

/** What the tests do as the user and as Android's other programs (the host). */
final class Host {
	/**
	 * This is the paired device that start registers; ConnectTest expects it as the saved device
	 * address after connecting.
	 */
	static final String BOX_ADDRESS = "00:11:22:33:44:55";

	static BlueIR start() {
		// Statics outlive an activity in the same JVM, so they are reset before each new BlueIR to
		// behave like a fresh process.
		freshStatics();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(BOX_ADDRESS);
		shadowOf(device).setName("BlueIR");
		// The single bonded device named BlueIR is what the device list offers as row 0, which
		// connect clicks.
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		return Robolectric.buildActivity(BlueIR.class).setup().get();
	}

	static void waitFor(BooleanSupplier condition) {
		// This polls up to 500 times with 20 ms sleeps, about 10 seconds plus idle time, before
		// failing.
		for (int i = 0; i < 500; i++) {
			// The looper is idled before each check, so messages posted from the connection thread
			// and pending toasts are handled first.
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
		// getNextStartedActivity consumes the intent, so each started screen can be taken only
		// once, in start order.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Runs one of the app's own screens started by BlueIR and hands its result back. */
	static <T extends Activity> T screen(BlueIR activity, Class<T> type) {
		Intent intent = started(activity, type);
		// setup drives the screen through create, start and resume, so its views exist for the
		// caller.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		return controller.get();
	}

	static void finish(BlueIR activity, Activity screen, Intent startedWith) {
		// This must run after the screen has set its result, as it hands back whatever code and
		// intent the screen holds at that moment.
		shadowOf(activity).receiveResult(startedWith, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	/** Menu Scan, then the device list's paired box; waits for the box's INFO reply. */
	static BlueIRBox connect(BlueIR activity) {
		shadowOf(activity).clickMenuItem(R.id.scan);
		Intent intent = started(activity, DeviceListActivity.class);
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, intent).setup().get();
		android.widget.ListView view = list.findViewById(R.id.new_devices);
		// Row 0 is the bonded box registered by start.
		shadowOf(view).performItemClick(0);
		shadowOf(activity).receiveResult(intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		// The socket exists only once this state is reached, so the box is created only after it.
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
		// The screen's result is handed back here directly, without finish, to the activity that
		// opened it.
		shadowOf(activity).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Answers the next LocationActivity (a name screen) with the given name and OK. */
	static void typeName(BlueIR activity, String name) {
		Intent intent = started(activity, LocationActivity.class);
		LocationActivity screen = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.edit_name)).setText(name);
		screen.findViewById(R.id.OK).performClick();
		finish(activity, screen, intent);
	}

	/** Picks a row of the next ListViewCLS; returns how many rows it listed. */
	static int pickRow(BlueIR activity, int row) {
		Intent intent = started(activity, ListViewCLS.class);
		ListViewCLS screen = Robolectric.buildActivity(ListViewCLS.class, intent).setup().get();
		// The rows are counted before the click, because the click may finish the list screen.
		int rows = screen.getListAdapter().getCount();
		shadowOf(screen.getListView()).performItemClick(row);
		finish(activity, screen, intent);
		return rows;
	}

	/** Yes on the latest confirmation dialog; its listener runs from the main looper. */
	static void yes() {
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the dialog's listener before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Menu remote_add, a name, the predefined kind: type tv, brand Acme, model 101 (the first), OK. */
	static void addPredefined(BlueIR activity, String name) {
		shadowOf(activity).clickMenuItem(R.id.remote_add);
		Intent intent = started(activity, NewRemoteActivity.class);
		NewRemoteActivity screen = Robolectric.buildActivity(NewRemoteActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.edit_name)).setText(name);
		screen.findViewById(R.id.OK).performClick();
		Intent select = started(screen, SelectRemoteActivity.class);
		SelectRemoteActivity models = Robolectric.buildActivity(SelectRemoteActivity.class, select).setup().get();
		shadowOf(Looper.getMainLooper()).idle(); // the spinners pick their first rows
		models.findViewById(R.id.OK).performClick();
		// Results are delivered in the order the screens close: the model list to
		// NewRemoteActivity first, then NewRemoteActivity to BlueIR.
		shadowOf(screen).receiveResult(select, shadowOf(models).getResultCode(), shadowOf(models).getResultIntent());
		shadowOf(activity).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Writes a width x height picture into the cache; the gallery answers remote_user_skin with it. */
	static void addPicture(BlueIR activity, String name, int width, int height) throws IOException {
		File picture = new File(activity.getCacheDir(), name + ".jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A blank bitmap is enough for the picture, since the tests check only its size.
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(activity).clickMenuItem(R.id.remote_add);
		Intent intent = started(activity, NewRemoteActivity.class);
		NewRemoteActivity screen = Robolectric.buildActivity(NewRemoteActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.edit_name)).setText(name);
		((RadioButton) screen.findViewById(R.id.remote_user_skin)).setChecked(true);
		screen.findViewById(R.id.OK).performClick();
		Intent gallery = shadowOf(screen).getNextStartedActivity();
		// Whatever NewRemoteActivity started as the gallery is answered with the file's URI, as a
		// picker would.
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		shadowOf(activity).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** A finger on the picture remote's overlay: down or up at (x, y), as its touch listener sees it. */
	static void touch(BlueIR activity, int action, int x, int y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		// The overlay's touch listener is called directly with a fresh event at (x, y).
		shadowOf(activity.overlayView).getOnTouchListener().onTouch(activity.overlayView, event);
	}

	/** A tap on the picture remote at (x, y): down, up, then the click. */
	static void tap(BlueIR activity, int x, int y) {
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, MotionEvent.ACTION_UP, x, y);
		// The click follows the up event, because a real tap ends with a click after the touch
		// events.
		activity.overlayView.performClick();
	}

	/** A new process: the statics that settings and the speech recognizer fill start afresh. */
	static void freshStatics() {
		// These are reset to the values a freshly started process expects.
		BlueIR.vibrateDuration = 50;
		BlueIR.speechLanguage = null;
		BlueIR.languageNames = null;
	}

	/** Android ends the process in the background: first is paused and stopped (never destroyed),
	 *  and the launcher starts a new BlueIR in a new process. */
	static BlueIR restart(BlueIR first) {
		android.app.Instrumentation instrumentation = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
		// Only pause and stop are called, so the first activity's onDestroy never runs before
		// start builds the new one.
		instrumentation.callActivityOnPause(first);
		instrumentation.callActivityOnStop(first);
		return start();
	}

	/** Menu setup, a change on SetupActivity, OK; waits for the progress dialog (moving data). */
	static void setup(BlueIR activity, Consumer<SetupActivity> change) {
		shadowOf(activity).clickMenuItem(R.id.setup);
		Intent intent = started(activity, SetupActivity.class);
		SetupActivity screen = Robolectric.buildActivity(SetupActivity.class, intent).setup().get();
		change.accept(screen);
		screen.findViewById(R.id.OK).performClick();
		finish(activity, screen, intent);
		// The setup result may move data behind a progress dialog, so the caller continues only
		// after it closes.
		waitFor(() -> !activity.progressDialog.isShowing());
	}

	/**
	 * Puts the box on the socket once the app's connection is up, before the app's looper runs,
	 * so the box is set up before the INFO the app asks for on connecting.
	 */
	static BlueIRBox plugBox(BlueIR activity) {
		// This loop sleeps instead of idling the main looper, so the app cannot handle incoming
		// data before the box is attached; the connection may be null until the activity creates
		// it.
		for (int i = 0; i < 500 && (activity.connection == null || activity.connection.getState() != 3); i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertEquals(3, activity.connection.getState());
		// The state is asserted so that a timeout fails here, not as a null socket in the box.
		return new BlueIRBox(activity.connection.socket);
	}
}
