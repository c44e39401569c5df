/*
 * Background loop that implements press-and-hold on the remote, polling the owner's shared fields
 * every 50 ms. When the owner is busy and no command is pending, it waits 800 ms since the last
 * vibration, picks a button and sends it, and marks a command as pending. While that command stays
 * pending, it repeats every 200 ms: it sends a repeat byte for device types below 6, or drives
 * handleKey and resends for higher types, vibrating and posting message 6 to the owner's handler.
 * When the owner is paused, any repeat state is reset.
 */
package com.calvivik.android.BlueIR;

import android.content.Context;
import android.os.SystemClock;
import android.os.Vibrator;

final class VibrateThread extends Thread
{
	final BlueIR owner;
	
	private VibrateThread(BlueIR owner)
	{
		this.owner = owner;
	}

	VibrateThread(BlueIR owner, byte ignored)
	{
		this(owner);
	}
	
	int repeatState;

	@Override
	public final void run()
	{
		final Thread current = Thread.currentThread();
		setName("RepeatThread");
		repeatState = 0;
		
		// The loop runs only while the owner still points vibrateThread at this thread, so
		// replacing or clearing that field stops it within one 50 ms sleep.
		for(; owner.vibrateThread == current;)
		{
			if(owner.busy)
			{
				if(owner.commandPending == 0)
				{
					if((SystemClock.elapsedRealtime() - owner.lastVibrateTime) > 800)
					{
						int nearestButton = -1;
						// In file mode 1 the touch point is converted to layout units, scaled by
						// the background width when one is loaded, and the nearest active button
						// wins. Otherwise the owner's current selectedButton is used.
						if(owner.remotes.getSelected().getClampedFileMode()==1){
							if(owner.remotes.getSelected().background == null)
							nearestButton = owner.remotes.getSelected().findNearestButton(owner.screen.toLayout(owner.touchX, 1), owner.screen.toLayout(owner.touchY, 0));
							else
							nearestButton = owner.remotes.getSelected().findNearestButton(owner.screen.toLayout(owner.touchX, 1, owner.remotes.getSelected().background.getWidth()), owner.screen.toLayout(owner.touchY, 0, owner.remotes.getSelected().background.getWidth()));	
							}
						else  
							nearestButton = owner.selectedButton;
						
						if(nearestButton!=-1)
						{
							owner.selectedButton = nearestButton;
							  if(owner.deviceType<6)
								owner.sendSelectedButton();
							  repeatState = 1;
						}
						
						// The command is marked pending even when no button was found, so the 200
						// ms repeat branch takes over.
						owner.commandPending = 1;
						owner.lastVibrateTime = SystemClock.elapsedRealtime();
						owner.showPressed = true;
						owner.messageHandler.obtainMessage(6).sendToTarget();
					}
				}
				else if(owner.commandPending == 1)
				{
					// Repeats fire at most every 200 ms, measured from the last time this thread
					// updated lastVibrateTime.
					if((SystemClock.elapsedRealtime() - owner.lastVibrateTime) > 200)
					{
						owner.lastVibrateTime = SystemClock.elapsedRealtime();
						
						owner.showPressed = true;
						
						if(owner.deviceType<6)
						{
							byte[] repeatCommand = new byte[1];
							repeatCommand[0] = 99;
							// The handler message and the vibration happen only when the repeat
							// byte was actually sent.
							if(owner.sendBytes(repeatCommand))
								{
									owner.messageHandler.obtainMessage(6).sendToTarget();
									
									Vibrator vibrator = (Vibrator)owner.getSystemService(Context.VIBRATOR_SERVICE);
									if(vibrator!=null)
										vibrator.vibrate(BlueIR.vibrateDuration);
								}
						}
						else							
						{
							// Only state 1 acts here. Between 400 and 600 ms after lastCommandTime
							// it calls handleKey(0) once and moves to state 2. At 600 ms or more
							// it resends the button instead. In state 2 only the vibration
							// continues.
							if(repeatState == 1)
								if((SystemClock.elapsedRealtime() - owner.lastCommandTime)<600 && (SystemClock.elapsedRealtime() - owner.lastCommandTime)>400)
								{
									repeatState++;
									owner.handleKey(0);
								}
								else if((SystemClock.elapsedRealtime() - owner.lastCommandTime) >= 600)
										owner.sendSelectedButton();
								
							owner.messageHandler.obtainMessage(6).sendToTarget();				           
							
							Vibrator vibrator = (Vibrator)owner.getSystemService(Context.VIBRATOR_SERVICE);
							if(vibrator!=null)
							vibrator.vibrate(BlueIR.vibrateDuration);							
						}							
					}
				}
			}	
			
			// When the owner pauses, device types 6 and up get handleKey(1), and the state returns
			// to 0 so this happens once per press.
			if((repeatState != 0) && (owner.paused))
			{
				if(owner.deviceType>=6){
					owner.handleKey(1);}
				
				repeatState = 0;
			}                        
			
			try
			{
				sleep(50L, 0);
			}
			catch(InterruptedException e)
			{
				// An interrupt ends the loop even if the owner still references this thread.
				e.printStackTrace();
				break;
			}
		}
	}
}
