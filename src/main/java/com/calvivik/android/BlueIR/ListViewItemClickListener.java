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
		// Returns the row's zero-based position in the whole name array as an int under
		// listDataPositionExtra, also when typing has narrowed the list: the n-th row of a name
		// is the n-th entry of that name. The toast only echoes the row text.
		Object name = av.getItemAtPosition(position);
		int same = 0;
		for (int i = 0; i < position; i++) if (name.equals(av.getItemAtPosition(i))) same++;
		String names[] = activity.getIntent().getStringArrayExtra(ListViewCLS.listDataNameExtra);
		for (position = 0; !name.equals(names[position]) || same-- > 0; position++);
		intent.putExtra(ListViewCLS.listDataPositionExtra, position);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
