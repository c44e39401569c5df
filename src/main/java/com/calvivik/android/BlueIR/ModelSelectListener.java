/*
 * Spinner listener that turns the chosen model row into a model index through
 * SelectRemoteActivity.modelIndexes and stores it in the static selectedModelIndex. Clearing the
 * selection keeps the previous index.
 */
package com.calvivik.android.BlueIR;

import android.view.View;
import android.widget.AdapterView;

public final class ModelSelectListener implements AdapterView.OnItemSelectedListener {
	final SelectRemoteActivity activity;

	public ModelSelectListener(SelectRemoteActivity a) {
		activity = a;
	}

	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		// Spinner positions are not model indexes; modelIndexes maps them and must match the
		// spinner's entries.
		SelectRemoteActivity.selectedModelIndex = SelectRemoteActivity.modelIndexes[position];
	}

	public final void onNothingSelected(AdapterView arg0) {
	}
}
