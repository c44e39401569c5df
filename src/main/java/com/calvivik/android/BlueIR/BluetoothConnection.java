package com.calvivik.android.BlueIR;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * This class does all the work for setting up and managing a Bluetooth
 * connection with a device. It has a thread for connecting with a device,
 * and a thread for performing data transmissions when connected.
 */
public final class BluetoothConnection {
	
    /** Adapter for accessing the local Bluetooth radio. */
    final BluetoothAdapter adapter;
    
    /** Status of the current connection. */
    private int state;
    
    /** Handler which is notified when the connection state changes or data arrives. */
    final Handler handler;
    
    /** Currently established connection (if any). */
    ConnectedThread connectedThread;
    
    /** Current thread trying to establish a connection (if any). */
	ConnectThread connectThread;
    
    /** Interface for communicating with a Bluetooth device. */
	BluetoothSocket socket;
	
	/** <code>InputStream</code> which lets the application read bytes from the remote application. */
	InputStream inputStream;
	
    /** <code>OutputStream</code> which lets the application send bytes to the remote application. */
	OutputStream outputStream;

	/** 0 while the connected thread may run, 2 once it has to stop or has stopped. */
	int connectionStatus;
	
    /** 
     * Serial Port Profile UUID.
     */
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    
    /**
     * Constructs a new <code>BluetoothConnection</code>, which can be used to manage 
     * a Bluetooth connection.
     * 
     * @param handler A <code>Handler</code> which is notified when device connects or disconnects.
     */
    public BluetoothConnection(final Handler handler){
    	// Null when the device has no Bluetooth radio.
    	adapter = BluetoothAdapter.getDefaultAdapter();
    	this.state = 0;
    	this.handler = handler;
    }
    
    /**
     * Updates the existing connection status.
     * 
     * @param state Status of the new connection.
     * <ul>
     * <li>0: none</li>
     * <li>1: connection failed or lost</li>
     * <li>2: connecting</li>
     * <li>3: connected</li>
     * </ul> 
     */
    synchronized void setState(int state) {
        // Message 1 carries the new state in arg1, using the codes listed above.
        Log.d("BlueIRService", "setState() " + this.state + " -> " + state);
        this.state = state;
        // Give the new state to the Handler so the UI Activity can update
        handler.obtainMessage(1, state, -1).sendToTarget();
    }

    /**
     * Indicate that the connection was lost and notify the UI Activity
     * with a toast message.
     */
	final void connectionLost() {
		// State 1 is queued before the toast message 5, so the handler sees the state change
		// first.
		setState(1);
        // Send a failure toast back to the Activity
        Message msg = handler.obtainMessage(5);
        Bundle bundle = new Bundle();
		bundle.putString("toast", "BlueIR disconnected");
        msg.setData(bundle);
        handler.sendMessage(msg);
        
        // Any value other than 0 ends the read loop and the handled-wait loop in
        // ConnectedThread.run at their next check.
        connectionStatus = 2;
	}

    /**
     * Returns the connection status.
	 * @return Connection status.
	 * <ul>
	 *  <li>0: none</li>
     *  <li>1: connection failed or lost</li>
     *  <li>2: connecting</li>
     *  <li>3: connected</li>
     * </ul>
	 */
    public final synchronized int getState() {
        return state;
    }

    /**
     * Start the {@link ConnectThread} to initiate a connection 
     * @param device  The BluetoothDevice to connect
     */
	public final synchronized void connect(BluetoothDevice device) {
        Log.d("BlueIRService", "connect to: " + device);

        // disconnect any existing connection (thread)
        if (state == 2) {
            // ConnectThread.cancel closes the shared socket field, so it must run before the new
            // ConnectThread constructor overwrites that field with the new socket.
            if (connectThread != null) {connectThread.cancel(); connectThread = null;}
        }

        // disconnect existing connection (thread)
        if (connectedThread != null) {connectedThread.cancel(); connectedThread = null;}

        // connect and start a new thread 
        connectThread = new ConnectThread(this, device);
        // The constructor has already stored the new socket; run() connects it on its own thread
        // so this synchronized method does not block.
        connectThread.start();
        
        // The new thread's setState calls wait for this object's lock until connect returns, so a
        // failure state 1 is always reported after this 2.
        setState(2);
    }

	/**
	 * Start the {@link ConnectedThread} to manage an established connection.
	 * @param socket <code>BluetoothSocket</code>
	 * @param device <code>BluetoothDevice</code> 
	 */
	 public final synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
	        // For the ConnectThread calling this, connectThread was already cleared under the
	        // lock, so the cancel below does not close the socket it just connected.
	        Log.d("BlueIRService", "connected");

	        // disconnect existing connection (thread)
	        if (connectThread != null) {connectThread.cancel(); connectThread = null;}

	        // disconnect existing connection (thread)
	        if (connectedThread != null) {connectedThread.cancel(); connectedThread = null;}

	        // start a new thread
	        connectedThread = new ConnectedThread(this, socket);
	        // The ConnectedThread constructor resets connectionStatus to 0 and publishes the
	        // socket's streams before run starts.
	        connectedThread.start();

	        // send the device name back to the UI Activity
	        Message msg = handler.obtainMessage(4);
	        Bundle bundle = new Bundle();
	        bundle.putString("device_name", device.getName());
	        msg.setData(bundle);
	        handler.sendMessage(msg);
	        // State 3 is what write() requires; it is set last, once the reader thread and streams
	        // exist.
	        setState(3);
	 }
	 
	/**
	 * Write to the ConnectedThread in an unsynchronized manner
	 * @param out The bytes to write
	 * @see ConnectedThread#write(byte[])
	 */
	public final void write(byte[] out) {
	    ConnectedThread r;
	    synchronized (this) {
	        // Bytes are dropped without notice unless the state is 3.
	        if (state != 3) return;
	        r = connectedThread;
	    }
	    // The write runs outside the lock so a blocking stream write does not hold up the
	    // synchronized state methods.
	    r.write(out);
	}
	
    /**
     * Cancel any connecting or connected thread.
     */
    public final synchronized void start() {
        // Only cancels threads and leaves state unchanged; ConnectThread.run calls this after a
        // failed connect, having already reported state 1.
        Log.d("BlueIRService", "start");

        // disconnect any existing connection
        if (connectThread != null) {connectThread.cancel(); connectThread = null;}

        // disconnect any currently running connection
        if (connectedThread != null) {connectedThread.cancel(); connectedThread = null;}
    }
	
    /**
     * Disconnect established connection between devices
     */
    public final synchronized void disconnect() {
        Log.d("BlueIRService", "Disconnect");
        int nAttempts = 0;
        
        // disconnect any currently running connection
        if (connectedThread != null) {
        	try {
        		// Closing the streams and socket makes a read blocked in ConnectedThread.run
        		// throw, which lets that thread leave its loop.
        		if (inputStream != null) inputStream.close();
        		if (outputStream != null) outputStream.close();
             	if (socket != null) socket.close();
        	} catch (IOException e) {
        	}
        	// Cleared so later calls skip objects that are already closed.
        	inputStream = null;
        	outputStream = null;
			socket = null;
			
        	// Reports state 1 and a toast, then sets connectionStatus to 2, the stop signal for
        	// the reader thread.
        	connectionLost();

        	// wait up to one second for the connected thread to stop
			for (; (connectionStatus != 2) && (nAttempts < 20); nAttempts++) try {
				Thread.sleep(50, 0);
			} catch (InterruptedException e) {
			}
			// Logged only when the wait ended before all 20 sleeps of 50 ms were used.
			if (nAttempts < 20) Log.d("BlueIRService", "disconnect ok");
			
        	connectedThread = null;
        }
        // The final state is 0 whether or not a connection existed.
        setState(0);
    }
	
    /**
     * Stop all threads--connecting, connected
     */
    public final synchronized void stop() {
        Log.d("BlueIRService", "stop");

        // disconnect() reports state 0, then the pending ConnectThread is cancelled and
        // interrupted, and 0 is reported again.
        disconnect();
        
        // stop the connect (non-blocking) waiting thread
        if (connectThread != null) {connectThread.cancel(); connectThread.interrupt(); connectThread = null;}
        
        setState(0);
    }
}
