/*
 * Forwards each click to ButtonNameVoiceActivity.startVoiceRecognition for the owning activity;
 * the clicked view is not used.
 */
package com.calvivik.android.BlueIR;

import android.view.View;
import android.view.View.OnClickListener;

final class VoiceRecognizeListener implements OnClickListener {
	
	// Owning activity
	final ButtonNameVoiceActivity activity;
	
	VoiceRecognizeListener(final ButtonNameVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		ButtonNameVoiceActivity.startVoiceRecognition(activity);
	}	
}
