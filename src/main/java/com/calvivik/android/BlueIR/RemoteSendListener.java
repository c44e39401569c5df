/*
 * Sends one IR code when one of five test buttons is pressed on the remote selection screen. The
 * device type picked in SelectRemoteActivity decides which named code each button looks up in the
 * chosen model's code list. The chosen entry's key or toggle code block is copied into the
 * activity's buffer and sent through sendIrData, then the phone vibrates. The activity's
 * toggleState is shared across clicks.
 */
package com.calvivik.android.BlueIR;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

final class RemoteSendListener implements View.OnClickListener {
	final SelectRemoteActivity activity;

	RemoteSendListener(SelectRemoteActivity a) {
		activity = a;
	}

	public final void onClick(View view) {
		// -1 means no model is chosen yet, so nothing is sent.
		if (SelectRemoteActivity.selectedModelIndex == -1) return;
		RemoteList l = BlueIR.predefinedRemotes.getRemoteList(SelectRemoteActivity.selectedModelIndex);
		if (l == null) return;
		byte v = 0;
		int i;
		// Types 0, 4 and 5 share the volume and channel names; types 1, 2, 3, 6 and 7 use
		// transport names; 8 and 9 have their own sets. Any other type leaves v at 0, so every
		// button sends entry 0.
		if (SelectRemoteActivity.selectedTypeIndex == 0 || SelectRemoteActivity.selectedTypeIndex == 4 || SelectRemoteActivity.selectedTypeIndex == 5) {
			// Button 1 always sends the first entry of the list, with no name lookup.
			if (activity.findViewById(R.id.button1) == view) v = 0;
			else if (activity.findViewById(R.id.button2) == view) {
				// Linear search by exact, case-sensitive name; the first matching entry wins when
				// names repeat.
				for (i = 0; i < l.count && !l.entries[i].name.equals("V+"); i++) ;
				// When a code is missing from the list, nothing is sent and toggleState is not
				// toggled.
				if (i == l.count) return;
				v = (byte)i;
			}
			else if (activity.findViewById(R.id.button3) == view) {
				for (i = 0; i < l.count && !l.entries[i].name.equals("V-"); i++) ;
				if (i == l.count) return;
				v = (byte)i;
			}
			else if (activity.findViewById(R.id.button4) == view) {
				for (i = 0; i < l.count && !l.entries[i].name.equals("P+"); i++) ;
				if (i == l.count) return;
				v = (byte)i;
			}
			else if (activity.findViewById(R.id.button5) == view) {
				for (i = 0; i < l.count && !l.entries[i].name.equals("P-"); i++) ;
				if (i == l.count) return;
				v = (byte)i;
			}
		}
		else if (SelectRemoteActivity.selectedTypeIndex == 1 || SelectRemoteActivity.selectedTypeIndex == 2 || SelectRemoteActivity.selectedTypeIndex == 3 || SelectRemoteActivity.selectedTypeIndex == 6 || SelectRemoteActivity.selectedTypeIndex == 7) {
			if (activity.findViewById(R.id.button1) == view) v = 0;
			else if (activity.findViewById(R.id.button2) == view) {
				for (i = 0; i < l.count && !l.entries[i].name.equals("Play"); i++) ;
				if (i == l.count) return;
				v = (byte)i;
			}
			else if (activity.findViewById(R.id.button3) == view) {
				for (i = 0; i < l.count && !l.entries[i].name.equals("Stop"); i++) ;
				if (i == l.count) return;
				v = (byte)i;
			}
			else if (activity.findViewById(R.id.button4) == view) {
				for (i = 0; i < l.count && !l.entries[i].name.equals("Rew"); i++) ;
				if (i == l.count) return;
				v = (byte)i;
			}
			else if (activity.findViewById(R.id.button5) == view) {
				for (i = 0; i < l.count && !l.entries[i].name.equals("Forward"); i++) ;
				if (i == l.count) return;
				v = (byte)i;
			}
		}
		else if (SelectRemoteActivity.selectedTypeIndex == 8) {
			if (activity.findViewById(R.id.button1) == view) v = 0;
			else if (activity.findViewById(R.id.button2) == view) {
				for (i = 0; i < l.count && !l.entries[i].name.equals("V+"); i++) ;
				if (i == l.count) return;
				v = (byte)i;
			}
			else if (activity.findViewById(R.id.button3) == view) {
				for (i = 0; i < l.count && !l.entries[i].name.equals("V-"); i++) ;
				if (i == l.count) return;
				v = (byte)i;
			}
			else if (activity.findViewById(R.id.button4) == view) {
				for (i = 0; i < l.count && !l.entries[i].name.equals("Mute"); i++) ;
				if (i == l.count) return;
				v = (byte)i;
			}
			else if (activity.findViewById(R.id.button5) == view) {
				// Type 8 has no fifth code, so this button sends nothing and the toggle state is
				// left alone.
				return;
			}
		}
		else if (SelectRemoteActivity.selectedTypeIndex == 9) {
			if (activity.findViewById(R.id.button1) == view) v = 0;
			else if (activity.findViewById(R.id.button2) == view) {
				for (i = 0; i < l.count && !l.entries[i].name.equals("UP"); i++) ;
				if (i == l.count) return;
				v = (byte)i;
			}
			else if (activity.findViewById(R.id.button3) == view) {
				for (i = 0; i < l.count && !l.entries[i].name.equals("DOWN"); i++) ;
				if (i == l.count) return;
				v = (byte)i;
			}
			else if (activity.findViewById(R.id.button4) == view) {
				for (i = 0; i < l.count && !l.entries[i].name.equals("FAN"); i++) ;
				if (i == l.count) return;
				v = (byte)i;
			}
			else if (activity.findViewById(R.id.button5) == view) {
				for (i = 0; i < l.count && !l.entries[i].name.equals("MODE"); i++) ;
				if (i == l.count) return;
				v = (byte)i;
			}
		}
		// Clearing the buffer first keeps a shorter code from inheriting bytes of an earlier,
		// longer one; after a 40-byte code, a 24-byte code leaves slots 24 to 39 at zero.
		for (i = 0; i < 320; i++) activity.irCodeBuffer[i] = 0;
		// Uses keyCodes unless toggleState is 1.
		CodeBlock e = l.entries[v].keyCodes;
		// toggleState alternates 0, 1, 0 on each send; on odd sends the toggleCodes block is used,
		// falling back to keyCodes when it is empty.
		if (activity.toggleState == 1) {
			e = l.entries[v].toggleCodes;
			if (e.length == 0) e = l.entries[v].keyCodes;
		}
		for (i = 0; i < e.length; i++) {
			activity.irCodeBuffer[i] = e.data[i];
		}
		// The whole buffer is passed, zero-padded past the copied code.
		SelectRemoteActivity.sendIrData(activity.irCodeBuffer);
		Vibrator vb = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
		// No vibration when the vibrator service is unavailable; the duration comes from
		// BlueIR.vibrateDuration.
		if (vb != null) vb.vibrate(BlueIR.vibrateDuration);
		activity.toggleState++;
		if (activity.toggleState == 2) activity.toggleState = 0;
		// The list is fetched again from predefinedRemotes on every click, and clearEntries is
		// called on it after each send.
		l.clearEntries();
	}
}
