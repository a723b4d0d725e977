/*
 * Holds one address's fields for reading, with rating, comment count and coordinates. getLocation
 * and getPosition build a new object on each call from the stored latitude and longitude.
 */
package zenvoMex.donnees;

import java.io.Serializable;

import com.google.android.maps.GeoPoint;

/**
 * One address (mosque, restaurant or directory entry) as the search service returns it.
 */
public class JAdresse implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The fields are package-private with no setters, so only code in this package,
     * deserialization or reflection can set them.
     */
    int id;
    String type;
    String name;
    String address;
    String description;
    String distance;
    String icon;
    double latitude;
    double longitude;
    int nbrComment;
    String site;
    String tel;
    int note;

    /**
     * Leaves every field at its default, 0, 0.0 or null, until deserialization fills them.
     */
    public JAdresse() {
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public String getDistance() {
        return distance;
    }

    public String getIcon() {
        return icon;
    }

    public int getNbrComment() {
        return nbrComment;
    }

    public String getSite() {
        return site;
    }

    public String getTel() {
        return tel;
    }

    public int getNote() {
        return note;
    }

    public GeoPoint getLocation() {
        // Goes through a new Position, so the conversion is exactly Position.getGeoPoint's
        // truncation to microdegrees.
        return getPosition().getGeoPoint();
    }

    public Position getPosition() {
        return new Position(latitude, longitude);
    }
}
