package com.calvivik.android.BlueIR;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Posts each chunk read from the socket to the owner's handler, then waits until the chunk is
 * marked handled before reading again.
 */
final class ConnectedThread extends Thread {
  	
	final BluetoothConnection service;
	
    private final BluetoothSocket socket;

    public ConnectedThread(final BluetoothConnection service, BluetoothSocket socket) {
    	super();
        InputStream tmpIn = null;
        OutputStream tmpOut = null;
    	
        this.service = service;
        Log.d("BlueIRService", "create ConnectedThread");
        this.socket = socket;
        
        // Reset before run() starts; any value other than 0 stops the read loop.
        service.connectionStatus = 0; // initialise status
        
        // Get the BluetoothSocket input and output streams
        try {
            tmpIn = socket.getInputStream();
            tmpOut = socket.getOutputStream();
        } catch (IOException e) {
            Log.e("BlueIRService", "temp sockets not created", e);
        }

        // Published on the owner, where disconnect() closes them and write() uses outputStream.
        service.inputStream = tmpIn;
        service.outputStream = tmpOut;
    }
    
	public final void cancel() {
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            Log.e("BlueIRService", "close() of connect socket failed", e);
        }
    }
    
    /**
     * Write to the connected OutStream.
     * @param buffer  The bytes to write
     */
    public final void write(byte[] buffer) {
        try {
        	service.outputStream.write(buffer);
        } catch (IOException e) {
            Log.e("BlueIRService", "Exception during write", e);
        }
    }

    @Override
    public final void run() {
        Thread connectedThread = Thread.currentThread();
        Log.i("BlueIRService", "BEGIN mConnectedThread");
        // This buffer is reused for every read of at most 1000 bytes; bytes 1000 to 1002 hold a
        // handled flag and the length.
        byte[] buffer = new byte[1024];
        int bytes;

        // Keep listening to the InputStream while connected
        while ((service.connectedThread == connectedThread) && (service.connectionStatus == 0)) {
            try {
            	
                // Read from the InputStream
            	bytes = service.inputStream.read(buffer, 0, 1000);
                // Flag 0 means not yet handled; the receiver sets it to a value other than 0
                // before the next read may reuse the buffer.
                buffer[1000 + 0] = 0;
                // The length is stored low byte first: 300 bytes gives 0x2C at 1001 and 0x01 at
                // 1002.
                buffer[1000 + 1] = (byte)( bytes       & 0xFF);
                buffer[1000 + 2] = (byte)((bytes >> 8) & 0xFF);
                // Send the obtained bytes to the UI Activity
                service.handler.obtainMessage(2, bytes, -1, buffer).sendToTarget();
                
                // wait while the buffer is not marked as handled
                while (buffer[1000 + 0] == 0) {
                	if (service.connectedThread != connectedThread) break;
                	// A stop request from connectionLost() or disconnect() ends the wait.
                	if (service.connectionStatus != 0) break;
                	try {
       					Thread.sleep(50, 0);
                	} catch (InterruptedException e) {
       					e.printStackTrace();
                	}
                }
            } catch (IOException e) {
                Log.e("BlueIRService", "disconnected", e);
                service.connectionLost();
                break;
            }
        }
        Log.d("BlueIRService", "disconnected (stop..)");
        // disconnect() polls for 2 to learn that this thread has left its loop.
        service.connectionStatus = 2;
    }
}
