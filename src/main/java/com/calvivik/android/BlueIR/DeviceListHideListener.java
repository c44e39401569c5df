/*
 * When clicked, starts device discovery through DeviceListActivity.startDiscovery and then hides
 * the clicked view with GONE, so it no longer takes up layout space.
 */
package com.calvivik.android.BlueIR;

import android.view.View;
import android.view.View.OnClickListener;

final class DeviceListHideListener implements OnClickListener {
	
	// Owning activity
	final DeviceListActivity activity;
	
	DeviceListHideListener(final DeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		DeviceListActivity.startDiscovery(this.activity);
	    view.setVisibility(View.GONE);
	}

}
