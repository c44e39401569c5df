/*
 * Robolectric tests of BlueIR's menu entries that need no box: the TV guide, the About screen,
 * Exit and the What's-new dialog. Each test starts a fresh BlueIR with Host.start and clicks menu
 * items on the shadow activity. It then reads back the started intents, toasts or dialogs. The
 * helper tvGuide stores a URL through the settings screen before opening the guide, so each call
 * sees the URL it just saved.
 */
package com.calvivik.android.BlueIR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private static Intent tvGuide(BlueIR activity, String url) {
		// Host.setup returns only after the settings screen's progress dialog has closed, so the
		// URL is stored before the menu click that reads it.
		Host.setup(activity, screen -> ((EditText) screen.findViewById(R.id.tvGuide)).setText(url));
		shadowOf(activity).clickMenuItem(R.id.TV_Guide);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void tvGuideOpensTheSavedUrlInTheBrowserOrAsksForOne() {
		BlueIR activity = Host.start();
		shadowOf(activity).clickMenuItem(R.id.TV_Guide);
		// With no URL saved, the menu only shows a toast, and the null next intent proves that no
		// browser was started.
		assertEquals("Please enter URL in settings.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		Intent browser = tvGuide(activity, "tv.example/guide");
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://tv.example/guide", browser.getDataString());
		assertEquals("https://tv.example/", tvGuide(activity, "https://tv.example/").getDataString());
	}

	@Test
	public void aboutShowsNameAndVersionClosesOnOkAndExitFinishes() {
		BlueIR activity = Host.start();
		shadowOf(activity).clickMenuItem(R.id.About);
		Intent intent = Host.started(activity, AboutActivity.class);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		assertEquals("BlueIR 1.0", ((TextView) about.findViewById(R.id.about_text)).getText().toString());
		about.findViewById(R.id.OK).performClick();
		assertTrue(about.isFinishing());

		shadowOf(activity).clickMenuItem(R.id.exit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void whatsNewShowsOncePerVersion() {
		BlueIR first = Host.start();
		// The dialog appears on the first start for the installed version, titled with the name
		// and version that About also shows.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("BlueIR 1.0", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> !dialog.isShowing());
		// After the dialog is dismissed, a restart must not raise another one, so the latest
		// dialog is still the same object.
		BlueIR next = Host.restart(first);
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

		// Raising the package's versionCode to 2 makes the next start count as a new version, so a
		// new dialog must be showing.
		shadowOf(next.getPackageManager()).getInternalMutablePackageInfo(next.getPackageName()).versionCode = 2;
		Host.restart(next);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}
}
