/*
 * load reads the installed package info and returns early when its versionCode equals the stored
 * one. Otherwise it shows the dialog and hands the preferences and the package info to the OK
 * listener, which does the saving.
 */
package com.calvivik.android.BlueIR;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * Shows the what's-new dialog once per version. The
 * dialog's button (VersionDialogListener) stores the version code under "last_version_code".
 */
final class StartupLoader
{
	final BlueIR owner;

	StartupLoader(BlueIR owner)
	{
		this.owner = owner;
	}

	final void load()
	{
		PackageInfo info;
		try {
			info = owner.getPackageManager().getPackageInfo(owner.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(owner);
		// With -1 as the default, a first run never matches a real version code, so the dialog is
		// shown.
		if (preferences.getLong("last_version_code", -1) == info.versionCode)
			return;

		new AlertDialog.Builder(owner)
				.setTitle(owner.getString(R.string.app_name) + " " + info.versionName)
				.setMessage(R.string.whats_new)
				.setPositiveButton("OK", new VersionDialogListener(this, preferences, info))
				.show();
	}
}
