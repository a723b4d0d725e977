/*
 * Draws a bitmap decoded once from a drawable resource, turned about its own centre by the negated
 * angle last given to updateDirection, and sizes itself to that bitmap. Nothing is drawn until
 * updateDirection is first called; each call stores the angle and invalidates so onDraw repaints.
 */
package zenvoMex.boussole;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.zenvoMex.R;

public class ComapssView extends View {
	private float direction	= 0;
	private int width	= 360;
	private int height	= 360;
	private float center_x=360;
	private float center_y=360;
	private Bitmap back_compass;
	private Matrix rotation;
	private boolean firstDraw;

	public ComapssView(Context context) {
		super(context);
		init();
	}
	
	public ComapssView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ComapssView(Context context,
			AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		rotation = new Matrix();
		firstDraw = true;
		back_compass = BitmapFactory.decodeResource(getResources(), R.drawable.compass_background2);
		width 	= back_compass.getWidth();
		height 	= back_compass.getHeight();
		center_x = width*0.5f;
		center_y = height*0.5f;
		rotation.postTranslate(center_x-back_compass.getWidth(),center_y-back_compass.getHeight());
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
	        // The parent's measure specs are ignored, so the view always takes the bitmap's pixel
	        // size.
	        setMeasuredDimension(width, height);
	}
	
    protected void onDraw(Canvas canvas) {
    	if (!firstDraw)
    	{
	    	// Positive canvas degrees turn clockwise, so negating reverses it: an angle of 90
	    	// turns the bitmap a quarter turn anticlockwise about its centre.
	    	canvas.rotate(-direction,center_x,center_y);
	        canvas.drawBitmap(back_compass, 0, 0, null);
    	} 
    }
    
    public void updateDirection(float dir)
    {
    	firstDraw = false;
    	direction = dir;
    	invalidate();
    }

}
