/*
 * Robolectric test of exporting the app's data files to BlueIRdat in external storage and
 * importing them back. The helper choose clicks a menu item and answers Yes on the confirmation
 * dialog when asked. It then waits for the activity's progress dialog to close and returns the
 * latest toast, so each step's outcome is read from that toast.
 */
package com.calvivik.android.BlueIR;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
	private static String choose(BlueIR activity, int item, boolean confirm) {
		shadowOf(activity).clickMenuItem(item);
		if (confirm) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		// The copy runs while the progress dialog shows, so reading the toast earlier would return
		// the previous message.
		Host.waitFor(() -> !activity.progressDialog.isShowing());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void exportCopiesTheDataToSdCardAndImportAfterYesLoadsItBack() throws Exception {
		BlueIR activity = Host.start();
		File backup = new File(Environment.getExternalStorageDirectory(), "BlueIRdat");
		File remotes = activity.getFileStreamPath("BlueIR_Remotes.dat");
		// Importing before any export finds no folder, and the error must name the path it looked
		// in.
		assertEquals("ERROR: Backup not exist! Path:\n" + backup + "/", choose(activity, R.id.import_sd, true));

		Host.addRemote(activity, "TV", R.id.remote_dbase_tv);
		byte[] saved = Files.readAllBytes(remotes.toPath());
		assertEquals("Backup OK. Path:\n" + backup + "/", choose(activity, R.id.export_sd, false));
		assertArrayEquals(saved, Files.readAllBytes(new File(backup, "BlueIR_Remotes.dat").toPath()));
		assertTrue(new File(backup, "BlueIR_Location.dat").exists());
		// Only the remotes and location files are expected in the backup; the settings file must
		// not be copied.
		assertFalse(new File(backup, "BlueIR_Setting.dat").exists());

		// The DVD remote changes the live file after the export, so finding the exported bytes
		// there after import proves the backup overwrote it; the app then finishes so that it must
		// be restarted.
		Host.addRemote(activity, "DVD", R.id.remote_dbase_dvd);
		assertEquals("Backup load OK. Please restart app!", choose(activity, R.id.import_sd, true));
		assertArrayEquals(saved, Files.readAllBytes(remotes.toPath()));
		assertTrue(activity.isFinishing());
	}
}
