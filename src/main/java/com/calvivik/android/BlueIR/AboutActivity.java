/*
 * Fills the about layout with the application name followed by the installed version name, and
 * hands the OK button an AboutCloseListener built with this activity.
 */
package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the app's name and version; OK closes it.
 */
public class AboutActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		// Starts empty, so a failed package lookup still shows the name with a trailing space.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView text = (TextView) findViewById(R.id.about_text);
		text.setText(getString(R.string.app_name) + " " + version);

		Button button = (Button) findViewById(R.id.OK);
		button.setOnClickListener(new AboutCloseListener(this));
	}
}
