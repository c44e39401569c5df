/*
 * Walks locations through add, select, rename and remove, checking that each location keeps its
 * own remotes. Swipes and the remote count see only the current location's remotes, and removing a
 * location drops its remotes with it. A name already in use is refused both on add and on rename,
 * and the default location cannot be removed.
 */
package com.calvivik.android.BlueIR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationsTest {
	@Test
	public void addSelectRenameAndDeleteLocationsWithTheirRemotes() {
		BlueIR activity = Host.start();
		Host.addRemote(activity, "TV", R.id.remote_user_button);
		shadowOf(activity).clickMenuItem(R.id.close_remote_edit);

		shadowOf(activity).clickMenuItem(R.id.location_add);
		Host.typeName(activity, "Office");
		assertEquals("Office", activity.locations.getName());
		shadowOf(activity).clickMenuItem(R.id.location_add);
		Host.typeName(activity, "Office"); // a name in use is refused
		// Two locations: Home, made at first start, and Office; the second Office was not added.
		assertEquals(2, activity.locations.getCount());
		assertNotNull(activity.findViewById(R.id.add_remote)); // no remote here yet
		Host.addRemote(activity, "Fan", R.id.remote_user_button);
		shadowOf(activity).clickMenuItem(R.id.close_remote_edit);
		activity.onSwipe(3); // the other location's remote is not next
		assertEquals("Fan", activity.remotes.getSelected().remoteName);

		shadowOf(activity).clickMenuItem(R.id.location_select);
		assertEquals(2, Host.pickRow(activity, 0));
		assertEquals("Home", activity.locations.getName());
		// Going back to Home brings back its TV remote, so the selection is kept per location.
		assertEquals("TV", activity.remotes.getSelected().remoteName);
		shadowOf(activity).clickMenuItem(R.id.location_rename);
		Host.typeName(activity, "Kitchen");
		assertEquals("Kitchen", activity.locations.getNames()[0]);
		shadowOf(activity).clickMenuItem(R.id.location_rename);
		// Office is taken, so the rename leaves Kitchen as it was.
		Host.typeName(activity, "Office");
		assertEquals("Kitchen", activity.locations.getNames()[0]);

		shadowOf(activity).clickMenuItem(R.id.location_select);
		Host.pickRow(activity, 1);
		// Removes Office after the yes; its Fan remote goes with it, which is why remoteCount
		// falls to 1.
		shadowOf(activity).clickMenuItem(R.id.location_remove);
		Host.yes();
		assertEquals(1, activity.locations.getCount());
		assertEquals("Kitchen", activity.locations.getName());
		assertEquals(1, activity.remotes.remoteCount);
		assertEquals("TV", activity.remotes.getSelected().remoteName);

		// Kitchen, in slot 0, is now the only location; the refusal's toast is matched exactly as
		// the app spells it.
		shadowOf(activity).clickMenuItem(R.id.location_remove);
		assertEquals("Can not delete default loaction!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, activity.locations.getCount());
	}
}
