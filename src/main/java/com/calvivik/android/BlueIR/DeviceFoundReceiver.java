/*
 * Handles discovery broadcasts for DeviceListActivity. Each found, unpaired device named exactly
 * "BlueIR" is appended to the display list as "name\naddress" and its address to
 * deviceAddressAdapter, unless that address is already listed. When discovery finishes it hides
 * the progress indicator, sets the select-device title and, if nothing was listed, adds the "none
 * found" text as the only row.
 */
package com.calvivik.android.BlueIR;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DeviceFoundReceiver extends BroadcastReceiver {
	
	// Owning activity
	final DeviceListActivity activity;
	
	DeviceFoundReceiver(final DeviceListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // When discovery finds a device
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // Get the BluetoothDevice object from the Intent
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Skip paired devices
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                
            	// compareTo equal to 0 is an exact, case-sensitive match; devices whose name is
            	// null are skipped.
            	String name = device.getName();
                // is a visible 'BlueIR' device
            	if (name != null && name.compareTo("BlueIR") == 0) {
	            	int index = 0;
	            	// Case-insensitive linear search; index reaches getCount() only without a
	            	// match, e.g. with two listed addresses and no match it stops at 2.
	            	for (index=0;index<this.activity.deviceAddressAdapter.getCount();index++) {
	            		if (this.activity.deviceAddressAdapter.getItem(index).equalsIgnoreCase(device.getAddress())) {
	            			break;
	            		}
	            	}
	                // add the device only if its address is not listed yet
	                if(index == this.activity.deviceAddressAdapter.getCount()) {
	                	// Only here is an address added to deviceAddressAdapter, so the duplicate
	                	// search above sees every device this receiver listed.
	                	this.activity.newDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
	                	this.activity.deviceAddressAdapter.add(device.getAddress());
	                }
            	}
            }
            // When discovery is finished, change the Activity title
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
        	this.activity.setProgressBarIndeterminateVisibility(false);
            this.activity.setTitle(R.string.select_device);
            // With no rows after discovery, the placeholder text becomes the single entry so the
            // list is not blank.
            if (this.activity.newDevicesAdapter.getCount() == 0) {
            	String noDevices = this.activity.getResources().getText(R.string.none_found).toString();
            	this.activity.newDevicesAdapter.add(noDevices);
            }
        }
    }
}
