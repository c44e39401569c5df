/*
 * Reads owner.connection, bluetoothAdapter and deviceAddress afresh on each pass, so changes the
 * activity makes are seen on the next loop. Before connecting it sets the shared connectionState
 * to state 1 and mode 1. Because mode is no longer 2, the next passes make no further attempt
 * until something sets it back.
 */
package com.calvivik.android.BlueIR;

import android.bluetooth.BluetoothAdapter;

/**
 * The auto-connect loop. About once a second, while
 * reconnecting to the saved box is wanted (mode 2) and the activity is resumed, it starts a
 * connection to deviceAddress the way onActivityResult(1) does. It ends once it is no longer
 * the owner's listenerThread.
 */
final class ListenerThread extends Thread
{
	final BlueIR owner;

	private ListenerThread(BlueIR owner)
	{
		this.owner = owner;
	}

	ListenerThread(BlueIR owner, byte ignored)
	{
		this(owner);
	}

	@Override
	public final void run()
	{
		final Thread current = Thread.currentThread();
		setName("ListenerThread");

		// Setting owner.listenerThread to another thread, or to null, ends the loop after the
		// current sleep.
		for(; owner.listenerThread == current;)
		{
			try {
				Thread.sleep(1000, 0);
			} catch (InterruptedException e) {
				// An interrupt only restarts the wait; it does not end the thread.
				continue;
			}

			BluetoothConnection connection = owner.connection;
			BluetoothAdapter adapter = owner.bluetoothAdapter;
			String address = owner.deviceAddress;

			if(BlueIR.connectionState.getMode() == 2 && owner.resumed == 1
					&& connection != null && adapter != null && adapter.isEnabled()
					&& address != null && address.length() != 0
					&& connection.getState() != 2 && connection.getState() != 3)
			{
				BlueIR.connectionState.setState(1);
				BlueIR.connectionState.setMode(1);
				connection.connect(adapter.getRemoteDevice(address));
			}
		}
	}
}
