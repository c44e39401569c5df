/*
 * Settings screen that is filled entirely from the launching intent's extras, each value looked up
 * under one of the public static key strings. Integer flags equal to 1 check their boxes; any
 * other value, including a missing key read as 0, leaves them unchecked. The speech language list
 * is built from BlueIR.languageNames, which SpeechLanguageReceiver fills. Saving is left to
 * SaveSettingsListener on the OK button, and the vibrate-test button gets its own listener.
 */
package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

public class SetupActivity extends Activity
{
	public static 	String vibrateKey  = "setup_vibrate";
	public static	String folderKey   = "setup_folder";
	public static	String tvGuideKey   = "tv_guide";
	public static 	String voiceShakeKey = "voice_shake_enable";
	public static 	String voiceProximityKey = "voice_proximity_enable";
	public static 	String voiceLanguageKey = "voice_language";
	public static 	String changingFolderKey = "changing_folder";
	public static 	String offOnExitKey = "off_on_exit";
	public static 	String disableLandscapeKey = "disable_landscape";
	public static 	String fitHeightKey = "fit_height";
	public static 	String fitWidthKey = "fit_width";
	/**
	 * Mirrors the folderKey extra as 1 or 0, matching the saveOnSD box's initial state.
	 */
	int folderOnSd ;
	/**
	 * Static so code outside this activity can reach the adapter built during onCreate. Position 0
	 * is always "Device default".
	 */
	public static ArrayAdapter languageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.setup);

		// This is the default result, so leaving the screen without anything else setting a result
		// reports cancellation.
		setResult(RESULT_CANCELED);

		// getExtras() is used without a null check, so the launching intent must carry extras.
		Bundle extras = getIntent().getExtras();

		//get the vibrate time and init the seek bar
		SeekBar seekBar = (SeekBar) findViewById(R.id.seekVibrate);
		// The vibrate time is taken as the bar position and must lie in 0..100, or the bar clamps
		// it.
		seekBar.setMax(100);
		seekBar.setProgress(extras.getInt(vibrateKey));

		CheckBox boxSave = (CheckBox) findViewById(R.id.saveOnSD);
		if(extras.getInt(folderKey) ==1){
			folderOnSd=1;
			boxSave.setChecked(true);
		}
		else {
			folderOnSd=0;
			boxSave.setChecked(false);
		}

		CheckBox boxPowerOff = (CheckBox) findViewById(R.id.bl_offonexit);
		if(extras.getInt(offOnExitKey) ==1){
			boxPowerOff.setChecked(true);
		}
		else {
			boxPowerOff.setChecked(false);
		}

		EditText editTvGuide = (EditText) findViewById(R.id.tvGuide);
		editTvGuide.setText(extras.getString(tvGuideKey));

		CheckBox boxVoiceShake = (CheckBox) findViewById(R.id.speech_activate_by_shake);
		if(extras.getInt(voiceShakeKey) ==1){
			boxVoiceShake.setChecked(true);
		}
		else {
			boxVoiceShake.setChecked(false);
		}        

                CheckBox disableLandscape = (CheckBox) findViewById(R.id.disable_landscape);
                if(extras.getInt(disableLandscapeKey) ==1){
                        disableLandscape.setChecked(true);
                }
                else {
                        disableLandscape.setChecked(false);
                }

                CheckBox fitHeight = (CheckBox) findViewById(R.id.fit_height);
                if(extras.getInt(fitHeightKey) == 1){
                        fitHeight.setChecked(true);
                }
                else {
                        fitHeight.setChecked(false);
                }

                CheckBox fitWidth = (CheckBox) findViewById(R.id.fit_width);
                if(extras.getInt(fitWidthKey) == 1){
                        fitWidth.setChecked(true);
                }
                else {
                        fitWidth.setChecked(false);
                }

		CheckBox boxVoiceProximity = (CheckBox) findViewById(R.id.activate_using_proximity);
		if(extras.getInt(voiceProximityKey) ==1){
			boxVoiceProximity.setChecked(true);
		}
		else {
			boxVoiceProximity.setChecked(false);
		}		

		languageAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
		languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		languageAdapter.add("Device default");

		// Languages are appended after "Device default", so language i from the list sits at
		// spinner position i + 1. If the receiver has not delivered a list yet, only the default
		// entry is offered.
		if (BlueIR.languageNames != null)
			for (int iCounter = 0; iCounter < BlueIR.languageNames.size(); iCounter ++) 
				languageAdapter.add((String)BlueIR.languageNames.get(iCounter));

		Spinner languageSpinner = (Spinner) findViewById(R.id.language);
		languageSpinner.setAdapter(languageAdapter);
		// voiceLanguageKey holds a spinner position, not a language name. With no list loaded, any
		// saved position other than 0 points past the single entry.
		languageSpinner.setSelection(extras.getInt(voiceLanguageKey));


		TextView textView = (TextView) findViewById(R.id.textView5);
		// Focus is requested on this text view only when the layout contains it.
		if(textView!=null){
			textView.setFocusable(true);
			textView.requestFocus();
		}

		Button bVibrateTest = (Button)findViewById(R.id.VibrateTest);
		bVibrateTest.setOnClickListener(new VibrateTestListener(this));

		Button btnOK = (Button)findViewById(R.id.OK);
		btnOK.setOnClickListener(new SaveSettingsListener(this));

	}
}
