package zenvoMex.boussole;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

/**
 * Holds the bearing from the last known device position towards the fixed target coordinates,
 * computed once at construction.
 */
public class positionGps {
	private float quibla;
	
	public positionGps(Context context) {
		// maPosition can return null, in which case the next line throws: callers check first.
		Location pos = maPosition(context);
		double direction = getDirectionMaqqa(pos.getLatitude(),pos.getLongitude());
		// Converts radians to degrees, giving a value from -180 to 180; for example, 1.5708 rad
		// gives about 90.
		quibla = (float) ((direction*180)/3.14159265359);
		
	}
	
	public float getQuibla()
	{
		return quibla;
	}
	
	// Cette fonction retourne la position de l'utilisateur 
	public static Location maPosition(Context context){
		Criteria crit = new Criteria();
		crit.setAccuracy(Criteria.ACCURACY_FINE);
		crit.setCostAllowed(true);
		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		Location localisation=null;
		//On prend le meilleur fournisseur de position selon les critere ci-dessus
		try{
			// getBestProvider only considers enabled providers here, and only a cached fix is
			// read, so no new location request is made.
			localisation= locationManager.getLastKnownLocation(locationManager.getBestProvider(crit,true));
			//Si aucune position n'est connue, on reessaie avec une precision grossiere
			if(localisation==null){
				//On definit les criteres
				crit.setAccuracy(Criteria.ACCURACY_COARSE);
				localisation= locationManager.getLastKnownLocation(locationManager.getBestProvider(crit,true));
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		//La fonction retourne la position
		return localisation;
	}
	
	// Cette fonction calcule la direction vers la Maqqa
	// Il faut une position en GPS
	public double getDirectionMaqqa(double lat2, double lon2)
	{
		
		Log.i("info","altitude: "+lat2+" / longitude "+lon2);
		// The target coordinates are fixed in degrees and converted once per call.
		double lat1Rad = Math.toRadians(21.42667);
		double lon1Rad = Math.toRadians(39.82611);
		
		double lat2Rad = Math.toRadians(lat2);
		double lon2Rad = Math.toRadians(lon2);
		
		double lonDiff = lon1Rad-lon2Rad;		
			
		// Initial great-circle bearing: the atan2 of these two terms gives the angle from north
		// towards east, measured at the user's position.
		double yu = Math.sin(lonDiff) * Math.cos(lat1Rad);
		double xu = Math.cos(lat2Rad) * Math.sin(lat1Rad) - Math.sin(lat2Rad) * Math.cos(lat1Rad) * Math.cos(lonDiff);
		
		return Math.atan2(yu, xu);
		

	}
}
