package com.calvivik.android.BlueIR;

import android.content.Intent;
import android.view.View;

final class NewRemoteClickListener2 implements View.OnClickListener {
	final BlueIR blueIr;

	NewRemoteClickListener2(BlueIR b) {
		blueIr = b;
	}

	public final void onClick(View view) {
		Intent newIntent = new Intent(BlueIR.instance, NewRemoteActivity.class);
		// Request code 6 identifies this result when NewRemoteActivity returns.
		blueIr.startActivityForResult(newIntent, 6);
	}
}
