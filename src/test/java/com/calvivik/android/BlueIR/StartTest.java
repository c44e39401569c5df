/*
 * On a first start with no saved data, BlueIR makes the Home location and shows the welcome
 * screen, whose add button opens NewRemoteActivity. On a later start, after a remote has been
 * added, it shows that remote's grid and names the remote in the title.
 */
package com.calvivik.android.BlueIR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void firstStartCreatesHomeAndShowsWelcome() {
		BlueIR activity = Robolectric.buildActivity(BlueIR.class).setup().get();
		assertEquals(1, activity.locations.getCount());
		assertEquals("Location Home created.", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.add_remote).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewRemoteActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull((TextView) activity.findViewById(R.id.wwwlink));
	}

	@Test
	public void laterStartShowsTheSavedRemoteNamedInTheTitle() {
		BlueIR first = Host.start();
		Host.addRemote(first, "Living TV", R.id.remote_dbase_tv);
		BlueIR next = Host.restart(first);
		// Grid button 9 (view id 256 + 9) of a database TV remote is labelled OK.
		Button ok = next.findViewById(256 + 9);
		assertEquals("OK", ok.getText().toString());
		// A parent means the button was placed in the layout, not only created.
		assertNotNull(ok.getParent());
		Host.connect(next);
		TextView title = next.findViewById(R.id.title_center_text);
		assertEquals("Living TV", title.getText().toString());
	}
}
