/*
 * Shows the stop_beep dialog with the soft keyboard kept hidden, and hands the OK button to
 * StopBeepCloseListener. RESULT_CANCELED is the default result.
 */
package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class StopBeepActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.stop_beep);

		setResult(RESULT_CANCELED);

		//disable virtual keyboard
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		Button button = (Button)findViewById(R.id.OK);
		button.setOnClickListener(new StopBeepCloseListener(this));
	}
}
