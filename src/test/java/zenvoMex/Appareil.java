package zenvoMex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The device parts the tests give through Robolectric: the last known location and the Geocoder. */
public final class Appareil {

	/** The device's last known GPS fix. */
	public static void position(double latitude, double longitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/**
	 * The device's Geocoder (Robolectric's own keeps its answers per instance, and the app makes a
	 * new one per call): a name finds the places whose first line starts with it; any point gives
	 * the addresses, and is kept in point.
	 */
	@Implements(Geocoder.class)
	public static class Geocodeur {
		public static final List<Address> lieux = new CopyOnWriteArrayList<>(), adresses = new CopyOnWriteArrayList<>();
		public static volatile double[] point;
		/** No Geocoder backend service: a point gives null. */
		public static volatile boolean sansService;

		/** No place known by name, and every point lies in this city (none when null). */
		public static void ville(String nom) {
			lieux.clear();
			adresses.clear();
			point = null;
			sansService = false;
			if (nom != null) {
				Address a = new Address(Locale.FRANCE);
				a.setLocality(nom);
				adresses.add(a);
			}
		}

		@Implementation
		protected List<Address> getFromLocationName(String nom, int max) {
			List<Address> trouves = new ArrayList<>();
			for (Address a : lieux)
				if (a.getAddressLine(0).startsWith(nom))
					trouves.add(a);
			return trouves;
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			point = new double[] {lat, lon};
			return sansService ? null : new ArrayList<>(adresses);
		}
	}
}
