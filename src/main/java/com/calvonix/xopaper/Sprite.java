/*
 * Holds the size, placement, rotation and paint for one bitmap in the 1920x1080 layout. Callers
 * pass centre points in layout coordinates. The sprite stores its top-left corner in screen pixels
 * by adding the view offsets, and rebuilds a rotation matrix about its centre whenever position or
 * angle changes; draw applies that matrix to the canvas. contains tests against the unrotated
 * rectangle.
 */
package com.calvonix.xopaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

public class Sprite {
	private float	 		x 		= 0, y 		= 0, rotation, extraX, extraY;
	private short		 offsetX, offsetY;
	private Matrix 			transform;
	private Paint			paint;
    private int width, height;
    private Region screenRegion, hitRegion, clipRegion;
    private Path path;
    
    private PointF position = new PointF( );
    
    private RectF bounds;

	
	public Sprite(final int w, final int h, final short offsetx, final short offsety){		
		
		position.set(0, 0);
		
		this.offsetX = offsetx;
		this.offsetY = offsety;
		
		this.width = w;
		this.height = h;
		
		bounds = new RectF(); 
		bounds.set(x, y, x + width, y + height);
		
		rotation = 0;
		extraX = 0;
		extraY = 0;		
		
		transform = new Matrix();
		transform.reset();
		transform.setRotate(rotation, getCenterX(), getCenterY());
		
		paint = new Paint();
		paint.setAlpha(255);
		paint.setColor(Color.BLACK);
		
		clipRegion = new Region();
		hitRegion = new Region();		
		screenRegion = new Region();
		screenRegion.set(0, 0, 800, 1280);
		
		path = new Path();
	}
	
	private float getCenterX()
	{
		return x + getHalfWidth() + extraX;
	}
	
	private float getCenterY()
	{
		return y + getHalfHeight() + extraY;
	}
	
	public PointF getPosition()
	{
		// Reverses setPosition to give the centre in layout coordinates; the same PointF is
		// returned and overwritten on every call.
		position.set(x - offsetX + getHalfWidth(), y - offsetY + getHalfHeight());
		return position;
	}
	
	public void setRotation(float angle){
		rotation = angle;
		transform.setRotate(rotation, getCenterX(), getCenterY());	
	}
	
	public void setPosition(float posX, float posY) {	
		// Stores the top-left corner: width 151, posX 960 and offsetX 240 give a half width of 75
		// by integer division, so x = 240 + 960 - 75 = 1125.
		x = offsetX + posX - getHalfWidth();
		y = offsetY + posY - getHalfHeight();
		transform.setRotate(rotation, getCenterX(), getCenterY());
    }
	
	public void setAlpha(int val) {
		// Values outside 0 to 255 are ignored, leaving the previous alpha.
		if (val>=0 && val <= 255) {
			paint.setAlpha(val);
		}
    }
	
    public void draw (Canvas canvas, Bitmap b){       	    	
    	// setMatrix replaces the whole canvas matrix, and null restores identity so later draws on
    	// this canvas are not rotated.
    	canvas.setMatrix(transform);			
		canvas.drawBitmap(b, x, y, paint);
		canvas.setMatrix(null);	
    }
    
    public boolean contains (int checkX, int checkY)
    {    	    	
    	return getBounds().contains(checkX, checkY);
    }
		
	public float getWidth()
	{
	    return width;
	}
	
	public float getHalfWidth()
	{
	    return width / 2;
	}
	
	public float getHeight()
	{
	    return height;
	}
	
	public float getHalfHeight()
	{
	    return height / 2;
	}
	
	public RectF getBounds()
	{
	    bounds.set(x, y, x + getWidth(), y + getHeight());
	    return bounds;
	}	
}
