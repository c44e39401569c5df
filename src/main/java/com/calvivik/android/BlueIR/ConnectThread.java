/*
 * Opens an RFCOMM connection to one device on its own thread for a BluetoothConnection. The
 * constructor builds a channel-1 socket and stores it in the shared service.socket field, which
 * cancel closes and run connects. On success run clears service.connectThread under the service
 * lock and hands the socket to service.connected; an IOException reports state 1 and calls
 * service.start, other exceptions retry with an SPP UUID socket, and a missing socket sends
 * message 7 with a toast.
 */
package com.calvivik.android.BlueIR;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class ConnectThread extends Thread {
    
	// Owning connection
	final BluetoothConnection service;
	
	private final BluetoothDevice device;

    public ConnectThread(final BluetoothConnection service, BluetoothDevice device) {
    	
    	super();
    	this.service = service;
        this.device = device;
        BluetoothSocket socket = null;
        // Get a BluetoothSocket on channel 1 through the hidden createRfcommSocket(int) method
		try {
			// The socket comes from the adapter's device object for the same address, not from the
			// passed device; any reflection failure leaves socket null.
			BluetoothDevice targetDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.getAddress());
			Method m = targetDevice.getClass().getMethod("createRfcommSocket", int.class);
			socket = (BluetoothSocket) m.invoke(targetDevice, 1);
		} catch (SecurityException e2) {
			e2.printStackTrace();
			socket = null;
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
			socket = null;
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
			socket = null;
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
			socket = null;
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
			socket = null;
		}
        this.service.socket = socket;
    }
    
    public final void cancel() {
        try {
            service.socket.close();
        } catch (IOException e) {
            Log.e("BlueIRService", "close() of connect socket failed", e);
        }
    }

    @Override
    public final void run() {
        Log.i("BlueIRService", "BEGIN mConnectThread");
        setName("ConnectThread");

        // Always cancel discovery because it will slow down a connection
        service.adapter.cancelDiscovery();

        // Make a connection to the BluetoothSocket
        try {
            // With a null socket no connect is attempted, and run later takes the failure-toast
            // branch at the end.
            if (service.socket != null) service.socket.connect();
        } catch (IOException e) {
            // Close the socket
            service.setState(1);
            // After this close, service.start() nulls connectThread and cancels any
            // connectedThread, leaving the service with no active threads.
            try {
                service.socket.close();
            } catch (IOException e2) {
                Log.e("BlueIRService", "unable to close() socket during connection failure", e2);
            }
            // Cancel the connection threads
            service.start();
            return;
        } 
        catch (Exception e) { 
        	// Reached only for non-IO exceptions from connect, since IOException is caught first;
        	// a second IOException ends the thread with state 1 as in the branch above.
        	try {
            	// fall back to a socket for the SPP UUID
              	service.socket = device.createRfcommSocketToServiceRecord(BluetoothConnection.SPP_UUID);
              	if (service.socket != null) service.socket.connect();
            } catch (IOException e2) {
                e2.printStackTrace();                
                service.setState(1);
                Log.e("BlueIRService", "unable to connect() ", e);
                // Cancel the connection threads
                service.start();
                return;
            }
        }

        // Reset the ConnectThread because we're done
        synchronized (service) {
        	// Cleared before calling connected, because connected cancels any non-null
        	// connectThread and cancel closes service.socket, which is the socket just connected.
        	service.connectThread = null;
        }

        // Start the connected thread
        if (service.socket != null) service.connected(service.socket, device);
        else {
        	// Send a failure toast back to the Activity
        	Message msg = service.handler.obtainMessage(7);
        	// Message 7 carries its text under the "toast" key; this path sends no state change.
        	Bundle bundle = new Bundle();
        	bundle.putString("toast", "Unable to connect device");
        	msg.setData(bundle);
        	service.handler.sendMessage(msg);
        }
    }
}
