/*
 * Click handler for the new-remote screen. With a non-empty name it checks each radio option in
 * turn. The predefined option opens SelectRemoteActivity for a result, the skin option opens an
 * image chooser, and the photo option calls NewRemoteActivity.takePhoto. Each remaining option
 * returns the name and a numeric type to the caller and finishes. The options are tested with
 * separate if statements, so any option found checked runs its block.
 */
package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

final class NewRemoteClickListener	implements View.OnClickListener {

	final NewRemoteActivity activity;

	NewRemoteClickListener( NewRemoteActivity act ) {
		activity = act;
	}

	public final void onClick( View currentView ) {

		// One Intent serves as the result for the returning options and as the image request for
		// the skin option.
		Intent returnIntent = new Intent();

		String stringName = ( (EditText) activity.findViewById( R.id.edit_name ) ).getText().toString();

		// getText().toString() gives an empty string rather than null for an empty field, so the
		// length test is what rejects a blank name.
		if(  stringName != null && stringName.length() != 0 ) {

			if( ( (RadioButton) activity.findViewById( R.id.remote_predefined ) ).isChecked() ) {
				// Request code 2 comes back with SelectRemoteActivity's result in this activity's
				// onActivityResult; the listener does not finish the activity here.
				Intent selectRemoteIntent = new Intent( activity.getApplicationContext(), SelectRemoteActivity.class );
				activity.startActivityForResult( selectRemoteIntent, 2 );
			}

			if( ( (RadioButton) activity.findViewById( R.id.remote_user_skin ) ).isChecked() ) {
				// returnIntent is reused as the GET_CONTENT request for any image; createChooser
				// wraps it, and the pick returns under request code 1.
				returnIntent.setType( "image/*" );
				returnIntent.setAction( Intent.ACTION_GET_CONTENT );
				activity.startActivityForResult(Intent.createChooser( returnIntent, "Select Picture"  ), 1 );
			}

			if( ( (RadioButton) activity.findViewById( R.id.remote_user_takephoto ) ).isChecked() ) {
				// Nothing is returned or finished here; NewRemoteActivity.takePhoto handles this
				// option.
				NewRemoteActivity.takePhoto( activity );
			}

			// Type 0 marks a plain button remote; the name is read again from the same field,
			// giving the same text as the check above.
			if( ( (RadioButton) activity.findViewById( R.id.remote_user_button ) ).isChecked() ) {
				stringName = ( (EditText) activity.findViewById( R.id.edit_name ) ).getText().toString();				
				returnIntent.putExtra( NewRemoteActivity.addRemoteNameExtra, stringName );
				returnIntent.putExtra( NewRemoteActivity.addRemoteTypeExtra, 0 );
				activity.setResult( Activity.RESULT_OK, returnIntent );
				// finish() does not leave onClick, so the later checks still run after the result
				// is set.
				activity.finish();
			}

			// This block and the nine after it differ only in radio id and type code: tv 10, dvd
			// 11, blueray 12, vcr 13, cable 14, sat 15, dvr 16, cd 17, audio 18, air 19.
			if( ( (RadioButton) activity.findViewById( R.id.remote_dbase_tv ) ).isChecked() ) {
				stringName = ( (EditText) activity.findViewById( R.id.edit_name ) ).getText().toString();				
				returnIntent.putExtra( NewRemoteActivity.addRemoteNameExtra, stringName );
				returnIntent.putExtra( NewRemoteActivity.addRemoteTypeExtra, 10 );
				activity.setResult( Activity.RESULT_OK, returnIntent );
				activity.finish();
			}

			if( ( (RadioButton) activity.findViewById( R.id.remote_dbase_dvd ) ).isChecked() ) {
				stringName = ( (EditText) activity.findViewById( R.id.edit_name ) ).getText().toString();				
				returnIntent.putExtra( NewRemoteActivity.addRemoteNameExtra, stringName );
				returnIntent.putExtra( NewRemoteActivity.addRemoteTypeExtra, 11 );
				activity.setResult( Activity.RESULT_OK, returnIntent );
				activity.finish();
			}

			if( ( (RadioButton) activity.findViewById( R.id.remote_dbase_blueray ) ).isChecked() ) {
				stringName = ( (EditText) activity.findViewById( R.id.edit_name ) ).getText().toString();				
				returnIntent.putExtra( NewRemoteActivity.addRemoteNameExtra, stringName );
				returnIntent.putExtra( NewRemoteActivity.addRemoteTypeExtra, 12 );
				activity.setResult( Activity.RESULT_OK, returnIntent );
				activity.finish();
			}

			if( ( (RadioButton) activity.findViewById( R.id.remote_dbase_vcr ) ).isChecked() ) {
				stringName = ( (EditText) activity.findViewById( R.id.edit_name ) ).getText().toString();				
				returnIntent.putExtra( NewRemoteActivity.addRemoteNameExtra, stringName );
				returnIntent.putExtra( NewRemoteActivity.addRemoteTypeExtra, 13 );
				activity.setResult( Activity.RESULT_OK, returnIntent );
				activity.finish();
			}

			if( ( (RadioButton) activity.findViewById( R.id.remote_dbase_cable ) ).isChecked() ) {
				stringName = ( (EditText) activity.findViewById( R.id.edit_name ) ).getText().toString();				
				returnIntent.putExtra( NewRemoteActivity.addRemoteNameExtra, stringName );
				returnIntent.putExtra( NewRemoteActivity.addRemoteTypeExtra, 14 );
				activity.setResult( Activity.RESULT_OK, returnIntent );
				activity.finish();
			}

			if( ( (RadioButton) activity.findViewById( R.id.remote_dbase_sat ) ).isChecked() ) {
				stringName = ( (EditText) activity.findViewById( R.id.edit_name ) ).getText().toString();				
				returnIntent.putExtra( NewRemoteActivity.addRemoteNameExtra, stringName );
				returnIntent.putExtra( NewRemoteActivity.addRemoteTypeExtra, 15 );
				activity.setResult( Activity.RESULT_OK, returnIntent );
				activity.finish();
			}

			if( ( (RadioButton) activity.findViewById( R.id.remote_dbase_dvr ) ).isChecked() ) {
				stringName = ( (EditText) activity.findViewById( R.id.edit_name ) ).getText().toString();				
				returnIntent.putExtra( NewRemoteActivity.addRemoteNameExtra, stringName );
				returnIntent.putExtra( NewRemoteActivity.addRemoteTypeExtra, 16 );
				activity.setResult( Activity.RESULT_OK, returnIntent );
				activity.finish();
			}

			if( ( (RadioButton) activity.findViewById( R.id.remote_dbase_cd ) ).isChecked() ) {
				stringName = ( (EditText) activity.findViewById( R.id.edit_name ) ).getText().toString();				
				returnIntent.putExtra( NewRemoteActivity.addRemoteNameExtra, stringName );
				returnIntent.putExtra( NewRemoteActivity.addRemoteTypeExtra, 17 );
				activity.setResult( Activity.RESULT_OK, returnIntent );
				activity.finish();
			}

			if( ( (RadioButton) activity.findViewById( R.id.remote_dbase_audio ) ).isChecked() ) {
				stringName = ( (EditText) activity.findViewById( R.id.edit_name ) ).getText().toString();				
				returnIntent.putExtra( NewRemoteActivity.addRemoteNameExtra, stringName );
				returnIntent.putExtra( NewRemoteActivity.addRemoteTypeExtra, 18 );
				activity.setResult( Activity.RESULT_OK, returnIntent );
				activity.finish();
			}

			if( ( (RadioButton) activity.findViewById( R.id.remote_dbase_air ) ).isChecked() ) {
				stringName = ( (EditText) activity.findViewById( R.id.edit_name ) ).getText().toString();				
				returnIntent.putExtra( NewRemoteActivity.addRemoteNameExtra, stringName );
				returnIntent.putExtra( NewRemoteActivity.addRemoteTypeExtra, 19 );
				activity.setResult( Activity.RESULT_OK, returnIntent );
				activity.finish();
			}

		}
		else {
			// No result is set, so the screen stays open for the name to be entered.
			Toast.makeText( activity, "Please enter NAME!", Toast.LENGTH_SHORT ).show();			
		}
		// With a valid name but no option checked, the click does nothing visible.
		return;
	}
}
