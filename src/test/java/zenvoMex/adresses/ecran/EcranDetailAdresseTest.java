/*
 * Robolectric tests that open a mosque's detail screen through a real search and then follow it to
 * its further screens: more information with a call and a web site, the map, and directions. Most
 * tests start from detail(), which signs the member in and reaches the detail screen through
 * Recherche. The suivant helper is the single path between screens. It taps a button, checks which
 * activity the tap started and builds that activity from the captured Intent, so extras pass on as
 * the app set them. The last test instead builds the directions screen directly from a hand-made
 * Intent.
 */
package zenvoMex.adresses.ecran;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.zenvoMex.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import zenvoMex.Appareil.Geocodeur;
import zenvoMex.Membre;
import zenvoMex.activity.Demarrage;
import zenvoMex.activity.EcranWebSite;
import zenvoMex.donnees.Position;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR", shadows = Geocodeur.class)
public class EcranDetailAdresseTest {

	private static String texte(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Fails unless the tap started exactly the expected screen class. That screen is then created,
	 * started and resumed from the captured Intent.
	 */
	private static <T extends Activity> T suivant(Activity a, int bouton, Class<T> ecran) {
		a.findViewById(bouton).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ecran.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(ecran, i).setup().get();
	}

	/**
	 * The two checks confirm that the first row of the search is the expected mosque before any
	 * test relies on it.
	 */
	private EcranDetailAdresse detail() throws Exception {
		Membre.connecter(RuntimeEnvironment.getApplication());
		EcranDetailAdresse d = Recherche.detail("");
		assertEquals("Mosquée du Jardin des Plantes", texte(d, R.id.detail_mosquee_titre));
		assertEquals("2 place du Puits, 75005 Paris", texte(d, R.id.detail_mosquee_adresse));
		return d;
	}

	/** More info: distance, description, a call to its number, its site in the web page screen. */
	@Test
	public void plusInfo() throws Exception {
		EcranDetailAdresse d = detail();
		assertEquals("1", texte(d, R.id.detail_mosquee_nombre_avis));
		assertNotNull(d.findViewById(R.id.detail_mosquee_stars).getBackground());
		EcranPlusInfo info = suivant(d, R.id.detail_mosquee_btn_plus_info, EcranPlusInfo.class);
		assertEquals("1.28km", texte(info, R.id.popup_infos_adresse_distance));
		assertEquals("Salle de prière et cours d'arabe", texte(info, R.id.popup_infos_adresse_description));
		info.findViewById(R.id.popup_infos_adresse_tel).performClick();
		Intent appel = shadowOf(info).getNextStartedActivity();
		// Action and data are joined into one string so that a single assertion reports both when
		// either one differs.
		assertEquals(Intent.ACTION_CALL + " tel:0100000001", appel.getAction() + " " + appel.getData());
		EcranWebSite site = suivant(info, R.id.popup_infos_adresse_site, EcranWebSite.class);
		assertEquals("http://www.mosquee-jardin.example/", shadowOf((WebView) site.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	/** The map of the place: centred on it, with its pin and the device's position. */
	@Test
	public void carte() throws Exception {
		EcranDetailAdresse d = detail();
		EcranCarteAdresse c = suivant(d, R.id.detail_mosquee_carte, EcranCarteAdresse.class);
		MapView carte = c.findViewById(R.id.carte_adresse_map);
		// Projects the place's coordinates to screen pixels. The map counts as centred on the
		// place when the point lands within one pixel of the middle of the view.
		Point p = carte.getProjection().toPixels(new Position(48.842, 2.355).getGeoPoint(), null);
		assertEquals(carte.getWidth() / 2.0, p.x, 1);
		assertEquals(carte.getHeight() / 2.0, p.y, 1);
		assertEquals(2, carte.getOverlays().size());
		// The map screen's own layout has a view with the detail screen's map button id, and that
		// view shows the label "Carte".
		assertEquals("Carte", texte(c, R.id.detail_mosquee_carte));
	}

	/** Directions from the search position to the place: the steps the service gives. */
	@Test
	public void itineraire() throws Exception {
		EcranDetailAdresse d = detail();
		EcranItineraire it = suivant(d, R.id.detail_mosquee_btn_itineraire, EcranItineraire.class);
		ListView etapes = it.findViewById(R.id.detail_itineraire_mosquee_list);
		// Directions arrive asynchronously, so the test waits until the list has a first row
		// before reading it.
		Demarrage.attendre(() -> etapes.getChildCount() > 0);
		Map<String, String> demande = Recherche.dernier("directions");
		// The origin is the position that Recherche.resultats gives the device (48.8530, 2.3499,
		// sent as 48.853). The destination is the place's coordinates, the same ones the map test
		// centres on.
		assertEquals("48.853,2.3499 48.842,2.355", demande.get("origin") + " " + demande.get("destination"));
		assertEquals("1- Prendre la direction sud jusqu'à destination",
				((TextView) etapes.getChildAt(0).findViewById(R.id.text_view)).getText().toString());
		assertEquals("1,3 km", ((TextView) etapes.getChildAt(0).findViewById(R.id.item_itineraire_distance)).getText().toString());
		assertEquals("2 min", ((TextView) etapes.getChildAt(0).findViewById(R.id.item_itineraire_duration)).getText().toString());
	}

	/** A route the service refuses: the alert, and the screen closes. */
	@Test
	public void itineraireIntrouvable() throws Exception {
		// Built directly, with no search. A latitude of 95 lies outside the valid range of -90 to
		// 90, so no route can exist between the two points.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), EcranItineraire.class)
				.putExtra("position", new Position(48.842, 2.355)).putExtra("origin", new Position(95, 2.355));
		EcranItineraire it = Robolectric.buildActivity(EcranItineraire.class, i).setup().get();
		// Waiting on isFinishing lets the asynchronous refusal arrive and close the screen before
		// the toast is read.
		Demarrage.attendre(it::isFinishing);
		assertEquals(it.getString(R.string.alert_itineraire_null), ShadowToast.getTextOfLatestToast());
	}
}
