/*
 * Tests the map picker and Localmanager against the Geocodeur shadow, whose static members supply
 * search suggestions (lieux), reverse lookups at validation (adresses) and a record of the last
 * point queried (point). Each picker test opens the screen as its callers do, waits for the first
 * overlay and then gives the window its focus back. After that it searches, picks a place, drags
 * on the map with synthesized touches and validates, checking the result extras. Other tests cover
 * a geocoder with no service, GPS updates stopping on close, a validation that finds no address,
 * and a member's saved position.
 */
package zenvoMex.geoLoc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.location.Address;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.zenvoMex.R;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

import zenvoMex.Appareil;
import zenvoMex.Appareil.Geocodeur;
import zenvoMex.Membre;
import zenvoMex.activity.Demarrage;
import zenvoMex.donnees.Position;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Geocodeur.class)
public class EcranLocationMapTest {

	/**
	 * Locality and country are fixed; the same builder serves both search suggestions and
	 * reverse-lookup answers.
	 */
	private static Address adresse(String ligne, String cp, double lat, double lon) {
		Address a = new Address(Locale.FRANCE);
		a.setAddressLine(0, ligne);
		a.setLocality("Valence");
		a.setPostalCode(cp);
		a.setCountryName("France");
		a.setLatitude(lat);
		a.setLongitude(lon);
		return a;
	}

	@Before
	public void vider() {
		// Runs before each test, because the Geocodeur members are static and would otherwise
		// carry over between tests.
		Geocodeur.ville(null);
	}

	/** A Geocoder with no backend service gives null for a position: no city, no place, no crash. */
	@Test
	public void geocodeurSansService() {
		Appareil.position(48.8530, 2.3499);
		Geocodeur.sansService = true;
		// With sansService set, getCity returns null and rechercheEndroit returns "Non trouvé"
		// instead of throwing.
		assertNull(new Localmanager().getCity(RuntimeEnvironment.getApplication()));
		assertEquals("Non trouvé", new Localmanager().rechercheEndroit(RuntimeEnvironment.getApplication()));
	}

	/** Closing the picker stops its GPS updates. */
	@Test
	public void fermerArreteLeGps() throws Exception {
		ActivityController<EcranLocationMap> c = Robolectric.buildActivity(EcranLocationMap.class,
				new Intent(RuntimeEnvironment.getApplication(), EcranLocationMap.class)).setup();
		LocationManager lm = (LocationManager) c.get().getSystemService(Context.LOCATION_SERVICE);
		// Exactly one listener is registered while the picker is open, and destroying the picker
		// must remove it.
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		c.pause().stop().destroy();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	/** Opened as its callers open it (no extras, for a result), once its first fix is in. */
	private EcranLocationMap ouvrir() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcranLocationMap.class);
		EcranLocationMap ecran = Robolectric.buildActivity(EcranLocationMap.class, intent).setup().get();
		MapView carte = ecran.findViewById(R.id.location_map_map);
		// A non-empty overlay list shows that the first fix has been placed.
		Demarrage.attendre(() -> !carte.getOverlays().isEmpty());
		// the window gets the focus back once the wait dialog is gone
		((ShadowViewRootImpl) Shadow.extract(carte.getViewRootImpl())).callWindowFocusChanged(true);
		return ecran;
	}

	private static void toucher(MapView carte, int action, int x, int y) {
		// Down time and event time are the same, with meta state 0.
		long t = SystemClock.uptimeMillis();
		carte.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private static void valider(EcranLocationMap ecran) throws Exception {
		// point is cleared so that afterwards it holds only the point that validation queried.
		Geocodeur.point = null;
		ecran.findViewById(R.id.ajout_top_ok).performClick();
		// Either outcome ends the wait: a toast when the lookup fails, or the screen finishing
		// when it succeeds.
		Demarrage.attendre(() -> ShadowToast.getLatestToast() != null || ecran.isFinishing());
	}

	@Test
	public void chercherChoisirDeplacerValider() throws Exception {
		Geocodeur.lieux.add(adresse("Valence, 26000, France", "26000", 44.9334, 4.8924));
		Geocodeur.lieux.add(adresse("Valence, 82400, France", "82400", 44.1083, 0.8917));
		EcranLocationMap ecran = ouvrir();
		AutoCompleteTextView recherche = ecran.findViewById(R.id.location_map_search);
		// A one-element array lets the anonymous observer count adapter changes.
		int[] ajouts = {0};
		recherche.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				ajouts[0]++;
			}
		});
		recherche.requestFocus();
		recherche.append("Valenc");
		// The last letter is typed only after two adapter changes, and then the popup must list
		// both suggestions.
		Demarrage.attendre(() -> ajouts[0] >= 2);
		recherche.append("e");
		Demarrage.attendre(recherche::isPopupShowing);
		ListView liste = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
		assertEquals(2, liste.getAdapter().getCount());
		shadowOf(liste).clickFirstItemContainingText("82400");
		MapView carte = ecran.findViewById(R.id.location_map_map);
		int x = carte.getWidth() / 2, y = carte.getHeight() / 2;
		// The map is centered on the chosen place when its center pixel reads 44108300, which is
		// 44.1083 times one million.
		Demarrage.attendre(() -> carte.getProjection().fromPixels(x, y).getLatitudeE6() == 44108300);
		// The target is computed before the drag; the drag starts 15 pixels above the center and
		// ends on the target, and the returned position must equal this point.
		GeoPoint cible = carte.getProjection().fromPixels(x + 60, y + 40);
		toucher(carte, MotionEvent.ACTION_DOWN, x, y - 15);
		toucher(carte, MotionEvent.ACTION_MOVE, x + 30, y + 20);
		toucher(carte, MotionEvent.ACTION_MOVE, x + 60, y + 40);
		toucher(carte, MotionEvent.ACTION_UP, x + 60, y + 40);
		Demarrage.capture(ecran, "EcranLocationMap");
		Address ici = adresse("3 Rue des Lilas, 82400 Valence, France", "82400", 44.1, 0.9);
		ici.setPhone("0563000000");
		// This answer is what validation finds, and its fields become the address, city, country,
		// postal code and phone extras.
		Geocodeur.adresses.add(ici);
		valider(ecran);
		assertEquals(Activity.RESULT_OK, shadowOf(ecran).getResultCode());
		Bundle retour = shadowOf(ecran).getResultIntent().getExtras();
		Position position = (Position) retour.getSerializable("position");
		// E6 values are divided by 1E6 to get degrees.
		assertEquals(cible.getLatitudeE6() / 1E6, position.getLatitude(), 1E-9);
		assertEquals(cible.getLongitudeE6() / 1E6, position.getLongitude(), 1E-9);
		// The geocoder must be queried at exactly the returned position.
		assertArrayEquals(new double[] {position.getLatitude(), position.getLongitude()}, Geocodeur.point, 1E-9);
		assertEquals("3 Rue des Lilas, 82400 Valence, France", retour.getString("adresse"));
		assertEquals("Valence", retour.getString("ville"));
		assertEquals("France", retour.getString("pays"));
		assertEquals("82400", retour.getString("postal_code"));
		assertEquals("0563000000", retour.getString("phone"));
	}

	@Test
	public void aucuneAdresseResteSurPlacePuisRetourAnnule() throws Exception {
		EcranLocationMap ecran = ouvrir();
		valider(ecran);
		// With no addresses, validation shows alert_problem_communication and the screen stays
		// open.
		assertEquals(ecran.getString(R.string.alert_problem_communication), ShadowToast.getTextOfLatestToast());
		assertFalse(ecran.isFinishing());
		// a new user's map opens on the code's default point
		assertArrayEquals(new double[] {46.227638, 2.213749}, Geocodeur.point, 1E-9);
		ecran.findViewById(R.id.ajout_top_retour).performClick();
		// The back button returns RESULT_CANCELED and finishes the screen.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(ecran).getResultCode());
		assertTrue(ecran.isFinishing());
	}

	@Test
	public void ouvreSurLaPositionDuMembre() throws Exception {
		Membre.connecter(RuntimeEnvironment.getApplication());
		Geocodeur.adresses.add(adresse("1 Rue de Rivoli, 75001 Paris, France", "75001", 48.8566, 2.3522));
		EcranLocationMap ecran = ouvrir();
		// Validating without a drag returns the point the map opened on.
		valider(ecran);
		Position position = (Position) shadowOf(ecran).getResultIntent().getSerializableExtra("position");
		assertEquals(48.8566, position.getLatitude(), 1E-9);
		assertEquals(2.3522, position.getLongitude(), 1E-9);
	}
}
