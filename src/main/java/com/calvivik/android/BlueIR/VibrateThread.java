package com.calvivik.android.BlueIR;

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
		
		for(; owner.repeatThread == current;)
		{
			if(owner.buttonHeld)
			{
				if(owner.repeatPhase == 0)
				{
					if((SystemClock.elapsedRealtime() - owner.lastRepeatTime) > 800)
					{
						int newR = -1;
						if(owner.remotes.getCurrentRemote().getClampedFileMode()==1){
							if(owner.remotes.getCurrentRemote().background == null)
							newR = owner.remotes.getCurrentRemote().findNearestButton(owner.scaler.toImage(owner.touchX, 1), owner.scaler.toImage(owner.touchY, 0));
							else
							newR = owner.remotes.getCurrentRemote().findNearestButton(owner.scaler.toImage(owner.touchX, 1, owner.remotes.getCurrentRemote().background.getWidth()), owner.scaler.toImage(owner.touchY, 0, owner.remotes.getCurrentRemote().background.getWidth()));	
							}
						else  
							newR = owner.selectedButton;
						
						if(newR!=-1)
						{
							owner.selectedButton = newR;
							  if(owner.deviceType<6)
								owner.sendSelectedButton();
							  repeatState = 1;
						}
						
						owner.repeatPhase = 1;
						owner.lastRepeatTime = SystemClock.elapsedRealtime();
						owner.drawHighlight = true;
						owner.handler.obtainMessage(6).sendToTarget();
					}
				}
				else if(owner.repeatPhase == 1)
				{
					if((SystemClock.elapsedRealtime() - owner.lastRepeatTime) > 200)
					{
						owner.lastRepeatTime = SystemClock.elapsedRealtime();
						
						owner.drawHighlight = true;
						
						if(owner.deviceType<6)
						{
							byte[] State = new byte[1];
							State[0] = 99;
							if(owner.sendCommand(State))
								{
									owner.handler.obtainMessage(6).sendToTarget();
									
									Vibrator vibrator = (Vibrator)owner.getSystemService("vibrator");
									if(vibrator!=null)
										vibrator.vibrate(BlueIR.vibrateDuration);
								}
						}
						else							
						{
							if(repeatState == 1)
								if((SystemClock.elapsedRealtime() - owner.pressTime)<600 && (SystemClock.elapsedRealtime() - owner.pressTime)>400)
								{
									repeatState++;
									owner.sendRepeat(0);
								}
								else if((SystemClock.elapsedRealtime() - owner.pressTime) >= 600)
										owner.sendSelectedButton();
								
							owner.handler.obtainMessage(6).sendToTarget();				           
							
							Vibrator vibrator = (Vibrator)owner.getSystemService("vibrator");
							if(vibrator!=null)
							vibrator.vibrate(BlueIR.vibrateDuration);							
						}							
					}
				}
			}	
			
			if((repeatState != 0) && (owner.buttonReleased))
			{
				if(owner.deviceType>=6){
					owner.sendRepeat(1);}
				
				repeatState = 0;
			}                        
			
			try
			{
				sleep(50L, 0);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
				break;
			}
		}
	}
}
