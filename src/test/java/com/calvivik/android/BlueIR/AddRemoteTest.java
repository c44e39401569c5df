/*
 * Robolectric tests for adding remotes through NewRemoteActivity. open taps the add menu item,
 * fills in a name and a kind, and presses OK. answer gives the child screen's pending request a
 * result, then hands NewRemoteActivity's own result back to BlueIR through Host. The tests cover a
 * predefined model tried on a box, the grid and fixed tv layouts, a refused empty name, and
 * pictures taken from the gallery and the camera. MediaScanner answers the media provider calls
 * that the picture flows make.
 */
package com.calvivik.android.BlueIR;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import box.BlueIRBox;

@RunWith(RobolectricTestRunner.class)
public class AddRemoteTest {
	/**
	 * The intent BlueIR used to start NewRemoteActivity; open keeps it so answer can pass it to
	 * Host.finish.
	 */
	private Intent started;

	/** Menu remote_add, then a name and a kind on NewRemoteActivity, OK. */
	private NewRemoteActivity open(BlueIR activity, String name, int kind) {
		shadowOf(activity).clickMenuItem(R.id.remote_add);
		started = Host.started(activity, NewRemoteActivity.class);
		NewRemoteActivity screen = Robolectric.buildActivity(NewRemoteActivity.class, started).setup().get();
		((EditText) screen.findViewById(R.id.edit_name)).setText(name);
		((RadioButton) screen.findViewById(kind)).setChecked(true);
		screen.findViewById(R.id.OK).performClick();
		return screen;
	}

	/** The screen's request (gallery, camera or SelectRemoteActivity) answered, its result to BlueIR. */
	private void answer(BlueIR activity, NewRemoteActivity screen, int request, int code, Intent data) {
		IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
		// Checks the request code first: in these tests 1 is the gallery, 2 the predefined picker
		// and 3 the camera.
		assertEquals(request, next.requestCode);
		shadowOf(screen).receiveResult(next.intent, code, data);
		// NewRemoteActivity must finish itself once it has the child's result, before its own
		// result is passed on.
		assertTrue(screen.isFinishing());
		Host.finish(activity, screen, started);
	}

	/**
	 * The first n bytes, padded with zeros if code is shorter; used to compare a sent code with
	 * the longer stored buffers.
	 */
	private static byte[] head(byte[] code, int n) {
		return Arrays.copyOf(code, n);
	}

	@Test
	public void predefinedModelIsTestedOnTheBoxAndAddedInItsLayout() {
		BlueIR activity = Host.start();
		BlueIRBox box = Host.connect(activity);
		NewRemoteActivity screen = open(activity, "Living TV", R.id.remote_predefined);
		Intent select = shadowOf(screen).peekNextStartedActivityForResult().intent;
		assertEquals(SelectRemoteActivity.class.getName(), select.getComponent().getClassName());
		SelectRemoteActivity picker = Robolectric.buildActivity(SelectRemoteActivity.class, select).setup().get();
		Spinner type = picker.findViewById(R.id.type), brand = picker.findViewById(R.id.brand),
				model = picker.findViewById(R.id.model);
		// The bundled database must offer ten device types.
		assertEquals(10, type.getAdapter().getCount());
		type.setSelection(9); // air: Coolair's model 104
		// Choosing air and then tv proves that changing the type really replaces the brand list.
		// Each check waits, because the lists are rebuilt by the spinner listeners and not inside
		// setSelection.
		Host.waitFor(() -> brand.getAdapter().getCount() == 1 && "Coolair".equals(brand.getAdapter().getItem(0)));
		type.setSelection(0); // tv: Acme's model 101
		Host.waitFor(() -> "Acme".equals(brand.getAdapter().getItem(0)) && model.getAdapter().getCount() == 1
				&& SelectRemoteActivity.selectedModelIndex == 101);
		assertEquals("MODEL 1", model.getAdapter().getItem(0));

		// Power twice (its toggle code the second time), then V+; each tap is handled before the next.
		int[] taps = { R.id.button1, R.id.button1, R.id.button2 };
		for (int i = 0; i < taps.length; i++) {
			int n = i + 1;
			picker.findViewById(taps[i]).performClick();
			// n is a fresh, effectively final copy of i+1 so the lambda can capture it. Waiting
			// for each emission keeps one tap from overlapping the next.
			Host.waitFor(() -> box.emitted().size() == n);
		}
		List<byte[]> sent = box.emitted();
		// Only the first ten bytes of the power code are fixed here; the full codes are compared
		// with the stored buffers below.
		assertArrayEquals(new byte[] { 'b', 0, 0x28, 0x23, (byte) 0x94, 0x11, 0x30, 0x02, 0x30, 0x02 }, head(sent.get(0), 10));
		assertEquals((byte) 0x9a, sent.get(1)[8]); // the toggle code differs from the first there
		// V+ must send a code different from power's.
		assertFalse(Arrays.equals(sent.get(0), sent.get(2)));

		picker.findViewById(R.id.OK).performClick();
		// Request 2 is the picker; its own result code and intent are passed through unchanged.
		answer(activity, screen, 2, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		SingleRemote remote = activity.remotes.getSelected();
		assertEquals("Living TV", remote.remoteName);
		// Clamped file mode 0 means a model from the database is stored like a plain grid remote,
		// and GridButtonClickListener then allows renaming it.
		assertEquals(0, remote.getClampedFileMode());
		// tv layout: power on 3 (toggle, both codes), V+ on 15, UP on 21, LEFT on 24.
		assertEquals("Power", remote.titles[3]);
		assertEquals(1, remote.types[3]);
		assertEquals(13, remote.flags[3]);
		// The stored buffers must begin with exactly the bytes the box received during the taps.
		assertArrayEquals(sent.get(0), head(remote.primaryCodes[3], sent.get(0).length));
		assertArrayEquals(sent.get(1), head(remote.secondaryCodes[3], sent.get(1).length));
		assertEquals("V+", remote.titles[15]);
		assertEquals("volume up", remote.subtitles[15]);
		assertArrayEquals(sent.get(2), head(remote.primaryCodes[15], sent.get(2).length));
		assertEquals(2, remote.flags[21]);
		assertEquals(3, remote.flags[24]);
		// Slot 1 holds no key in the tv layout, so it stays inactive.
		assertEquals(0, remote.active[1]);
	}

	@Test
	public void gridAndFixedLayoutAreAddedUnderTheirNamesAnEmptyNameIsRefused() {
		BlueIR activity = Host.start();
		Host.addRemote(activity, "Grid", R.id.remote_user_button);
		SingleRemote grid = activity.remotes.getSelected();
		assertEquals("Grid", grid.remoteName);
		// The grid gets file mode 0 with all 80 slots active; the fixed tv layout below gets file
		// mode 10 with named keys in fixed slots.
		assertEquals(0, grid.fileMode);
		for (int i = 0; i < 80; i++) {
			assertEquals(1, grid.active[i]);
		}
		Host.addRemote(activity, "Telly", R.id.remote_dbase_tv);
		SingleRemote tv = activity.remotes.getSelected();
		assertEquals("Telly", tv.remoteName);
		assertEquals(10, tv.fileMode);
		assertEquals("On/Off", tv.titles[2]);
		assertEquals(13, tv.flags[2]);
		assertEquals("V+", tv.titles[16]);
		// Two remotes so far; the refused empty name below must not add a third.
		assertEquals(2, activity.remotes.remoteCount);

		NewRemoteActivity screen = open(activity, "", R.id.remote_user_button);
		// The toast text must match exactly, and the screen must stay open so the name can be
		// entered.
		assertEquals("Please enter NAME!", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertEquals(2, activity.remotes.remoteCount);
	}

	@Test
	public void pictureFromGalleryAndPhotoAreCopiedIntoTheAppsStorage() throws Exception {
		BlueIR activity = Host.start();
		File png = new File(activity.getCacheDir(), "remote.png");
		// A 40x60 PNG in the cache directory, so the copy can be compared byte for byte.
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		NewRemoteActivity screen = open(activity, "Gallery", R.id.remote_user_skin);
		Intent chooser = shadowOf(screen).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		// A file Uri under request 1: the picture must be copied unchanged into the app's files
		// directory under the remote's fileName.
		answer(activity, screen, 1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		SingleRemote picture = activity.remotes.getSelected();
		assertEquals("Gallery", picture.remoteName);
		assertEquals(1, picture.getClampedFileMode());
		assertNotNull(picture.background);
		File copy = new File(activity.getFilesDir(), picture.fileName);
		assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(copy.toPath()));

		// Registering under MediaStore's authority routes the provider's call and query to
		// MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// Written before the camera request, at the path the scan call must report, so that
		// answering with no data leaves this file as the photo.
		File photo = new File(Environment.getExternalStorageDirectory(), "pic_tmp.jpg");
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		byte[] taken = Files.readAllBytes(photo.toPath());
		screen = open(activity, "Photo", R.id.remote_user_takephoto);
		Intent camera = shadowOf(screen).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertEquals(photo.getAbsolutePath(), MediaScanner.scanned); // the camera's output file
		assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The camera answers with no data; the file itself is the result.
		answer(activity, screen, 3, Activity.RESULT_OK, null);
		SingleRemote photoRemote = activity.remotes.getSelected();
		assertEquals("Photo", photoRemote.remoteName);
		assertEquals(1, photoRemote.getClampedFileMode());
		assertNotNull(photoRemote.background);
		assertArrayEquals(taken, Files.readAllBytes(new File(activity.getFilesDir(), photoRemote.fileName).toPath()));
		// The temporary photo must be deleted once it has been copied.
		assertFalse(photo.exists());

		// a gallery whose provider gives no file path for the picture: the Uri's own path is used
		Uri shared = Uri.parse("content://" + MediaStore.AUTHORITY + png.getAbsolutePath());
		String[][] found = { { MediaStore.Images.Media.DISPLAY_NAME }, { MediaStore.Images.Media.DATA } };
		for (int i = 0; i < found.length; i++) { // no path column; a path column but no row
			// Sets the cursor the provider's query returns for this pass.
			MediaScanner.found = new MatrixCursor(found[i]);
			screen = open(activity, "Shared" + i, R.id.remote_user_skin);
			answer(activity, screen, 1, Activity.RESULT_OK, new Intent().setData(shared));
			copy = new File(activity.getFilesDir(), activity.remotes.getSelected().fileName);
			assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(copy.toPath()));
		}
	}

	/** Android's media provider, as far as handing a file Uri to the camera asks it (scan_file),
	 *  and the rows a gallery's picture query finds. */
	public static final class MediaScanner extends ContentProvider {
		/**
		 * Static so the test can read what the provider instance created by Robolectric received.
		 */
		static String scanned;
		/**
		 * Returned by every query; each test case sets it before the flow that needs it, and it is
		 * null until then.
		 */
		static Cursor found;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Records the path argument for the assertion, then answers any method with a fixed
			// media Uri under EXTRA_STREAM.
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Returns whatever cursor the test last set, whatever the query asks for.
			return found;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
