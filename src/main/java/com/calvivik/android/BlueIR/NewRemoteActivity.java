/*
 * Collects a new remote's name and returns it with a creation type in onActivityResult, which
 * builds the result intent and finishes. Request 1 brings back an image picked through a content
 * URI and yields type 1 with a file path. Request 3, started by takePhoto, is a camera shot stored
 * as pic_tmp.jpg on external storage and yields type 3 with that path. Request 2 yields type 2
 * with only the name. onCreate checks the predefined radio button and hands this activity to
 * NewRemoteClickListener.
 */
package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import java.io.File;

public class NewRemoteActivity extends Activity {

	public static String addRemoteNameExtra = "add_remote_name";
	public static String addRemoteTypeExtra = "add_remote_type";	
	public static String addRemoteNumberExtra = "add_remote_number";
	public static String addRemotePathExtra = "add_remote_path";
	
	/**
	 * Filled by a request-1 result: the MediaStore file path when it can be resolved, and the raw
	 * URI path as the fallback.
	 */
	String selectedImagePath;
	String selectedUriPath;

	/**
	 * Set by takePhoto to the file the camera app is asked to write.
	 */
	Uri photoUri;

	// start the camera, the picture is stored in pic_tmp.jpg on external storage (request code 3)
	static void takePhoto(NewRemoteActivity activity)
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name must match the path rebuilt for request 3 in onActivityResult, because
		// that branch reports the path without reading photoUri.
		activity.photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "pic_tmp.jpg"));
		if (activity.photoUri != null)
		{
			intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.photoUri);
			try
			{
				intent.putExtra("return-data", true);
				// When no app handles image capture, the exception is only printed and the screen
				// stays open with no result.
				activity.startActivityForResult(intent, 3);
			}
			catch (ActivityNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			Toast.makeText(activity, "No SD card detected!!!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any non-OK result, such as the user backing out of the picker or camera, is ignored and
		// this screen stays open.
		if (resultCode == RESULT_OK) 
		{
			if (requestCode == 1) 
			{				
				Uri selectedImageUri = data.getData();
				selectedUriPath = selectedImageUri.getPath();
	
				String[] projection = {MediaStore.Images.Media.DATA};
				// managedQuery ties the cursor's lifecycle to this activity, so it is not closed
				// here.
				Cursor cursor = managedQuery(selectedImageUri, projection, null, null, null);
				if(cursor!=null)
				{
					// Without a DATA column or a row there is no file path, and the URI path is used.
					int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					selectedImagePath = (column_index != -1 && cursor.moveToFirst()) ? cursor.getString(column_index) : null;
				}
				else
				{
					selectedImagePath = null;
				}		                        
	            
	            EditText myName = (EditText) findViewById(R.id.edit_name);
							
				Intent intent = new Intent();
				String tmp_name = myName.getText().toString();
				intent.putExtra(addRemoteNameExtra, tmp_name);
				intent.putExtra(addRemoteTypeExtra, 1);
											
				// The file path is preferred over the URI path; when both are null no result is
				// set, so finish() reports the RESULT_CANCELED set in onCreate.
				if (selectedImagePath != null)
				{
					intent.putExtra(addRemotePathExtra, selectedImagePath);
					setResult(RESULT_OK, intent);
				}
				else if (selectedUriPath != null)
				{
					intent.putExtra(addRemotePathExtra, selectedUriPath);
					setResult(RESULT_OK, intent);	
				}
				else
				{
					intent.putExtra(addRemotePathExtra, (String)null);				
				}
				finish();				
			}
			
			// Rebuilds the same external-storage path that takePhoto gave the camera and reports
			// it as type 3.
			if (requestCode == 3 && resultCode == RESULT_OK)
			{
				EditText myName = (EditText) findViewById(R.id.edit_name);
				
				Intent intent = new Intent();
				String tmp_name = myName.getText().toString();
				intent.putExtra(addRemoteNameExtra, tmp_name);
				intent.putExtra(addRemoteTypeExtra, 3);
			
				String storepath = Environment.getExternalStorageDirectory().toString();
				storepath += "/pic_tmp.jpg";
			
				intent.putExtra(addRemotePathExtra, storepath);
				setResult(RESULT_OK, intent);
				finish();
			}
			
			// Type 2 carries only the name, with no path extra.
			if (requestCode == 2 && resultCode == RESULT_OK)
			{
				Intent intent = new Intent();
			
				EditText myName = (EditText) findViewById(R.id.edit_name);
				String tmp_name = myName.getText().toString();
				intent.putExtra(addRemoteNameExtra, tmp_name);
				intent.putExtra(addRemoteTypeExtra, 2);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		setContentView(R.layout.add_remote);
				
        // Cancel is the default; each successful branch above overwrites it before finishing.
        setResult(RESULT_CANCELED);
		
		// The keyboard starts hidden here, unlike the other input screens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
		((RadioButton)findViewById(R.id.remote_predefined)).setChecked(true);
		
        // set button click listener
        Button button;
        button = (Button)findViewById(R.id.OK);
        button.setOnClickListener(new NewRemoteClickListener(this));
	}
}
