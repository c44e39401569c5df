/*
 * Displays device status passed in as extras and only reports RESULT_CANCELED, with OK handled by
 * InfoOkListener. Battery voltage arrives in millivolts and is shown as a percent from
 * voltageToPercent, as volts, and with a high, normal or low label. The temperature arrives in
 * tenths of a degree. The firmware string is shown as is, and a jammer flag is shown as ON only
 * when it equals 1. Two counters in ten-minute units are shown as days, hours and minutes.
 */
package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

public class InfoBlueIRActivity extends Activity {
	
	public static String batteryExtra = "battery";
	public static String temperatureExtra = "temperature";
	public static String signalExtra = "signal";
	public static String hwVersionExtra = "hw_version";			
	public static String sleepExtra = "sleep";
	public static String wakeExtra = "wake";
	public static String jamExtra = "jam";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.blueir_info);
		        		
        setResult(RESULT_CANCELED);

        // get data
		Bundle bData = getIntent().getExtras();
		// Bundle.getShort returns 0 for a missing key, so any absent value is displayed as zero;
		// the bundle itself is expected to be present.
		short battery = bData.getShort(batteryExtra);
        short temperature = bData.getShort(temperatureExtra);
        short sleep = bData.getShort(sleepExtra);
        short wake = bData.getShort(wakeExtra);

		// A missing firmware extra gives null, which string concatenation shows as the text
		// "null".
		String hwVersion = (String) bData.get(hwVersionExtra);		
		
		short jam = bData.getShort(jamExtra);
				
		int ivalue;
		// display data
		TextView myText;
		myText = (TextView)findViewById(R.id.textBattery);
		// The percent is clamped here too, although voltageToPercent already limits its result to
		// 0..100.
		int batteryPercent = voltageToPercent(battery);
		if (batteryPercent > 100)
		{
			batteryPercent = 100;
		}
		if (batteryPercent < 0)
		{
			batteryPercent = 0;
		}
		// The label uses raw millivolts, not the percent: above 3280 is high, 3100 to 3280 is
		// normal, and below 3100 is low. For example, 3200 mV reads as normal at 35%.
		if (battery > 3280)
		{
			myText.setText("Battery: " + Integer.toString(batteryPercent) + "% (" + Float.toString(battery/1000.0f) + "V) " + getResources().getString(R.string.batt_high));
		}
		else if (battery <= 3280 && battery >= 3100)
		{
			myText.setText("Battery: " + Integer.toString(batteryPercent) + "% (" + Float.toString(battery/1000.0f) + "V) " + getResources().getString(R.string.batt_normal));
		}
		else 
		{
			myText.setText("Battery: " + Integer.toString(batteryPercent) + "% (" + Float.toString(battery/1000.0f) + "V) " + getResources().getString(R.string.batt_low));
		}

		myText = (TextView)findViewById(R.id.textTemp);
		// Example: 235 becomes 23.5 °C.
		float ftemp = temperature / 10.0f;
		myText.setText("Temperature: " + Float.toString(ftemp) + " \u00B0C");
		
		myText = (TextView)findViewById(R.id.textHW);
		myText.setText("BlueIR firmware: " + hwVersion);
		
		myText = (TextView)findViewById(R.id.textJAM);
		// Only the exact value 1 shows ON; 0 and any other value show OFF.
		if (jam == 1)
		{
			myText.setText("Jammer: ON");
		}
		else
		{
			myText.setText("Jammer: OFF");
		}
		
		// counters are in 10 minute units
		myText = (TextView)findViewById(R.id.textSleep);
		// Example: sleep = 200 units gives 2000 minutes, ivalue = 33 hours, and the text 1d 9h
		// 20min (2000 - 33*60). The short is promoted to int before multiplying, so the product
		// cannot overflow.
		ivalue = (sleep * 10) / 60;
		myText.setText("Disconnected: " + Integer.toString(ivalue/24) + "d " + Integer.toString(ivalue - (ivalue/24) * 24) + "h " + Integer.toString(sleep * 10 - (ivalue * 60)) + "min");
		myText = (TextView)findViewById(R.id.textWake);
		ivalue = (wake * 10) / 60;
		myText.setText("Connected: " + Integer.toString(ivalue/24) + "d " + Integer.toString(ivalue - (ivalue/24) * 24) + "h " + Integer.toString(wake * 10 - (ivalue * 60)) + "min");
		
        // set button click listener
        Button button;
        button = (Button)findViewById(R.id.OK);
        button.setOnClickListener(new InfoOkListener(this));
	}
	
	/**
	 * Maps millivolts to a percent by piecewise-linear interpolation over five calibration points,
	 * then clamps to 0..100 and rounds. Example: 3270 mV stops the scan at i = 3, so it uses the
	 * 3240..3300 segment: 40 + (56/60)*30 = 68.
	 */
	public static int voltageToPercent(int millivolts) 
	{
		int i = 0;
		float ret = 0.0f;

		float [] BLMapVoltage = { 2870.0f, 3000.0f, 3240.0f, 3300.0f, 3500.0f };
        float [] BLMapPercentage  = {    0.0f,   10.0f,   40.0f,   96.0f,  100.0f };		

		// Leaves i at the number of table voltages not above millivolts.
		for (i = 0; i < 5 && millivolts >= BLMapVoltage[i]; i++);
        // below the lowest voltage use the first segment
		if (i == 0) i = 1;
        // At or above 3500 mV, the last segment is extended: 3600 mV gives 96 + (4/200)*300 = 102,
        // which the clamp below cuts to 100.
        if (i == 5)
        {
        	ret = ((BLMapPercentage[3] + (((BLMapPercentage[4] - BLMapPercentage[3]) /
                			(BLMapVoltage[4] - BLMapVoltage[3])) * (millivolts - BLMapVoltage[3]))));
        }
        else
        {
			ret = ((BLMapPercentage[i-1] + (((BLMapPercentage[i] - BLMapPercentage[i-1]) /
						(BLMapVoltage[i] - BLMapVoltage[i-1])) * (millivolts - BLMapVoltage[i-1])))); 
        }
		
        // The clamp also covers values below 2870 mV, where the first segment is extended
        // downward: 2800 mV gives about -5.4, which becomes 0.
        if (ret < 0) ret = 0;
        if (ret > 100) ret = 100;
        
        // Adding 0.5 before the int cast rounds to the nearest whole percent, because ret is never
        // negative here.
        return (int)(ret + 0.5);
	}
}
