/*
 * Prompts for a macro time on the macro_time screen, pre-filled with 800 and with the keyboard
 * visible. The result starts as RESULT_CANCELED, and MacroTimeClickListener, given this activity,
 * handles OK. macroTimeExtra is the key shared with the listener and the caller.
 */
package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

public class MacroTimeActivity extends Activity {

	public static String macroTimeExtra = "macro_time";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		setContentView(R.layout.macro_time);

		// The field starts at 800, so pressing OK without editing supplies this value; the lookup
		// is null-checked, so a layout without edit_name still opens.
		short macro_time = 800;
        EditText timeEdit = (EditText) findViewById(R.id.edit_name);
        if (timeEdit != null)
        {
           timeEdit.setText(Short.toString(macro_time));
        }
        
        setResult(RESULT_CANCELED);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        
        // set button click listener
        Button button;
        button = (Button)findViewById(R.id.OK);
        button.setOnClickListener(new MacroTimeClickListener(this));
	}
}
