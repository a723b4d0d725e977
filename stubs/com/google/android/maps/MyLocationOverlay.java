/*
 * Stand-in for Google Maps v1 (com.google.android.maps), a renderer and service that no registry
 * serves: shows the platform's last known location (GPS, else network).
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;

public class MyLocationOverlay extends Overlay {
	private final Context context;
	private Location last;
	private boolean compass;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
	}

	public void enableMyLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last == null) {
			last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
	}

	public void disableMyLocation() {
		// The stand-in registers no listener, so there is nothing to stop.
	}

	public void enableCompass() {
		compass = true;
	}

	public void disableCompass() {
		compass = false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (last != null) {
			drawMyLocation(canvas, mapView, last, new GeoPoint((int) (last.getLatitude() * 1E6),
					(int) (last.getLongitude() * 1E6)), last.getTime());
		}
	}

	protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix, GeoPoint myLocation, long when) {
		Point p = mapView.getProjection().toPixels(myLocation, null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFF3070F0);
		canvas.drawCircle(p.x, p.y, 6, paint);
	}
}
