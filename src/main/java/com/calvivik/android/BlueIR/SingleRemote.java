/*
 * Holds one remote's data: 80 button slots with IR code bytes, labels, state, type, flags and
 * layout positions, plus optional macro pages and a background image. readState and writeState
 * handle a fixed binary layout spread across a raw stream, a DataOutputStream and an
 * ObjectOutputStream, so the order of writes in writeState must match the order of reads in
 * readState exactly. loadBackground decodes and scales the background only in file mode 1.
 * findNearestButton then maps a touch, in layout units, to the closest active slot. Macro entries
 * are added through createPage and then addEntry.
 */
package com.calvivik.android.BlueIR;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.Button;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class SingleRemote extends Activity 
{

	public int 		fileMode;	
	/**
	 * These 499 bytes are never interpreted here. They are read and written back unchanged.
	 */
	private byte 		header[] = new byte[499];
	public int 		scrollY;	
	/**
	 * One 320-byte code per slot. An all-zero array is treated as "no code" when saving.
	 */
	public  byte[][]         primaryCodes = new byte[80][320];
	public  byte[][]         secondaryCodes = new byte[80][320];
	public String 		remoteName;
	public String 		fileName;
	public	String	  titles[] = new String[80];
	public	String	  subtitles[] = new String[80];
	/**
	 * 0 marks an unused slot. findNearestButton, hasActiveButtons and the overlay skip such slots.
	 */
	public	byte	  active[] = new byte[80];
	public	byte	  types[] = new byte[80];	
	public	byte	  flags[] = new byte[80];
	public	short	  xPos[] = new short[80];	
	public	short	  yPos[] = new short[80];	
	/**
	 * Only slots whose type is 30 get a page, from readState or createPage.
	 */
	public  RemotePage	pages[] = new RemotePage[80];	
	private int		type;
	/**
	 * -1 means no page is selected, and addEntry then refuses to add.
	 */
	public int		currentPage = -1;
	public Bitmap       	background;
        public Button             buttons[] = new Button[80];

	public final int loadBackground(int fileStorage, String basePath, Context context, DisplayMetrics displayMetrics, DisplayMetrics realMetrics, int fitHeight, int fitWidth)
	{
		if(fileMode != 1)
			return 0;

		// The old bitmap is recycled before decoding a new one, so callers must not keep using the
		// previous background.
		releaseBackground();

		if(fileStorage==1)
		{       
			int sampleSize = 1;
			try
			{

				//scan for image dimensions
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;			
				BitmapFactory.decodeFile(basePath+fileName, options); 
				int oW = options.outWidth;
				// The sample size is the largest power of two not above the image-to-screen width
				// ratio. For example 2000 px on a 480 px screen gives log(0.24)/log(0.5) = 2.06,
				// which truncates to 2, so the factor is 4 and the decoded width is 500. The
				// result is still at least the screen width.
				sampleSize = (oW > displayMetrics.widthPixels) ? (int)Math.pow(2,(int)(Math.log((double)displayMetrics.widthPixels/oW)/Math.log(0.5))) : 1;

				//load resampled
				BitmapFactory.Options options1 = new BitmapFactory.Options();
				options1.inPurgeable = true;
				options1.inSampleSize = sampleSize;
				background = BitmapFactory.decodeFile(basePath+fileName, options1);

			}
			catch (OutOfMemoryError e) { e.printStackTrace();
			return 1; }
		}
		else  //from internal storage
		{
			try
			{
				if(context!=null && fileName!=null)
				{    
					File file = new File(context.getFilesDir(), fileName);
					String filePath = file.getAbsolutePath();

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds=true;
					options.inPurgeable = true;
					// With inJustDecodeBounds set, decodeFile only fills the bounds and returns
					// null, so background stays null until the second decode.
					background = BitmapFactory.decodeFile(filePath, options);

					int oW = options.outWidth;

					int sampleSize = (oW > displayMetrics.widthPixels) ? (int)Math.pow(2,(int)(Math.log((double)displayMetrics.widthPixels/oW)/Math.log(0.5))) : 1;

					BitmapFactory.Options options1 = new BitmapFactory.Options();
					options1.inPurgeable = true;
					options1.inSampleSize = sampleSize;

					background = BitmapFactory.decodeFile(filePath, options1);
				}
				else
					return 1;
			}
			catch (OutOfMemoryError e) {
				e.printStackTrace();
				return 1;
			}


		}
		//resample background to fit the screen size
		if (background != null && displayMetrics != null)
		{
			float scaleX = 1;
			float scaleY = 1;
			int dstHeight = 0;
			int dstWidth = 0;

			int backgroundWidth = background.getWidth();
			int backgroundHeight = background.getHeight();	

			if(fitHeight==0)            
			{        
				//fit according to width
				dstWidth = displayMetrics.widthPixels;
				// Fitting by width makes the image exactly as wide as the screen, and the height
				// follows the same scale.
				scaleX = (float)dstWidth / backgroundWidth;
				scaleY = scaleX;
				dstHeight = (int) ((float)backgroundHeight * scaleY);
			}
			else
				//fit according to height
			{
				//get the height of the window
				float heightT = 56;
				// The target height is the full display height minus 56 dp converted to pixels.
				// For example 1920 px at 480 dpi gives 1920 - 56 * 3 = 1752.
				dstHeight = (int) (realMetrics.heightPixels - heightT * ((float)realMetrics.densityDpi / (float)DisplayMetrics.DENSITY_DEFAULT));
				scaleY = (float) dstHeight / backgroundHeight;
				scaleX = scaleY;
				dstWidth = (int)((float)backgroundWidth * scaleX);
				// If fitting the height would overflow the screen width, the code falls back to
				// fitting the width. The image then ends up shorter than the target height.
				if(dstWidth>realMetrics.widthPixels){
					dstWidth = realMetrics.widthPixels;
					scaleX = (float)dstWidth / backgroundWidth;
					scaleY = scaleX;
					dstHeight = (int) ((float)backgroundHeight * scaleY);
				}
			}
			//limit the upscale
			if((scaleX < 1) || fitWidth==1)
			{
				try{
					Bitmap newBackground = Bitmap.createScaledBitmap(background, dstWidth, dstHeight, true);         
					// createScaledBitmap can return the source itself when the size is unchanged,
					// so the source is recycled only when a new object came back.
					if (newBackground != background) releaseBackground();
					background = newBackground;
				}
				catch(OutOfMemoryError e) { e.printStackTrace();
				return 1;}   
			}
		}
		return 0;
	}

	//find the nearest active button to the press coordinates
	public final int findNearestButton(int xCurrent, int yCurrent){
		// The starting minimum means a button whose squared distance is 10^9 or more, about 31623
		// units away, is never chosen.
		int minVal = 1000000000;
		int nearestBtn = -1;		
		for(int i=0; i<80;i++){
			if(active[i]!=0){
				int newVal = (xCurrent-xPos[i])*(xCurrent-xPos[i]) + (yCurrent-yPos[i])*(yCurrent-yPos[i]);
				// The strict comparison keeps the lowest index on ties. The method returns -1 when
				// no slot is active.
				if( newVal < minVal) {
					minVal = newVal;
					nearestBtn = i;
				}
			}
		}	 
		return nearestBtn;
	}

	public final void writeState(OutputStream outputStream, DataOutputStream dataOutputStream, ObjectOutputStream objectOutputStream) throws IOException
	{			
		dataOutputStream.writeInt(type);
		dataOutputStream.writeInt(fileMode);
		
		// The subtitle flag is always written as 1, so every saved stream carries subtitles.
		// readState still accepts 0.
		byte hasSubtitles = 1;
		dataOutputStream.writeByte(hasSubtitles);
		
		byte zero = 0;
		
		//header
		outputStream.write(header);
				
		int i, j;
		
		for (i = 0; i < 80; i++)
		{
			// A slot whose code bytes are all zero is written as a single 0 byte. Otherwise a 1
			// byte is followed by all 320 code bytes.
			for(j=0;j<320;j++)
				if(primaryCodes[i][j]!=0) break;

			if(j!=320) {outputStream.write(1);outputStream.write(primaryCodes[i]);}
			else outputStream.write(zero);
			
			for(j=0;j<320;j++)
				if(secondaryCodes[i][j]!=0) break;

			if(j!=320) {outputStream.write(1);outputStream.write(secondaryCodes[i]);}
			else outputStream.write(zero);
		}
		
		for (i = 0; i < 80; i++)
			objectOutputStream.writeObject(titles[i]);

		for (i = 0; i < 80; i++)
			objectOutputStream.writeObject(subtitles[i]);
		
		outputStream.write(active);		
		outputStream.write(types);
		outputStream.write(flags);
		
		
		for (i = 0; i < 80; i++)
		{
			// Every type-30 slot writes a count followed by entries of type, name, code and delay.
			// Slots of other types write nothing here.
			if(types[i]==30 && pages[i]!=null)
			{
				dataOutputStream.writeInt(pages[i].count);
				for(j = 0; j<pages[i].count; j++)
				{
					dataOutputStream.writeInt(pages[i].buttons[j].type);
					objectOutputStream.writeObject(pages[i].buttons[j].name);
					dataOutputStream.writeInt(pages[i].buttons[j].code);
					dataOutputStream.writeInt(pages[i].buttons[j].delay);
				}
			}
			else if(types[i]==30)	// no macro recorded yet: readState reads a count for every macro button
				dataOutputStream.writeInt(0);
			
		}

		for (i = 0; i < 80; i++)
			dataOutputStream.writeShort(xPos[i]);

		for (i = 0; i < 80; i++)
			dataOutputStream.writeShort(yPos[i]);

		objectOutputStream.writeObject(remoteName);
		// The background file name is written only in file mode 1, and readState reads it under
		// the same condition.
		if(fileMode==1)
		{
			objectOutputStream.writeObject(fileName);
		}

	}

	public final int readState(InputStream inputStream, DataInputStream dataInputStream, ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException
	{
		int i;

		type = dataInputStream.readInt();

		fileMode = dataInputStream.readInt();	

		// When this flag is not 1, the stream has no subtitle objects, and the subtitles array
		// keeps its current contents.
		final byte hasSubtitles = dataInputStream.readByte();

		//header
		inputStream.read(header, 0, 499);

		for (i = 0; i < 80; i++)
		{			
			final int hasPrimaryCode = inputStream.read();

			// A marker other than 1 skips the 320 bytes, leaving that slot's code array as it was.
			if(hasPrimaryCode == 1)
				inputStream.read(primaryCodes[i], 0, 320);

			final int hasSecondaryCode = inputStream.read();

			if(hasSecondaryCode == 1)
				inputStream.read(secondaryCodes[i], 0, 320);
		}

		for (i = 0; i < 80; i++)
			titles[i] = (String) objectInputStream.readObject();

		if(hasSubtitles==1)
		{
			for (i = 0; i < 80; i++)
				subtitles[i] = (String) objectInputStream.readObject();
		}

		inputStream.read(active);
		inputStream.read(types);
		inputStream.read(flags);

		for (i = 0; i < 80; i++)
		{
			if(types[i]==30){
				pages[i] = new RemotePage(SingleRemote.this);
				if(pages[i]!=null)
				{					
					pages[i].count =  dataInputStream.readInt();
					// Counts outside 0..49 abort the load with an IOException, so a corrupt macro
					// count cannot size a huge array.
					if(pages[i].count < 0 || pages[i].count >= 50)
						throw new IOException("Invalid button count: " + pages[i].count);
					// The entry array is sized exactly to the stored count, unlike createPage,
					// which allocates 50 entries.
					pages[i].buttons = new  RemoteButton[pages[i].count];

					for(int j = 0; j<pages[i].count; j++)
					{
						pages[i].buttons[j] = new RemoteButton(SingleRemote.this);
						pages[i].buttons[j].type =  dataInputStream.readInt();
						pages[i].buttons[j].name = (String) objectInputStream.readObject();
						pages[i].buttons[j].code =  dataInputStream.readInt();
						pages[i].buttons[j].delay =  dataInputStream.readInt();
					}	

				}	        	        		
			}
		}

		for (i = 0; i < 80; i++)
			xPos[i] = dataInputStream.readShort();

		for (i = 0; i < 80; i++)
			yPos[i] = dataInputStream.readShort();

		remoteName = (String) objectInputStream.readObject();
		if(fileMode==1)
			fileName = (String) objectInputStream.readObject();		

		return 0;
	}	

	public final String getRemoteName() { return remoteName; }
	public final void setRemoteName(String name) {remoteName = name; }
	/**
	 * Returns null when there is no background file (fileMode not 1). Otherwise it returns the
	 * path under basePath or under the app's files directory, the same choice that loadBackground
	 * makes.
	 */
	final String getBackgroundPath(int fileStorage, String basePath, Context context)
	{
		if(fileMode != 1)
			return null;
		
		if(fileStorage==1)
			return new String(basePath+fileName);
		else
		{
			File file = new File(context.getFilesDir(), fileName);
			return file.getAbsolutePath();
		}
	}
	public final void setFileMode(int mode){fileMode = mode;}
	/**
	 * Modes of 10 and above are reported as 0. VibrateThread uses this to decide whether touches
	 * map to the nearest button.
	 */
	public final int getClampedFileMode(){    
		if(fileMode>=10)
			return 0;
		else
			return fileMode;
	}

	/**
	 * Appends one macro step to the page chosen by createPage. It returns false when no valid page
	 * is selected.
	 */
	public final boolean addEntry(int type, String name, int code, int delay)
	{
		//make sure a valid page is selected
		if(currentPage < 0 || currentPage >= 80)
			return false;

		if(pages[currentPage] == null)
			return false;

		// Writes into the slot at index count, so the page's buttons array must already hold an
		// entry there.
		pages[currentPage].buttons[pages[currentPage].count].type = type;
		pages[currentPage].buttons[pages[currentPage].count].name = name;
		pages[currentPage].buttons[pages[currentPage].count].code = code;
		pages[currentPage].buttons[pages[currentPage].count].delay = delay;

		// With count at 49, the entry goes to slot 49 and the count rises to 50, then drops back
		// to 49. Further calls keep overwriting slot 49.
		pages[currentPage].count++;

		//make sure there's always space for 1 end entry
		if(pages[currentPage].count >= 50)
			pages[currentPage].count = 49;
		return true;
	}

	public final void setType(int newType)
	{
		type = newType;
	}

	public final int getType()
	{
		return type;
	}

	public final int releaseBackground()
	{
		if(background!=null)
		{
			background.recycle();
			background = null;
		}
		return 0;
	}
	/**
	 * Replaces any existing page for this slot with 50 empty entries and makes it current. Ids
	 * outside 0..79 change nothing and return false.
	 */
	public final boolean createPage(int id){
		if(id>=0 && id<80){
			//allocate memory for a new remote page
			pages[id] = new RemotePage(SingleRemote.this);
			pages[id].buttons = new RemoteButton[50];
			//allocate the button entries of the page
			for(int i=0;i<50;i++){
				pages[id].buttons[i] = new RemoteButton(SingleRemote.this);
			}
			currentPage = id;
			return true;
		} else {
			return false;
		}
		
	}
	public final int getCurrentPage(){return currentPage;}
	/**
	 * Returns 1 as soon as any slot is active, and 0 for a remote with no active buttons.
	 */
	public final int hasActiveButtons(){
		for(int i=0;i<80;i++){
			if(active[i]!=0) return 1;
			}
			return 0;
	}
}
