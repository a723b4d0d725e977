/*
 * Wraps Android Geocoder lookups in three static helpers, each building a new French-locale
 * Geocoder from the given activity: a place name gives up to five addresses, and coordinates give
 * up to three addresses or a single one. All three return null when the lookup throws IOException,
 * so a caller can tell a failed lookup from one that simply found nothing.
 */
package zenvoMex.geoLoc;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.maps.MapActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Gestion de la localisation
 *
 */
public class GeoLocation {
	
	public static List<Address>  rechercheCoordonnees(String nomVillage,MapActivity mapActivity)
	{
		Geocoder geoCoder = new Geocoder(mapActivity, Locale.FRANCE);
		List<Address> matches = new ArrayList<Address>();
		try {
		    matches = geoCoder.getFromLocationName(nomVillage, 5);
		} catch (IOException e) {
			// The list created above is dropped here, so a failure yields null rather than an
			// empty list.
			matches = null;
		}
		return matches;
	}
	
	public static List<Address> rechercheEndroit(double latitude, double longitude,MapActivity mapActivity) 
	{
		Geocoder geoCoder = new Geocoder(mapActivity,Locale.FRANCE);
		List<Address> matches = new ArrayList<Address>();
		List<Address> liste = null;
		try {
		    matches = geoCoder.getFromLocation(latitude, longitude,3);
		    liste = matches;
		} catch (IOException e) {
		    e.printStackTrace();
		}
		return liste;	
	}
	
	public static Address getEndroit(double latitude, double longitude,MapActivity mapActivity) 
	{
		Geocoder geoCoder = new Geocoder(mapActivity,Locale.FRANCE);
		List<Address> matches = new ArrayList<Address>();
		Address adresse = null;
		try {
		    matches = geoCoder.getFromLocation(latitude, longitude,1);
		    // Null and empty results both collapse to a null address.
		    adresse = (matches == null || matches.isEmpty()) ? null : matches.get(0);
		} catch (IOException e) {
		    e.printStackTrace();
		}
		return adresse;	
	}

}
