/*
 * Main screen of a Bluetooth infrared remote app. It keeps a list of locations and the remotes
 * assigned to each one. It draws the selected remote either as a grid of up to 80 buttons or as a
 * picture with tappable spots, and sends the stored byte codes of a pressed button through a
 * BluetoothConnection. Settings, locations and remotes are loaded in onCreate before the first
 * refresh, and saved either to private app files or to a BlueIR folder on external storage,
 * depending on storageMode. Helper activities are started with numeric request codes.
 * onActivityResult applies their results, saves, and calls refresh, which picks the welcome page
 * or the flipper page that rebuildPage fills and animates. Sensor listeners, the listener thread
 * and the vibrate thread are started in onCreate and onResume, and stopped in onPause and
 * onDestroy.
 */
package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.calvivik.android.BlueIR.Crop.CropImage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BlueIR extends Activity implements SwipeListener {
	public byte[] rxBuffer = new byte[1024];
	/**
	 * Filled by remotes.getNamesByType for the current location and handed to ListViewCLS as the
	 * list of choices. It has a fixed capacity of 100 entries.
	 */
	public String[] remoteNames = new String[100];
	public short hwVersion = 0;
	int highlightX, highlightY;
	RemoteOverlayView overlayView;
	/**
	 * Vibration length in milliseconds, saved in the settings file. sendSelectedButton also
	 * subtracts it from each macro delay, because the vibration already took up part of the wait.
	 */
	public static int vibrateDuration = 50;
	public boolean busy, learnMode;
	/**
	 * Reset to 0 in onPause, onCreate and after voice commands. While it is nonzero, or busy is
	 * set, sendBytes does not show the not-connected toast for a connection that is not in state
	 * 3.
	 */
	public int commandPending;
	/**
	 * Set in onCreate and used as the Context for toasts raised from code that has no activity
	 * reference of its own.
	 */
	public static BlueIR instance;
	/**
	 * The current location's value doubles as the remote type filter. Every "OfType" lookup on
	 * remotes is passed locations.getValue().
	 */
	public IndexedNameList locations = new IndexedNameList();
	Remotes remotes = new Remotes();
	/**
	 * Counts page renders, saturating at 2. When it is 1 in rebuildPage, remotes of other location
	 * types are released, so that release happens once per reset to 0.
	 */
	int renderCount;
	ViewFlipper flipper;
	ScrollView previousScroll, currentScroll;
	RelativeLayout currentLayout;
	/**
	 * Slot index 0..79 into the selected remote's button arrays. onCreate starts it at 500 until a
	 * button is chosen.
	 */
	public int selectedButton;
	public boolean showPressed;
	public String deviceAddress;
	SingleRemote pendingRemote;
	public boolean waitingLearn;
	public int infoMode;
	int touchY, savedPageIndex;
	public long lastCommandTime;
	public long lastVibrateTime;
	public String tvGuideUrl;
	public static String speechLanguage;
	/**
	 * Ring buffer of 200 accelerometer timestamps, indexed together with sensorX, sensorY and
	 * sensorZ. sensorIndex is the slot after the newest sample.
	 */
	long[] sensorTimes;
	int flipIndex;
	public int backupResult = 0;
	public boolean voiceCommandMode, renameMode, removeMode, addingRemote,
			doubleSize, macroMode, addingMacro;
	public byte deviceType;
	int changingFolder;
	String deviceName = null;
	BluetoothAdapter bluetoothAdapter = null;
	public BluetoothConnection connection = null;
	/**
	 * storageMode 1 keeps remotes and locations under the external BlueIR folder; any other value
	 * keeps them in private app files. renderedRemote is the remote index last drawn, -1 when
	 * none.
	 */
	int storageMode, folderSetting, voiceShake = 1, voiceProximity = 1, sensorIndex,
			renderedRemote, offOnExit, disableLandscape;
	public int animDirection;
	public short ledEnabled;
	public short powerMode;
	int touchX, fitHeight, fitWidth;
	int proximityReady = 1;
	public short disconnectTime;
	public int active;
	public int editMode;
	public ScreenInfo screen;
	public int buttonTypeMode;
	public boolean infoRequested;
	public short batteryVoltage, sleepTime, wakeTime,
			signal, temperature;
	/**
	 * Static, so it outlives a single activity instance until the process ends. The shown code
	 * treats state 0 as not connected, 1 as connecting and 2 as ready to send codes.
	 */
	static ConnectionState connectionState;
	public static PredefinedRemotes predefinedRemotes;
	/**
	 * Supported speech language tags. Setup passes an index into this list plus one, with 0
	 * meaning the recognizer default.
	 */
	public static ArrayList languageNames;
	public int commandState;
	public float lastAccelZ, touchDownY;
	float touchDownX;
	String sdPath, backupPath;
	ProgressDialog progressDialog;
	public boolean paused;
	private SensorManager sensorManager;
	public int resumed;
	private String croppedImagePath;
	volatile ListenerThread listenerThread;
	volatile VibrateThread vibrateThread;
	private SwipeGestureHandler swipeHandler;

	float[] sensorX;
	float[] sensorY;
	float[] sensorZ;
	/**
	 * Null until first probed, then cached for the process, so the sensor list is queried only
	 * once even across activity instances.
	 */
	private static Boolean shakeAvailable;
	private static Boolean proximityAvailable;
	public static Handler mainHandler;
	private int proximityRegistered;
	int shakeRegistered;
	int voiceReady = 1;

	/**
	 * Allocates the four parallel 200-entry sample arrays used by the shake detection ring buffer.
	 */
	public BlueIR() {
		sensorTimes = new long[200];
		sensorX = new float[200];
		sensorY = new float[200];
		sensorZ = new float[200];
	}

	protected static float abs(float value) {
		return value < 0.0F ? -value : value;
	}

	// counts how often the acceleration swung around its average during the last 700 ms
	int countDirectionChanges(long now) {
		// Per-axis counts of swings from one side of the recent average to the other.
		int changesX = 0;
		int changesY = 0;
		int changesZ = 0;
		// Walks backward from sensorIndex, wrapping from 0 to 199, so the newest sample is read
		// first.
		int index = sensorIndex;
		int count = 0;
		float sumX = 0.0F;
		float sumY = 0.0F;
		float sumZ = 0.0F;

		for (; count < 200; count++) {
			if (--index < 0) {
				index = 199;
			}

			// Stops at the first sample older than 700 ms. This relies on samples being written in
			// time order, so everything further back is older still.
			if (now - sensorTimes[index] > 700L) {
				break;
			}

			sumX += sensorX[index];
			sumY += sensorY[index];
			sumZ += sensorZ[index];
		}

		// No sample in the window means there is nothing to average; returning here also avoids
		// dividing by zero.
		if (count == 0) {
			return 0;
		}

		// Averages over the same window are used as each axis's rest level, which removes the
		// constant pull of gravity from the comparison.
		float averageX = sumX / count;
		float averageY = sumY / count;
		float averageZ = sumZ / count;
		index = sensorIndex;
		int directionX = 0;
		int directionY = 0;
		int directionZ = 0;

		for (int i = 0; i < 200; i++) {
			if (--index < 0) {
				index = 199;
			}

			if (now - sensorTimes[index] > 700L) {
				break;
			}

			// A band of ±2.5 around the average adds hysteresis. A sample inside the band keeps
			// the previous direction, and a change is counted only on crossing to the opposite
			// side. For example, X offsets of +3, +1, -3, +4 give directions 1, 1, -1, 1 and a
			// count of 2.
			if (sensorX[index] - averageX > 2.5F) {
				if (directionX == -1) {
					changesX++;
				}
				directionX = 1;
			} else if (sensorX[index] - averageX < -2.5F) {
				if (directionX == 1) {
					changesX++;
				}
				directionX = -1;
			}

			if (sensorY[index] - averageY > 2.5F) {
				if (directionY == -1) {
					changesY++;
				}
				directionY = 1;
			} else if (sensorY[index] - averageY < -2.5F) {
				if (directionY == 1) {
					changesY++;
				}
				directionY = -1;
			}

			if (sensorZ[index] - averageZ > 2.5F) {
				if (directionZ == -1) {
					changesZ++;
				}
				directionZ = 1;
			} else if (sensorZ[index] - averageZ < -2.5F) {
				if (directionZ == 1) {
					changesZ++;
				}
				directionZ = -1;
			}
		}

		// Returns the largest count of the three axes. For example, X=2, Y=5, Z=3 gives 5, and all
		// zero gives 0.
		int max = 0;
		if (changesX > 0) {
			max = changesX;
		}

		if (changesY > max) {
			max = changesY;
		}

		if (changesZ <= max) {
			changesZ = max;
		}

		return changesZ;
	}

	/**
	 * Moves the write position back to slot 0. Old samples stay in the arrays and are only skipped
	 * by countDirectionChanges once their timestamps are more than 700 ms old.
	 */
	void resetShake() {
		sensorIndex = 0;
	}

	/**
	 * Copies in 1 KB chunks until read returns -1. Neither stream is closed here, so every caller
	 * closes both itself.
	 */
	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int readCount;
		while ((readCount = in.read(buffer)) != -1) {
			out.write(buffer, 0, readCount);
		}
	}

	/**
	 * Returns true only when bytes were handed to connection.write. A missing connection always
	 * toasts; a connection in any state but 3 toasts only when nothing is busy or pending.
	 */
	boolean sendBytes(byte[] data) {
		boolean response = false;

		if (connection == null) {
			Toast.makeText(instance, R.string.not_connected, Toast.LENGTH_SHORT).show();
		} else

		// 3: connected
		if (connection.getState() != 3) {
			if (busy == false && commandPending == 0) {
				Toast.makeText(instance, R.string.not_connected, Toast.LENGTH_SHORT).show();
			}
		} else

		{
			byte[] limited = null;

			// a full-size code is cut after the first pair of zero bytes
			if (data.length == 320) {
				for (int i = 2; i < 320; i += 2) {
					if (data[i + 0] == (byte) 0 && data[i + 1] == (byte) 0) {
						limited = new byte[i + 2];
						for (int j = 0; j < i + 2; j++)
							limited[j] = data[j];

						break;
					}
				}
			}

			// An array of length 0 is not written, and the method returns false for it.
			if (limited == null) {
				if (data.length > 0) {
					connection.write(data);
					response = true;
				}
			} else

			{
				if (limited.length > 0) {
					connection.write(limited);
					response = true;
				}
			}
		}

		return response;
	}

	/**
	 * Replaces the content with the empty-location layout. LinkMovementMethod makes the HTML
	 * anchors in both text views open on tap. The button lets the user add a first remote.
	 */
	private void showWelcome() {
		setContentView(R.layout.empty);

		TextView textWww = (TextView) findViewById(R.id.wwwlink);
		textWww.setText(Html
				.fromHtml("<a href=\"http://www.vendor.example/en/android\">vendor.example</a>"));
		textWww.setMovementMethod(LinkMovementMethod.getInstance());

		TextView textWww2 = (TextView) findViewById(R.id.wwwlink2);
		textWww2.setText(Html
				.fromHtml("<a href=\"http://www.youtube.com/watch?v=Y3skN-TQOYU\">Tutorial video (YouTube)</a>"));
		textWww2.setMovementMethod(LinkMovementMethod.getInstance());

		final Button addRemote = (Button) findViewById(R.id.add_remote);
		addRemote.setOnClickListener(new AddRemoteClickListener(this));

	}

	/**
	 * sdPath is passed to remotes.addRemote and remotes.updateType to locate remote files. It
	 * points into the external BlueIR folder only in storageMode 1 and is cleared otherwise.
	 */
	void updateSdPath() {
		if (storageMode == 1) {
			File sdCard = Environment.getExternalStorageDirectory();
			sdPath = sdCard.toString() + "/BlueIR/";
		} else

		{
			sdPath = "";
		}
	}

	/**
	 * Always writes to private storage, whatever storageMode is. The layout is version 1 followed
	 * by ints and strings in a fixed order, and onCreate reads it back in exactly this order, so
	 * any field added here must be added there at the same position. Errors are printed and the
	 * save is skipped.
	 */
	final void saveSettings() {
		FileOutputStream fos;

		try {
			fos = openFileOutput("BlueIR_Setting.dat", Context.MODE_PRIVATE);
			// The ObjectOutputStream writes its stream header when it is built, before any int
			// goes out. That is why onCreate builds its ObjectInputStream before the
			// DataInputStream over the same file.
			ObjectOutputStream out = new ObjectOutputStream(fos);
			DataOutputStream dos = new DataOutputStream(fos);
			dos.writeInt(1);
			dos.writeInt(locations.getIndex());
			dos.writeInt(remotes.getSelectedIndex());
			dos.writeInt(vibrateDuration);
			out.writeObject(deviceAddress);
			dos.writeInt(storageMode);
			out.writeObject(tvGuideUrl);
			dos.writeInt(voiceShake);
			dos.writeInt(voiceProximity);
			out.writeObject(speechLanguage);
			dos.writeInt(offOnExit);
			dos.writeInt(disableLandscape);
			dos.writeInt(fitHeight);
			dos.writeInt(fitWidth);

			fos.close();
			dos.close();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * In storageMode 1 the folder is created first so the FileOutputStream can open.
	 * Remotes.writeTo gets the raw stream and both wrappers, because its format mixes them. A
	 * failed write is only printed, so the previous file may be left truncated.
	 */
	final void saveRemotes() {
		if (storageMode == 1) {
			File myFile;
			OutputStream fOut;
			DataOutputStream dos;
			ObjectOutputStream out;
			File sdCard = Environment.getExternalStorageDirectory();
			File dir = new File(sdCard.getAbsolutePath() + "/BlueIR/");
			dir.mkdirs();

			myFile = new File(dir, "BlueIR_Remotes.dat");

			try {
				fOut = new FileOutputStream(myFile);
				out = new ObjectOutputStream(fOut);
				dos = new DataOutputStream(fOut);
				remotes.writeTo(fOut, dos, out);

				fOut.close();
				dos.close();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			FileOutputStream fos;

			try {
				fos = openFileOutput("BlueIR_Remotes.dat", Context.MODE_PRIVATE);
				ObjectOutputStream out2 = new ObjectOutputStream(fos);
				DataOutputStream dos2 = new DataOutputStream(fos);
				remotes.writeTo(fos, dos2, out2);

				fos.close();
				dos2.close();
				out2.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Mirrors saveRemotes for the location list, but the format uses only the object stream. The
	 * file name must match the one onCreate opens in the same storage mode.
	 */
	final void saveLocations() {
		if (storageMode == 1) {
			File myFile;
			OutputStream fOut;
			DataOutputStream dos;
			ObjectOutputStream out;
			File sdCard = Environment.getExternalStorageDirectory();
			File dir = new File(sdCard.getAbsolutePath() + "/BlueIR/");
			dir.mkdirs();

			myFile = new File(dir, "BlueIR_Location.dat");

			try {
				fOut = new FileOutputStream(myFile);
				out = new ObjectOutputStream(fOut);
				dos = new DataOutputStream(fOut);

				locations.writeTo(out);

				out.close();
				dos.close();
				fOut.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else

		{
			FileOutputStream fos;

			try {
				fos = openFileOutput("BlueIR_Location.dat", Context.MODE_PRIVATE);
				ObjectOutputStream out2 = new ObjectOutputStream(fos);
				locations.writeTo(out2);

				out2.close();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The connection reports events through messageHandler. It is created from onStart once
	 * Bluetooth is on, or from the enable-Bluetooth result.
	 */
	private void createConnection() {
		connection = new BluetoothConnection(messageHandler);
	}

	/**
	 * Free-form recognition with up to 10 candidate phrases. onActivityResult case 16 matches them
	 * against button voice names. A language is forced only when one was chosen in setup.
	 */
	final void startVoiceRecognition() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getClass()
				.getPackage().getName());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say command");
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);

		if (speechLanguage != null) {
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, speechLanguage);
		}

		try {
			startActivityForResult(intent, 16);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(instance,
					"Voice recognition is not supported by your android device!",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Each listener is registered only when its sensor exists and its setup switch is 1. The
	 * matching Registered flag is set so unregisterSensors removes only what was added.
	 */
	private void registerSensors() {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		// Availability is probed only while instance is set, that is after onCreate has run. A
		// missing SensorManager counts as no sensor.
		if (shakeAvailable == null) {
			if (instance != null) {
				sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

				if (sensorManager != null) {
					boolean found = sensorManager
							.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0;
					shakeAvailable = new Boolean(found);
				} else {
					shakeAvailable = Boolean.FALSE;
				}
			}
		}

		if (shakeAvailable == true) {
			if (voiceShake == 1) {
				shakeRegistered = 1;
				sensorManager.registerListener(shakeListener, sensorManager
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
						SensorManager.SENSOR_DELAY_UI);
			}
		}

		if (proximityAvailable == null) {
			if (instance != null) {
				if (sensorManager != null) {
					boolean found = sensorManager.getSensorList(Sensor.TYPE_PROXIMITY)
							.size() > 0;
					proximityAvailable = new Boolean(found);
				} else {
					proximityAvailable = Boolean.FALSE;
				}
			}
		}

		if (proximityAvailable == true) {
			if (voiceProximity == 1) {
				proximityRegistered = 1;
				sensorManager.registerListener(proximityListener, sensorManager
						.getDefaultSensor(Sensor.TYPE_PROXIMITY),
						SensorManager.SENSOR_DELAY_UI);
			}
		}

	}

	/**
	 * Setup changes take effect by calling this and then registerSensors, so the flags must be
	 * cleared here or a listener would look still registered.
	 */
	private void unregisterSensors() {
		if (sensorManager != null) {
			if (shakeRegistered == 1) {
				sensorManager.unregisterListener(shakeListener);
				shakeRegistered = 0;
			}
		}

		if (sensorManager != null) {
			if (proximityRegistered == 1) {
				proximityRegistered = 0;
				sensorManager.unregisterListener(proximityListener);
			}
		}
	}

	/**
	 * Field initializers run before the constructor body, so both listeners already hold this
	 * activity when onCreate runs.
	 */
	private SensorEventListener shakeListener = new ShakeSensorListener(this);

	private SensorEventListener proximityListener = new ProximitySensorListener(this);

	// returns 0: failed, 1: exported, 2: no backup found, 3: imported, 4: import failed
	final int copyData(int nSource, int nDestination) {
		int mResult = 0;

		if (nDestination == 1) {
			// Export empties the backup folder first, then copies every private file except the
			// settings file.
			if (nSource == 0) {
				File sdCard = Environment.getExternalStorageDirectory();
				if (sdCard != null) {
					backupPath = sdCard.getAbsolutePath() + "/BlueIRdat/";
					File dir = new File(sdCard.getAbsolutePath() + "/BlueIRdat/");
					dir.mkdirs();
					String[] filelist = dir.list();

					for (int j = 0; j < filelist.length; j++) {
						File done = new File(dir, filelist[j]);
						done.delete();
					}

					String[] files = fileList();
					for (int j = 0; j < files.length; j++) {
						if (!files[j].toString().equals("BlueIR_Setting.dat")) {
							try {
								InputStream in = this.openFileInput(files[j]);
								File myFile = new File(dir, files[j]);
								OutputStream fOut = new FileOutputStream(myFile);

								copyStream(in, fOut);

								in.close();
								fOut.flush();
								fOut.close();
							} catch (Exception e) {
								e.printStackTrace();
								mResult = 0;
								return mResult;
							}
						}
					}

					mResult = 1;
				}
			} else if (nSource == 1) {
				File sdCard = Environment.getExternalStorageDirectory();
				if (sdCard != null) {
					backupPath = sdCard.getAbsolutePath() + "/BlueIRdat/";
					String path = sdCard.toString() + "/BlueIR/";
					File dir2 = new File(path);
					File dir = new File(sdCard.getAbsolutePath() + "/BlueIRdat/");
					dir.mkdirs();
					String[] filelist = dir.list();
					for (int j = 0; j < filelist.length; j++) {
						File done = new File(dir, filelist[j]);
						done.delete();
					}

					filelist = dir2.list();
					for (int j = 0; j < filelist.length; j++) {
						if (!filelist[j].toString().equals("BlueIR_Setting.dat")) {
							File input = new File(path, filelist[j]);
							try {
								InputStream in = new FileInputStream(input);
								File myFile = new File(dir, filelist[j]);
								OutputStream fOut = new FileOutputStream(myFile);

								copyStream(in, fOut);

								in.close();
								fOut.flush();
								fOut.close();
							} catch (Exception e) {
								e.printStackTrace();
								mResult = 0;
								return mResult;
							}
						}
					}

					mResult = 1;
				}
			}
		} else if (nDestination == 0) {
			// Import needs the backup folder to exist, otherwise it returns 2. It deletes every
			// private file except the settings file before copying the backup in.
			if (nSource == 0) {
				File sdCard = Environment.getExternalStorageDirectory();
				if (sdCard != null) {
					backupPath = sdCard.getAbsolutePath() + "/BlueIRdat/";
					String path = sdCard.toString() + "/BlueIRdat/";
					File dir = new File(path);
					if (dir.exists() == true) {
						String[] files = fileList();
						for (int j = 0; j < files.length; j++) {
							if (!files[j].toString().equals("BlueIR_Setting.dat")) {
								deleteFile(files[j]);
							}
						}

						String[] filelist = dir.list();

						for (int j = 0; j < filelist.length; j++) {
							File input = new File(path, filelist[j]);
							try {
								InputStream in = new FileInputStream(input);

								FileOutputStream fOut = openFileOutput(filelist[j], Context.MODE_PRIVATE);

								copyStream(in, fOut);

								in.close();
								fOut.flush();
								fOut.close();

							} catch (Exception e) {
								// A failed import returns 4 after the old files were already
								// deleted, so the live data may be partial.
								e.printStackTrace();
								mResult = 4;
								return mResult;
							}
						}

						mResult = 3;
					} else {
						mResult = 2;
					}
				}
			} else if (nSource == 1) {
				File sdCard = Environment.getExternalStorageDirectory();
				if (sdCard != null) {
					backupPath = sdCard.getAbsolutePath() + "/BlueIRdat/";
					String path2 = sdCard.toString() + "/BlueIRdat/";
					File dir2 = new File(path2);

					// The external-storage import empties the BlueIR folder completely, settings
					// file name included, and then copies in every backup file.
					if (dir2.exists() == true) {
						File dir = new File(sdCard.getAbsolutePath() + "/BlueIR/");
						dir.mkdirs();
						String[] filelist = dir.list();

						for (int j = 0; j < filelist.length; j++) {
							File done = new File(dir, filelist[j]);
							done.delete();
						}

						filelist = dir2.list();

						for (int j = 0; j < filelist.length; j++) {
							File input = new File(path2, filelist[j]);
							try {
								InputStream in = new FileInputStream(input);
								File myFile = new File(dir, filelist[j]);
								OutputStream fOut = new FileOutputStream(myFile);

								copyStream(in, fOut);

								in.close();
								fOut.flush();
								fOut.close();
							} catch (Exception e) {
								e.printStackTrace();
								mResult = 4;
								return mResult;
							}
						}
						mResult = 3;
					} else {
						mResult = 2;
					}
				}
			}
		}

		return mResult;
	}

	/**
	 * There are three outcomes. No location at all creates and saves a default one and shows the
	 * welcome page. A location without remotes shows the welcome page with renderedRemote set to
	 * -1. Otherwise the flipper page is rebuilt. postRefresh is queued in every case.
	 */
	final public void refresh() {
		if (locations.getCount() == 0) {
			locations.add(getResources().getString(R.string.default_location));
			Toast.makeText(getApplicationContext(),
					"Location " + getResources().getString(R.string.default_location) +
							" created.",
					Toast.LENGTH_SHORT).show();
			showWelcome();
			saveSettings();
			saveLocations();
		} else if (remotes.countType(locations.getValue()) == 0) {
			// Marking nothing as rendered makes the next rebuildPage clear the old layout before
			// drawing.
			renderedRemote = -1;
			showWelcome();
		} else

		{
			setContentView(flipper);
			rebuildPage();
		}

		postRefresh();
	}

	/**
	 * Direction 3 moves to the next remote of the current location and 4 to the previous one.
	 * Swipes act only outside edit mode, or in macro mode, and only when the selection actually
	 * moved.
	 */
	@Override
	public final void onSwipe(int direction) {
		switch (direction) {
		case 3:
			if ((editMode == 0 || macroMode) &&
					remotes.getSelected() != null &&
					remotes.selectNextOfType(locations.getValue())) {
				// Below 3100 the title bar shows the low-battery text instead of remote names (see
				// updateTitle), so the new name is toasted instead.
				if (batteryVoltage < 3100) {
					Toast.makeText(this, remotes.getSelected().remoteName,
							Toast.LENGTH_SHORT).show();
				}

				// 1 and 2 pick the slide animation pair in rebuildPage, which resets animDirection
				// to 0 afterwards.
				animDirection = 1;
				refresh();
			}
			break;

		case 4:
			if ((editMode == 0 || macroMode) &&
					remotes.getSelected() != null
					&& remotes.selectPreviousOfType(locations.getValue())) {
				if (batteryVoltage < 3100) {
					Toast.makeText(this, remotes.getSelected().remoteName,
							Toast.LENGTH_SHORT).show();
				}

				animDirection = 2;
				refresh();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Fills the three custom title texts. When connected, they show the previous, selected and
	 * next remote of the location, or a low-battery percentage when batteryVoltage is nonzero and
	 * below 3100. When connecting or not connected, only the centre shows the location and status.
	 * It returns false when a title view is missing in those two branches.
	 */
	final public boolean updateTitle() {
		TextView title;
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);

		// state 0: not connected, 1: connecting
		if (connectionState.getState() != 0 &&
				connectionState.getState() != 1) {
			if (batteryVoltage != 0 && batteryVoltage < 3100) {
				title = (TextView) findViewById(R.id.title_left_text);
				if (title != null) {
					title.setText("");
				}

				title.invalidate();
				title = (TextView) findViewById(R.id.title_center_text);
				if (title != null) {
					title.setText(
							getResources().getString(R.string.low_battery) +
									" " +
									(Short.toString((short) InfoBlueIRActivity
											.voltageToPercent(batteryVoltage)) + "%"));
				}

				title.invalidate();
				title = (TextView) findViewById(R.id.title_right_text);
				if (title != null) {
					title.setText("");
				}

				title.invalidate();
			} else

			{
				title = (TextView) findViewById(R.id.title_left_text);
				if (title != null) {
					if (remotes.findPreviousOfType(locations.getValue()) == -1) {
						title.setText("");
					} else

					{
						if (remotes.
								getRemote(remotes.findPreviousOfType(locations.getValue())).getRemoteName() != null) {
							title.setText(
									remotes.getRemote(
											remotes.findPreviousOfType(locations
													.getValue()))
											.getRemoteName().toString());
						}
					}
				}

				title.invalidate();
				title = (TextView) findViewById(R.id.title_center_text);
				if (title != null) {
					// A selected remote that belongs to another location type counts as none, so
					// the centre text invites adding a remote to this location.
					if (remotes.getSelected() != null) {
						if (remotes.getSelected().getType() ==
								locations.getValue()) {
							if (remotes.getSelected().remoteName != null) {
								title.setText(remotes.getSelected().remoteName
										.toString());
							}
						} else

						{
							title.setText(
									locations.getName()
											.toString()
											+ " - Add remote");
						}
					} else

					{
						title.setText(
								locations.getName()
										.toString()
										+ " - Add remote");
					}
				}

				title.invalidate();
				title = (TextView) findViewById(R.id.title_right_text);
				if (title != null) {
					if (remotes.getSelected() != null) {
						if (remotes.findNextOfType(locations.getValue()) == -1) {
							title.setText("");
						} else

						{
							if (remotes.getRemote(remotes.findNextOfType(locations.getValue()))
									.getRemoteName() != null) {
								title.setText(remotes
										.getRemote(remotes
												.findNextOfType(locations
														.getValue()))
										.getRemoteName().toString());
							}
						}
					} else

					{
						title.setText("");
					}
				}

				title.invalidate();
			}
		} else if (connectionState.getState() == 1) {
			title = (TextView) findViewById(R.id.title_left_text);
			if (title == null)
				return false;

			title.setText("");
			title.invalidate();
			title = (TextView) findViewById(R.id.title_center_text);
			if (title == null) {
				return false;
			}

			title.setText(locations.getName().toString() + " - " +
					getResources().getString(R.string.title_connecting));
			title.invalidate();
			title = (TextView) findViewById(R.id.title_right_text);
			if (title == null) {
				return false;
			}

			title.setText("");
			title.invalidate();
		} else

		{
			title = (TextView) findViewById(R.id.title_left_text);
			if (title == null)
				return false;

			title.setText("");
			title.invalidate();
			title = (TextView) findViewById(R.id.title_center_text);
			if (title == null) {
				return false;
			}

			title.setText(locations.getName().toString() + " - " +
					getResources().getString(R.string.title_not_connected));
			title.invalidate();
			title = (TextView) findViewById(R.id.title_right_text);
			if (title == null) {
				return false;
			}

			title.setText("");
			title.invalidate();
		}

		return true;
	}

	/**
	 * Returns true, meaning the key was handled, only when a remote is selected and the connection
	 * state is 2. Key code 1 sends a fixed three-byte command.
	 */
	final public boolean handleKey(int keyCode) {
		boolean retValue;

		if (remotes.getSelected() != null &&
				connectionState.getState() == 2) {
			if (keyCode == 0 && sendBytes(new byte[] {})) {
				Vibrator v = (Vibrator) getSystemService(
						Context.VIBRATOR_SERVICE);
				if (v != null) {
					v.vibrate(vibrateDuration);
				}
			}

			if (keyCode == 1) {
				byte[] data = { 103, 103, 103 };
				sendBytes(data);
			}

			retValue = true;
		} else {
			retValue = false;
		}

		return retValue;
	}

	/**
	 * Builds a new page for the selected remote, places it in the flipper behind the previous
	 * page, and flips to it with an animation chosen by animDirection.
	 */
	final public void rebuildPage() {

		// Button views are cached in the remote and re-added below. A view can have only one
		// parent, so the old layout is emptied when the same remote is drawn again or when nothing
		// was marked as rendered.
		if (remotes.getSelected() != null) {
			if (renderedRemote == -1) {
				if (currentLayout != null)
					currentLayout.removeAllViews();
			}

			if (remotes.getSelectedIndex() == renderedRemote) {
				if (currentLayout != null)
					currentLayout.removeAllViews();
			} else

			{
				renderedRemote = remotes.getSelectedIndex();
			}
		}

		// With two pages in the flipper, the older page (child 0) is emptied, including nested
		// RelativeLayouts, before the flipper is cleared further down.
		ScrollView temp = (ScrollView) flipper.getChildAt(1);
		if (temp != null) {
			temp = (ScrollView) flipper.getChildAt(0);
			if (temp != null) {
				for (int i = 0; i < temp.getChildCount(); i++) {
					View currentView = temp.getChildAt(i);
					String className = currentView.getClass().getSimpleName();
					if (className != null
							&& className.equals("RelativeLayout")) {
						((RelativeLayout) currentView).removeAllViews();
					}
				}

				temp.removeAllViews();
			}
		}

		currentScroll = new ScrollView(this);

		// The cell is a quarter of the portrait width, rounded. Width 480 gives 120: buttons 110
		// wide and 98 high, with icons 55 square.
		float scale = screen.metrics.widthPixels / 4f;
		int size = (int) (scale + 0.5);
		int iconHalfWidth = (size - 10) / 2;
		int bs = (int) (screen.metrics.widthPixels / 4.0f + 0.5);

		int jutOffsetX = 0;
		// Metrics are kept in portrait form, so in landscape (orientation 1) the 4-column grid is
		// centred by half the difference. For example 800 and 480 give an offset of 160.
		if (screen.orientation == 1) {
			jutOffsetX = (screen.metrics.heightPixels -
					screen.metrics.widthPixels) / 2;
		}

		SingleRemote chosen = null;
		// chosen looks up the current, previous or next remote of the location depending on the
		// swipe. Only its null check is used below; the content always comes from
		// remotes.getSelected().
		if (animDirection == 0) {
			chosen = remotes.getSelected();
		}

		if (animDirection == 1) {
			chosen = remotes
					.getRemote(remotes.findPreviousOfType(locations.getValue()));
		}

		if (animDirection == 2) {
			chosen = remotes
					.getRemote(remotes.findNextOfType(locations.getValue()));
		}

		if (chosen != null) {
			// File mode 0 draws the button grid and mode 1 draws the picture overlay. Any other
			// clamped value builds no new content but still flips pages.
			if (remotes.getSelected().getClampedFileMode() == 0) {
				currentLayout = new RelativeLayout(this);
				currentLayout.setBackgroundColor(0xFF505050);
				currentScroll.removeAllViews();
				currentScroll.addView(currentLayout);
				int column = 0;

				// 80 slots fill 4 per row, with the column cycling 0..3 and the row equal to i/4.
				// For i=5 and bs=120: column 1, row 1, left 122 and top 116.
				for (int i = 0; i < 80; i++) {
					RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(size - 10, bs - 22);

					p.leftMargin = column * bs + 2 + jutOffsetX;
					p.topMargin = i / 4 * (bs - 14) + 10;

					// Buttons are created once per slot and kept in the remote. Slot i gets the
					// view id 256+i.
					if (remotes.getSelected().buttons[i] == null) {
						remotes.getSelected().buttons[i] = new Button(this);
					}

					Button button = remotes.getSelected().buttons[i];
					button.setId(256 + i);
					// The button type picks the background: 4 toggle, 5 and 6 the two learn
					// drawables, 30 macro, anything else the plain button.
					if (remotes.getSelected().types[i] == 4) {
						button.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.my_button_toggle));
					} else

					if (remotes.getSelected().types[i] == 5) {
						button.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.my_button_learn1));
					} else

					if (remotes.getSelected().types[i] == 6) {
						button.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.my_button_learn2));
					} else

					if (remotes.getSelected().types[i] == 30) {
						button.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.my_button_macro));
					} else

					{
						button.setBackgroundDrawable(
								getResources().getDrawable(R.drawable.my_button));
					}

					// Flag values 1..14 choose a built-in icon placed above the button content.
					// Any other nonzero value leaves no icon, and a nonzero flag also stops the
					// title text from being set.
					if (remotes.getSelected().flags[i] != 0) {
						// Centres the square icon vertically in the 98-pixel-style button height:
						// (bs-22-iconHalfWidth)/2.
						int topOffset = ((bs - 22 - iconHalfWidth) / 2);
						Drawable icon = null;

						if (remotes.getSelected().flags[i] == 1) {
							icon = getBaseContext().getResources()
									.getDrawable(R.drawable.ic_down_hd);
						}

						if (remotes.getSelected().flags[i] == 2) {
							icon = getBaseContext().getResources()
									.getDrawable(R.drawable.ic_up_hd);
						}

						if (remotes.getSelected().flags[i] == 3) {
							icon = getBaseContext().getResources()
									.getDrawable(R.drawable.ic_left_hd);
						}

						if (remotes.getSelected().flags[i] == 4) {
							icon = getBaseContext().getResources()
									.getDrawable(R.drawable.ic_right_hd);
						}

						if (remotes.getSelected().flags[i] == 5) {
							icon = getBaseContext().getResources()
									.getDrawable(R.drawable.ic_media_previous_hd);
						}

						if (remotes.getSelected().flags[i] == 6) {
							icon = getBaseContext().getResources()
									.getDrawable(R.drawable.ic_media_rew_hd);
						}

						if (remotes.getSelected().flags[i] == 7) {
							icon = getBaseContext().getResources()
									.getDrawable(R.drawable.ic_media_play_hd);
						}

						if (remotes.getSelected().flags[i] == 8) {
							icon = getBaseContext().getResources()
									.getDrawable(R.drawable.ic_media_ff_hd);
						}

						if (remotes.getSelected().flags[i] == 9) {
							icon = getBaseContext().getResources()
									.getDrawable(R.drawable.ic_media_next_hd);
						}

						if (remotes.getSelected().flags[i] == 10) {
							icon = getBaseContext().getResources().getDrawable(
									R.drawable.ic_lock_ringer_off_hd);
						}

						if (remotes.getSelected().flags[i] == 11) {
							icon = getBaseContext().getResources()
									.getDrawable(R.drawable.ic_rec_hd);
						}

						if (remotes.getSelected().flags[i] == 12) {
							icon = getBaseContext().getResources()
									.getDrawable(R.drawable.ic_media_pause_hd);
						}

						if (remotes.getSelected().flags[i] == 13) {
							icon = getBaseContext().getResources().getDrawable(
									R.drawable.ic_lock_power_off_color_hd);
						}

						if (remotes.getSelected().flags[i] == 14) {
							icon = getBaseContext().getResources()
									.getDrawable(R.drawable.ic_media_stop_hd);
						}

						if (icon != null) {
							icon.setBounds(0, topOffset, iconHalfWidth,
									topOffset + iconHalfWidth);
							button.setCompoundDrawables(null, icon, null, null);
						}
					}

					if (remotes.getSelected().titles[i] != null &&
							remotes.getSelected().flags[i] == 0) {
						button
								.setText(remotes.getSelected().titles[i].toString());

						// Titles of up to 3 characters get the large font, and longer ones the
						// normal font.
						if (remotes.getSelected().titles[i].length() < 4) {
							button.setTextAppearance(getApplicationContext(),
									R.style.ButtonFontStyleLarge);
						} else

						{
							button.setTextAppearance(getApplicationContext(),
									R.style.ButtonFontStyleNormal);
						}
					}

					button.setOnClickListener(pageClickListener);

					button.setLongClickable(false);
					button.setOnTouchListener(new RemoteTouchListener(this));

					// Inactive slots are still created and configured but not added, so their grid
					// cell stays empty while the slot keeps its data.
					if (remotes.getSelected().active[i] == 1) {
						currentLayout.addView(button, p);
					}

					column++;
					if (column >= 4) {
						column = 0;
					}
				}

				currentScroll.setOnTouchListener(new ScrollTouchListener(this));
				if (remotes.getSelected() != null) {
					// Posted so the scroll restore runs after the new page has been laid out.
					currentScroll.post(new ScrollRunnable(this));
				}
			} else

			{
				if (remotes.getSelected()
						.getClampedFileMode() == 1) {

					// Picture remotes use one RemoteOverlayView that shows the background bitmap.
					// Click, long click and touch listeners on it resolve which spot was hit. It
					// is kept in overlayView so mode changes and voice highlights can invalidate
					// it.
					RemoteOverlayView iv = new RemoteOverlayView(
							this, this);

					iv.setImageBitmap(remotes.getSelected().background);
					iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					iv.setBackgroundColor(0xFF282828);
					iv.setAdjustViewBounds(true);
					iv.invalidate();

					overlayView = iv;
					iv.setOnClickListener(new ButtonClickListener(this));
					iv.setOnLongClickListener(new ButtonLongClickListener(this));
					iv.setLongClickable(true);
					iv.setClickable(true);
					iv.setOnTouchListener(new ButtonTouchListener(this));

					currentScroll.addView(iv);
					currentScroll.requestLayout();

					if (remotes.getSelected() != null) {
						currentScroll.post(new ScrollRestoreRunnable(this));
					}
				}
			}

			// The page currently in the flipper (child 1, else child 0) becomes the outgoing page.
			// The flipper is refilled as outgoing at 0 and new at 1, so showNext always moves onto
			// the new page.
			previousScroll = (ScrollView) flipper.getChildAt(1);

			if (previousScroll == null)
				previousScroll = (ScrollView) flipper
						.getChildAt(0);

			flipper.removeAllViews();

			if (flipIndex == 0) {
				if (previousScroll != null) {
					flipper.addView(previousScroll, 0);
					flipper.addView(currentScroll, 1);
				} else

				{
					flipper.addView(currentScroll, 0);
				}
			} else

			{
				if (previousScroll != null) {
					flipper.addView(previousScroll, 0);
					flipper.addView(currentScroll, 1);
				} else

				{
					flipper.addView(currentScroll, 0);
				}
			}

			// Macro mode and plain rebuilds swap pages without motion. Directions 1 and 2 use
			// mirrored in and out animation pairs.
			if (animDirection == 0 || macroMode) {
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.no_anim);
				flipper.setInAnimation(animation);
				flipper.setOutAnimation(animation);
			} else

			if (animDirection == 1) {
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.anim);
				flipper.setInAnimation(animation);

				animation = AnimationUtils.loadAnimation(this,
						R.anim.anim2);
				flipper.setOutAnimation(animation);
			} else if (animDirection == 2) {
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.anim2_left);
				flipper.setInAnimation(animation);

				animation = AnimationUtils.loadAnimation(this,
						R.anim.anim_left);
				flipper.setOutAnimation(animation);
			}

			if (flipIndex == 0) {
				flipper.showNext();
				flipIndex = 1;
			} else

			{
				flipper.showNext();
				flipIndex = 0;
			}

			// On the second render after a reset, remotes not belonging to the current location
			// are released. The count then sticks at 2 until a location change or image update
			// resets it.
			if (renderCount == 1) {
				remotes.releaseNotOfType(locations.getValue());
			}
			// Reset so that later rebuilds, for example after rotation, do not replay the slide.
			animDirection = 0;
			renderCount++;
			if (renderCount > 2) {
				renderCount = 2;
			}
		}
	}

	/**
	 * Moves all data between storage places. nSource 0 copies the external BlueIR folder into
	 * private files, and 1 copies private files out to it. Sources are deleted only after every
	 * copy succeeded, and then it returns true. A failure keeps the sources, leaves partial copies
	 * at the destination, and returns false.
	 */
	final boolean moveData(int nSource) {
		boolean changed = false;

		if (nSource == 0) {
			File sdCard = Environment.getExternalStorageDirectory();
			if (sdCard != null) {
				String path = sdCard.toString() + "/BlueIR/";
				File dir = new File(path);
				// A missing external folder means nothing is moved, and the method returns false.
				if (dir.isDirectory()) {
					String[] filelist = dir.list();

					changed = true;

					for (int j = 0; j < filelist.length; j++) {
						File input = new File(path, filelist[j]);
						try {
							InputStream in = new FileInputStream(input);
							FileOutputStream fOut =
									openFileOutput(filelist[j], Context.MODE_PRIVATE);

							copyStream(in, fOut);

							in.close();
							fOut.flush();
							fOut.close();
						} catch (Exception e) {
							e.printStackTrace();
							changed = false;
							break;
						}
					}

					if (changed) {
						for (int j = 0; j < filelist.length; j++) {
							File done = new File(path + filelist[j]);
							done.delete();
						}
						return true;
					}
				}
			}
		}

		if (nSource == 1) {
			File sdCard = Environment.getExternalStorageDirectory();
			if (sdCard != null) {
				File dir = new File(sdCard.getAbsolutePath() + "/BlueIR/");
				dir.mkdirs();
				String[] filelist = fileList();

				changed = true;

				for (int j = 0; j < filelist.length; j++) {
					try {
						FileInputStream in = this.openFileInput(filelist[j]);
						File myFile = new File(dir, filelist[j]);
						OutputStream fOut = new FileOutputStream(myFile);

						copyStream(in, fOut);

						in.close();
						fOut.flush();
						fOut.close();
					} catch (Exception e) {
						e.printStackTrace();
						changed = false;
						break;
					}
				}

				if (changed) {
					for (int j = 0; j < filelist.length; j++) {
						deleteFile(filelist[j]);
					}
					return true;
				}
			}
		}

		return changed;
	}

	final public boolean sendSelectedButton() {
		boolean ok = false;

		// Needs a selected remote. If the connection is not in state 2, message 5 with a
		// not-connected toast text is posted to messageHandler instead of sending.
		if (remotes.getSelected() != null) {
			if (connectionState.getState() == 2) {
				// Type 30 is a macro. Each entry of the slot's page names a remote by location
				// type and name, plus a button index and a delay in milliseconds.
				if (remotes.getSelected().types[selectedButton] == 30) {
					if (remotes.getSelected().pages[selectedButton] != null) {
						for (int i = 0; i < remotes.getSelected().pages[selectedButton].count; i++) {
							int index;
							// Linear search over all remotes. An entry whose remote is not found
							// leaves index equal to remoteCount and is skipped.
							for (index = 0; index < remotes.remoteCount; index++) {
								if (remotes.getSelected().pages[selectedButton].buttons[i].type == remotes.remotes[index]
										.getType() &&
										remotes.remotes[index].remoteName != null &&
										remotes.remotes[index].remoteName
												.equals(remotes.getSelected()
														.pages[selectedButton].buttons[i].name)) {
									break;
								}
							}

							if (index != remotes.remoteCount) {
								// an entry without button and delay only selects its remote
								if ((remotes.getSelected().pages[selectedButton].buttons[i].code
										== -1)
										&&
										(remotes.getSelected().pages[selectedButton].buttons[i].delay
												== -1)) {
									// Switching remotes ends the macro at once. Later entries are
									// not played, and refresh shows the new remote.
									remotes.selectIndex(index);
									refresh();
									return ok;
								}

								// check for toggle
								if ((remotes.remotes[index].types[remotes.getSelected()
										.pages[selectedButton].buttons[i].code
										] == 1)
										||
										(remotes.remotes[index].types[remotes.getSelected()
												.pages[selectedButton].buttons[i].code] == 2)) {
									// Toggle buttons alternate between primaryCodes and
									// secondaryCodes. The type flips between 1 and 2 only after a
									// successful send.
									if (remotes.remotes[index].types[remotes
											.getSelected().pages[selectedButton].buttons[i].code
											] == 1) {
										if (sendBytes(remotes.remotes[index].primaryCodes[remotes
												.getSelected().pages[selectedButton].buttons[i].code
												])) {
											Vibrator v = (Vibrator) getSystemService(
													Context.VIBRATOR_SERVICE);
											if (v != null) {
												v.vibrate(vibrateDuration);
											}

											remotes.remotes[index].types[remotes.getSelected()
													.pages[selectedButton].buttons[i].code
													] = 2;
											lastVibrateTime = SystemClock.elapsedRealtime();
										}
									}

									if (remotes.remotes[index].types[remotes.getSelected()
											.pages[selectedButton].buttons[i].code] == 2) {
										if (sendBytes(remotes.remotes[index].secondaryCodes[remotes
												.getSelected().pages[selectedButton].buttons[i].code
												])) {
											Vibrator v = (Vibrator) getSystemService(
													Context.VIBRATOR_SERVICE);
											if (v != null) {
												v.vibrate(vibrateDuration);
											}

											remotes.remotes[index].types[remotes.getSelected()
													.pages[selectedButton].buttons[i].code] = 1;
											lastVibrateTime = SystemClock.elapsedRealtime();
										}
									}
								} else

								{
									if (sendBytes(remotes.remotes[index].primaryCodes[remotes
											.getSelected().pages[selectedButton].buttons[i].code
											])) {
										Vibrator v = (Vibrator) getSystemService(
												Context.VIBRATOR_SERVICE);
										if (v != null) {

											v.vibrate(vibrateDuration);
										}

										lastVibrateTime = SystemClock.elapsedRealtime();
									}
								}

								// Waits the entry's delay minus the vibration time on the calling
								// thread. For example, a delay of 500 with vibration 50 sleeps 450
								// ms, and delays not above the vibration time do not wait at all.
								if ((remotes.getSelected().pages[selectedButton].buttons[i].delay
										- vibrateDuration) > 0) {
									try {
										Thread.sleep(
												remotes.getSelected()
														.pages[selectedButton].buttons[i].delay -
														vibrateDuration,
												0);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}

						return ok;
					}
				} else

				{
					// check for toggle
					if (remotes.getSelected().types[selectedButton] == 1
							|| remotes.getSelected().types[selectedButton] == 2) {
						// For a type 1 slot, the primary code is sent and the slot becomes 2. The
						// next press sends the secondary code and returns it to 1. ok is set only
						// when a send went through.
						if (remotes.getSelected().types[selectedButton] == 1) {
							if (sendBytes(remotes.getSelected().primaryCodes[selectedButton])) {
								Vibrator v = (Vibrator) getSystemService(
										Context.VIBRATOR_SERVICE);
								if (v != null) {
									v.vibrate(vibrateDuration);
								}

								remotes.getSelected().types[selectedButton] = 2;
								lastVibrateTime = SystemClock.elapsedRealtime();
								ok = true;
							}
						} else

						if (remotes.getSelected().types[selectedButton] == 2) {
							if (sendBytes(remotes.getSelected().secondaryCodes[selectedButton])) {
								Vibrator v = (Vibrator) getSystemService(
										Context.VIBRATOR_SERVICE);
								if (v != null) {
									v.vibrate(vibrateDuration);
								}

								remotes.getSelected().types[selectedButton] = 1;
								lastVibrateTime = SystemClock.elapsedRealtime();
								ok = true;
							}
						}
					} else

					{
						// Every other type always sends its primary code.
						if (sendBytes(remotes.getSelected().primaryCodes[selectedButton])) {
							Vibrator v = (Vibrator) getSystemService(
									Context.VIBRATOR_SERVICE);
							if (v != null) {
								v.vibrate(vibrateDuration);
							}

							lastVibrateTime = SystemClock.elapsedRealtime();
							ok = true;
						}
					}
				}
			} else

			{
				Message msg = messageHandler.obtainMessage(5);
				Bundle bundle = new Bundle();
				bundle.putString("toast", getResources().getString(R.string.not_connected));
				msg.setData(bundle);
				messageHandler.sendMessage(msg);
			}
		}

		return ok;
	}

	/**
	 * Every touch goes to the swipe handler before normal dispatch, so swipes are seen even when a
	 * button consumes the event.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		swipeHandler.dispatchTouch(event);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Listener objects are built once with this activity and shared by every page, so rebuildPage
	 * does not create them per build.
	 */
	View.OnTouchListener swipeTouchListener = new SwipeTouchListener(
			this);
	/**
	 * Handler given to BluetoothConnection and published as mainHandler. Messages 5 and 9 sent in
	 * this class are handled by MessageHandler.
	 */
	final Handler messageHandler = new MessageHandler(this);

	View.OnClickListener pageClickListener = new GridButtonClickListener(
			this);
	View.OnTouchListener touchListener = new TouchListener(this);

	// confirmation dialog listeners
	DialogInterface.OnClickListener resetListener = new ResetDialogListener(
			this);
	/**
	 * Each confirmation dialog uses the same listener for both buttons, and the listener tells
	 * them apart by the button it receives.
	 */
	DialogInterface.OnClickListener deleteListener = new DeleteDialogListener(
			this);
	DialogInterface.OnClickListener macroListener = new MacroDialogListener(
			this);
	DialogInterface.OnClickListener importListener = new ImportDialogListener(
			this);

	/**
	 * Queues message 9 instead of acting directly, so its handling runs after the current callback
	 * has returned.
	 */
	final void postRefresh() {
		Message msg2 = messageHandler.obtainMessage(9);
		messageHandler.sendMessage(msg2);
	}

	/**
	 * Handles results by request code: 1 device, 2 Bluetooth enable, 3 to 5 locations, 6 new
	 * remote, 7 button name, 8 remote choice, 9 setup, 11 beep stop, 12 hardware setup, 13 remote
	 * rename, 14 crop, 16 speech, 17 voice name, 18 macro timing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled speech request returns no data. Only voiceReady is restored, so the next
		// voice trigger is accepted.
		if (data == null && requestCode == 16) {
			voiceReady = 1;
		} else

		{
			switch (requestCode) {
			// device selected
			case 1:

				// The address is saved before connecting, so onCreate sees it on the next launch
				// and sets mode 2.
				if (resultCode == Activity.RESULT_OK) {
					deviceAddress = data.getExtras()
							.getString(DeviceListActivity.deviceAddressExtra);

					{
						saveSettings();
						BluetoothDevice device = bluetoothAdapter
								.getRemoteDevice(deviceAddress);

						connectionState.setState(1);
						connectionState.setMode(1);
						connection.connect(device);
					}
				}
				break;

			// bluetooth enabled
			case 2:

				// Bluetooth is required, so refusing to enable it closes the activity.
				if (resultCode == Activity.RESULT_OK) {
					createConnection();
				} else {
					Toast.makeText(this, R.string.bt_not_enabled_leaving,
							Toast.LENGTH_SHORT).show();
					finish();
				}

				break;

			// add location return
			case 3:

				// The new location's remotes are looked up by its value, and the first one is
				// selected if any exists.
				if (resultCode == Activity.RESULT_OK) {
					String name = data.getExtras().getString(
							LocationActivity.locationNameExtra);
					locations.add(name);
					remotes.selectFirstOfType(locations.getValue());

					saveLocations();
					saveRemotes();
					saveSettings();
					refresh();
				}
				break;

			// change location return
			case 4:

				// Choosing the same location again does nothing. Otherwise other remotes'
				// resources are released before the images of the new type are loaded. updateType
				// returning 1 means out of memory.
				if (resultCode == Activity.RESULT_OK) {
					int index = data.getExtras().getInt(
							ListViewCLS.listDataPositionExtra);
					if (index != locations.getIndex()) {
						remotes.releaseOthers();
						locations.setIndex(index);
						remotes.selectFirstOfType(locations.getValue());

						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						if (remotes.updateType(locations.getValue(),
								storageMode, sdPath, this, screen.metrics, dm, fitHeight,
								fitWidth) == 1) {
							Toast.makeText(
									BlueIR.instance,
									"Out of memory!!! (Tip: use lower resolution for photo)",
									Toast.LENGTH_LONG).show();
						}

						// Resetting to 0 lets rebuildPage release the remotes of other types again
						// after the new location's second render.
						renderCount = 0;

						saveSettings();
						refresh();
					}
				}
				break;

			// rename location return
			case 5:

				if (resultCode == Activity.RESULT_OK) {
					String name = data.getExtras().getString(
							LocationActivity.locationNameExtra);
					locations.replaceCurrent(name);

					saveLocations();
					saveSettings();
					refresh();
				}
				break;

			// add remote return
			case 6:

				if (resultCode == Activity.RESULT_OK) {
					String name = data.getExtras().getString(
							NewRemoteActivity.addRemoteNameExtra);
					int typeOfRemote = data.getExtras().getInt(
							NewRemoteActivity.addRemoteTypeExtra);

					// Learned and picture remotes carry address 0xffff. Only type 2 takes the
					// model chosen in predefinedRemotes.
					short address = (short) 0xffff;
					if (typeOfRemote == 2) {
						address = predefinedRemotes.selectedModel;
					}

					int rt = locations.getValue();

					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					if (remotes.addRemote(name, typeOfRemote, address, rt, data,
							storageMode, sdPath, this, screen.metrics, dm, fitHeight,
							fitWidth) == 1) {
						Toast.makeText(
								this,
								"Error: Add Remote (Check remote NAME)!!!",
								Toast.LENGTH_LONG).show();
					} else {
						// Non-predefined remotes open straight into edit mode: 1 for picture
						// remotes and 2 for grid remotes. These match the menus in
						// onPrepareOptionsMenu.
						if (typeOfRemote != 2) // predefined
						{
							if (remotes.getSelected() != null) {
								if (remotes.getSelected().getClampedFileMode() == 1) {
									editMode = 1;
								} else

								{
									editMode = 2;
								}
							}
							openOptionsMenu();
						}
					}

					saveRemotes();
					refresh();
				}
				break;

			// button name return
			case 7:

				if (resultCode == Activity.RESULT_OK) {
					String name = data.getExtras().getString(
							ButtonNameActivity.buttonNameExtra);
					byte nameType = data.getExtras().getByte(ButtonNameActivity.nameTypeExtra);

					if (remotes.getSelected() != null) {
						// Name type 0 sets text and clears the icon flag. Any other value becomes
						// the icon flag, which rebuildPage maps to an icon.
						if (nameType == 0) {
							remotes.getSelected().titles[selectedButton] = name;
							remotes.getSelected().flags[selectedButton] = 0;
						} else

						{
							remotes.getSelected().flags[selectedButton] = nameType;
						}
					}

					refresh();
				}
				break;

			// remote selected
			case 8:

				if (resultCode == Activity.RESULT_OK) {
					// The list position is counted among remotes of the current location type,
					// matching the names built by getNamesByType.
					remotes.selectByType(data.getExtras().getInt(
							ListViewCLS.listDataPositionExtra),
							locations.getValue());

					saveRemotes();
					refresh();
				}
				break;

			// setup return
			case 9:
				// Applies setup values. Image size changes are detected by comparing fitHeight and
				// fitWidth before and after.
				if (resultCode == Activity.RESULT_OK) {
					// check for resolution
					int oldH = fitHeight;
					int oldW = fitWidth;

					vibrateDuration = data.getExtras().getInt(SetupActivity.vibrateKey);
					folderSetting = data.getExtras().getInt(SetupActivity.folderKey);
					tvGuideUrl = data.getExtras().getString(SetupActivity.tvGuideKey);
					voiceShake = data.getExtras().getInt(SetupActivity.voiceShakeKey);
					voiceProximity = data.getExtras().getInt(SetupActivity.voiceProximityKey);
					changingFolder = data.getExtras().getInt(SetupActivity.changingFolderKey);
					offOnExit = data.getExtras().getInt(SetupActivity.offOnExitKey);
					disableLandscape = data.getExtras().getInt(SetupActivity.disableLandscapeKey);

					fitHeight = data.getExtras().getInt(SetupActivity.fitHeightKey);
					fitWidth = data.getExtras().getInt(SetupActivity.fitWidthKey);

					{
						speechLanguage = null;

						// Language index 0 means the recognizer default, and index n picks
						// languageNames entry n-1, the reverse of the encoding in the setup menu
						// case.
						if (data.getExtras().getInt(SetupActivity.voiceLanguageKey) == 0) {
							speechLanguage = null;
						} else

						if (languageNames != null && (data.getExtras().getInt(
								SetupActivity.voiceLanguageKey) > 0 ||
								data.getExtras().getInt(
										SetupActivity.voiceLanguageKey) < languageNames
										.size() + 1)) {
							speechLanguage = (String) languageNames.get((data.getExtras()
									.getInt(SetupActivity.voiceLanguageKey) - 1));
						}
					}

					// Re-registering applies the new shake and proximity switches.
					unregisterSensors();
					registerSensors();

					// Moving data runs on RefreshThread behind a non-cancelable progress dialog.
					// Otherwise the settings are saved here.
					if (changingFolder == 1) {
						progressDialog
								.setMessage("Moving data. Please wait...");
						progressDialog.setIndeterminate(true);
						progressDialog.setCancelable(false);
						progressDialog.show();
						new RefreshThread(this).start();
					} else

					{
						saveSettings();
					}

					// New fit sizes require the remote images to be reloaded and the page rebuilt.
					if (oldH != fitHeight || oldW != fitWidth) {
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						if (remotes.updateType(locations.getValue(),
								storageMode, sdPath, getApplicationContext(), screen.metrics,
								dm, fitHeight, fitWidth) == 1) {
							Toast.makeText(
									BlueIR.instance,
									"Out of memory!!! (Tip: use lower resolution for photo)",
									Toast.LENGTH_LONG).show();
						}

						refresh();
					}
				}

				break;

			case 10:
				postRefresh();
				break;

			// beep stopped
			case 11:

				// StopBeepActivity has returned, so a fixed one-byte command is sent to the
				// device.
				byte[] stopBeepCommand = { 103 };
				sendBytes(stopBeepCommand);
				break;

			// hardware setup return
			case 12:
				// Builds a 6-byte command: opcode, LED flag, power flag, disconnectTime low byte
				// then high byte, and a fixed 255. For example, disconnectTime 300 (0x012C) gives
				// bytes 0x2C then 0x01.
				if (resultCode == Activity.RESULT_OK) {
					ledEnabled = data.getExtras().getShort(SetupHWActivity.ledEnableKey);
					powerMode = data.getExtras().getShort(SetupHWActivity.pwrModeKey);
					disconnectTime = data.getExtras()
							.getShort(SetupHWActivity.disconnectTimeKey);

					byte[] hwSettingsCommand = new byte[6];

					hwSettingsCommand[0] = 104;

					if (ledEnabled == 1)
						hwSettingsCommand[1] = 1;
					else

						hwSettingsCommand[1] = 0;

					if (powerMode == 1)
						hwSettingsCommand[2] = 1;
					else

						hwSettingsCommand[2] = 0;

					hwSettingsCommand[3] = (byte) (disconnectTime & 0xFF);
					hwSettingsCommand[4] = (byte) ((disconnectTime >> 8) & 0xFF);
					hwSettingsCommand[5] = (byte) 255;

					sendBytes(hwSettingsCommand);
				}
				break;

			// rename remote return
			case 13:

				// Reuses LocationActivity as a name prompt, so the new name arrives under
				// locationNameExtra.
				if (resultCode == Activity.RESULT_OK) {
					remotes.setSelectedName(data.getExtras().getString(
							LocationActivity.locationNameExtra));

					saveRemotes();
					saveSettings();
					refresh();
				}
				break;

			// image cropped
			case 14:

				// The crop result may have changed the background file, so images are reloaded and
				// renderCount reset before the editing menu reopens.
				if (remotes.getSelected() != null) {
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					if (remotes.updateType(locations.getValue(),
							storageMode, sdPath, this, screen.metrics, dm, fitHeight,
							fitWidth) == 1) {
						Toast.makeText(
								BlueIR.instance,
								"Out of memory!!! (Tip: use lower resolution for photo)",
								Toast.LENGTH_LONG).show();
					}

					renderCount = 0;

					refresh();
					openOptionsMenu();
				}
				break;

			// speech recognized
			case 16:
				// First tries each of the 80 slots in order, comparing its voice name with every
				// candidate phrase. The first slot with an exact match is sent and the loop stops.
				boolean found = false;
				int i;
				ArrayList matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

				for (i = 0; i < 80 && matches != null; i++) {
					// With no remote selected, i is set to -1 so the serial pass below is skipped.
					if (remotes.getSelected() == null) {
						i = -1;
						break;
					}

					if (remotes.getSelected().subtitles[i] != null) {
						int j;

						for (j = 0; j < matches.size(); j++)
						{
							if (remotes.getSelected().subtitles[i].equals(matches.get(j)))
								break;
						}

						if (j != matches.size()) {
							Toast.makeText(instance,
									remotes.getSelected().subtitles[i], Toast.LENGTH_LONG).show();

							selectedButton = i;
							found = true;
							sendSelectedButton();
							showPressed = true;
							commandPending = 0;
							// On picture remotes the pressed spot is highlighted. Stored positions
							// are converted with screen.toScreen, scaled by the bitmap width when
							// a bitmap is loaded.
							if (remotes.getSelected().
									getClampedFileMode() == 1) {

								if (remotes.getSelected()
										.background == null) {
									highlightX = screen.toScreen(
											remotes.getSelected().xPos[i],
											1);

									highlightY = screen.toScreen(
											remotes.getSelected().yPos[i],
											0);
								} else

								{
									highlightX = screen.toScreen(
											remotes.getSelected().xPos[i], 1,
											remotes.getSelected().background.getWidth());

									highlightY = screen.toScreen(
											remotes.getSelected().yPos[i], 0,
											remotes.getSelected().background.getWidth());
								}

								overlayView.invalidate();
							}

							break;
						}
					}
				}

				// i reaches 80 only when candidates existed and no slot matched a whole phrase.
				// The first word found is then played character by character.
				if (i == 80) // try serial mode
				{
					int j, s;

					LinkedList<String> words = new LinkedList<String>();

					for (s = 0; s < matches.size(); s++) {
						Pattern singleWord = Pattern.compile("");
						Matcher singleMatch = singleWord
								.matcher((CharSequence) matches.get(s));

						while (singleMatch.find()) {
							words.add(singleMatch.group());
						}

						if (words.size() != 0) {
							break;
						}
					}

					if (words.size() != 0) {
						String str = words.getFirst();
						Toast.makeText(instance, str, Toast.LENGTH_LONG).show();
						char[] chars = str.toCharArray();
						// Each character is matched against single-character voice names. For
						// example, "123" presses the slots named "1", "2" and "3", with 700 ms
						// between presses on the UI thread.
						for (j = 0; j < chars.length; j++) {
							String buttonChar = new String(chars, j, 1);
							for (s = 0; s < 80; s++) {
								if (remotes.getSelected() != null &&
										remotes.getSelected().subtitles[s] != null &&
										remotes.getSelected().subtitles[s].equals(buttonChar)) {
									break;
								}
							}

							if (s != 80) {
								selectedButton = s;
								found = true; // serial mode
								sendSelectedButton();
								showPressed = true;
								commandPending = 0;
								if (remotes.getSelected().
										getClampedFileMode() == 1) {

									if (remotes.getSelected()
											.background == null) {
										highlightX = screen.toScreen(
												remotes.getSelected().xPos[s], 1);
										highlightY = screen.toScreen(
												remotes.getSelected().yPos[s], 0);
									} else

									{
										highlightX = screen.toScreen(
												remotes.getSelected().xPos[s], 1,
												remotes.getSelected().background.getWidth());

										highlightY = screen.toScreen(remotes.getSelected().yPos[s],
												0,
												remotes.getSelected().background.getWidth());
									}

									overlayView.invalidate();
								}
								try {
									Thread.sleep(700, 0);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}

					}
				}

				// Reports the top candidate phrase when nothing was sent.
				if (found == false) {
					if (matches != null && !matches.isEmpty()) {
						Toast.makeText(instance, "command \"" + (String) matches.get(0)
								+ "\" is not found!", Toast.LENGTH_LONG).show();
					}
				}

				voiceReady = 1;
				break;

			// update voice command return
			case 17:

				// The spoken name is stored as the slot's voice name, which case 16 compares
				// against.
				if (resultCode == Activity.RESULT_OK) {
					String voiceName = data.getExtras().getString(
							ButtonNameVoiceActivity.voiceButtonNameExtra);

					if (remotes.getSelected() != null) {
						remotes.getSelected().subtitles[selectedButton] = voiceName;
					}
				}
				break;

			// macro button timing return
			case 18:
				// Adds the chosen button of the selected remote to the macro being built, with its
				// location type and the delay from MacroTimeActivity.
				if (resultCode == Activity.RESULT_OK) {
					if (pendingRemote.addEntry(locations.getValue(),
							remotes.getSelected().remoteName, selectedButton,
							data.getExtras().getShort(MacroTimeActivity.macroTimeExtra))) {
						Toast.makeText(instance, "MACRO: Button has been added sucessfuly.",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Back never finishes the activity. Outside edit mode, or in macro mode, it opens the remote
	 * list of the location, with its result handled as case 8.
	 */
	@Override
	public void onBackPressed() {
		if (remotes.getSelected() != null) {
			if (editMode != 0 && !macroMode) {
				// ignored while editing
			} else

			{
				Intent mainIntent = new Intent(this, ListViewCLS.class);
				remotes.getNamesByType(remoteNames, locations.getValue());
				mainIntent.putExtra(ListViewCLS.listDataNameExtra, remoteNames);
				this.startActivityForResult(mainIntent, 8);
			}
		}
	}

	/**
	 * Portrait is forced again when landscape is disabled. The metrics are stored in portrait
	 * form, images are reloaded, and the page is rebuilt.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (disableLandscape == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		if (screen != null) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			getWindowManager().getDefaultDisplay().getMetrics(screen.metrics);

			// metrics are kept in portrait form, orientation 1 marks a swapped landscape screen
			if (screen.metrics.widthPixels > (screen.metrics.heightPixels)) {
				int temp = screen.metrics.widthPixels;
				screen.metrics.widthPixels = screen.metrics.heightPixels;
				screen.metrics.heightPixels = temp;
				screen.orientation = 1;
			} else

			{
				screen.orientation = 0;
			}

			if (remotes.updateType(locations.getValue(), storageMode, sdPath,
					getApplicationContext(), screen.metrics, dm, fitHeight, fitWidth) == 1) {
				Toast.makeText(BlueIR.instance,
						"Out of memory!!! (Tip: use lower resolution for photo)",
						Toast.LENGTH_LONG).show();
			}
		}

		rebuildPage();
	}

	/**
	 * Restores settings, locations and remotes in that order, because the later loads use
	 * storageMode and the saved indexes. It then sets up the UI, threads, sensors and the speech
	 * language query.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Starts above the 3100 low-battery threshold, so no warning shows before the device
		// reports a voltage.
		batteryVoltage = 3300;

		BlueIR.instance = this;
		screen = new ScreenInfo(this);

		// Created once per process and reset to not connected on every create.
		if (connectionState == null) {
			connectionState = new ConnectionState("BlueIR");
		}

		connectionState.setState(0);
		connectionState.setMode(0);

		mainHandler = messageHandler;

		lastVibrateTime = SystemClock.elapsedRealtime();

		progressDialog = new ProgressDialog(this);

		int savedLocationIndex = 0;
		int savedRemoteIndex = 0;
		boolean valid = true;
		try {
			FileInputStream fis = openFileInput("BlueIR_Setting.dat");
			// The ObjectInputStream is built first so it consumes the header that saveSettings
			// wrote first. Both wrappers then read from the same file in saved order.
			ObjectInputStream ios = new ObjectInputStream(fis);
			DataInputStream dis = new DataInputStream(fis);
			int version = dis.readInt();
			// Only version 1 is read. Any other version, or a missing file, leaves the field
			// defaults in place.
			if (version == 1) {
				savedLocationIndex = dis.readInt();
				savedRemoteIndex = dis.readInt();
				vibrateDuration = dis.readInt();
				try {
					deviceAddress = (String) ios.readObject();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

				storageMode = dis.readInt();
				try {
					tvGuideUrl = (String) ios.readObject();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

				voiceShake = dis.readInt();
				voiceProximity = dis.readInt();

				try {
					speechLanguage = (String) ios.readObject();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

				offOnExit = dis.readInt();
				disableLandscape = dis.readInt();
				fitHeight = dis.readInt();
				fitWidth = dis.readInt();
			}

			ios.close();
			dis.close();
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Toast.makeText(BlueIR.instance, "Error load settings (OOM)!!!",
					Toast.LENGTH_LONG).show();
		}

		// Must run after storageMode has been read, so the loads below use the right folder.
		updateSdPath();

		File sdCard = Environment.getExternalStorageDirectory();
		valid = true;
		if (storageMode == 1) {
			File myFile = new File(sdCard, "/BlueIR/BlueIR_Location.dat");
			try {
				InputStream inputStream = new FileInputStream(myFile);
				ObjectInputStream ios = new ObjectInputStream(inputStream);
				locations.readFrom(ios);

				ios.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				valid = false;
			} catch (IOException e) {
				e.printStackTrace();
				valid = false;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				valid = false;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				Toast.makeText(BlueIR.instance, "Error load locations!!!",
						Toast.LENGTH_LONG).show();
				valid = false;
			}
		} else

		{
			try {
				InputStream fis2 = openFileInput("BlueIR_Location.dat");
				ObjectInputStream ios = new ObjectInputStream(fis2);
				locations.readFrom(ios);
				ios.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				valid = false;
			} catch (IOException e) {
				e.printStackTrace();
				valid = false;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				valid = false;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				Toast.makeText(BlueIR.instance, "Error load locations!!!",
						Toast.LENGTH_LONG).show();
				valid = false;
			}
		}

		// A failed location load falls back to index 0 instead of the saved index.
		if (valid == true) {
			locations.setIndex(savedLocationIndex);
		} else

		{
			locations.setIndex(0);
		}

		valid = true;
		if (storageMode == 1) {
			File myFile = new File(sdCard, "/BlueIR/BlueIR_Remotes.dat");
			try {
				InputStream inputStream = new FileInputStream(myFile);
				ObjectInputStream ios = new ObjectInputStream(inputStream);
				DataInputStream dis = new DataInputStream(inputStream);
				remotes.readFrom(inputStream, dis, ios);
				ios.close();
				dis.close();
				inputStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				valid = false;
			} catch (IOException e) {
				e.printStackTrace();
				valid = false;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				valid = false;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				Toast.makeText(BlueIR.instance,
						"Error load remotes!!!", Toast.LENGTH_LONG)
						.show();
				valid = false;
			}
		} else

		{
			try {
				InputStream fis2 = openFileInput("BlueIR_Remotes.dat");
				ObjectInputStream ios = new ObjectInputStream(fis2);
				DataInputStream dis = new DataInputStream(fis2);
				remotes.readFrom(fis2, dis, ios);
				ios.close();
				dis.close();
				fis2.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				valid = false;
			} catch (IOException e) {
				e.printStackTrace();
				valid = false;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				valid = false;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				Toast.makeText(BlueIR.instance,
						"Error load remotes!!!",
						Toast.LENGTH_LONG).show();
				valid = false;
			}
		}

		if (valid == true) {

			// A saved index above remoteCount, or a failed load, leaves no remote selected.
			if (remotes.remoteCount < savedRemoteIndex) {
				remotes.selectIndex(-1);
			} else {
				remotes.selectIndex(savedRemoteIndex);
			}
		} else {
			remotes.selectIndex(-1);
		}

		{
			// Loads the images of the current location's remotes. A result of 1 means out of
			// memory.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			if (remotes.updateType(locations.getValue(), storageMode,
					sdPath, getApplicationContext(), screen.metrics, dm, fitHeight,
					fitWidth) == 1) {
				Toast.makeText(
						BlueIR.instance,
						"Out of memory!!! (Tip: use lower resolution for photo)",
						Toast.LENGTH_LONG).show();
			}
		}

		if (disableLandscape == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		active = 0;
		commandPending = 0;
		busy = false;
		lastCommandTime = 0;
		editMode = 0; // off
		buttonTypeMode = 0; // off
		waitingLearn = false;
		savedPageIndex = 0;
		renderedRemote = -1;

		predefinedRemotes = new PredefinedRemotes(this);

		renderCount = 0;
		deviceType = 1;
		// The custom title must be requested before any content is set, which setContentView below
		// does.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (bluetoothAdapter == null) {
			Toast.makeText(BlueIR.instance, "Bluetooth is not available",
					Toast.LENGTH_LONG).show();
			finish();
		} else

		{
			connectionState.setMode(0);

			resumed = 1;

			// A saved device address puts the connection into mode 2 before the listener thread
			// starts.
			if (listenerThread == null) {
				listenerThread = new ListenerThread(this, (byte) 0);
				if (deviceAddress != null && deviceAddress.length() != 0) {
					connectionState.setMode(2);
				}
			}

			listenerThread.start();

			if (vibrateThread == null) {
				vibrateThread = new VibrateThread(this, (byte) 0);
			}
			vibrateThread.start();

			learnMode = false;
			commandState = 0; // ready
			// 500 lies outside the 80 slots, marking that no button has been chosen yet.
			selectedButton = 500;
			flipper = new ViewFlipper(this);
			animDirection = 0;
			setContentView(flipper);
			refresh();

			// swipe gesture detector
			swipeHandler = new SwipeGestureHandler(this, this);

			updateSdPath();

			// Predefined brand and type lists are loaded after the first refresh has drawn the
			// page.
			predefinedRemotes.init();

			predefinedRemotes.brandList.loadBrands();
			predefinedRemotes.typeList.loadTypes();

			(new StartupLoader(this)).load();
			// StartupLoader runs before the sensors are registered.
			registerSensors();

			// query supported speech languages
			Intent detailsIntent = new Intent(
					RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS);
			detailsIntent.putExtra(
					"android.speech.extra.HINT_STRINGS",
					RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
			// The ordered broadcast's result goes to SpeechLanguageReceiver.
			sendOrderedBroadcast(detailsIntent, null, new SpeechLanguageReceiver(
					(byte) 0), null, RESULT_OK,
					null,
					null);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	/**
	 * Tears down the connection and both threads. Bluetooth is switched off when offOnExit is 1,
	 * with a 500 ms pause after the request. System.exit then ends the process, so static state
	 * starts fresh on the next launch.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		connectionState.setState(0);
		connectionState.setMode(0);

		if (connection != null)
			connection.stop();

		if (this.listenerThread != null) {
			listenerThread.interrupt();
			listenerThread = null;
		}

		if (this.vibrateThread != null) {
			vibrateThread.interrupt();
			vibrateThread = null;
		}

		if (offOnExit == 1 && bluetoothAdapter != null) {
			bluetoothAdapter.disable();
			try {
				Thread.sleep(500, 0);
			} catch (InterruptedException e) {
			}
			bluetoothAdapter = null;
		}

		System.exit(0);
	}

	/**
	 * Only the scan and exit items report the event as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		Intent serverIntent = null;
		// Handle item selection
		switch (item.getItemId()) {

		// Stops any current link before the device picker opens. Its result arrives as case 1.
		case R.id.scan:

			if (connection != null) {
				connection.stop();
				connectionState.setState(0);
				connectionState.setMode(0);
				serverIntent = new Intent(this, DeviceListActivity.class);
				startActivityForResult(serverIntent, 1);
			}

			handled = true;
			break;

		case R.id.exit:
			finish();
			handled = true;
			break;

		// Clears deviceAddress, and onPause persists that, so the next launch does not set
		// connection mode 2.
		case R.id.disconnect:
			if (connection != null) {
				connection.stop();
				connectionState.setState(0);
				connectionState.setMode(0);
			}
			connectionState.setState(0);
			connectionState.setMode(0);
			deviceAddress = null;
			postRefresh();
			break;

		case R.id.TV_Guide:
			if (tvGuideUrl == null) {
				Toast.makeText(this, "Please enter URL in settings.",
						Toast.LENGTH_LONG).show();
			} else if (tvGuideUrl.length() != 0) {
				if (!(tvGuideUrl.startsWith("http://")) &&
						!(tvGuideUrl.startsWith("https://"))) {
					tvGuideUrl = "http://" + tvGuideUrl;
				}
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tvGuideUrl));
				startActivity(myIntent);
			} else

			{
				Toast.makeText(this, "Please enter URL in settings.",
						Toast.LENGTH_LONG).show();
			}

			break;

		// Requests device information. infoMode and infoRequested mark that a reply is expected.
		case R.id.InfoBlueIR:
			commandState = 0;
			infoMode = 1;
			byte[] data = { 100 };
			sendBytes(data);
			infoRequested = true;
			break;

		// Export runs on BackupThread behind a non-cancelable progress dialog.
		case R.id.export_sd:
			progressDialog.setMessage("Exporting data. Please wait...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
			new BackupThread(this).start();
			break;

		case R.id.import_sd:
			new AlertDialog.Builder(this)
					.setMessage(
							"Are you sure you want to load backup data? All actual data will be delete!")
					.setPositiveButton("Yes", importListener)
					.setNegativeButton("", importListener).show();
			break;

		case R.id.About:
			startActivityForResult(new Intent(this, AboutActivity.class), 15);
			break;

		// This item queries the supported speech languages again through the same broadcast used
		// in onCreate.
		case R.id.user_guide:

			Intent detailsIntent = new Intent(
					RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS);
			detailsIntent.putExtra(
					"android.speech.extra.HINT_STRINGS",
					RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
			sendOrderedBroadcast(detailsIntent, null, new SpeechLanguageReceiver(
					(byte) 0),
					null, RESULT_OK, null, null);

			break;

		case R.id.setup:
			Intent intent = new Intent(this, SetupActivity.class);
			intent.putExtra(SetupActivity.vibrateKey, vibrateDuration);
			intent.putExtra(SetupActivity.folderKey, storageMode);
			intent.putExtra(SetupActivity.tvGuideKey, tvGuideUrl);
			intent.putExtra(SetupActivity.voiceShakeKey, voiceShake);
			intent.putExtra(SetupActivity.voiceProximityKey, voiceProximity);

			intent.putExtra(SetupActivity.offOnExitKey, offOnExit);
			intent.putExtra(SetupActivity.disableLandscapeKey,
					disableLandscape);
			intent.putExtra(SetupActivity.fitHeightKey, fitHeight);
			intent.putExtra(SetupActivity.fitWidthKey, fitWidth);

			{
				// Encodes the language as list position plus one, with 0 for unset or unknown. For
				// example, a list of three tags with the current one second gives 2.
				int voiceLanguageInt = 0;

				if (speechLanguage != null && languageNames != null) {
					for (voiceLanguageInt = 0; voiceLanguageInt < languageNames.size(); voiceLanguageInt++) {
						if (speechLanguage.equals((String) languageNames
								.get(voiceLanguageInt))) {
							break;
						}
					}

					if (voiceLanguageInt == languageNames.size()) {
						voiceLanguageInt = 0;
					} else

					{
						voiceLanguageInt++;
					}

				} else {
					voiceLanguageInt = 0;
				}

				intent.putExtra(SetupActivity.voiceLanguageKey,
						voiceLanguageInt);
			}

			startActivityForResult(intent, 9);
			break;

		case R.id.location_add:
			startActivityForResult(new Intent(this, LocationActivity.class),
					3);
			break;

		case R.id.location_select:
			Intent mainIntent = new Intent(this, ListViewCLS.class);
			mainIntent.putExtra(ListViewCLS.listDataNameExtra, locations.getNames());
			this.startActivityForResult(mainIntent, 4);
			break;

		case R.id.location_rename:
			startActivityForResult(new Intent(this, LocationActivity.class),
					5);
			break;

		// The last remaining location cannot be removed.
		case R.id.location_remove:
			if (locations.getCount() <= 1) {
				Toast.makeText(this, "Can not delete default loaction!",
						Toast.LENGTH_LONG).show();
			} else

			{
				new AlertDialog.Builder(this)
						.setMessage(
								"Are you sure you want to delete location "
										+ locations.getName() + " and all its remotes?")
						.setPositiveButton("Yes", resetListener)
						.setNegativeButton("", resetListener)
						.show();
			}
			break;

		case R.id.remote_select:
			if (remotes.getSelected() != null) // select any remote
			{
				Intent ii = new Intent(this, ListViewCLS.class);
				remotes.getNamesByType(remoteNames, locations.getValue());
				ii.putExtra(ListViewCLS.listDataNameExtra, remoteNames);
				this.startActivityForResult(ii, 8);
			}
			break;

		case R.id.remote_add:
			startActivityForResult(new Intent(this, NewRemoteActivity.class),
					6);
			break;

		// Edit mode 1 is for picture remotes and 2 for grid remotes. Opening the menu shows the
		// matching edit menu.
		case R.id.remote_edit:
			if (remotes.getSelected() != null) {
				if (remotes.getSelected().getClampedFileMode() == 1) {
					editMode = 1;
				} else

				{
					editMode = 2;
				}

				openOptionsMenu();
			}
			break;

		case R.id.remote_rename:
			startActivityForResult(new Intent(this, LocationActivity.class),
					13);
			break;

		case R.id.remote_remove:
			if (remotes.getSelected() == null) {
				Toast.makeText(this, "Can not delete remote!",
						Toast.LENGTH_LONG).show();
			} else

			{
				new AlertDialog.Builder(this)
						.setMessage(
								"Are you sure you want to delete remote "
										+ remotes.getSelected()
												.getRemoteName() +
										"?")
						.setPositiveButton("Yes", deleteListener)
						.setNegativeButton("", deleteListener).show();
			}
			break;

		case R.id.jam:
			commandState = 0;
			byte[] jamCommand = { 101 };
			sendBytes(jamCommand);
			break;

		case R.id.say_command:
			startVoiceRecognition();
			break;

		case R.id.setup_hw:
			if (connectionState.getState() == 2) {
				Intent intent2 = new Intent(this, SetupHWActivity.class);
				intent2.putExtra(SetupHWActivity.ledEnableKey, ledEnabled);
				intent2.putExtra(SetupHWActivity.pwrModeKey, powerMode);
				intent2.putExtra(SetupHWActivity.disconnectTimeKey, disconnectTime);
				startActivityForResult(intent2, 12);
			} else

			{
				Toast.makeText(instance, R.string.not_connected, Toast.LENGTH_SHORT)
						.show();
			}
			break;

		case R.id.beep:
			if (connectionState.getState() == 2) {
				byte[] beepCommand = {};
				sendBytes(beepCommand);

				Intent beepIntent = new Intent(this, StopBeepActivity.class);
				startActivityForResult(beepIntent, 11);
			} else

			{
				Toast.makeText(instance, R.string.not_connected, Toast.LENGTH_SHORT)
						.show();
			}
			break;

		case R.id.beep_loud:
			if (connectionState.getState() == 2) {
				commandState = 0;
				byte[] loudBeepCommand = {};
				sendBytes(loudBeepCommand);
				Intent intent3 = new Intent(this, StopBeepActivity.class);
				startActivityForResult(intent3, 11);
			} else

			{
				Toast.makeText(instance, R.string.not_connected, Toast.LENGTH_SHORT)
						.show();
			}
			break;

		// Leaves edit mode, clears every editing submode, and saves the remotes.
		case R.id.close_remote_edit:
			if (remotes.getSelected() != null) {
				editMode = 0;
				learnMode = false;
				addingMacro = false;
				doubleSize = false;
				removeMode = false;
				renameMode = false;
				voiceCommandMode = false;
				addingRemote = false;
				buttonTypeMode = 0;
				saveRemotes();
				if (overlayView != null) {
					overlayView.invalidate();
				}
			}
			break;

		// Other remotes are released before cropping. The crop result comes back as case 14.
		case R.id.edit_image:
			if (remotes.getSelected() != null) {
				remotes.releaseOthers();
				croppedImagePath = remotes.getSelected().getBackgroundPath(storageMode,
						sdPath, this);
				Intent ii = new Intent(this, CropImage.class);

				ii.putExtra("image-path", croppedImagePath);
				ii.putExtra("scale", true);
				startActivityForResult(ii, 14);
			}
			break;

		// Each editing submode clears the others, so taps on the page are read by one mode only.
		case R.id.remote_add_button:
			addingRemote = true;
			addingMacro = false;
			doubleSize = false;
			renameMode = false;
			voiceCommandMode = false;
			buttonTypeMode = 0;
			removeMode = false;
			learnMode = false;

			if (overlayView != null) {
				overlayView.invalidate();
			}
			break;

		case R.id.remote_add_button2x:
			addingRemote = true;
			addingMacro = false;
			doubleSize = true;
			voiceCommandMode = false;
			renameMode = false;
			removeMode = false;
			buttonTypeMode = 0;
			learnMode = false;
			if (overlayView != null) {
				overlayView.invalidate();
			}
			break;

		case R.id.remote_remove_button:
			removeMode = true;
			renameMode = false;
			voiceCommandMode = false;
			buttonTypeMode = 0;

			addingRemote = false;
			learnMode = false;

			if (overlayView != null) {
				overlayView.invalidate();
			}
			break;

		case R.id.remote_rename_button:
			removeMode = false;
			buttonTypeMode = 0;
			renameMode = true;
			voiceCommandMode = false;
			addingRemote = false;
			learnMode = false;

			if (overlayView != null) {
				overlayView.invalidate();
			}
			break;

		case R.id.remote_learn:
			learnMode = true;
			addingRemote = false;
			renameMode = false;
			voiceCommandMode = false;
			removeMode = false;
			buttonTypeMode = 0;

			if (overlayView != null) {
				overlayView.invalidate();
			}
			break;

		case R.id.voice_command:
			removeMode = false;
			renameMode = false;
			voiceCommandMode = true;
			buttonTypeMode = 0;

			addingRemote = false;
			learnMode = false;

			if (overlayView != null) {
				overlayView.invalidate();
			}
			break;

		// Button type modes 1, 2 and 3 (set below and under set_macro_button) choose the kind of
		// button the next tap assigns.
		case R.id.button_type1x:
			removeMode = false;
			renameMode = false;
			voiceCommandMode = false;
			buttonTypeMode = 0;

			addingRemote = false;
			learnMode = false;

			buttonTypeMode = 1;
			break;

		case R.id.button_type2x:
			removeMode = false;
			renameMode = false;
			voiceCommandMode = false;
			buttonTypeMode = 0;

			addingRemote = false;
			learnMode = false;

			buttonTypeMode = 2;
			break;

		// Grid remotes activate and show all 80 slots. Picture remotes activate only slots with a
		// nonzero position, since (0,0) marks a spot never placed.
		case R.id.remote_show_all_buttons:
			if (remotes.getSelected() != null) {
				if (remotes.getSelected()
						.getClampedFileMode() == 0) {
					for (int i = 0; i < 80; i++) {
						remotes.getSelected().active[i] = 1;
						if (remotes.getSelected().buttons[i] != null) {
							remotes.getSelected().buttons[i]
									.setVisibility(View.VISIBLE);
						}
					}
				} else

				{
					if (remotes.getSelected()
							.getClampedFileMode() == 1) {

						for (int i = 0; i < 80; i++) {
							if (!(remotes.getSelected().xPos[i] == 0 &&
									remotes.getSelected().yPos[i] == 0)) {
								remotes.getSelected().active[i] = 1;
							}
						}
					}
				}

				refresh();
				saveRemotes();
			}
			break;

		case R.id.set_macro_button:
			removeMode = false;
			renameMode = false;
			voiceCommandMode = false;
			buttonTypeMode = 0;

			addingRemote = false;
			learnMode = false;

			buttonTypeMode = 3;
			break;

		case R.id.add_macro_button:
			addingRemote = true;
			addingMacro = true;
			doubleSize = false;
			renameMode = false;
			voiceCommandMode = false;
			buttonTypeMode = 0;
			removeMode = false;
			learnMode = false;

			if (overlayView != null) {
				overlayView.invalidate();
			}
			break;

		// A slot is deactivated when its first 20 primary code bytes are all zero. Macro slots
		// (type 30) are kept because they carry no code.
		case R.id.remote_remove_unused_buttons:
			if (remotes.getSelected() != null) {
				int j = 0;

				for (int i = 0; i < 80; i++) {
					for (j = 0; j < 20; j++) {
						if (remotes.getSelected().primaryCodes[i][j] != 0) {
							break;
						}
					}

					if ((j == 20) && (remotes.getSelected().types[i] != 30)) {
						remotes.getSelected().active[i] = 0;
					}
				}

				refresh();
				saveRemotes();
			}
			break;

		case R.id.stop_macro:

			new AlertDialog.Builder(this)
					.setMessage(
							"Show selected remote at MACRO end?")
					.setPositiveButton("Yes",
							macroListener)
					.setNegativeButton("", macroListener)
					.show();

			break;

		default:
			break;
		}

		return handled;
	}

	/**
	 * Saves settings and stops the sensors. It also clears the press and busy state, so nothing
	 * stays pending after returning.
	 */
	@Override
	public synchronized void onPause() {
		saveSettings();
		unregisterSensors();

		active = 0;
		resumed = 0;
		busy = false;
		showPressed = false;
		paused = true;
		commandPending = 0;
		super.onPause();
	}

	/**
	 * The menu is rebuilt every time it opens. Macro mode takes precedence over the edit modes.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		MenuInflater inflater = getMenuInflater();

		if (macroMode) {
			inflater.inflate(R.menu.macro_menu, menu);
		} else if (editMode == 0) {
			inflater.inflate(R.menu.main_menu, menu);
		} else if (editMode == 1) {
			inflater.inflate(R.menu.edit_remote_menu, menu);
		} else if (editMode == 2) {
			inflater.inflate(R.menu.edit_remote_menu_no_skin,
					menu);
		}

		return true;
	}

	/**
	 * Restarts the connection only while it reports state 0.
	 */
	@Override
	public synchronized void onResume() {
		super.onResume();
		resumed = 1;
		registerSensors();

		if ((bluetoothAdapter != null) && (connection != null)) {
			if (connection.getState() == 0) {
				connection.start();
			}
		}
	}

	/**
	 * With Bluetooth off, offOnExit 1 switches it on directly. Otherwise the user is asked, and
	 * the answer arrives as case 2.
	 */
	@Override
	public void onStart() {
		super.onStart();

		if (bluetoothAdapter != null) {
			if (!bluetoothAdapter.isEnabled()) {
				if (offOnExit == 1) {
					bluetoothAdapter.enable();
					createConnection();
				} else

				{
					Intent enableIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableIntent, 2);
				}
			} else

			if (connection == null) {
				createConnection();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
