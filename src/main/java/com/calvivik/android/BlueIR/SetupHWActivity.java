/*
 * Hardware settings screen that shows three short values passed as intent extras: the LED flag as
 * a check box, the power mode as one of two radio buttons, and the disconnect time as whole
 * minutes in an edit box. Saving is handled by SaveHwSettingsListener on the OK button.
 */
package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

public class SetupHWActivity extends Activity
{
	public static 	String ledEnableKey  = "setuphw_enable_led";
	public static 	String pwrModeKey 	 = "setuphw_pwr_mode";
	public static  String disconnectTimeKey = "setuphw_disconnect_time";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.setup_hw);
		
		setResult(RESULT_CANCELED);

		Bundle extras = getIntent().getExtras();
		
		CheckBox cb = (CheckBox) findViewById(R.id.led_check);
		
		if(extras.getShort(ledEnableKey)==1)
			cb.setChecked(true);
		else
			cb.setChecked(false);
		
		
		RadioButton rb0 = (RadioButton) findViewById(R.id.Pwr_Mode0);
		RadioButton rb1 = (RadioButton) findViewById(R.id.Pwr_Mode1);
		
		short mode = extras.getShort(pwrModeKey);	
		// Only modes 0 and 1 have a button, so any other value checks neither radio from code.
		if(mode==0)
			rb0.setChecked(true);
		if(mode==1)
			rb1.setChecked(true);
		
		EditText editDtime = (EditText) findViewById(R.id.editDtime);
		// The stored value is multiplied by 3 and divided by 60 with integer truncation. For
		// example 200 gives 600 / 60 = 10 minutes, and 30 gives 90 / 60 = 1.
		short minutes = (short) ((extras.getShort(disconnectTimeKey)*3)/60);
		editDtime.setText(Short.toString(minutes));
		
		Button btnOK = (Button)findViewById(R.id.OK);
		btnOK.setOnClickListener(new SaveHwSettingsListener(this));

	}
}
