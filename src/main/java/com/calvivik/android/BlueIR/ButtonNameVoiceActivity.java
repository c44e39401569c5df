/*
 * Lets the user name a button by typing or by speech. An optional incoming extra pre-fills the
 * edit_name field. startVoiceRecognition launches the platform speech recognizer under request
 * code 1, and onActivityResult copies the recognizer's first candidate into the same field,
 * replacing whatever was typed. The OK button's listener and the recognize button's listener both
 * receive this activity, and the result stays RESULT_CANCELED until something else sets it.
 */
package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import java.util.ArrayList;

public class ButtonNameVoiceActivity extends Activity {

	public static String voiceButtonNameExtra = "button_voice_name";

	// start speech recognition, the result arrives in onActivityResult with request code 1
	static void startVoiceRecognition(ButtonNameVoiceActivity activity)
	{
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// The recognizer is told the caller's package, asked for free-form speech and at most 5
		// candidates, and given a language only when BlueIR.speechLanguage is set; otherwise it
		// uses its own default.
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, activity.getClass().getPackage().getName());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say command");
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
		if (BlueIR.speechLanguage != null)
		{
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, BlueIR.speechLanguage);
		}
		// Request code 1 must match the check in onActivityResult, or the recognized text is
		// ignored.
		activity.startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		setContentView(R.layout.button_voice_name);

		// Both the bundle and the name may be missing, and either case leaves the field as the
		// layout defines it.
		Bundle bData = getIntent().getExtras();
		if (bData != null)
		{
			String tmp_str = bData.getString(voiceButtonNameExtra);    	        
			EditText myEditText = (EditText) findViewById(R.id.edit_name);
			if (tmp_str != null)
			{
				myEditText.setText(tmp_str);
			}
		}

        // Cancel is the default until the OK path sets another result.
        setResult(RESULT_CANCELED);

		// show soft keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        
        // set button click listener
        Button button;
        button = (Button)findViewById(R.id.OK);
        button.setOnClickListener(new ButtonNameVoiceOkListener(this));
        ImageButton ibutton = (ImageButton)findViewById(R.id.recognize);
        ibutton.setOnClickListener(new VoiceRecognizeListener(this));
	}

	@Override
    protected void onActivityResult(int request, int result, Intent data) 
    {
       // Only a successful result for request 1 is used; a cancelled recognition leaves the field
       // text unchanged.
       if (result == RESULT_OK && request == 1) 
       {
          ArrayList<String> list = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS); 
          // An empty candidate list leaves the field as it was; otherwise the first entry, the
          // recognizer's best match, replaces the text.
          if (list.size() != 0)
          {
             String name = list.get(0);                
             EditText myEditText = (EditText) findViewById(R.id.edit_name);
             myEditText.setText(name);
          }
       }
    }
}
