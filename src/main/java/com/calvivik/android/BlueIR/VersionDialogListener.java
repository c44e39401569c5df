/*
 * Records the current app version code in preferences when the version dialog is dismissed, so it
 * is not shown again for that version.
 */
package com.calvivik.android.BlueIR;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

final class VersionDialogListener implements DialogInterface.OnClickListener {
	final StartupLoader startupLoader;
	private final SharedPreferences preferences;
	private final PackageInfo info;

	VersionDialogListener(StartupLoader sl, SharedPreferences p, PackageInfo i) {
		startupLoader = sl;
		preferences = p;
		info = i;
	}

	public final void onClick(DialogInterface d, int b) {
		SharedPreferences.Editor e = preferences.edit();
		// The int version code is stored as a long and committed synchronously.
		e.putLong("last_version_code", info.versionCode);
		e.commit();
		d.dismiss();
	}
}
