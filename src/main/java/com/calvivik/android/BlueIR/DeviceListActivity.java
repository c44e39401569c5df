/*
 * Picks a BlueIR box over Bluetooth. onCreate registers DeviceFoundReceiver for found-device and
 * discovery-finished broadcasts, wires the scan button and the list to their listeners, and lists
 * the paired devices named BlueIR. The two adapters are filled in step, a row and its address
 * together. onDestroy cancels any discovery and unregisters the receiver that onCreate registered.
 */
package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

/**
 * Lists the boxes named "BlueIR" (the paired ones, then
 * those a scan finds) as "name\naddress" rows; picking one returns its address in
 * deviceAddressExtra.
 */
public class DeviceListActivity extends Activity
{
	/**
	 * Key under which the picked address is returned; callers read the extra back with it.
	 */
	public static String deviceAddressExtra = "device_address";

	BluetoothAdapter bluetoothAdapter;

	/** The rows shown: "name\naddress", or the none-found text. */
	ArrayAdapter<String> newDevicesAdapter;

	/** The addresses listed, to skip repeated finds. */
	ArrayAdapter<String> deviceAddressAdapter;

	private DeviceFoundReceiver receiver;

	/** Starts a scan; DeviceFoundReceiver lists what it finds and ends it. */
	static void startDiscovery(DeviceListActivity activity)
	{
		activity.setProgressBarIndeterminateVisibility(true);
		activity.setTitle("Scanning...");
		// A scan already running is cancelled first, so startDiscovery always begins a fresh one.
		if (activity.bluetoothAdapter.isDiscovering())
			activity.bluetoothAdapter.cancelDiscovery();
		activity.bluetoothAdapter.startDiscovery();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.device_list);
		setTitle(R.string.select_device);

		// Preset so that leaving with Back returns RESULT_CANCELED and no address.
		setResult(RESULT_CANCELED);

		Button scanButton = (Button) findViewById(R.id.button_scan);
		scanButton.setOnClickListener(new DeviceListHideListener(this));

		newDevicesAdapter = new ArrayAdapter<String>(this, R.layout.list_item);
		deviceAddressAdapter = new ArrayAdapter<String>(this, R.layout.list_item);

		ListView list = (ListView) findViewById(R.id.new_devices);
		list.setAdapter(newDevicesAdapter);
		list.setOnItemClickListener(new DeviceListItemClickListener(this));

		receiver = new DeviceFoundReceiver(this);
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(receiver, filter);

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// DeviceFoundReceiver skips paired devices, so the paired boxes are listed here.
		for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
			// The name match is exact and case-sensitive, so a paired device that reports any
			// other name, or none, is not listed.
			if ("BlueIR".equals(device.getName())) {
				newDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
				deviceAddressAdapter.add(device.getAddress());
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (bluetoothAdapter != null)
			bluetoothAdapter.cancelDiscovery();
		// Must balance the registerReceiver in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(receiver);
	}
}
