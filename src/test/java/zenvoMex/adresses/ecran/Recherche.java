package zenvoMex.adresses.ecran;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvoMex.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import backend.Backend;
import zenvoMex.activity.Demarrage;

/**
 * For the places tests: the device's last known location and the city its Geocoder gives
 * (Robolectric shadows), and a search made on the search screen as the home buttons open it.
 */
public final class Recherche {

	/** The device's Geocoder (the app makes its own instances): every point lies in Paris. */
	@Implements(Geocoder.class)
	public static class Ville {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address a = new Address(Locale.FRANCE);
			a.setLocality("Paris");
			return Arrays.asList(a);
		}
	}

	public static void position(double latitude, double longitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** The search screen of this type, opened as the home screen opens it, once it shows its city. */
	public static EcranSearchAdresse ecran(int type) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), EcranSearchAdresse.class).putExtra("type_de_recherche", type);
		EcranSearchAdresse s = Robolectric.buildActivity(EcranSearchAdresse.class, i).setup().get();
		TextView ville = s.findViewById(R.id.search_mosquees_label_ville);
		Demarrage.attendre(() -> ville.getText().length() > 0);
		return s;
	}

	/** Types the text, taps search and gives the screen the search opened (null if none). */
	public static Intent chercher(EcranSearchAdresse s, String texte) throws Exception {
		((EditText) s.findViewById(R.id.search_mosquees_txt_search)).setText(texte);
		s.findViewById(R.id.search_mosquees_rechercher).performClick();
		return Demarrage.suivant(s, 15000);
	}

	/** The last field map the backend replacement received under this action. */
	public static Map<String, String> dernier(String act) {
		List<Map<String, String>> l = Backend.received(act);
		return l.get(l.size() - 1);
	}

	/** The results of a search of this type near Notre-Dame de Paris. */
	public static EcranResultatAdresse resultats(int type, String texte) throws Exception {
		position(48.8530, 2.3499);
		return Robolectric.buildActivity(EcranResultatAdresse.class, chercher(ecran(type), texte)).setup().get();
	}

	/** The detail screen that the first row of a mosque search for this text opens. */
	public static EcranDetailAdresse detail(String texte) throws Exception {
		EcranResultatAdresse r = resultats(1, texte);
		r.findViewById(R.id.btn_liste).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView liste = r.findViewById(R.id.liste);
		liste.performItemClick(liste.getChildAt(0), 0, 0);
		return Robolectric.buildActivity(EcranDetailAdresse.class, shadowOf(r).getNextStartedActivity()).setup().get();
	}
}
