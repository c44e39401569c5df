/*
 * Robolectric tests of editing remotes: placing, naming and removing buttons on a picture remote;
 * renaming, retyping and removing buttons on a grid remote; and cropping a picture remote's
 * background. Picture remotes are driven with Host.tap on the overlay and checked by counting the
 * circles the overlay draws. Grid remotes are driven by clicking their buttons by view id. Screens
 * the editor opens, such as the name screens and CropImage, are run and their results handed back
 * with Host.finish, so each edit completes before the next assertion.
 */
package com.calvivik.android.BlueIR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.calvivik.android.BlueIR.Crop.CropImage;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditTest {
	/** Circles the overlay draws now. */
	private static int circles(BlueIR activity) {
		// The canvas matches the 200 x 300 picture, and the shadow canvas records circle draws
		// instead of pixels.
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888));
		activity.overlayView.draw(canvas);
		// Each call draws on a new canvas, so the count covers that one draw only.
		return shadowOf(canvas).getCirclePaintHistoryCount();
	}

	/** The name screen BlueIR opened, given a name, OK, its result handed back. */
	private static void name(BlueIR activity, Class<? extends Activity> type, String name) {
		Intent intent = Host.started(activity, type);
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		((EditText) screen.findViewById(R.id.edit_name)).setText(name);
		screen.findViewById(R.id.OK).performClick();
		Host.finish(activity, screen, intent);
	}

	@Test
	public void pictureRemoteEditPlacesNamesAndRemovesSpotsAndCloseSaves() throws Exception {
		BlueIR activity = Host.start();
		// A picture remote puts the activity into edit mode 1, while a grid remote uses mode 2.
		Host.addPicture(activity, "Hifi", 200, 300);
		assertEquals(1, activity.editMode);
		shadowOf(activity).clickMenuItem(R.id.remote_add_button);
		Host.tap(activity, 40, 60);
		shadowOf(activity).clickMenuItem(R.id.remote_add_button2x);
		Host.tap(activity, 150, 250);
		shadowOf(activity).clickMenuItem(R.id.add_macro_button);
		Host.tap(activity, 100, 150);
		SingleRemote hifi = activity.remotes.getSelected();
		// Converting the stored positions back with toScreen must give the tapped x of 40 and y of
		// 250.
		assertEquals(40, activity.screen.toScreen(hifi.xPos[0], 1, 200));
		assertEquals(250, activity.screen.toScreen(hifi.yPos[1], 0, 200));
		// The three placements are typed by the menu chosen before each tap: 0 for a plain button,
		// 4 for the 2x button and 30 for the macro.
		assertEquals("[0, 4, 30]", Arrays.toString(Arrays.copyOf(hifi.types, 3)));
		assertEquals(3, circles(activity));

		shadowOf(activity).clickMenuItem(R.id.remote_remove_button);
		// The tap at (145, 245) is near, but not on, the button placed at (150, 250), so removal
		// must find the nearby spot and zero its state and position.
		Host.tap(activity, 145, 245);
		assertEquals(0, hifi.active[1] + hifi.xPos[1] + hifi.yPos[1]);
		shadowOf(activity).clickMenuItem(R.id.remote_remove_unused_buttons); // keeps the macro
		// The first button, which has no learned code, is cleared, while the macro stays active
		// with value 2.
		assertEquals("[0, 0, 2]", Arrays.toString(Arrays.copyOf(hifi.active, 3)));
		shadowOf(activity).clickMenuItem(R.id.remote_show_all_buttons); // the placed ones
		// Only placed buttons come back: index 0 returns as 1, and the removed index 1 stays 0.
		assertEquals("[1, 0, 1]", Arrays.toString(Arrays.copyOf(hifi.active, 3)));
		shadowOf(activity).clickMenuItem(R.id.voice_command);
		// (42, 58) is near the first button at (40, 60), so the voice name goes to index 0.
		Host.tap(activity, 42, 58);
		name(activity, ButtonNameVoiceActivity.class, "power");
		assertEquals("power", hifi.subtitles[0]);

		shadowOf(activity).clickMenuItem(R.id.close_remote_edit);
		// The first draw after closing still shows the last tap's circle, and the next draw must
		// show none.
		circles(activity); // the last tap's highlight
		assertEquals(0, circles(activity));
		shadowOf(activity).clickMenuItem(R.id.remote_edit);
		assertEquals(1, activity.editMode);
		// Host.start builds a new activity that loads the saved data, so the surviving name and
		// macro position prove that closing the editor saved them.
		SingleRemote saved = Host.start().remotes.getSelected();
		assertEquals("power", saved.subtitles[0]);
		assertEquals(hifi.xPos[2], saved.xPos[2]);
	}

	@Test
	public void gridRemoteEditRenamesTypesAndRemovesButtons() {
		BlueIR activity = Host.start();
		Host.addRemote(activity, "Grid", R.id.remote_user_button);
		assertEquals(2, activity.editMode);
		SingleRemote grid = activity.remotes.getSelected();
		shadowOf(activity).clickMenuItem(R.id.remote_rename_button);
		// Grid buttons have view ids from 256 upward: id 256 maps to subtitles[0], 257 to flags[1]
		// and 260 to active[4], so the index is the id minus 256.
		activity.findViewById(256).performClick();
		name(activity, ButtonNameActivity.class, "Vol");
		assertEquals("Vol", ((Button) activity.findViewById(256)).getText().toString());
		activity.findViewById(257).performClick();
		Intent intent = Host.started(activity, ButtonNameActivity.class);
		Activity icons = Robolectric.buildActivity(ButtonNameActivity.class, intent).setup().get();
		icons.findViewById(R.id.button_off).performClick();
		Host.finish(activity, icons, intent);
		// Choosing the off icon on the name screen stores 13 in that button's flags.
		assertEquals(13, grid.flags[1]);
		shadowOf(activity).clickMenuItem(R.id.voice_command);
		activity.findViewById(256).performClick();
		name(activity, ButtonNameVoiceActivity.class, "volume");
		assertEquals("volume", grid.subtitles[0]);

		shadowOf(activity).clickMenuItem(R.id.button_type2x);
		activity.findViewById(258).performClick();
		activity.findViewById(259).performClick();
		shadowOf(activity).clickMenuItem(R.id.set_macro_button);
		activity.findViewById(259).performClick();
		shadowOf(activity).clickMenuItem(R.id.button_type1x);
		activity.findViewById(258).performClick();
		// 258 and 259 are first set to 2x, then 259 becomes a macro and 258 goes back to 1x, so
		// the last choice wins for each button: 0 at index 2 and 30 at index 3.
		assertEquals("[0, 0, 0, 30]", Arrays.toString(Arrays.copyOf(grid.types, 4)));
		shadowOf(activity).clickMenuItem(R.id.remote_remove_button);
		activity.findViewById(260).performClick();
		assertEquals(0, grid.active[4]);
		assertEquals(View.INVISIBLE, activity.findViewById(260).getVisibility());
		shadowOf(activity).clickMenuItem(R.id.remote_remove_unused_buttons); // all but the macro
		// Removing the unused buttons keeps only the macro at index 3; show all then makes every
		// grid button active and visible again.
		assertEquals("[0, 0, 0, 1, 0]", Arrays.toString(Arrays.copyOf(grid.active, 5)));
		shadowOf(activity).clickMenuItem(R.id.remote_show_all_buttons);
		assertEquals(View.VISIBLE, activity.findViewById(260).getVisibility());
		assertEquals("[1, 1, 1, 1, 1]", Arrays.toString(Arrays.copyOf(grid.active, 5)));
	}

	@Test
	public void cropWritesTheCutOverThePictureAndCancelKeepsIt() throws Exception {
		BlueIR activity = Host.start();
		Host.addPicture(activity, "Hifi", 200, 300);
		// The background file is read before cropping, so the Cancel case can be compared byte for
		// byte.
		String path = activity.remotes.getSelected().getBackgroundPath(0, "", activity);
		byte[] before = Files.readAllBytes(new File(path).toPath());

		shadowOf(activity).clickMenuItem(R.id.edit_image);
		Intent intent = Host.started(activity, CropImage.class);
		assertEquals(path, intent.getStringExtra("image-path"));
		Activity crop = Robolectric.buildActivity(CropImage.class, intent).setup().get();
		// CropImage's root holds the picture view as child 0 and the button bar as child 1.
		ViewGroup root = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick(); // Cancel
		Host.finish(activity, crop, intent);
		assertTrue(Arrays.equals(before, Files.readAllBytes(new File(path).toPath())));
		assertEquals(200, activity.remotes.getSelected().background.getWidth());

		shadowOf(activity).clickMenuItem(R.id.edit_image);
		intent = Host.started(activity, CropImage.class);
		crop = Robolectric.buildActivity(CropImage.class, intent).setup().get();
		root = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
		View picture = root.getChildAt(0);
		int w = picture.getWidth(), h = picture.getHeight();
		// The drag runs from one quarter to three quarters of the picture view, so the saved cut
		// must be narrower than the 200-pixel original.
		picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w / 4f, h / 4f, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, w * 3 / 4f, h * 3 / 4f, 0));
		((ViewGroup) root.getChildAt(1)).getChildAt(0).performClick(); // Save
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Host.finish(activity, crop, intent);
		int cut = BitmapFactory.decodeFile(path).getWidth();
		assertTrue(cut < 200);
		// After the result, the remote's background must be reloaded from the rewritten file.
		assertEquals(cut, activity.remotes.getSelected().background.getWidth());
	}
}
