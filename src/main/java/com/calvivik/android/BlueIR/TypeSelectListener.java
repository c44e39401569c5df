/*
 * Spinner listener that stores the chosen device-type position in SelectRemoteActivity's static
 * selectedTypeIndex, so the choice outlives this listener and activity instance. Clearing the
 * selection changes nothing.
 */
package com.calvivik.android.BlueIR;

import android.view.View;
import android.widget.AdapterView;

public final class TypeSelectListener implements AdapterView.OnItemSelectedListener {
	final SelectRemoteActivity activity;

	public TypeSelectListener(SelectRemoteActivity a) {
		activity = a;
	}

	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		// A new device type changes which brands apply, so the brand list is rebuilt.
		SelectRemoteActivity.selectedTypeIndex = position;
		activity.updateBrands();
	}

	public final void onNothingSelected(AdapterView arg0) {
	}
}
