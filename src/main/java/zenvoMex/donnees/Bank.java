/*
 * Holds one bank's fields, set only by deserialization. getLocation turns the decimal latitude and
 * longitude into a map GeoPoint.
 */
package zenvoMex.donnees;

import java.io.Serializable;

import com.google.android.maps.GeoPoint;

/**
 * One Islamic bank as the bank search returns it.
 */
public class Bank implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String name;
    private String address;
    private String distance;
    private String tel;
    private String site;
    private double latitude;
    private double longitude;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getTel() {
        return tel;
    }

    public String getSite() {
        return site;
    }

    public GeoPoint getLocation() {
        // GeoPoint takes microdegrees, and the int cast truncates toward zero: 48.5 gives 48500000
        // and -2.25 gives -2250000.
        return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
    }
}
