/*
 * Keeps a coordinate pair as two doubles and builds a new map GeoPoint or platform Location from
 * it on each call. setLocation copies a Location's coordinates back in.
 */
package zenvoMex.donnees;

import java.io.Serializable;

import android.location.Location;

import com.google.android.maps.GeoPoint;

/**
 * Latitude/longitude pair; Location and GeoPoint are built on demand, so the object stays
 * serializable.
 */
public class Position implements Serializable {
    private static final long serialVersionUID = 1L;
    private double latitude;
    private double longitude;

    public Position(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public GeoPoint getGeoPoint() {
        // Microdegrees, truncated toward zero: 48.5 gives 48500000.
        return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
    }

    public Location getLocation() {
        // Only latitude and longitude are set on the new Location; its other fields keep their
        // defaults.
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    public void setLocation(Location location) {
        // A null location throws here, before either field changes.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }
}
