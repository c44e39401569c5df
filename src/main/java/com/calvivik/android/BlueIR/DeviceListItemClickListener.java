package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

final class DeviceListItemClickListener implements OnItemClickListener {
	
	// Owning activity
	final DeviceListActivity activity;
	
	DeviceListItemClickListener(final DeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView av, View v, int arg2, long arg3) {
        // Cancel discovery because it's costly and we're about to connect
    	this.activity.bluetoothAdapter.cancelDiscovery();

        // Get the device MAC address, which is the last 17 chars in the View
        String info = ((TextView) v).getText().toString();
        // Rows of 18 chars or fewer finish without setting a result, which Android reports to the
        // caller as RESULT_CANCELED.
        if (info.length() > 18) {
        	
	         // A MAC address is 17 chars: six two-digit hex pairs and five colons.
	         String address = info.substring(info.length() - 17);
	
	         // Create the result Intent and include the MAC address
	         Intent intent = new Intent();
	         // A colon is the only check that the tail is an address.
	         if (address.indexOf(':') != -1)
	         {
	             intent.putExtra(DeviceListActivity.deviceAddressExtra, address);
	
	             // Set result and finish this Activity
	             activity.setResult(Activity.RESULT_OK, intent);
	         } else {
	        	 activity.setResult(Activity.RESULT_CANCELED, intent);
	         }
	     }
         activity.finish();
    }
}
