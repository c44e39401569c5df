package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;
import android.widget.Toast;

final class ListViewItemClickListener implements OnItemClickListener {
	
	// Owning activity
	final ListViewCLS activity;
	
	ListViewItemClickListener(final ListViewCLS activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView av,
			View view,
			int position,
			long mylng) {
		Toast.makeText(activity.getApplicationContext(),
				((TextView) view).getText(),
				Toast.LENGTH_SHORT).show();
		// returns the selected position
		Intent intent = new Intent();
		// Returns the zero-based row position as an int under listDataPositionExtra; the toast
		// only echoes the row text.
		intent.putExtra(ListViewCLS.listDataPositionExtra, position);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
