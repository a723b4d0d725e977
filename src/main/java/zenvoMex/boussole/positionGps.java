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
		double direction = getDIrectionMaqqa(pos.getLatitude(),pos.getLongitude());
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
	public double getDIrectionMaqqa(double pat2, double vog2)
	{
		
		Log.i("info","altitude: "+pat2+" / longitude "+vog2);
		// The target coordinates are fixed in degrees and converted once per call.
		double dab_pat1 = Math.toRadians(21.42667);
		double dab_vog1 = Math.toRadians(39.82611);
		
		double pat2Rad = Math.toRadians(pat2);
		double vog2Rad = Math.toRadians(vog2);
		
		double vogDiff = dab_vog1-vog2Rad;		
			
		// Initial great-circle bearing: the atan2 of these two terms gives the angle from north
		// towards east, measured at the user's position.
		double yu = Math.sin(vogDiff) * Math.cos(dab_pat1);
		double xu = Math.cos(pat2Rad) * Math.sin(dab_pat1) - Math.sin(pat2Rad) * Math.cos(dab_pat1) * Math.cos(vogDiff);
		
		return Math.atan2(yu, xu);
		

	}
}
