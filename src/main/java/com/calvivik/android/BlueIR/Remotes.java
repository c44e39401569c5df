package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Holds up to 100 remotes in a fixed array; only the first remoteCount slots are in use, and a
 * selectedIndex of -1 means no remote is selected. Loops over the list treat a null slot as the
 * real end and shrink remoteCount to that index.
 */
public class Remotes extends Activity
{
	public SingleRemote[] remotes;
	public int remoteCount;
	public int selectedIndex;
	
	Remotes()
	{
		// The size 100 must match the limit checked in addRemote.
		this.remotes = new SingleRemote[100];
		this.selectedIndex = -1;
	}
	
	private static void copyStream(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[1024];
		int read;
			
		// Only the bytes actually read are written, because the last chunk is usually shorter than
		// the 1024-byte buffer.
		while((read = in.read(buffer)) != -1)
			out.write(buffer, 0, read);
	}
	
	/** Retrieves selected index. */
	public final int getSelectedIndex()
	{
		return this.selectedIndex;
	}
	
	/** Moves selector to the remote at the passed position among those matching the passed type. */
	public final int selectByType(int pos, int selType)
	{
		// pos is zero-based among remotes of the matching type, not among all remotes. With
		// types [5, 3, 5, 5], selectByType(1, 5) selects index 2.
		int index;
		int count = 0;
		
		for (index = 0; index < this.remoteCount; index++)
		{
			if ((this.remotes[index]) == null)
			{
				this.remoteCount = index;
				break;
			}
			
			if (this.remotes[index].getType() == selType)
			{
				if (count == pos)
				{
					this.selectedIndex = index;
					return index;
				}
				count++;
			}
		}
		
		// Returns -1 when fewer than pos + 1 remotes match; selectedIndex is then left unchanged.
		return -1;
	}
	
	/**
	 * Reloads the background of every remote whose type equals selType. Returns 1 if any of those
	 * loads returned 1, otherwise 0; later remotes are still loaded after one succeeds.
	 */
	public final int updateType(int selType, int fileStorage, String dir, Context context, DisplayMetrics dm, DisplayMetrics landscapedm, int fitHeight, int fitWidth)
	{
		int index;
		int result = 0;
			
		for (index = 0; index < this.remoteCount; index++)
		{
			if ((this.remotes[index]) == null)
			{
				this.remoteCount = index;
				break;
			}
			
			if (this.remotes[index].getType() == selType)
				result = (this.remotes[index].loadBackground(fileStorage, dir, context, dm, landscapedm, fitHeight, fitWidth) == 1) ? 1 : result;
		}
		
		return result;
	}
	
	/** Handles reading static Remotes object. */
	public final int readFrom(InputStream raw, DataInputStream data, ObjectInputStream object) throws IOException, ClassNotFoundException
	{
		// The order here (marker byte, count, selected index, then each remote) must stay the same
		// as in writeTo.
		int index;
		// Skips the marker byte that writeTo writes as 100; its value is not checked.
		data.readByte();
		
		this.remoteCount = data.readInt();
		this.selectedIndex = data.readInt();
		
		for (index = 0; index < this.remoteCount; index++)
		{
			this.remotes[index] = new SingleRemote();
			this.remotes[index].readState(raw, data, object);
		}
		
		return 0;
	}
	
	/**
	 * Returns 1 for a null name, 2 when the predefined remote cannot be found, and -1 otherwise,
	 * including when all 100 slots are full and nothing is added. On the return of 2 the new
	 * SingleRemote stays in the slot, but remoteCount is not advanced, so the next add overwrites
	 * it.
	 */
	public final int addRemote(String newRemoteName, int newRemoteImage, short newIrid, int newRemoteType, Intent intent, int imagePathType, String filesDir, Context context, DisplayMetrics dm, DisplayMetrics landscapedm, int fitHeight, int fitWidth)
	{
		int temp;
		
		if (newRemoteName == null)
			return 1;
		
		if (this.remoteCount < 100)
		{
			/** Set new remote */
			this.remotes[this.remoteCount] = new SingleRemote();
			this.remotes[this.remoteCount].setRemoteName(newRemoteName);
			this.remotes[this.remoteCount].setType(newRemoteType);
			
			// Image 0 only marks all 80 buttons active and leaves their titles, flags, types and
			// codes as SingleRemote created them.
			if (newRemoteImage == 0)
			{
				this.remotes[this.remoteCount].setFileMode(newRemoteImage);
				for(temp = 0; temp < 80; temp++)
					this.remotes[this.remoteCount].active[temp] = 1;
			}
			else if (newRemoteImage == 2)
			{
				// Every button is cleared first, so a button whose code loadButton cannot find
				// stays inactive and empty.
				this.remotes[this.remoteCount].setFileMode(0);
				
				/** Initialize buttons to nothingness */
				for(temp = 0; temp < 80; temp++)
				{
					this.remotes[this.remoteCount].active[temp] = 0;
					this.remotes[this.remoteCount].titles[temp] = null;
					this.remotes[this.remoteCount].flags[temp] = 0;
					this.remotes[this.remoteCount].types[temp] = 0;
					for (int i = 0; i < 320; i++)
					{
						this.remotes[this.remoteCount].primaryCodes[temp][i] = 0;
						this.remotes[this.remoteCount].secondaryCodes[temp][i] = 0;
					}
				}
				
				RemoteList remote = BlueIR.predefinedRemotes.getRemoteList(newIrid);
				
				// selectedType is also checked because the typeList type below is read at that
				// index.
				if (remote == null || BlueIR.predefinedRemotes.selectedType == -1)
					return 2;
				
				// The button layout follows this typeList type, not newRemoteType.
				byte remoteType = BlueIR.predefinedRemotes.typeList.typeCodes[BlueIR.predefinedRemotes.selectedType];
				
				/** Apply a button layout to our new remote. */
				switch (remoteType)
				{
					/** Layout with number pad. */
					case 10:
					case 14:
					case 15:
						// loadButton writes into remotes[remoteCount], so all of these calls must
						// come before remoteCount is incremented at the end of this method.
						this.loadButton(3, remote.indexOfCode(2), remote, "power");
						this.loadButton(4, remote.indexOfCode(24), remote, "1");
						this.loadButton(5, remote.indexOfCode(25), remote, "2");
						this.loadButton(6, remote.indexOfCode(26), remote, "3");
						this.loadButton(8, remote.indexOfCode(28), remote, "4");
						this.loadButton(9, remote.indexOfCode(29), remote, "5");
						this.loadButton(10, remote.indexOfCode(30), remote, "6");
						this.loadButton(12, remote.indexOfCode(32), remote, "7");
						this.loadButton(13, remote.indexOfCode(33), remote, "8");
						this.loadButton(14, remote.indexOfCode(34), remote, "9");
						this.loadButton(16, remote.indexOfCode(36), remote, "input");
						this.loadButton(17, remote.indexOfCode(37), remote, "0");
						this.loadButton(18, remote.indexOfCode(38), remote, null);
						this.loadButton(7, remote.indexOfName("P+"), remote, "channel up");
						this.loadButton(11, remote.indexOfName("P-"), remote, "channel down");
						this.loadButton(15, remote.indexOfName("V+"), remote, "volume up");
						this.loadButton(19, remote.indexOfName("V-"), remote, "volume down");
						this.loadButton(20, remote.indexOfName("Menu"), remote, "menu");
						this.loadButton(21, remote.indexOfName("UP"), remote, "up");
						this.loadButton(22, remote.indexOfName("Exit"), remote, "exit");
						this.loadButton(24, remote.indexOfName("LEFT"), remote, "left");
						this.loadButton(25, remote.indexOfName("OK"), remote, "ok");
						this.loadButton(26, remote.indexOfName("RIGHT"), remote, "right");
						this.loadButton(23, remote.indexOfName("Mute"), remote, "mute");
						this.loadButton(29, remote.indexOfName("DOWN"), remote, "down");
						this.loadButton(32, remote.indexOfName("Txt"), remote, "text");
						this.loadButton(33, remote.indexOfName("TxtOff"), remote, "text off");
						this.loadButton(34, remote.indexOfCode(41), remote, null);
						this.loadButton(35, remote.indexOfCode(45), remote, null);
						this.loadButton(31, remote.indexOfName("Info"), remote, null);
						break;
					/** Layout with playback buttons and input. */
					case 11:
					case 12:
					case 13:
					case 16:
						this.loadButton(3, remote.indexOfCode(2), remote, "power");
						this.loadButton(4, remote.indexOfName("Menu"), remote, "menu");
						this.loadButton(5, remote.indexOfName("UP"), remote, "up");
						this.loadButton(6, remote.indexOfName("Exit"), remote, "exit");
						this.loadButton(7, remote.indexOfName("P+"), remote, "next");
						this.loadButton(8, remote.indexOfName("LEFT"), remote, "left");
						this.loadButton(9, remote.indexOfName("OK"), remote, "ok");
						this.loadButton(10, remote.indexOfName("RIGHT"), remote, "right");
						this.loadButton(11, remote.indexOfName("P-"), remote, "previouse");
						this.loadButton(13, remote.indexOfName("DOWN"), remote, "down");
						this.loadButton(15, remote.indexOfName("AV"), remote, "input");
						this.loadButton(16, remote.indexOfName("Rew"), remote, "rewind");
						this.loadButton(17, remote.indexOfName("Play"), remote, "play");
						this.loadButton(18, remote.indexOfName("Forward"), remote, "forward");
						this.loadButton(20, remote.indexOfName("Rec"), remote, "record");
						this.loadButton(21, remote.indexOfName("Stop"), remote, "stop");
						this.loadButton(22, remote.indexOfName("Pause"), remote, "pause");
						break;
					/** Layout with playback and volume buttons. */
					case 17:
					case 18:
						this.loadButton(3, remote.indexOfCode(2), remote, "power");
						this.loadButton(4, remote.indexOfName("Menu"), remote, "menu");
						this.loadButton(5, remote.indexOfName("UP"), remote, "up");
						this.loadButton(6, remote.indexOfName("Exit"), remote, "exit");
						this.loadButton(7, remote.indexOfName("P+"), remote, "next");
						this.loadButton(8, remote.indexOfName("LEFT"), remote, "left");
						this.loadButton(9, remote.indexOfName("OK"), remote, "ok");
						this.loadButton(10, remote.indexOfName("RIGHT"), remote, "right");
						this.loadButton(11, remote.indexOfName("P-"), remote, "previouse");
						this.loadButton(13, remote.indexOfName("DOWN"), remote, "down");
						this.loadButton(15, remote.indexOfName("V+"), remote, "volume up");
						this.loadButton(19, remote.indexOfName("V-"), remote, "volume down");
						this.loadButton(16, remote.indexOfName("Rew"), remote, "rewind");
						this.loadButton(17, remote.indexOfName("Play"), remote, "play");
						this.loadButton(18, remote.indexOfName("Forward"), remote, "forward");
						this.loadButton(20, remote.indexOfName("Rec"), remote, "record");
						this.loadButton(21, remote.indexOfName("Stop"), remote, "stop");
						this.loadButton(22, remote.indexOfName("Pause"), remote, "pause");
						// Mute goes to button 0 in this layout.
						this.loadButton(0, remote.indexOfName("Mute"), remote, "mute");
						break;
					/** Layout with mode and fan buttons. */
					case 19:
						this.loadButton(3, remote.indexOfCode(2), remote, "power");
						this.loadButton(5, remote.indexOfName("UP"), remote, "up");
						this.loadButton(9, remote.indexOfName("DOWN"), remote, "down");
						this.loadButton(6, remote.indexOfName("MODE"), remote, "mode");
						this.loadButton(10, remote.indexOfName("FAN"), remote, "fan");
						break;
				}
				
				/** We are done with this remotelist. */
				remote.clearEntries();
			}
			else if (newRemoteImage == 10 || newRemoteImage == 14 || newRemoteImage == 15)
			{
				// In the fixed layouts every button starts inactive with type 4 and zeroed codes.
				// Only the listed slots get a title and, for some of them, a flag.
				this.remotes[this.remoteCount].setFileMode(newRemoteImage);
				for(temp = 0; temp < 80; temp++)
				{
					this.remotes[this.remoteCount].active[temp] = 0;
					this.remotes[this.remoteCount].titles[temp] = null;
					this.remotes[this.remoteCount].flags[temp] = 0;
					this.remotes[this.remoteCount].types[temp] = 4;
					for (int i = 0; i < 320; i++)
					{
						this.remotes[this.remoteCount].primaryCodes[temp][i] = 0;
						this.remotes[this.remoteCount].secondaryCodes[temp][i] = 0;
					}
				}
				
				this.remotes[this.remoteCount].active[2] = 1;
				this.remotes[this.remoteCount].titles[2] = "On/Off";
				this.remotes[this.remoteCount].flags[2] = 13;
				this.remotes[this.remoteCount].active[5] = 1;
				this.remotes[this.remoteCount].titles[5] = "UP";
				this.remotes[this.remoteCount].flags[5] = 2;
				this.remotes[this.remoteCount].active[10] = 1;
				this.remotes[this.remoteCount].titles[10] = "RIGHT";
				this.remotes[this.remoteCount].flags[10] = 4;
				this.remotes[this.remoteCount].active[8] = 1;
				this.remotes[this.remoteCount].titles[8] = "LEFT";
				this.remotes[this.remoteCount].flags[8] = 3;
				this.remotes[this.remoteCount].active[13] = 1;
				this.remotes[this.remoteCount].titles[13] = "DOWN";
				this.remotes[this.remoteCount].flags[13] = 1;
				this.remotes[this.remoteCount].active[9] = 1;
				this.remotes[this.remoteCount].titles[9] = "OK";
				this.remotes[this.remoteCount].active[12] = 1;
				this.remotes[this.remoteCount].titles[12] = "Menu";
				this.remotes[this.remoteCount].active[14] = 1;
				this.remotes[this.remoteCount].titles[14] = "Exit";
				this.remotes[this.remoteCount].active[16] = 1;
				this.remotes[this.remoteCount].titles[16] = "V+";
				this.remotes[this.remoteCount].active[18] = 1;
				this.remotes[this.remoteCount].titles[18] = "P+";
				this.remotes[this.remoteCount].active[20] = 1;
				this.remotes[this.remoteCount].titles[20] = "V-";
				this.remotes[this.remoteCount].active[17] = 1;
				this.remotes[this.remoteCount].titles[17] = "Mute";
				this.remotes[this.remoteCount].flags[17] = 10;
				this.remotes[this.remoteCount].active[22] = 1;
				this.remotes[this.remoteCount].titles[22] = "P-";
				this.remotes[this.remoteCount].active[24] = 1;
				this.remotes[this.remoteCount].titles[24] = "1";
				this.remotes[this.remoteCount].active[25] = 1;
				this.remotes[this.remoteCount].titles[25] = "2";
				this.remotes[this.remoteCount].active[26] = 1;
				this.remotes[this.remoteCount].titles[26] = "3";
				this.remotes[this.remoteCount].active[28] = 1;
				this.remotes[this.remoteCount].titles[28] = "4";
				this.remotes[this.remoteCount].active[29] = 1;
				this.remotes[this.remoteCount].titles[29] = "5";
				this.remotes[this.remoteCount].active[30] = 1;
				this.remotes[this.remoteCount].titles[30] = "6";
				this.remotes[this.remoteCount].active[32] = 1;
				this.remotes[this.remoteCount].titles[32] = "7";
				this.remotes[this.remoteCount].active[33] = 1;
				this.remotes[this.remoteCount].titles[33] = "8";
				this.remotes[this.remoteCount].active[34] = 1;
				this.remotes[this.remoteCount].titles[34] = "9";
				this.remotes[this.remoteCount].active[36] = 1;
				this.remotes[this.remoteCount].titles[36] = "AV";
				this.remotes[this.remoteCount].active[37] = 1;
				this.remotes[this.remoteCount].titles[37] = "0";
				this.remotes[this.remoteCount].active[38] = 1;
				this.remotes[this.remoteCount].titles[38] = "-/--";
				this.remotes[this.remoteCount].active[40] = 1;
				this.remotes[this.remoteCount].titles[40] = "Txt";
				this.remotes[this.remoteCount].active[41] = 1;
				this.remotes[this.remoteCount].titles[41] = "Aspect";
				this.remotes[this.remoteCount].active[42] = 1;
				this.remotes[this.remoteCount].titles[42] = "TxtOff";
				this.remotes[this.remoteCount].active[44] = 1;
				this.remotes[this.remoteCount].titles[44] = "Info";
				this.remotes[this.remoteCount].active[45] = 1;
				this.remotes[this.remoteCount].titles[45] = "TxtAlpha";
			}
			else if (newRemoteImage == 11 || newRemoteImage == 12 || newRemoteImage == 13 || newRemoteImage == 16)
			{
				// Same scheme as the previous layout, with playback buttons at slots 28 to 34 in
				// place of the number pad.
				this.remotes[this.remoteCount].setFileMode(newRemoteImage);
				for(temp = 0; temp < 80; temp++)
				{
					this.remotes[this.remoteCount].active[temp] = 0;
					this.remotes[this.remoteCount].titles[temp] = null;
					this.remotes[this.remoteCount].flags[temp] = 0;
					this.remotes[this.remoteCount].types[temp] = 4;
					for (int i = 0; i < 320; i++)
					{
						this.remotes[this.remoteCount].primaryCodes[temp][i] = 0;
						this.remotes[this.remoteCount].secondaryCodes[temp][i] = 0;
					}
				}
				
				this.remotes[this.remoteCount].active[2] = 1;
				this.remotes[this.remoteCount].titles[2] = "On/Off";
				this.remotes[this.remoteCount].flags[2] = 13;
				this.remotes[this.remoteCount].active[5] = 1;
				this.remotes[this.remoteCount].titles[5] = "UP";
				this.remotes[this.remoteCount].flags[5] = 2;
				this.remotes[this.remoteCount].active[10] = 1;
				this.remotes[this.remoteCount].titles[10] = "RIGHT";
				this.remotes[this.remoteCount].flags[10] = 4;
				this.remotes[this.remoteCount].active[8] = 1;
				this.remotes[this.remoteCount].titles[8] = "LEFT";
				this.remotes[this.remoteCount].flags[8] = 3;
				this.remotes[this.remoteCount].active[13] = 1;
				this.remotes[this.remoteCount].titles[13] = "DOWN";
				this.remotes[this.remoteCount].flags[13] = 1;
				this.remotes[this.remoteCount].active[9] = 1;
				this.remotes[this.remoteCount].titles[9] = "OK";
				this.remotes[this.remoteCount].active[12] = 1;
				this.remotes[this.remoteCount].titles[12] = "Menu";
				this.remotes[this.remoteCount].active[14] = 1;
				this.remotes[this.remoteCount].titles[14] = "Exit";
				this.remotes[this.remoteCount].active[18] = 1;
				this.remotes[this.remoteCount].titles[18] = "P+";
				this.remotes[this.remoteCount].active[22] = 1;
				this.remotes[this.remoteCount].titles[22] = "P-";
				this.remotes[this.remoteCount].active[24] = 1;
				this.remotes[this.remoteCount].titles[24] = "AV";
				this.remotes[this.remoteCount].active[28] = 1;
				this.remotes[this.remoteCount].titles[28] = "Pause";
				this.remotes[this.remoteCount].flags[28] = 12;
				this.remotes[this.remoteCount].active[29] = 1;
				this.remotes[this.remoteCount].titles[29] = "Play";
				this.remotes[this.remoteCount].flags[29] = 7;
				this.remotes[this.remoteCount].active[30] = 1;
				this.remotes[this.remoteCount].titles[30] = "Stop";
				this.remotes[this.remoteCount].flags[30] = 14;
				this.remotes[this.remoteCount].active[32] = 1;
				this.remotes[this.remoteCount].titles[32] = "Rew";
				this.remotes[this.remoteCount].flags[32] = 6;
				this.remotes[this.remoteCount].active[33] = 1;
				this.remotes[this.remoteCount].titles[33] = "Rec";
				this.remotes[this.remoteCount].flags[33] = 11;
				this.remotes[this.remoteCount].active[34] = 1;
				this.remotes[this.remoteCount].titles[34] = "Forward";
				this.remotes[this.remoteCount].flags[34] = 8;
			}
			else if (newRemoteImage == 17 || newRemoteImage == 18)
			{
				this.remotes[this.remoteCount].setFileMode(newRemoteImage);
				for(temp = 0; temp < 80; temp++)
				{
					this.remotes[this.remoteCount].active[temp] = 0;
					this.remotes[this.remoteCount].titles[temp] = null;
					this.remotes[this.remoteCount].flags[temp] = 0;
					this.remotes[this.remoteCount].types[temp] = 4;
					for (int i = 0; i < 320; i++)
					{
						this.remotes[this.remoteCount].primaryCodes[temp][i] = 0;
						this.remotes[this.remoteCount].secondaryCodes[temp][i] = 0;
					}
				}
				
				this.remotes[this.remoteCount].active[2] = 1;
				this.remotes[this.remoteCount].titles[2] = "On/Off";
				this.remotes[this.remoteCount].flags[2] = 13;
				this.remotes[this.remoteCount].active[5] = 1;
				this.remotes[this.remoteCount].titles[5] = "UP";
				this.remotes[this.remoteCount].flags[5] = 2;
				this.remotes[this.remoteCount].active[10] = 1;
				this.remotes[this.remoteCount].titles[10] = "RIGHT";
				this.remotes[this.remoteCount].flags[10] = 4;
				this.remotes[this.remoteCount].active[8] = 1;
				this.remotes[this.remoteCount].titles[8] = "LEFT";
				this.remotes[this.remoteCount].flags[8] = 3;
				this.remotes[this.remoteCount].active[13] = 1;
				this.remotes[this.remoteCount].titles[13] = "DOWN";
				this.remotes[this.remoteCount].flags[13] = 1;
				this.remotes[this.remoteCount].active[9] = 1;
				this.remotes[this.remoteCount].titles[9] = "OK";
				this.remotes[this.remoteCount].active[12] = 1;
				this.remotes[this.remoteCount].titles[12] = "Menu";
				this.remotes[this.remoteCount].active[14] = 1;
				this.remotes[this.remoteCount].titles[14] = "Exit";
				this.remotes[this.remoteCount].active[16] = 1;
				this.remotes[this.remoteCount].titles[16] = "V+";
				this.remotes[this.remoteCount].active[20] = 1;
				this.remotes[this.remoteCount].titles[20] = "V-";
				this.remotes[this.remoteCount].active[17] = 1;
				this.remotes[this.remoteCount].titles[17] = "Mute";
				this.remotes[this.remoteCount].flags[17] = 10;
				this.remotes[this.remoteCount].active[18] = 1;
				this.remotes[this.remoteCount].titles[18] = "P+";
				this.remotes[this.remoteCount].active[22] = 1;
				this.remotes[this.remoteCount].titles[22] = "P-";
				this.remotes[this.remoteCount].active[28] = 1;
				this.remotes[this.remoteCount].titles[28] = "Pause";
				this.remotes[this.remoteCount].flags[28] = 12;
				this.remotes[this.remoteCount].active[29] = 1;
				this.remotes[this.remoteCount].titles[29] = "Play";
				this.remotes[this.remoteCount].flags[29] = 7;
				this.remotes[this.remoteCount].active[30] = 1;
				this.remotes[this.remoteCount].titles[30] = "Stop";
				this.remotes[this.remoteCount].flags[30] = 14;
				this.remotes[this.remoteCount].active[32] = 1;
				this.remotes[this.remoteCount].titles[32] = "Rew";
				this.remotes[this.remoteCount].flags[32] = 6;
				this.remotes[this.remoteCount].active[33] = 1;
				this.remotes[this.remoteCount].titles[33] = "Rec";
				this.remotes[this.remoteCount].flags[33] = 11;
				this.remotes[this.remoteCount].active[34] = 1;
				this.remotes[this.remoteCount].titles[34] = "Forward";
				this.remotes[this.remoteCount].flags[34] = 8;
			}
			else if (newRemoteImage == 19)
			{
				// In this layout DOWN sits at slot 9 and FAN at slot 10, unlike the other fixed
				// layouts.
				this.remotes[this.remoteCount].setFileMode(newRemoteImage);
				for(temp = 0; temp < 80; temp++)
				{
					this.remotes[this.remoteCount].active[temp] = 0;
					this.remotes[this.remoteCount].titles[temp] = null;
					this.remotes[this.remoteCount].flags[temp] = 0;
					this.remotes[this.remoteCount].types[temp] = 4;
					for (int i = 0; i < 320; i++)
					{
						this.remotes[this.remoteCount].primaryCodes[temp][i] = 0;
						this.remotes[this.remoteCount].secondaryCodes[temp][i] = 0;
					}
				}
				
				this.remotes[this.remoteCount].active[2] = 1;
				this.remotes[this.remoteCount].titles[2] = "On/Off";
				this.remotes[this.remoteCount].flags[2] = 13;
				this.remotes[this.remoteCount].active[5] = 1;
				this.remotes[this.remoteCount].titles[5] = "UP";
				this.remotes[this.remoteCount].flags[5] = 2;
				this.remotes[this.remoteCount].active[9] = 1;
				this.remotes[this.remoteCount].titles[9] = "DOWN";
				this.remotes[this.remoteCount].flags[9] = 1;
				this.remotes[this.remoteCount].active[6] = 1;
				this.remotes[this.remoteCount].titles[6] = "MODE";
				this.remotes[this.remoteCount].active[10] = 1;
				this.remotes[this.remoteCount].titles[10] = "FAN";
			}
			else if (newRemoteImage == 1 || newRemoteImage == 3)
			{
				// Images 1 and 3 both store mode 1; 3 also deletes the source image afterwards.
				this.remotes[this.remoteCount].setFileMode(1);
				// This throws if the intent carries no extras.
				String filesLoc = intent.getExtras().getString(NewRemoteActivity.addRemotePathExtra);
				
				if (imagePathType == 1)
				{
					/** This variable is the temporary image we are reading from. */
					File input = new File(filesLoc);
					
					/** This variable is the permanent image file we are writing to. */
					File output = new File(filesDir, Integer.toString(newRemoteType) + newRemoteName + ".jpg");
					
					// Any failure inside is only printed. fileName is still set and loadBackground
					// still runs, even if the copy did not happen.
					try
					{
						/** The image name must name a file directly inside the files folder. */
						if (!output.getName().equals(Integer.toString(newRemoteType) + newRemoteName + ".jpg"))
							throw new IOException("Invalid remote image name");
						
						/** Open stream to the temporary image we will be reading from. */
						FileInputStream inputStream = new FileInputStream(input);
						
						/** Open stream to the permanent image we will be writing to. */
						FileOutputStream outputStream = new FileOutputStream(output);
						
						/** Copy the input stream to the output stream. */
						Remotes.copyStream(inputStream, outputStream);
						
						/** The input stream may be closed at this point. */
						inputStream.close();
						
						/** The output stream may be flushed to disk without losing data. */
						outputStream.flush();
						
						/** Close the output stream as we are done with it. */
						outputStream.close();
					}
					catch(Exception e)
					{
						// Streams opened before the exception are not closed here.
						e.printStackTrace();
					}
					
					/** Delete the source image when requested. */
					if (newRemoteImage == 3)
						Remotes.deleteTempFile(filesLoc);
					
					/** Set our remote image name before loading it. */
					this.remotes[this.remoteCount].fileName = Integer.toString(newRemoteType) + newRemoteName + ".jpg";
					
					/** Load the new contents of the permanent file. */
					this.remotes[this.remoteCount].loadBackground(imagePathType, filesDir, context, dm, landscapedm, fitHeight, fitWidth);
				}
				else
				{
					File input = new File(filesLoc);
					try
					{
						// fileName is set before opening the output, because openFileOutput is
						// given this name.
						this.remotes[this.remoteCount].fileName = Integer.toString(newRemoteType) + newRemoteName + ".jpg";
						
						/** Open input stream. */
						FileInputStream inputStream = new FileInputStream(input);
						
						/** Open output stream. */
						FileOutputStream fileout = context.openFileOutput(this.remotes[this.remoteCount].fileName, Context.MODE_PRIVATE);
						
						Remotes.copyStream(inputStream, fileout);
						
						inputStream.close();
						
						fileout.flush();
						fileout.close();
						// Here the background is loaded only when the copy succeeded.
						this.remotes[this.remoteCount].loadBackground(imagePathType, filesDir, context, dm, landscapedm, fitHeight, fitWidth);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					/** Delete the source image when requested. */
					if (newRemoteImage == 3)
						Remotes.deleteTempFile(filesLoc);
				}
			}
			
			// The new remote becomes the selected one; its index is remoteCount before the
			// increment.
			this.selectedIndex = this.remoteCount;
			this.remoteCount++;
		}
		
		return -1;
	}
	
	/**
	 * Loads a button in a lookup table that represents a remote layout.
	 * 
	 * @param {int}							buttonId			The id of the button to load data
	 * @param {int}							hexIndex			The index of the entry holding the button's codes
	 * @param {RemoteList}			remote				The remotelist object containing codes for the button
	 * @param {String}					buttonName		The name assigned to the button
	 * 
	 * @return {boolean}	Returns true if button was properly loaded, false if it wasnt.
	 * 
	 */
	private boolean loadButton(int buttonId, int hexIndex, RemoteList remote, String buttonName)
	{
		/** Verify we have a valid index into the remote list and that the list is not null. */
		if (hexIndex != -1 && remote != null)
		{
			/** Let the predefined remotes fill in the button's code tables. */
			PredefinedRemotes.fillCodes(this.remotes[this.remoteCount].primaryCodes[buttonId], this.remotes[this.remoteCount].secondaryCodes[buttonId], remote.entries[hexIndex]);
			
			/** Entries with a toggle code get a separate button type. */
			if (remote.entries[hexIndex].toggleCodes.length != 0)
				this.remotes[this.remoteCount].types[buttonId] = 1;
			else
				this.remotes[this.remoteCount].types[buttonId] = 0;
			
			/** Associate the current button with the entry's type. */
			this.remotes[this.remoteCount].flags[buttonId] = remote.entries[hexIndex].type;
			
			/** Set the button to active so it will act as supposed to. */
			this.remotes[this.remoteCount].active[buttonId] = 1;
			
			/** Apply default names to the button. */
			this.remotes[this.remoteCount].titles[buttonId] = new String(remote.entries[hexIndex].name);
			// buttonName may be null; several layout buttons pass null.
			this.remotes[this.remoteCount].subtitles[buttonId] = buttonName;
			
			return true;
		}
		else
			return false;
	}
	
	/** Retrieves array of names of various types. */
	public final int getNamesByType(String[] array, int selType)
	{
		// array must have room for every matching remote, or the store below throws. The return
		// value is how many leading slots were filled; the rest stay null.
		int arrayIndex = 0;
		
		/** Clear the array */
		for (int index = 0; index < array.length; index++)
			array[index] = null;
		
		/** Add our desired string objects per each item that has a matching type. */
		for (int index = 0; index < this.remoteCount; index++)
		{
			/** We are not in array territory if a remote item is null.*/
			if ((this.remotes[index]) == null)
			{
				this.remoteCount = index;
				break;
			}
			
			/** Add remote name and increment our counting variable that keeps track of where we are in the array. */
			if (this.remotes[index].getType() == selType)
			{
				array[arrayIndex] = this.remotes[index].remoteName;
				arrayIndex++;
			}
		}
		
		/** Send size of the array in case it wasn't filled to brim with names. */
		return arrayIndex;
	}
	
	/** Retrieves remote at list index. */
	public final SingleRemote getRemote(int pos)
	{
		// pos is not checked against remoteCount, and null is returned whenever nothing is
		// selected, even for a valid pos.
		if (this.selectedIndex == -1)
			return null;
		
		return ((this.remotes[pos]));
	}
	
	/** Function writes out static Remotes object. */
	public final void writeTo(OutputStream raw, DataOutputStream data, ObjectOutputStream object) throws IOException
	{
		int index;
		
		// This marker byte goes straight to raw and is skipped by readFrom. Every slot below
		// remoteCount must be non-null, or writeState throws.
		raw.write(100);
		data.writeInt(this.remoteCount);
		data.writeInt(this.selectedIndex);
		
		for (index = 0; index < this.remoteCount; index++)
			this.remotes[index].writeState(raw, data, object);
	}

	/** Removes the remote the selector is currently on. */
	public final boolean removeSelected(int storageMode, Context context)
	{
		int temp;
		
		if (this.remoteCount == 0 || this.selectedIndex == -1)
			return false;
		
		// Only file mode 1 means the remote has its own image file to delete.
		if (this.remotes[this.selectedIndex].getClampedFileMode() == 0x01)
		{
			/** Remote has its own image file, delete it. */
			if (storageMode == 1)
			{
				/** Image was stored on the external card, gather path to image. */
				File externalStorage = Environment.getExternalStorageDirectory(); 
				// In wifi mode 1 the image lives in the BlueIR folder on external storage.
				String filesdir = externalStorage.toString() + "/BlueIR/";
				File file = new File(filesdir+this.remotes[this.selectedIndex].fileName);
				file.delete();
			}
			else
			{
				/** Image was stored internally, delete off internal storage. */
				File targetPath = new File(context.getFilesDir(), this.remotes[this.selectedIndex].fileName);
				String path = targetPath.getAbsolutePath();
				File file = new File(path);
				file.delete();
			}
		}
		
		// Later remotes shift down one slot and the old last slot is cleared, so the used slots
		// stay contiguous. selectedIndex is not changed, so it now addresses the remote that moved
		// into its place.
		temp = this.selectedIndex;
		for(; temp < this.remoteCount-1; temp++)
			this.remotes[temp] = (this.remotes[temp+1]);
		this.remotes[temp] = null;
		this.remoteCount--;
		
		return true;
	}
	
	/** Sets the selected remotes name. */
	public final boolean setSelectedName(String str)
	{
		// Returns false when nothing is selected. A null name is stored as given.
		if (this.selectedIndex == -1)
			return false;
		this.remotes[this.selectedIndex].remoteName = str;
		
		return true;
	}

	/** Moves selector to the top matching remote. */
	public final boolean selectFirstOfType(int selType)
	{
		int temp;
		
		for (temp = 0; temp < this.remoteCount; temp++)
		{
			if ((this.remotes[temp]) == null)
			{
				this.remoteCount = temp;
				break;
			}
			else if (this.remotes[temp].getType() == selType)
				break;
		}
		
		// temp equals remoteCount both when no remote matched and when a null slot cut the list
		// short before any match, because remoteCount was just set to temp.
		if (temp == this.remoteCount)
		{
			this.selectedIndex = -1;
			return false;
		}
		
		this.selectedIndex = temp;
		return true;
	}
	
	/** Retrieves remote the selector is currently on. */
	public final SingleRemote getSelected()
	{
		if (this.selectedIndex == -1)
			return null;
		
		return ((this.remotes[this.selectedIndex]));
	}
	
	/** Count number of remotes of the passed type. */
	public final int countType(int selType)
	{
		int index;
		int count = 0;
		
		for (index = 0; index < this.remoteCount; index++)
		{
			if ((this.remotes[index]) == null)
			{
				this.remoteCount = index;
				break;
			}
			else if (this.remotes[index].getType() == selType)
				count++;
		}
		// A null slot ends the count early and shrinks remoteCount.
		return count;
	}
	
	/** Moves selector to the remote matching passed index. */
	public final boolean selectIndex(int pos)
	{
		// Any index in range is accepted, whatever the remote's type.
		if (pos < 0 || pos >= this.remoteCount)
			return false;
		this.selectedIndex = pos;
		return true;
	}
	
	/** Releases the backgrounds of all remotes except the selected one. */
	public final int releaseOthers()
	{
		// The selected remote keeps its background. The method always returns 1.
		int index;
		
		for (index = 0; index < this.remoteCount; index++)
		{
			if ((this.remotes[index]) == null)
			{
				this.remoteCount = index;
				break;
			}
			else if (index != this.selectedIndex)
				this.remotes[index].releaseBackground();
		}
		
		return 1;
	}
	
	/** Release remotes that are not of the passed type. */
	public final int releaseNotOfType(int selType)
	{
		// The method always returns 1.
		int index;
		
		for (index = 0; index < this.remoteCount; index++)
		{
			if ((this.remotes[index]) == null)
			{
				this.remoteCount = index;
				break;
			}
			else if (this.remotes[index].getType() != selType)
				this.remotes[index].releaseBackground();
		}
		
		return 1;
	}
	
	/** Moves the selector to the next matching remote type. */
	public final boolean selectNextOfType(int selType)
	{
		// The search wraps from the end to index 0 and gives up on reaching the starting index, so
		// the current remote itself is never reselected. From no selection (-1) it gives up at the end.
		int temp = this.selectedIndex;
		
		do
		{
			temp++;
			if (temp >= this.remoteCount)
				temp = (this.selectedIndex == -1) ? -1 : 0;
			if (temp == this.selectedIndex)
				return false;
			else if ((this.remotes[temp]) == null)
			{
				this.remoteCount = temp;
				// A null slot shrinks remoteCount and ends the search without moving the selector.
				return false;
			}
			else if (this.remotes[temp].getType() == selType)
				break;
		}
		while (true);
		this.selectedIndex = temp;
		return true;
	}
	
	/** Moves the selector to the previous matching remote type. */
	public final boolean selectPreviousOfType(int selType)
	{
		// The search wraps from index 0 to the last remote and gives up on reaching the starting
		// index; from no selection (-1) it starts at the last remote and gives up below index 0.
		// No null check is made, so every slot below remoteCount must be filled.
		int temp = this.selectedIndex;
		
		do
		{
			temp--;
			if (temp < 0 && temp != this.selectedIndex)
				temp = this.remoteCount - 1;
			// temp is still negative only when remoteCount is 0, or back at no selection.
			if (temp < 0)
				return false;
			else if (temp == this.selectedIndex)
				return false;
			
			if (this.remotes[temp].getType() == selType)
				break;
		}
		while(true);
		
		this.selectedIndex = temp;
		return true;
	}
	
	/**
	 * Like selectPreviousOfType, but does not move the selector. When no other remote matches, it
	 * returns the selected index if that remote matches itself, else -1.
	 */
	public final int findPreviousOfType(int selType)
	{
		if (this.selectedIndex == -1)
			return -1;
		
		int temp = this.selectedIndex;
		
		do
		{
			temp--;
			if (temp < 0)
				temp = this.remoteCount - 1;
			if (temp < 0)
				return -1;
			else if (temp == this.selectedIndex)
			{
				// Wrapped all the way round: the selected remote is the only candidate left.
				if (this.remotes[temp].getType() != selType)
					temp = -1;
				return temp;
			}
			
			if (this.remotes[temp].getType() == selType)
				return temp;
		}
		while(true);
	}
	
	/**
	 * Like selectNextOfType, but does not move the selector. With types [5, 3] and index 0
	 * selected, findNextOfType(5) checks index 1, wraps back to 0 and returns 0.
	 */
	public final int findNextOfType(int selType)
	{
		if (this.selectedIndex == -1)
			return -1;
		
		int temp = this.selectedIndex;
		
		do
		{
			temp++;
			if (temp >= this.remoteCount)
				temp = 0;
			if (temp == this.selectedIndex)
			{
				if (this.remotes[temp].getType() != selType)
					temp = -1;
				return temp;
			}
			
			if (this.remotes[temp].getType() == selType)
				return temp;
		}
		while(true);
	}
	
	/** Deletes the file at the passed path. */
	private static boolean deleteTempFile(String path)
	{
		// The result of delete is ignored, so this always returns true.
		File file = new File(path);
		file.delete();
		
		return true;
	}
}
