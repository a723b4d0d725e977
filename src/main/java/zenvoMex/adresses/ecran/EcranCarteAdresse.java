/*
 * Map screen for one address: the Position in the "position" extra is drawn as a pin and the map
 * is centred on it at zoom 14. MaPosition adds the device's own location and compass. Both are
 * switched on in onResume and off in onPause, and either header control closes the screen.
 */
package zenvoMex.adresses.ecran;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.zenvoMex.R;

import zenvoMex.donnees.Position;
import zenvoMex.geoLoc.MaPosition;

public class EcranCarteAdresse extends MapActivity implements View.OnClickListener{
	
	private MapView mapView;
	private MapController mapController;
	private Button btnRetour;
	private TextView btnDetail;
	
	MyLocationOverlay locationOverlay;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.carte_adresse);
		
		Position position = (Position)getIntent().getExtras().getSerializable("position");
		
		LinearLayout top = (LinearLayout) findViewById(R.id.detail_mosquee_top);
		
		btnRetour = (Button)top.findViewById(R.id.detail_mosquee_retour);
		btnDetail = (TextView)top.findViewById(R.id.detail_mosquee_detail);
		btnRetour.setOnClickListener(this);
		btnDetail.setOnClickListener(this);
		
		
		TextView labelCarte = (TextView)top.findViewById(R.id.detail_mosquee_carte);
		labelCarte.setText(getResources().getString(R.string.carte));
		
		mapView = (MapView) findViewById(R.id.carte_adresse_map);
		mapController = mapView.getController();
		
		mapController.setZoom(14); 
		mapView.setBuiltInZoomControls(true);
		
		// Location updates and the compass are enabled here and toggled with the lifecycle.
		this.locationOverlay = new MaPosition(this,this.mapView);
		locationOverlay.enableMyLocation();
		locationOverlay.enableCompass();
		mapView.getOverlays().add(locationOverlay);		
		
		// Without a position, no pin is added and the map is not moved.
		if (position != null)
		{
			CalqueMe calqueMe = new CalqueMe(position);
			mapView.getOverlays().add(calqueMe);
			mapController.animateTo(position.getGeoPoint());
		}
		
		mapView.invalidate();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		if(this.locationOverlay != null){
			locationOverlay.enableMyLocation();
			locationOverlay.enableCompass();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(this.locationOverlay != null){
			this.locationOverlay.disableMyLocation();
			this.locationOverlay.disableCompass();
		}
	}
	
	/**
	 * No route is drawn; MapActivity requires the subclass to report this.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	

	/**
	 * Overlay drawing a pin bitmap at a fixed point; GeoPoint takes microdegrees, so a latitude of
	 * 48.8566 becomes 48856600.
	 */
	private class CalqueMe extends Overlay
	{
		 GeoPoint myGp;
		 
		 public CalqueMe(Position location){
			 myGp = new GeoPoint((int)(location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
		 }
		
	     @Override
	     public void draw(Canvas canvas, MapView mapView, boolean shadow)
	     {
	         super.draw(canvas, mapView, shadow);                   
	         Point screenPts = new Point();
	         mapView.getProjection().toPixels(myGp, screenPts);		
	         // The bitmap is decoded on every draw call and placed 5 px left and 30 px up from the
	         // projected screen point.
	         Bitmap bmp = BitmapFactory.decodeResource(EcranCarteAdresse.this.getResources(), R.drawable.clouer);            
	         canvas.drawBitmap(bmp, screenPts.x - 5, screenPts.y - 30, null);         
	         super.draw(canvas, mapView, true);
	         mapView.displayZoomControls(true);
	     }
	    
	}

	/**
	 * Both the back button and the detail label are routed here, so either one closes the map.
	 */
	@Override
	public void onClick(View view) {
		finish();
	}

}
