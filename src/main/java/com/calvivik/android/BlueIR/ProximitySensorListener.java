/*
 * Starts voice recognition when something comes near the proximity sensor, firing once per
 * approach and re-arming only after the reading rises again.
 */
package com.calvivik.android.BlueIR;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ProximitySensorListener implements SensorEventListener {
	final BlueIR blueIr;

	ProximitySensorListener(BlueIR b) {
		blueIr = b;
	}

	public final void onAccuracyChanged(Sensor s, int p) {
	}

	public final void onSensorChanged(SensorEvent e) {
		if (!(e.sensor.getType() == Sensor.TYPE_PROXIMITY)) return;
		// A reading below 1.0 counts as near; proximityReady stays 0 until a reading of 1.0 or
		// more, so a hand held still triggers only once.
		if (e.values[0] < 1.0f && blueIr.proximityReady == 1) {
			// With shake activation on, a Z acceleration above 6 suppresses the trigger and leaves
			// proximityReady armed.
			if (blueIr.shakeRegistered == 1 && blueIr.lastAccelZ > 6) return;
			blueIr.proximityReady = 0;
			blueIr.active = 1;
			blueIr.startVoiceRecognition();
		}
		if (e.values[0] >= 1.0f) blueIr.proximityReady = 1;
	}
}
