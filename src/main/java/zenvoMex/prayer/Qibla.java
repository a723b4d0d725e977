/*
 * Shows a compass dial and a second needle pointing toward the Qibla, both driven by the device
 * orientation sensor. The Qibla bearing is read once in onCreate from positionGps and kept in
 * quibla. Each sensor event then turns the dial by the heading and the needle by the Qibla bearing
 * minus the heading. The listener is registered only when an orientation sensor exists and is
 * unregistered in onDestroy under the same flag; with no sensor the activity closes at once, and
 * with no known position it shows alert_position and closes.
 */
package zenvoMex.prayer;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zenvoMex.R;

import java.util.List;

import zenvoMex.boussole.ComapssView;
import zenvoMex.boussole.NeedleCompassView;
import zenvoMex.boussole.positionGps;

public class Qibla extends Activity implements View.OnClickListener{
	private ComapssView myCompassView;
	private NeedleCompassView  needleview;
	/**
	 * Qibla bearing in degrees, fixed for the life of the activity; a change of location is not
	 * picked up until the activity is recreated.
	 */
	private float quibla;
	
	private static SensorManager mySensorManager;
	private SensorEventListener mySensorEventListener = new SensorEventListener()
	{
		
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{
		}

		public void onSensorChanged(SensorEvent event)
		{
			// For the orientation sensor, values[0] is the azimuth of the device heading in
			// degrees.
			final float direction = event.values[0];
			myCompassView.updateDirection(direction);
			// Quibla
			needleview.updateDirection((quibla-direction));
		}
		

	};
	
	
	/**
	 * True only when the listener was registered, so onDestroy unregisters only what was actually
	 * registered.
	 */
	private boolean sensorRunning;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.boussole_lquibla);
		
		
		   final Button btnRetour = (Button) findViewById(R.id.btn_retour);
		   myCompassView = (ComapssView) findViewById(R.id.mycompassview);
		   needleview = (NeedleCompassView)findViewById(R.id.needlecompass); 
		   
		    if (positionGps.maPosition(this) == null) {
		    	Toast.makeText(this, R.string.alert_position, Toast.LENGTH_LONG).show();
		    	finish();
		    	return;
		    }
		    positionGps posgps=new positionGps(this);
			quibla = posgps.getQuibla();            
	        
			btnRetour.setOnClickListener(this);
			 
		 
			//Get an instance of the SensorManager 
			mySensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
			
			//Now we search for a orientation sensor
			List <Sensor> mySensors = mySensorManager.getSensorList(Sensor.TYPE_ORIENTATION);			
			if(mySensors.size() > 0)
			{
				//register our eventlistener for the orientation sensor
				mySensorManager.registerListener(mySensorEventListener, mySensors.get(0), SensorManager.SENSOR_DELAY_NORMAL);
				
				sensorRunning = true;
			}
			else
			{
				sensorRunning = false;
				// No orientation sensor means neither view can be driven, so the screen is closed.
				finish();
			}
	            
			}
	
			
			public void onClick(View v)  {			
				 finish();
				 					
			}						

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (sensorRunning)
		{
			//unregister the sensorlistener
			mySensorManager.unregisterListener(mySensorEventListener);				
		}
		
	}		
			
	
}
