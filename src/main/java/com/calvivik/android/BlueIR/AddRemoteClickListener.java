/*
 * Click handler that starts NewRemoteActivity for a result on the BlueIR screen, so BlueIR gets
 * the outcome in its activity-result callback.
 */
package com.calvivik.android.BlueIR;

import android.content.Intent;
import android.view.View;

final class AddRemoteClickListener implements View.OnClickListener {
	final BlueIR blueIr;

	AddRemoteClickListener(BlueIR b) {
		blueIr = b;
	}

	public final void onClick(View view) {
		Intent newIntent = new Intent(BlueIR.instance, NewRemoteActivity.class);
		// Request code 6 identifies this result when NewRemoteActivity returns.
		blueIr.startActivityForResult(newIntent, 6);
	}
}
