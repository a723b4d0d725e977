/*
 * Turns the device's last known location into text through a French-locale Geocoder. maPosition
 * asks the best enabled provider for a fine-accuracy fix and falls back to coarse accuracy when
 * that gives none. rechercheEndroit and getCity both start from that fix: the first joins every
 * address line of up to two matches, the second keeps the locality of the first match. No fresh
 * fix is requested, so the results depend on what a provider has already cached.
 */
package zenvoMex.geoLoc;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Gestion de la localisation
 *
 */
public class Localmanager {
	
	public String rechercheEndroit(Context context)
	{
		// Returned unchanged when there is no fix, when the Geocoder gives null, or on
		// IOException; an empty match list instead yields an empty string.
		String strEndroit ="Non trouvé";
		Location position = maPosition(context);
		if (position == null)
		{
			return strEndroit;
		}
		Log.i("info","ma position "+position.getLatitude()+"/"+position.getLongitude());
		Geocoder geoCoder = new Geocoder(context,Locale.FRANCE);
		List<Address> matches;
		Log.i("info","ma position "+position.getLatitude()+"/"+position.getLongitude());
		
		try {
		    matches = geoCoder.getFromLocation(position.getLatitude(), position.getLongitude(),2);
		    // A Geocoder with no backend service gives null.
		    if (matches == null)
		    	return strEndroit;
		    StringBuilder sb = new StringBuilder();
		    for (Address adresse : matches)
		    {
		    	//on affiche
			    for (int i = 0; i <= adresse.getMaxAddressLineIndex(); i++)
			    {
			    	// Every line ends with a newline, so two matches of two lines each give four
			    	// lines.
			    	sb.append(adresse.getAddressLine(i)).append("\n");
			    }
		    }
		    strEndroit = sb.toString();
		}
		catch (IOException e)
		{
			Log.e("info",e.getMessage());
		}
		return strEndroit;	
	}
	
	public String  getCity(Context context)
	{
		// Stays null when there is no fix, no match, or an IOException.
		String city = null;
		Location position = maPosition(context);
		if (position == null)
		{
			return city;
		}
		Log.i("info",position.getLatitude()+"/"+position.getLongitude());
		Geocoder gcd = new Geocoder(context,Locale.FRANCE);
		
		 List<Address> addresses;
		try {
			addresses = gcd.getFromLocation(position.getLatitude(), position.getLongitude(), 1);
			if (addresses != null && addresses.size() > 0) 
			{
			    city = addresses.get(0).getLocality();
			}
		} catch (IOException e) 
		{
			//ignore
		}
		return city;
	}
	
	public Location maPosition(Context context)
	{
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setCostAllowed(true);
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location currentLocation;
		try 
		{
		  currentLocation = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, true));
		  //on test le gps...
		  if (currentLocation == null)
		  {
			  //le gps ne fonctionne pas..
			  criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			  currentLocation = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, true));
		  }
		} 
		catch (Exception ex) {
		  // Any exception from choosing the provider or reading the fix, such as a
		  // SecurityException without location permission, makes the method return null.
		  ex.printStackTrace();
		  return null;
		}	
		
		return currentLocation;
	}

}
