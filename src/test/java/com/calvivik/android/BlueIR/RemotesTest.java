/*
 * Checks how a remote of the current location is chosen: by swipes, by the picker list, by the
 * back key, and by filtering that list. It then checks that rename and remove act on the selected
 * remote, that removal needs the yes, and that removing the last remote returns to the welcome
 * screen with its add button.
 */
package com.calvivik.android.BlueIR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemotesTest {
	private static String selected(BlueIR activity) {
		return activity.remotes.getSelected().remoteName;
	}

	@Test
	public void listBackKeyAndSwipesSelectRemotesOfTheLocation() {
		BlueIR activity = Host.start();
		Host.addRemote(activity, "A", R.id.remote_user_button);
		Host.addRemote(activity, "B", R.id.remote_dbase_tv);
		Host.addRemote(activity, "C", R.id.remote_user_button);
		activity.onSwipe(3); // ignored while editing
		assertEquals("C", selected(activity));
		shadowOf(activity).clickMenuItem(R.id.close_remote_edit);

		activity.onSwipe(3); // left: the next one, wrapping round
		assertEquals("A", selected(activity));
		activity.onSwipe(4); // right: the previous one
		assertEquals("C", selected(activity));
		// The order is the order of adding, A, B, C, so the previous one before C is B.
		activity.onSwipe(4);
		assertEquals("B", selected(activity));

		shadowOf(activity).clickMenuItem(R.id.remote_select);
		assertEquals(3, Host.pickRow(activity, 0));
		assertEquals("A", selected(activity));
		// The back key is pressed and released, and the next pick follows without the
		// remote_select menu item, so here it opens the remote list.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Host.pickRow(activity, 2);
		assertEquals("C", selected(activity));

		shadowOf(activity).clickMenuItem(R.id.remote_select);
		Intent intent = Host.started(activity, ListViewCLS.class);
		ListViewCLS list = Robolectric.buildActivity(ListViewCLS.class, intent).setup().get();
		list.getListView().setFilterText("B"); // typing narrows the list to its second row
		Host.waitFor(() -> list.getListView().getCount() == 1);
		// Row 0 of the filtered list is B, and B being selected afterwards shows that the pick is
		// mapped to the filtered row, not to row 0 (A) of the full list.
		shadowOf(list.getListView()).performItemClick(0);
		Host.finish(activity, list, intent);
		assertEquals("B", selected(activity));
	}

	@Test
	public void renameThenDeleteAfterYesUntilTheWelcomeScreen() {
		BlueIR activity = Host.start();
		Host.addRemote(activity, "A", R.id.remote_user_button);
		Host.addRemote(activity, "B", R.id.remote_user_button);
		shadowOf(activity).clickMenuItem(R.id.close_remote_edit);
		shadowOf(activity).clickMenuItem(R.id.remote_rename);
		Host.typeName(activity, "Hall TV");
		assertEquals("Hall TV", selected(activity));

		shadowOf(activity).clickMenuItem(R.id.remote_remove);
		Host.yes();
		// The rename hit B, the last added remote; after it is removed, countType for this
		// location counts only A.
		assertEquals(1, activity.remotes.countType(activity.locations.getValue()));
		assertEquals("A", selected(activity));
		shadowOf(activity).clickMenuItem(R.id.remote_remove);
		Host.yes();
		assertEquals(0, activity.remotes.countType(activity.locations.getValue()));
		// Only the welcome screen has the add_remote view, so finding it means no remote is left.
		assertNotNull(activity.findViewById(R.id.add_remote));
	}
}
