/*
 * Fills three cascading spinners from BlueIR.predefinedRemotes. The type spinner shows typeNames
 * directly. updateBrands rebuilds the brand list for selectedTypeIndex and relabels the five test
 * buttons, and updateModels rebuilds the model list for selectedBrandIndex. Each must run after
 * its index changes and before the next level is rebuilt, because brandIndexes and modelIndexes
 * translate spinner positions into data. The spinner, test and OK listeners each receive this
 * activity. sendIrData passes byte arrays to BlueIR.mainHandler.
 */
package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

/**
 * Picks a remote by type, brand and model from BlueIR.predefinedRemotes, with five test buttons
 * labelled by type. Selections are static, so they outlast a single instance.
 */
public class SelectRemoteActivity extends Activity {
	
	public static String remoteNumberExtra = "remote_number";
	/**
	 * The adapters are recreated in every onCreate, so these statics always refer to the newest
	 * instance's adapters.
	 */
	public static ArrayAdapter typeAdapter;
	public static ArrayAdapter brandAdapter;
	public static ArrayAdapter modelAdapter;
	/**
	 * brandIndexes maps a brand spinner position to its brandList index, and modelIndexes maps a
	 * model spinner position to its model id. Their sizes of 2000 and 200 limit how many entries
	 * can be listed.
	 */
	public static short [] brandIndexes = new short [2000];
	public static short [] modelIndexes = new short [200];
	/**
	 * -1 means nothing is selected; onCreate resets all three to -1.
	 */
	public static short selectedModelIndex;
	public static int selectedBrandIndex;
	public static int selectedTypeIndex;
	/**
	 * toggleState is reset to 0 in each onCreate.
	 */
	public int toggleState;
	public byte [] irCodeBuffer = new byte [320];

	/**
	 * Posts message what=3 with arg1 set to the byte count, arg2 to -1 and the array as obj, then
	 * returns true whatever the handler later does. The array is passed by reference, so changing
	 * it before the handler runs changes what the handler receives.
	 */
	public static boolean sendIrData(byte [] data)
	{
		BlueIR.mainHandler.obtainMessage(3, data.length, -1, data).sendToTarget();
		
		return true;
	}
	
	/**
	 * A single listener instance serves all five test buttons.
	 */
	View.OnClickListener buttonListener = new RemoteSendListener(this);

	/**
	 * Lists a brand only when its code equals the selected type's code and at least one of its
	 * entry codes appears in modelIds. The inner breaks leave i < modelCount and k < codeCount on
	 * a match. Example: a brand with codes {7, 9} and 9 present in modelIds stops with k = 1 and
	 * is added; with neither code present, k reaches codeCount and the brand is skipped.
	 */
	final void updateBrands()
	{
		int i, j, k, l;
		
		brandAdapter.clear();
		if (selectedTypeIndex != -1)
		{
	   		Spinner spinner = (Spinner) this.findViewById(R.id.brand);
	        
	        // list only brands of the selected type that have at least one known model
	        j = 0;
	        for (l = 0; l < BlueIR.predefinedRemotes.brandList.count; l++)
	        {
	        	if (BlueIR.predefinedRemotes.brandList.codes[l] == BlueIR.predefinedRemotes.typeList.typeCodes[selectedTypeIndex])
	        	{
					for (k = 0; k < BlueIR.predefinedRemotes.brandList.entries[l].codeCount; k++)
					{
						for (i = 0; i < BlueIR.predefinedRemotes.modelCount; i++)
						{
							if (BlueIR.predefinedRemotes.brandList.entries[l].codes[k] == BlueIR.predefinedRemotes.modelIds[i])
							{
								break;
							}
						}
						if (i != BlueIR.predefinedRemotes.modelCount)
						{
							break;
						}
					}
					if (k != BlueIR.predefinedRemotes.brandList.entries[l].codeCount)
					{
						brandAdapter.add(BlueIR.predefinedRemotes.brandList.names[l]);
						brandIndexes[j++] = (short)l;
					}
	        	}
	     	}
    		// When no brand qualifies, the brand and model selections are reset and the model list
    		// is emptied; otherwise the previous selectedBrandIndex is left as it was.
    		if (j == 0)
    		{
    			selectedBrandIndex = -1;
       			selectedModelIndex = -1;
				modelAdapter.clear();
    		}
    		
    		// Button labels depend only on the selected type code: 10, 14 and 15 share one set, 19
    		// and 18 have their own sets, and 11, 12, 13, 16 and 17 share another; any other code
    		// blanks all five labels.
    		if (BlueIR.predefinedRemotes.typeList.typeCodes[selectedTypeIndex] == 10 || BlueIR.predefinedRemotes.typeList.typeCodes[selectedTypeIndex] == 14  ||
    				BlueIR.predefinedRemotes.typeList.typeCodes[selectedTypeIndex] == 15)
    		{
				((Button)this.findViewById(R.id.button1)).setText("ON/OFF");
				((Button)this.findViewById(R.id.button2)).setText("Volume+");
				((Button)this.findViewById(R.id.button3)).setText("Volume-");
				((Button)this.findViewById(R.id.button4)).setText("Channel+");
				((Button)this.findViewById(R.id.button5)).setText("Channel-");							
    		}
    		else if (BlueIR.predefinedRemotes.typeList.typeCodes[selectedTypeIndex] == 19)
    		{
				((Button)this.findViewById(R.id.button1)).setText("ON/OFF");
				((Button)this.findViewById(R.id.button2)).setText("Temp+");
				((Button)this.findViewById(R.id.button3)).setText("Temp-");
				((Button)this.findViewById(R.id.button4)).setText("FAN");
				((Button)this.findViewById(R.id.button5)).setText("MODE");
    		}
    		else if (BlueIR.predefinedRemotes.typeList.typeCodes[selectedTypeIndex] == 18)
    		{
				((Button)this.findViewById(R.id.button1)).setText("ON/OFF");
				((Button)this.findViewById(R.id.button2)).setText("Volume+");
				((Button)this.findViewById(R.id.button3)).setText("Volume-");
				((Button)this.findViewById(R.id.button4)).setText("Mute");
				((Button)this.findViewById(R.id.button5)).setText("");							
    		}
    		else if (BlueIR.predefinedRemotes.typeList.typeCodes[selectedTypeIndex] == 11  || BlueIR.predefinedRemotes.typeList.typeCodes[selectedTypeIndex] == 12 || 
    				BlueIR.predefinedRemotes.typeList.typeCodes[selectedTypeIndex] == 13 || BlueIR.predefinedRemotes.typeList.typeCodes[selectedTypeIndex] == 16 || 
    				BlueIR.predefinedRemotes.typeList.typeCodes[selectedTypeIndex] == 17)
    		{
				((Button)this.findViewById(R.id.button1)).setText("ON/OFF");
				((Button)this.findViewById(R.id.button2)).setText("Play");
				((Button)this.findViewById(R.id.button3)).setText("Stop");
				((Button)this.findViewById(R.id.button4)).setText("Rew");
				((Button)this.findViewById(R.id.button5)).setText("FF");							
    		}
    		else
    		{
				((Button)this.findViewById(R.id.button1)).setText("");
				((Button)this.findViewById(R.id.button2)).setText("");
				((Button)this.findViewById(R.id.button3)).setText("");
				((Button)this.findViewById(R.id.button4)).setText("");
				((Button)this.findViewById(R.id.button5)).setText("");							
    		}
	        
	        // The adapter is set again so the spinner redisplays the rebuilt list; with no type
	        // selected, only the model list is cleared.
	        spinner.setAdapter(brandAdapter);
		}
		else
		{
			modelAdapter.clear();
		}
	}
			
	/**
	 * Adds one "MODEL n" entry for every modelIds entry that equals a code of the selected brand,
	 * in the order of the brand's codes, and records the id in modelIndexes. A code that matches
	 * several ids adds each of them. With no brand selected, the list is only cleared.
	 */
	final void updateModels()
	{		
		int i, j, k;
		
		modelAdapter.clear();
		if (selectedBrandIndex != -1)
		{
	   		Spinner spinner = (Spinner) this.findViewById(R.id.model);
	        
	        j = 0;
			// brandIndexes turns the spinner position into a brandList index, so
			// selectedBrandIndex must be a position in the brand list built by the latest
			// updateBrands.
			for (k = 0; k < BlueIR.predefinedRemotes.brandList.entries[brandIndexes[selectedBrandIndex]].codeCount; k++)
			{
				for (i = 0; i < BlueIR.predefinedRemotes.modelCount; i++)
				{
					if (BlueIR.predefinedRemotes.brandList.entries[brandIndexes[selectedBrandIndex]].codes[k] == BlueIR.predefinedRemotes.modelIds[i])
					{
						modelAdapter.add("MODEL " + Integer.toString(j + 1));
						modelIndexes[j++] = BlueIR.predefinedRemotes.modelIds[i];
					}
				}
			}
			
	        spinner.setAdapter(modelAdapter);		    		
		}		
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{				
		super.onCreate(savedInstanceState);

		// The selections are static and outlive earlier instances, so they are cleared on every
		// creation.
		selectedBrandIndex = selectedTypeIndex = selectedModelIndex = -1;
		
		// Without predefined data, the activity finishes cancelled before any layout or adapters
		// are set up.
		if (BlueIR.predefinedRemotes == null)
		{
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// Both values written into predefinedRemotes are -1 at this point.
		BlueIR.predefinedRemotes.selectedType = (short)selectedTypeIndex;
		// Both end up -1.
		BlueIR.predefinedRemotes.selectedModel = selectedModelIndex;
		    
		toggleState = 0;

		typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, BlueIR.predefinedRemotes.typeList.typeNames);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		brandAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		brandAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		modelAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		modelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		
		// The window feature is requested after the adapters are created but still before
		// setContentView, which is the only order Android requires.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.select_remote);

		// Cancel is the default until ResultOkListener sets another result.
		setResult(RESULT_CANCELED);
		
		{
   		Spinner spinner = (Spinner) this.findViewById(R.id.type);
   		spinner.setAdapter(typeAdapter);
   		spinner.setOnItemSelectedListener(new TypeSelectListener(this));
   		
   		spinner = (Spinner) this.findViewById(R.id.brand);
        spinner.setAdapter(brandAdapter);
        spinner.setOnItemSelectedListener(new BrandSelectListener(this));

   		spinner = (Spinner) this.findViewById(R.id.model);
        spinner.setAdapter(modelAdapter);
        spinner.setOnItemSelectedListener(new ModelSelectListener(this));
		}
        		
        ((Button)this.findViewById(R.id.button1)).setOnClickListener(buttonListener);      
		((Button)this.findViewById(R.id.button2)).setOnClickListener(buttonListener);
		((Button)this.findViewById(R.id.button3)).setOnClickListener(buttonListener);
		((Button)this.findViewById(R.id.button4)).setOnClickListener(buttonListener);
		((Button)this.findViewById(R.id.button5)).setOnClickListener(buttonListener);		

        // set button click listener
        Button button;
        button = (Button)findViewById(R.id.OK);
        // OK is handled by ResultOkListener, which receives this activity.
        button.setOnClickListener(new ResultOkListener(this));
	}
}
