/*
 * A single thread reads one command byte at a time and dispatches it. The emitted list is shared
 * with the test thread and guarded by the object's lock, which is why emitted() returns a copy.
 * The volatile fields let a test change seen, noisy and leadingZero between taps, and noisy and
 * leadingZero each apply to one learn reply before clearing.
 */
package box;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the BlueIR box, the Bluetooth infrared device, which can't be had here. It plays
 * the box over the socket that the app connected (Robolectric's ShadowBluetoothSocket) from one
 * long-lived thread, answering from its own state:
 * 'a' learn, 'b' 0 words.. 0 0 emit, 99 repeat, 100 INFO, 101 jammer, 103 stop beep, 104 settings.
 */
public final class BlueIRBox extends Thread {
	/** Words of the infrared code the box currently "sees" (null: nothing, a learn times out). */
	public volatile short[] seen;
	/** When set, the next learn reply carries a wrong checksum. */
	public volatile boolean noisy;
	/** When set, the next learn reply starts with a zero byte, and its checksum comes a moment later. */
	public volatile boolean leadingZero;
	/** Codes emitted, in order, each as 'b', 0, words, 0, 0. */
	private final List<byte[]> emitted = new ArrayList<byte[]>();
	public volatile boolean jammer, beeping = true;
	public volatile int firmware = 23, batteryMv = 3900, disconnectedTime = 5, connectedTime = 7,
			led = 1, power, disconnectTime = 10, temperature = 215;

	private final InputStream in;
	private final OutputStream out;

	public BlueIRBox(BluetoothSocket socket) {
		in = shadowOf(socket).getOutputStreamSink();
		out = shadowOf(socket).getInputStreamFeeder();
		setDaemon(true);
		start();
	}

	public synchronized List<byte[]> emitted() {
		return new ArrayList<byte[]>(emitted);
	}

	@Override
	public void run() {
		try {
			int command;
			while ((command = read()) != -1) {
				switch (command) {
				case 'a':
					learn();
					break;
				case 'b':
					emit();
					break;
				case 99:
					synchronized (this) {
						if (!emitted.isEmpty()) {
							emitted.add(emitted.get(emitted.size() - 1));
						}
					}
					break;
				case 100:
					info();
					break;
				case 101:
					jammer = !jammer;
					break;
				case 103:
					beeping = false;
					break;
				case 104:
					led = read();
					power = read();
					disconnectTime = read() | (read() << 8);
					read(); // 255 ends the settings
					break;
				default:
					break;
				}
			}
		} catch (IOException e) {
			// the app closed the socket
		}
	}

	/** The app writes without flushing, so a blocking read would wait up to a second per byte. */
	private int read() throws IOException {
		while (in.available() == 0) {
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				return -1;
			}
		}
		return in.read();
	}

	private void learn() throws IOException {
		byte[] reply = new byte[319];
		short[] words = seen;
		if (words == null) {
			reply[0] = 1; // time-out word 0x0001
		} else {
			for (int i = 0; i < words.length && i < 159; i++) {
				reply[2 * i] = (byte) words[i];
				reply[2 * i + 1] = (byte) (words[i] >> 8);
			}
		}
		byte sum = 0;
		for (int i = 0; i < 318; i++) {
			sum += reply[i];
		}
		reply[318] = (byte) (noisy ? sum + 1 : sum);
		noisy = false;
		if (leadingZero) {
			leadingZero = false;
			out.write(0);
			out.write(reply, 0, 318);
			out.flush();
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				return;
			}
			out.write(reply, 318, 1);
		} else {
			out.write(reply);
		}
		out.flush();
	}

	private void emit() throws IOException {
		java.io.ByteArrayOutputStream code = new java.io.ByteArrayOutputStream();
		code.write('b');
		code.write(read());
		while (true) {
			int low = read();
			int high = read();
			if (high == -1) {
				return;
			}
			code.write(low);
			code.write(high);
			if (low == 0 && high == 0) {
				break;
			}
		}
		synchronized (this) {
			emitted.add(code.toByteArray());
		}
	}

	private void info() throws IOException {
		byte[] reply = { 123, (byte) firmware, (byte) batteryMv, (byte) (batteryMv >> 8),
				(byte) disconnectedTime, (byte) (disconnectedTime >> 8), (byte) connectedTime,
				(byte) (connectedTime >> 8), (byte) (jammer ? 1 : 0), (byte) led, (byte) power,
				(byte) disconnectTime, (byte) (disconnectTime >> 8), (byte) temperature,
				(byte) (temperature >> 8), 124 };
		out.write(reply);
		out.flush();
	}
}
