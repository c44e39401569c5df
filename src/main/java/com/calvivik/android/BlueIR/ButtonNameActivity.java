/*
 * Shows the button_name screen with an OK button and fifteen icon buttons for common remote keys,
 * each wired to its own listener class, and each listener is handed this activity. The activity
 * sets RESULT_CANCELED first, so leaving without a listener setting another result reports a
 * cancel. The soft keyboard is forced visible while the screen is shown.
 */
package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

public class ButtonNameActivity extends Activity {

	/**
	 * Extra keys shared between this activity, the code that starts it and the listeners; they are
	 * plain mutable statics, so assigning a new value anywhere changes the key for every user.
	 */
	public static String buttonNameExtra = "button_name";
	public static String nameTypeExtra = "name_type";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, because Android refuses feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		setContentView(R.layout.button_name);

        // Cancel is the default, so Back or any exit that does not set a result reports
        // RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);

		// show soft keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // set button click listener
        Button button;
        // The pairing of view id to listener class below decides which key each icon stands for,
        // so moving an id to another listener changes that meaning.
        button = (Button)findViewById(R.id.OK);
        button.setOnClickListener(new ButtonNameOkListener(this));
        ImageButton ibutton = (ImageButton)findViewById(R.id.button_down);
        ibutton.setOnClickListener(new ButtonNameDownListener(this));
        ibutton = (ImageButton)findViewById(R.id.button_up);
        ibutton.setOnClickListener(new ButtonNameUpListener(this));
        ibutton = (ImageButton)findViewById(R.id.button_left);
        ibutton.setOnClickListener(new ButtonNameLeftListener(this));
        ibutton = (ImageButton)findViewById(R.id.button_right);
        ibutton.setOnClickListener(new ButtonNameRightListener(this));
        ibutton = (ImageButton)findViewById(R.id.button_previouse);
        ibutton.setOnClickListener(new ButtonNamePreviousListener(this));
        ibutton = (ImageButton)findViewById(R.id.button_rew);
        ibutton.setOnClickListener(new ButtonNameRewindListener(this));
        ibutton = (ImageButton)findViewById(R.id.button_play);
        ibutton.setOnClickListener(new ButtonNamePlayListener(this));
        ibutton = (ImageButton)findViewById(R.id.button_ff);
        ibutton.setOnClickListener(new ButtonNameForwardListener(this));
        ibutton = (ImageButton)findViewById(R.id.button_next);
        ibutton.setOnClickListener(new ButtonNameNextListener(this));
        ibutton = (ImageButton)findViewById(R.id.button_mute);
        ibutton.setOnClickListener(new ButtonNameMuteListener(this));
        ibutton = (ImageButton)findViewById(R.id.button_record);
        ibutton.setOnClickListener(new ButtonNameRecordListener(this));
        ibutton = (ImageButton)findViewById(R.id.button_pause);
        ibutton.setOnClickListener(new ButtonNamePauseListener(this));
        ibutton = (ImageButton)findViewById(R.id.button_off);
        ibutton.setOnClickListener(new ButtonNamePowerListener(this));
        ibutton = (ImageButton)findViewById(R.id.button_stop);
        ibutton.setOnClickListener(new ButtonNameStopListener(this));
	}
}
