/*
 * Stand-in for Google Maps v1 (com.google.android.maps), a renderer and service that no registry
 * serves: sets the centre and zoom of its MapView (no animation).
 */
package com.google.android.maps;

public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public void setZoom(int zoom) {
		map.zoom = zoom;
		map.invalidate();
	}

	public void animateTo(GeoPoint point) {
		map.centre = point;
		map.invalidate();
	}
}
