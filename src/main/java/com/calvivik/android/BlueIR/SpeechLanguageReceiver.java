/*
 * Receives the reply to the speech recognizer's language query. On RESULT_OK it stores the
 * supported language list in BlueIR.languageNames, which SetupActivity reads to fill its spinner.
 * A reply without that extra stores null.
 */
package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.util.Log;

final class SpeechLanguageReceiver extends BroadcastReceiver
 {
	 private SpeechLanguageReceiver() {
     }

	 SpeechLanguageReceiver(byte ignored) {
		 this();
     }

	 @Override
     public final void onReceive(Context context, Intent intent)
     {
		 Log.d("BlueIR", "onReceive(" + intent.toUri(0) + ")");

		 if (getResultCode() == Activity.RESULT_OK)
			 BlueIR.languageNames = getResultExtras(true).getCharSequenceArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
     }
 }
