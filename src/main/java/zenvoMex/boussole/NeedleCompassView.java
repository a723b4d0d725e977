/*
 * Draws a bitmap decoded once from a drawable resource, turned clockwise about its centre by the
 * angle last passed to updateDirection, and sizes itself to that bitmap. The view stays blank
 * until updateDirection is first called; each call stores the angle and invalidates the view for a
 * repaint.
 */
package zenvoMex.boussole;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenvoMex.R;

public class NeedleCompassView extends View {
	private float direction	= 0;
	private Paint paint;
	private int width	= 360;
	private int height	= 360;
	private float center_x=360;
	private float center_y=360;
	private Bitmap needle_compass;
	private Matrix rotation;
	private boolean firstDraw;

	public NeedleCompassView(Context context) {
		super(context);
		init();
	}
	
	public NeedleCompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public NeedleCompassView(Context context,
			AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		rotation = new Matrix();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		firstDraw = true;
		needle_compass = BitmapFactory.decodeResource(getResources(), R.drawable.needle_quibla);
		width 	= needle_compass.getWidth();
		height 	= needle_compass.getHeight();
		// The pivot is the bitmap's middle: for a 300 by 300 bitmap it is (150, 150).
		center_x = width*0.5f;
		center_y = height*0.5f;
		rotation.postTranslate(center_x-needle_compass.getWidth(), center_y-needle_compass.getHeight());
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
	        setMeasuredDimension(width, height);
	}
	
    protected void onDraw(Canvas canvas) {
    	if (!firstDraw)
    	{
	    	// Unlike ComapssView the angle is used as given, so 90 turns the bitmap a quarter turn
	    	// clockwise about the pivot.
	    	canvas.rotate(direction,center_x,center_y);
	        canvas.drawBitmap(needle_compass, 0, 0, null);
    	} 
    }
    
    public void updateDirection(float dir)
    {
    	// Clearing firstDraw here is the only way the view starts drawing.
    	firstDraw = false;
    	direction = dir;
    	invalidate();
    }

}
