/*
 * Asks for a location name on the add_location screen, with the keyboard forced visible. The
 * result starts as RESULT_CANCELED, and LocationOkListener, given this activity, handles OK.
 * locationNameExtra is the key shared with that listener and the caller.
 */
package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class LocationActivity extends Activity {

	public static String locationNameExtra = "location_name";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		setContentView(R.layout.add_location);

        setResult(RESULT_CANCELED);

		// show soft keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // set button click listener
        Button button;
        button = (Button)findViewById(R.id.OK);
        button.setOnClickListener(new LocationOkListener(this));
	}
}
