/*
 * Spinner listener that stores the chosen brand position in SelectRemoteActivity's static
 * selectedBrandIndex, so the choice outlives this listener. It then asks that activity to refresh
 * its models; clearing the selection changes nothing.
 */
package com.calvivik.android.BlueIR;

import android.view.View;
import android.widget.AdapterView;

public final class BrandSelectListener implements AdapterView.OnItemSelectedListener {
	final SelectRemoteActivity activity;

	public BrandSelectListener(SelectRemoteActivity a) {
		activity = a;
	}

	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		// A new brand changes which models apply, so the model list is rebuilt.
		SelectRemoteActivity.selectedBrandIndex = position;
		activity.updateModels();
	}

	public final void onNothingSelected(AdapterView arg0) {
	}
}
