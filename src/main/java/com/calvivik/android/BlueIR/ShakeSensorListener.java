/*
 * Detects shaking from accelerometer events. Each sample's three axes and millisecond timestamp go
 * into 200-slot ring buffers on the activity, and countDirectionChanges judges that history. More
 * than five changes vibrate the phone, clear the timestamps and shake state, and start voice
 * recognition.
 */
package com.calvivik.android.BlueIR;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Vibrator;

final class ShakeSensorListener implements SensorEventListener {
	final BlueIR activity;
	
	ShakeSensorListener (BlueIR aa) {
		activity = aa;
	}

	public final void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {
	}
	
	public final void onSensorChanged(SensorEvent event) {
		
		if(event.sensor.getType()==Sensor.TYPE_ACCELEROMETER) {
			// Samples are recorded only while shakeRegistered is exactly 1.
			if (activity.shakeRegistered != 1) return;
			activity.sensorX[activity.sensorIndex] = event.values[0];
			activity.sensorY[activity.sensorIndex] = event.values[1];
			activity.sensorZ[activity.sensorIndex] = event.values[2];
			activity.lastAccelZ = event.values[2];
			// Event timestamps are in nanoseconds; dividing by 1000000 gives milliseconds.
			activity.sensorTimes[activity.sensorIndex] = event.timestamp/1000000;
			activity.sensorIndex++;
			// Wrapping at 200 makes the arrays a ring, so the newest sample overwrites the oldest.
			if (activity.sensorIndex >= 200) activity.sensorIndex = 0; // back to start
			
	        long currentTime1 = event.timestamp/1000000;
	         
	        int count = activity.countDirectionChanges(currentTime1);
	        if (count > 5) {
	         
		         Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		         if (v != null) {
		        	 v.vibrate(100);
		        }

		         for (int i = 0; i < 200; i++) activity.sensorTimes[i] = 0;
		         activity.resetShake();
		         
		         activity.startVoiceRecognition();
	    }
	    
	}
	}
}
