/*
 * Draws markers over the remote's image from the state held by the BlueIR owner, so onDraw reads
 * owner flags and the selected remote each time it repaints. In the add, learn, voice-command and
 * remove modes it marks every active button with a small coloured dot. Otherwise it draws one
 * large translucent circle at the owner's highlight point when showPressed is set, then clears the
 * flag and repaints so the circle is shown for a single frame.
 */
package com.calvivik.android.BlueIR;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.ImageView;

public final class RemoteOverlayView extends ImageView
{
	private BlueIR owner;
	private Paint paint;

    public RemoteOverlayView(Context context, BlueIR blueIr)
    {
            super(context);
            owner = blueIr;
            paint = new Paint();
    }

    @Override
    protected final void onDraw(Canvas canvas)
    {
            super.onDraw(canvas);
        
            // The edit modes take precedence over the press highlight, and in them showPressed is
            // always cleared so a pending highlight is dropped.
            if(owner.addingRemote || owner.learnMode || owner.voiceCommandMode || owner.removeMode)
            {            
                paint.setColor(Color.RED);
                for(int i=0;i<80;i++)
                {
                            // Colour is picked in two passes: the active state (2 red, 1 green, 3
                            // blue) and then the type, which overrides it. For example active 1
                            // with type 4 draws yellow. Any other active value keeps the previous
                            // button's colour.
                            if(owner.remotes.getSelected().active[i]==0) continue;
                            if(owner.remotes.getSelected().active[i]==2)
                            paint.setColor(Color.RED);
                            else if(owner.remotes.getSelected().active[i]==1)
                            paint.setColor(Color.GREEN);
                            else if(owner.remotes.getSelected().active[i]==3)
                            paint.setColor(Color.BLUE);
                            if(owner.remotes.getSelected().types[i]==4)
                            paint.setColor(Color.YELLOW);
                            else if(owner.remotes.getSelected().types[i]==5)
                            paint.setColor(Color.BLACK);
                            else if(owner.remotes.getSelected().types[i]==6)
                            paint.setColor(Color.MAGENTA);
                            else if(owner.remotes.getSelected().types[i]==1)
                            paint.setColor(Color.rgb(0, 100, 0));
                            else if(owner.remotes.getSelected().types[i]==30)
                            paint.setColor(Color.rgb(100, 0, 100));            		
                                                 
                            Resources r = getResources();
                            // Each dot has a radius of 10 dp converted to pixels, so it is the
                            // same physical size on every screen density.
                            float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10,r.getDisplayMetrics());
                            // Button positions are stored in layout units, and toScreen maps them
                            // to view pixels. When a background bitmap is loaded, its width is
                            // passed so the mapping follows the scaled image.
                            if(owner.remotes.getSelected().background == null)
                            canvas.drawCircle(owner.screen.toScreen(owner.remotes.getSelected().xPos[i],1), owner.screen.toScreen(owner.remotes.getSelected().yPos[i],0), size, paint);
                            else
                            canvas.drawCircle(owner.screen.toScreen(owner.remotes.getSelected().xPos[i],1,owner.remotes.getSelected().background.getWidth()), owner.screen.toScreen(owner.remotes.getSelected().yPos[i],0,owner.remotes.getSelected().background.getWidth()), size, paint);
                } 
                owner.showPressed=false;
                return;
            }
            if(owner.showPressed == true)
            {
                if(owner.remotes.getSelected() != null && owner.remotes.getSelected().hasActiveButtons()==1)
                {
                    // 0xb0 alpha over black gives a dark, partly see-through circle with a radius
                    // of 40 dp.
                    paint.setColor(0xb0000000);
                    Resources r = getResources();
                    float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40,r.getDisplayMetrics());
                    canvas.drawCircle(owner.highlightX, owner.highlightY, size, paint);
                }
            	owner.showPressed=false;
            	// The flag is cleared before invalidate(), so the next onDraw finds showPressed
            	// false and repaints without the circle.
            	invalidate();
            }
    }
 }
