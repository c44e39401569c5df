/*
 * Handles messages by their what code, all acting on the shared BlueIR activity and the static
 * connectionState. Code 8 reports backup or import results and 7 handles a lost connection. Code 1
 * tracks connection changes and requests device INFO once connected; 4 and 5 show toasts, 3 sends
 * bytes, and 6 and 9 redraw. Code 2 appends received bytes to rxBuffer, with commandState as both
 * the write position and the fill count. Those bytes feed either the learn flow, which checks,
 * stores and advances the learned code for selectedButton, or the INFO parser.
 */
package com.calvivik.android.BlueIR;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Window;
import android.widget.Toast;

final class MessageHandler extends Handler  {
	final BlueIR activity;
	
	MessageHandler (BlueIR a) {
		super ();
		activity = a;
	}

	@Override
    public final void handleMessage(Message msg) {
	     switch (msg.what) {
	     case 8: // backup/recovery finished
				// The progress dialog is hidden before any toast; result 1 or 4 with a null
				// backupPath shows nothing at all.
				activity.progressDialog.hide();
				if (activity.backupResult==1) {
					if (activity.backupPath!=null) {
						Toast.makeText(BlueIR.instance, "Backup OK. Path:\n" + activity.backupPath , Toast.LENGTH_LONG).show();
					}
				} else if (activity.backupResult==2) {
					Toast.makeText(BlueIR.instance, "Backup ERROR!", Toast.LENGTH_LONG).show();
				} else if (activity.backupResult==4) {
					if (activity.backupPath!=null) {
						Toast.makeText(BlueIR.instance, "ERROR: Backup not exist! Path:\n" + activity.backupPath , Toast.LENGTH_LONG).show();
					}
				} else if (activity.backupResult==3) {
					Toast.makeText(BlueIR.instance, "Backup load OK. Please restart app!", Toast.LENGTH_LONG).show();
					// Finishes the activity after a successful load, matching the toast that asks
					// for a restart.
					activity.finish();
				} else if (activity.backupResult==5) {
					Toast.makeText(BlueIR.instance, "Backup ERROR!", Toast.LENGTH_LONG).show();
				}
				// Reset to 0, so a later message 8 from a thread that leaves backupResult
				// unchanged shows no toast.
				activity.backupResult = 0;
				break;
			
			case 7: // connection lost
				// Connection loss sets state 1 and mode 2 whether or not a learn was waiting.
				BlueIR.connectionState.setState(1);
				BlueIR.connectionState.setMode(2);
				// A learn in progress is abandoned: the button's active flag becomes 2, and its
				// type becomes 4 unless it is 0 or 30. The page is then redrawn and the user is
				// told to retry.
				if (activity.waitingLearn == true) {
					activity. waitingLearn = false;
					activity.remotes.getSelected().active[activity.selectedButton] = 2;
					if (activity.remotes.getSelected().types[activity.selectedButton] != 0 && activity.remotes.getSelected().types[activity.selectedButton] != 30) {
						activity.remotes.getSelected().types[activity.selectedButton] = 4;
					}
					// getClampedFileMode 0 rebuilds the whole page; getClampedFileMode 1 only redraws the grid.
					if (activity.remotes.getSelected().getClampedFileMode()==0) {
						activity.refresh();
					} else if (activity.remotes.getSelected().getClampedFileMode()==1){
						if (activity.overlayView != null) activity.overlayView.invalidate();
					}
					Toast.makeText(activity.getApplicationContext(), "Try LEARN AGAIN! (connection lost)" + activity.deviceName, Toast.LENGTH_SHORT).show();
				}
				break;
				
			case 9:
				activity.updateTitle();
				break;
				
			case 6:
				if (activity.overlayView != null) activity.overlayView.invalidate();
				break;
	     case 1:
	    	 // Every arg1 value, including unlisted ones, reaches updateTitle after this inner
	    	 // switch.
	    	 switch (msg.arg1) {
	         case 0:
	         case 1:
	        	 activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
	        	 // While getState is not 0, getMode 1 or 3 falls back to 2.
	        	 if ((BlueIR.connectionState.getMode()==1 || BlueIR.connectionState.getMode()==3) && BlueIR.connectionState.getState()!=0) {
	        		 BlueIR.connectionState.setMode(2);
	        	 }
	             break;
	         case 2:
	        	 // For arg1 2, a state other than 0 is set to 1; state 0 is left as it is.
	        	 if (BlueIR.connectionState.getState()!=0) {
	        		 BlueIR.connectionState.setState(1);
	        	 }
	             break;
	         case 3:
	         {
	        	 // arg1 3 sets state 2 and mode 3, then vibrates and asks the device for INFO.
	        	 BlueIR.connectionState.setState(2);
        		 BlueIR.connectionState.setMode(3);
        		 
				 // Vibrates for 200 ms; the null check skips the call when no vibrator service is
				 // returned.
				 Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
				 if (v != null) {
					 v.vibrate(200);
				 }

	        	 // commandState is zeroed before infoMode is set, so the INFO reply fills rxBuffer from
	        	 // index 0.
	        	 activity.commandState = 0;
				 // Sleeps one second on the handler's thread before the INFO request; an interrupt
				 // is only logged.
				 try {Thread.sleep(1000, 0);}
				 catch (InterruptedException e) { e.printStackTrace(); }
				 // infoMode 1 sends later received bytes, outside learnMode, to the INFO parser in
				 // message 2.
				 activity.infoMode = 1;
				 byte b[] = {'d','d'}; // 100
				 activity.sendBytes(b);// get INFO
	         }
	             break;
	         }
	    	 activity.updateTitle();
	    	 break;
	     case 4:
	             // save the connected device's name
	    	 	 activity.deviceName = msg.getData().getString("device_name");
	             Toast.makeText(activity.getApplicationContext(), "Connected to " + activity.deviceName, Toast.LENGTH_SHORT).show();
	             break;
	     case 5:
	             Toast.makeText(activity.getApplicationContext(), msg.getData().getString("toast"), Toast.LENGTH_SHORT).show();
	             break;
	     case 2:
	    		 // msg.obj must hold at least 1003 bytes: the payload from index 0, a processed
	    		 // flag at 1000 and a little-endian length in 1001 and 1002.
	    		 byte[] obj = (byte[])msg.obj;
	    		 int offset = activity.commandState;
	    		 // Example: obj[1001]=0x2C and obj[1002]=0x01 give 44+256 = 300 bytes.
	    		 int rxLength = (obj[1001]&0xFF)+((obj[1002]&0xFF)<<8);
	    		 if (rxLength > 1000) rxLength = 1000; // payload ends before the processed marker
	    		 // Bytes are appended at commandState. Anything past the end of rxBuffer is dropped and
	    		 // not counted.
	    		 for (int i = offset; i < offset + rxLength && i < activity.rxBuffer.length; i++) {
	    			 // Example: commandState 2 and rxLength 5 copy obj[0..4] into rxBuffer[2..6]
	    			 // and leave commandState at 7.
	    			 activity.rxBuffer[i] = obj[i - offset];
	    			 activity.commandState++;
	    		 }
	    		 obj[1000] = 1; // mark as processed
	    		 
	    		 // In learnMode the bytes feed the learned-code path; otherwise only the INFO
	    		 // parser reads rxBuffer.
	    		 if (activity.learnMode == true) {
		    		 // Waits for 321 bytes, or 322 when a zero comes first. commandState starts at 2 when
		    		 // learning begins, so bytes 0 and 1 are not filled by this reply.
		    		 if (activity.commandState >= (activity.rxBuffer[2] == 0 ? 322 : 321) && activity.remotes.getSelected() != null) {
		    			 // A type-6 button is on the second half of a toggle pair, so its code
		    			 // goes to secondaryCodes; every other type uses primaryCodes.
		    			 for (int j = 0; j < 320; j++) { // clear old Buffer
		    				 if (activity.remotes.getSelected().types[activity.selectedButton]==6) {
		    					 activity.remotes.getSelected().secondaryCodes[activity.selectedButton][j] = 0;
		    				 } else {
		    					 activity.remotes.getSelected().primaryCodes[activity.selectedButton][j] = 0;
		    				 }
		    			 }
		    			 
		    			 byte checksum;
		    			 int j;
		    			 // With a zero at rxBuffer[2], the 320 code bytes are rxBuffer[1..320] and
		    			 // the checksum is rxBuffer[321]. Otherwise they are rxBuffer[0..319] and
		    			 // rxBuffer[320]. These match the 322 and 321 byte thresholds.
		    			 if (activity.rxBuffer[2] == 0) {
			    			 for (j = 0; j < 320; j++) { // Copy
			    				 if (activity.remotes.getSelected().types[activity.selectedButton]==6) {
			    					 activity.remotes.getSelected().secondaryCodes[activity.selectedButton][j] = activity.rxBuffer[j+1];
			    				 } else {
			    					 activity.remotes.getSelected().primaryCodes[activity.selectedButton][j] = activity.rxBuffer[j+1];
			    				 }
			    			 }
			    			 checksum = activity.rxBuffer[j+1];
		    			 }
		    			 else {
			    			 for (j = 0; j < 320; j++) { // Copy
			    				 if (activity.remotes.getSelected().types[activity.selectedButton]==6) {
			    					 activity.remotes.getSelected().secondaryCodes[activity.selectedButton][j] = activity.rxBuffer[j];
			    				 } else {
			    					 activity.remotes.getSelected().primaryCodes[activity.selectedButton][j] = activity.rxBuffer[j];
			    				 }
			    			 }
		    				 checksum = activity.rxBuffer[j];
		    			 }
			    		 // The checksum is the byte-wrapped sum of code bytes 2 through 319, so
			    		 // bytes 0 and 1 are excluded. Example: 0x80 plus 0x90 is 0x110, kept as
			    		 // 0x10.
			    		 byte sum = 0;	 
			    		 for (j = 2; j < 320; j++) {
		    				 if (activity.remotes.getSelected().types[activity.selectedButton]==6) {
		    					sum = (byte)( sum +activity.remotes.getSelected().secondaryCodes[activity.selectedButton][j]);
		    				 } else {
		    					sum = (byte)( sum +activity.remotes.getSelected().primaryCodes[activity.selectedButton][j]);
		    				 }
			    		 }
			    		 
			    		 // Learning is marked finished before the checksum is compared, so a bad
			    		 // checksum also leaves waitingLearn false.
			    		 activity. waitingLearn = false;
			    		 
			    		 if (sum == checksum) { // checksum OK
			    			 int data;
			    			 int high;
		    				 if (activity.remotes.getSelected().types[activity.selectedButton]==6) {
		    					 data = activity.remotes.getSelected().secondaryCodes [activity.selectedButton][2];
				    			 high = activity.remotes.getSelected().secondaryCodes[activity.selectedButton][3];
		    				 } else {
		    					 data = activity.remotes.getSelected().primaryCodes [activity.selectedButton][2];
				    			 high = activity.remotes.getSelected().primaryCodes[activity.selectedButton][3];
		    				 }
			    			 // Bytes 2 and 3 form an unsigned little-endian 16-bit value, and
			    			 // negative bytes are brought into 0..255 first. Example: 0xFF then
			    			 // 0x00 give 255+0 = 255.
			    			 if (data < 0) data = 256 + data;
			    			 if (high < 0) high = 256 + high;
			    			 data += high*256;
			    			 // A value of 1 is handled as a timeout: the button's active flag is
			    			 // set to 1 and a nonzero type becomes 4.
			    			 if (data==1) {
			    				 Toast.makeText(activity.getApplicationContext(), "Time OUT!" , Toast.LENGTH_LONG).show();
					    		 activity.remotes.getSelected().active[activity.selectedButton] = 1;
					    		 if (activity.remotes.getSelected().types[activity.selectedButton] != 0) {
					    			 activity.remotes.getSelected().types[activity.selectedButton] = 4;
					    		 }
					    		 
					    		if (activity.remotes.getSelected().getClampedFileMode() == 0) {
					    			activity.refresh();
					    		} else if (activity.remotes.getSelected().getClampedFileMode() == 1){
					    			if (activity.overlayView != null) activity.overlayView.invalidate();
					    		}
			    			 } else {
			    				 if (activity.remotes.getSelected().types[activity.selectedButton] == 5) {
			    					 Toast.makeText(activity.getApplicationContext(), "Learned  OK, press the button again!" , Toast.LENGTH_SHORT).show();
			    				 } else {
			    					 Toast.makeText(activity.getApplicationContext(), "Learned OK" , Toast.LENGTH_SHORT).show();
			    				 }
			    				 
		    					 // The first two stored bytes are overwritten with 'b' and 0 only
		    					 // on success; a timeout keeps the bytes that were received.
		    					 if (activity.remotes.getSelected().types[activity.selectedButton]==6) {
		    						 activity.remotes.getSelected().secondaryCodes [activity.selectedButton][0] = 'b';
		    						 activity.remotes.getSelected().secondaryCodes [activity.selectedButton][1] = 0;
		    					 } else {
		    						 activity.remotes.getSelected().primaryCodes [activity.selectedButton][0] = 'b';
		    						 activity.remotes.getSelected().primaryCodes [activity.selectedButton][1] = 0;
		    					 }
			    				
			    				 if (activity.remotes.getSelected().getClampedFileMode() == 0) {
			    					 // A type 5 button has just learned its first code. It becomes
			    					 // type 6, and a new learn starts at commandState 2, so the
			    					 // second code goes to secondaryCodes.
			    					 if (activity.remotes.getSelected().types[activity.selectedButton] == 5) { // Toggle button
			    						 activity.remotes.getSelected().buttons [activity.selectedButton].setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.my_button_learn2));
			    						 activity.remotes.getSelected().types[activity.selectedButton] = 6; // 2nd part
					    		
			    						 activity.remotes.getSelected().buttons [activity.selectedButton].invalidate();
					    		
			    						 activity.waitingLearn = true;
			    						 activity.commandState = 2;
			    						 byte bb[] = {'a'};
			    						 activity.sendBytes(bb);// start learn process
					    		
			    					 } else if (activity.remotes.getSelected().types[activity.selectedButton]==6) {
			    						 activity.remotes.getSelected().buttons [activity.selectedButton].setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.my_button));
			    						 activity.remotes.getSelected().types [activity.selectedButton] = 1;
			    						 activity.remotes.getSelected().buttons [activity.selectedButton].invalidate();
			    						 
			    						 // A fileMode below 10 asks for a name. At 10 or more,
			    						 // naming is skipped and the next button whose active flag
			    						 // is 1 starts learning.
			    						 if (activity.remotes.getSelected().fileMode < 10) {
								    			Intent i = new Intent(activity.getApplicationContext(), ButtonNameActivity.class);
								    			activity.startActivityForResult(i, 7);
			    						 } else {
			    							 // Automatically make next button
			    							 int i;
			    							 // Searches the buttons after selectedButton up to
			    							 // index 79; if none has active flag 1, i ends at 80
			    							 // and learning stops.
			    							 for (i = activity.selectedButton+1; i < 80; i++) {
			    								 if (activity.remotes.getSelected().active[i] == 1) break;
			    							 }
			    							 if (i!= 80 ) {
			    								 activity.waitingLearn = true;
			    								 activity.selectedButton = i;

			    								 activity.remotes.getSelected().buttons [activity.selectedButton].setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.my_button_learn1));
			    								 activity.remotes.getSelected().buttons [activity.selectedButton].invalidate();
							    				 activity.remotes.getSelected().types[i] = 5; // TOGGLE button type!
							    				 activity.commandState = 2;
							    				 byte bb[] = {'a'};
							    				 activity.sendBytes(bb);// start learing
			    							 }

			    						 }

			    					 } else {
							    			// Any type other than 5 and 6 has finished learning
							    			// and opens ButtonNameActivity with request code 7.
							    			Intent i = new Intent(activity.getApplicationContext(), ButtonNameActivity.class);
							    			activity.startActivityForResult(i, 7);
			    					 }
			    				 } else	if (activity.remotes.getSelected().getClampedFileMode() == 1) {
				    				 // For getClampedFileMode 1, the active flag tracks progress:
				    				 // 1 after a learn, and 3 while the second half of a toggle is
				    				 // pending.
				    				 activity.remotes.getSelected().active[activity.selectedButton] = 1; // new state
				    				 if (activity.remotes.getSelected().types[activity.selectedButton] == 5) { // Toggle button
			    						 activity.waitingLearn = true;
			    						 activity.remotes.getSelected().active[activity.selectedButton] = 3; // special new state toggle 2nd part
			    						 activity.remotes.getSelected().types [activity.selectedButton] = 6; // special new state toggle 2nd part
			    						 activity.commandState = 2;
					    				 byte bb[] = {'a'};
					    				 activity.sendBytes(bb);// start learing
			    					 } else	if (activity.remotes.getSelected().types[activity.selectedButton]==6) {
			    						 // A completed second half returns the button to type 1.
			    						 activity.remotes.getSelected().types [activity.selectedButton] = 1;
			    					 }
			    					 if (activity.overlayView != null) activity.overlayView.invalidate();
			    				 }
			    			 } // not time out - copy is ok
			    		 } else { // checksum wrong, try again.
				    		// On a mismatch, the bytes copied above stay in the code arrays, and
				    		// the types and flags are left as they were.
				    		Toast.makeText(activity.getApplicationContext(), "TRY again!!!" , Toast.LENGTH_SHORT).show();
			    		 }
		    		 }
	    		 } else { // normal operation
	    			 // INFO is parsed only after more than 12 bytes have arrived. add is 17 when a
	    			 // leading zero shifts the frame, otherwise 16.
	    			 if (activity.infoMode == 1 && activity.commandState > 12) { // INFO reply expected
		        		int add;
		        		if (activity.rxBuffer[0] == 0) add = 17; else add = 16;
		 
		        		 if (activity.commandState >= add) {
		        			 int first = 0;
		        			 // A frame is recognised by 123 at its start and 124 fifteen bytes
		        			 // later. first is 1 or 2, so the fields start just after the 123.
		        			 if (activity.rxBuffer[0] == 123 && activity.rxBuffer[15] == 124 ) {
		        				 first = 1;
		        			 } else if (activity.rxBuffer[1] == 123 && activity.rxBuffer[16] == 124 ) { // WITH ZERO
		        				 first = 2;
		        			 }
		        			 if (first != 0) { // INFO message received
		        				 activity.hwVersion = activity.rxBuffer[0+first];
		        				 // Fields are little-endian 16-bit values. Example: 0xE8 then 0x0B
		        				 // give 3048; the mask keeps it, and it falls below the 3100
		        				 // threshold.
		        				 activity.batteryVoltage = (short)((activity.rxBuffer[1 +first]&0xFF)  + ((activity.rxBuffer[2+first]&0xFF)<<8));
		        				 activity.batteryVoltage = (short) (activity.batteryVoltage & 0x3FFF); // keep the lower 14 bits
		        				 activity.sleepTime = (short)((activity.rxBuffer[3+first]&0xFF)  + ((activity.rxBuffer[4+first]&0xFF)<<8));
		        				 activity.wakeTime = (short)((activity.rxBuffer[5+first]&0xFF)  + ((activity.rxBuffer[6+first]&0xFF)<<8));
		        				 activity.signal = activity.rxBuffer[7+first];
		        				 activity.ledEnabled = activity.rxBuffer[8+first];
		        				 activity.powerMode = activity.rxBuffer[9+first];
		        				 activity.disconnectTime = (short)((activity.rxBuffer[10+first]&0xFF)  + ((activity.rxBuffer[11+first]&0xFF)<<8));
		        				 
		        						 activity.temperature = (short)((activity.rxBuffer[12+first]&0xFF)  + ((activity.rxBuffer[13+first]&0xFF)<<8));

		        				 // A reading under 3100 that arrived without an info request
		        				 // updates the title and vibrates three times, 500 ms apart, on
		        				 // this thread.
		        				 if (activity.batteryVoltage < 3100 && activity.infoRequested == false) {
		        					 activity.updateTitle();
		        					Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		    					    if (v != null) {
		    					    	v.vibrate(200);
		    					    }
		        					 
		        					 try {Thread.sleep(500, 0);}
		           				 catch (InterruptedException e1) { e1.printStackTrace(); }
		        					 
		    					    if (v != null) {
		    					    	v.vibrate(200);
		    					    }
		    					    
		        					 try {Thread.sleep(500, 0);}
		           				 catch (InterruptedException e1) { e1.printStackTrace(); }
		        					 
		    					    if (v != null) {
		    					    	v.vibrate(200);
		    					    }
		        					 
		        				 }
		        				 // A requested INFO opens InfoBlueIRActivity with request code 10,
		        				 // then clears infoRequested so the next automatic reply does not
		        				 // open it again.
		        				 if (activity.infoRequested == true) {
		        					 	Intent iInfo = new Intent(activity.getApplicationContext(), InfoBlueIRActivity.class);
		        					 	iInfo.putExtra(InfoBlueIRActivity.batteryExtra, activity.batteryVoltage);
		        					 	iInfo.putExtra(InfoBlueIRActivity.temperatureExtra, activity.temperature);
		        					 	iInfo.putExtra(InfoBlueIRActivity.sleepExtra, activity.sleepTime);
		        					 	iInfo.putExtra(InfoBlueIRActivity.wakeExtra, activity.wakeTime);
		        					 	iInfo.putExtra(InfoBlueIRActivity.jamExtra, activity.signal);
		        					 	// hwVersion is shown with one decimal digit. Example: 23
		        					 	// gives 23/10 = 2 and 23-20 = 3, so the text is v 2.3.
		        					 	iInfo.putExtra(InfoBlueIRActivity.hwVersionExtra, "v " + Short.toString((short)(activity.hwVersion/10)) + "." + Short.toString((short) (activity.hwVersion - (short)(activity.hwVersion/10)*10 )));
		            					 activity.startActivityForResult(iInfo, 10);
		            					 activity.infoRequested = false;
		        				 }
		        			 } // reset infoMode
		        			 // Cleared even when no frame matched, so later bytes are not parsed
		        			 // as INFO until infoMode is set again.
		        			 activity.infoMode = 0;
		        		 }
		        	 } //infoMode
	    		 } // standard operation

	             break;
	     case 3:
	    	     byte[] writeBuf = (byte[]) msg.obj;
	    		 // Message 3 passes its byte array to sendBytes as it is.
	    		 activity.sendBytes(writeBuf);
	             break;

	     }
	}

};
