/*
 * Robolectric tests of the places search: the search screen, its result screen with map and list,
 * and the fields each search sends to the backend replacement. Searches go through Recherche,
 * which sets the device position and city, types the text, taps search and builds the result
 * screen from the Intent that the tap started. Recherche.dernier then reads back the last request
 * for a given action, so the tests can check what was sent. The fixed screen-size qualifier and
 * native graphics let the tests tap markers at their projected pixels and capture screens as
 * images.
 */
package zenvoMex.adresses.ecran;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.zenvoMex.R;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import zenvoMex.Appareil;
import zenvoMex.Appareil.Geocodeur;
import zenvoMex.Membre;
import zenvoMex.activity.Demarrage;
import zenvoMex.adresses.webService.WSAjoutAdresse;
import zenvoMex.donnees.JAdresse;
import zenvoMex.donnees.ListAdresses;
import zenvoMex.donnees.Position;
import zenvoMex.geoLoc.EcranLocationMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "fr-rFR-w480dp-h800dp", shadows = Geocodeur.class)
public class EcranSearchAdresseTest {

	/**
	 * Runs before each test, so every test starts with a signed-in member.
	 */
	@Before
	public void membre() {
		Membre.connecter(RuntimeEnvironment.getApplication());
	}

	private static String texte(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The toast record is reset first; otherwise an identical toast from an earlier search would
	 * end the wait at once. The wait lasts until the given alert is the latest toast.
	 */
	private static void chercherSansResultat(EcranSearchAdresse s, String texte, int alerte) throws Exception {
		ShadowToast.reset();
		((EditText) s.findViewById(R.id.search_mosquees_txt_search)).setText(texte);
		s.findViewById(R.id.search_mosquees_rechercher).performClick();
		Demarrage.attendre(() -> s.getString(alerte).equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Reads the row's data object from the adapter, so this works whether or not the row view has
	 * been laid out.
	 */
	private static String titre(ListView liste, int i) {
		return ((JAdresse) liste.getAdapter().getItem(i)).getName();
	}

	/** The mosques near the device: their markers, a tap on one, its bubble, the detail it opens, the rows. */
	@Test
	public void mosquees() throws Exception {
		EcranResultatAdresse r = Recherche.resultats(1, "");
		Map<String, String> envoi = Recherche.dernier("AndroidGetDirectoryLocations");
		// "from" is 0 for the first page. The latitude is the position set by Recherche.resultats,
		// 48.8530, sent as 48.853.
		assertEquals("1 0 48.853 " + Membre.MAIL + " " + Membre.PASSE, envoi.get("categoryId") + " " + envoi.get("from") + " "
				+ envoi.get("latitude") + " " + envoi.get("golini") + " " + envoi.get("powassi"));
		Demarrage.capture(r, "places-carte-mosquees");
		MapView carte = r.findViewById(R.id.map);
		ListView liste = r.findViewById(R.id.liste);
		// Item 0 is the nearest place in the adapter's order; the bubble and detail checks below
		// use it.
		JAdresse proche = (JAdresse) liste.getAdapter().getItem(0);
		assertEquals("Mosquée du Jardin des Plantes", proche.getName());
		Point p = carte.getProjection().toPixels(proche.getLocation(), null);
		long t = SystemClock.uptimeMillis();
		// A down event and then an up event 50 ms later, both at the marker's projected pixel,
		// make the tap that opens the marker's bubble.
		carte.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		carte.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
		PopupWindow bulle = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(bulle.isShowing());
		assertEquals(proche.getAddress(), ((TextView) bulle.getContentView().findViewById(R.id.bulle_carte_adresse)).getText().toString());
		bulle.getContentView().findViewById(R.id.bulle_carte_detail).performClick();
		// The bubble's detail button starts the detail screen with the whole place in the
		// "adresse" extra. Its id ties that screen to the tapped marker.
		Intent detail = shadowOf(r).getNextStartedActivity();
		assertEquals(EcranDetailAdresse.class.getName(), detail.getComponent().getClassName());
		assertEquals(proche.getId(), ((JAdresse) detail.getSerializableExtra("adresse")).getId());
		r.findViewById(R.id.btn_liste).performClick();
		// Running the main looper lets the list lay out its rows after the switch to list mode, so
		// getChildAt returns views.
		shadowOf(Looper.getMainLooper()).idle();
		View ligne = liste.getChildAt(1);
		assertEquals("Mosquée de Belleville", ((TextView) ligne.findViewById(R.id.list_mosquees_titre)).getText().toString());
		// The second row is the next nearest place, with its distance shown to two decimals
		// followed by "km".
		assertEquals("3.06 km", ((TextView) ligne.findViewById(R.id.list_mosquees_distance)).getText().toString());
	}

	/** Restaurants: all of them, then one category picked in the dialog the code builds. */
	@Test
	public void restaurants() throws Exception {
		Appareil.position(48.8620, 2.3660);
		EcranSearchAdresse s = Recherche.ecran(2);
		assertEquals("Tout", texte(s, R.id.search_mosquees_label_categorie));
		// Empty text lists every restaurant in the category the label shows, which is "Tout" at
		// first.
		EcranResultatAdresse r = Robolectric.buildActivity(EcranResultatAdresse.class, Recherche.chercher(s, "")).setup().get();
		assertEquals("Le Riad", titre(r.<ListView>findViewById(R.id.liste), 0));
		Demarrage.capture(r, "places-carte"); // the first draw still has the bounds the app gave the marker
		Demarrage.capture(r, "places-carte");
		r.findViewById(R.id.btn_liste).performClick();
		Demarrage.capture(r, "places-liste");
		s.findViewById(R.id.search_mosquees_btn_categorie).performClick();
		ShadowAlertDialog dialogue = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Item 0 is "Tout" and item 3 is a single category. Clicking item 3 changes the label that
		// the next search uses.
		assertEquals("Tout", dialogue.getItems()[0].toString());
		assertEquals("Maghrébin", dialogue.getItems()[3].toString());
		dialogue.clickOnItem(3);
		assertEquals("Maghrébin", texte(s, R.id.search_mosquees_label_categorie));
		ListView liste = Robolectric.buildActivity(EcranResultatAdresse.class, Recherche.chercher(s, "")).setup().get().findViewById(R.id.liste);
		assertEquals("Le Riad / La Médina", titre(liste, 0) + " / " + titre(liste, 1));
		Map<String, String> envoi = Recherche.dernier("AndroidGetRestoLocations");
		// The picked category is sent as categoryId 12, and this search sends no golini field.
		assertEquals("12", envoi.get("categoryId"));
		assertNull(envoi.get("golini"));
	}

	/** Directory: a category, and the next page loaded when the list is at its end, sent with the password. */
	@Test
	public void annuairePagine() throws Exception {
		// Adds eight entries near Lille, each a thousandth of a degree further north, and checks
		// that each is answered "OK". This gives the later search more than one page of results.
		for (int i = 1; i <= 8; i++)
			assertEquals("OK", new WSAjoutAdresse(Membre.MAIL, 1, 5, "Cabinet Pagination " + i, "Test de pagination", i + " rue Nationale",
					"Lille", "France", null, null, 50.63 + i / 1000.0, 3.06, "Directory", null, new File(""), "fr").runJSONParser().getStatut());
		Appareil.position(50.63, 3.06);
		EcranSearchAdresse s = Recherche.ecran(3);
		s.findViewById(R.id.search_mosquees_categorie).performClick();
		ShadowAlertDialog dialogue = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Santé", dialogue.getItems()[3].toString());
		dialogue.clickOnItem(3);
		EcranResultatAdresse r = Robolectric.buildActivity(EcranResultatAdresse.class, Recherche.chercher(s, "")).setup().get();
		ListView liste = r.findViewById(R.id.liste);
		// The first page holds 7 rows.
		assertEquals(7, liste.getCount());
		r.findViewById(R.id.btn_liste).performClick();
		// Selecting the seventh row reaches the end of the list, which loads the next page in the
		// background.
		liste.setSelection(6);
		Demarrage.attendre(() -> liste.getCount() == 9);
		// The ninth row is not one of the eight added names, so the results also hold entries that
		// were already there.
		assertEquals("Cabinet du Dr Haddad", titre(liste, 8));
		Map<String, String> page2 = Recherche.dernier("AndroidGetDirectoryLocations");
		// The second request starts from 7, the count already shown, and sends the category picked
		// in the dialog as 5.
		assertEquals("5 7 " + Membre.PASSE, page2.get("categoryId") + " " + page2.get("from") + " " + page2.get("powassi"));
	}

	/** Without a device position: refused, then the picker's position; a text nothing matches. */
	@Test
	public void positionDuSelecteur() throws Exception {
		// Opened without Recherche.ecran or Appareil.position, so this test sets neither a city
		// nor a device position before the first search.
		Intent accueil = new Intent(RuntimeEnvironment.getApplication(), EcranSearchAdresse.class).putExtra("type_de_recherche", 1);
		EcranSearchAdresse s = Robolectric.buildActivity(EcranSearchAdresse.class, accueil).setup().get();
		// With no position, the search is refused with the position alert.
		chercherSansResultat(s, "", R.string.alert_position);
		s.findViewById(R.id.search_mosquees_btn_localisation).performClick();
		Intent selecteur = shadowOf(s).getNextStartedActivity();
		assertEquals(EcranLocationMap.class.getName(), selecteur.getComponent().getClassName());
		// Hands back the result a position picker would give, with a position and a city name; the
		// city label then shows the name.
		shadowOf(s).receiveResult(selecteur, Activity.RESULT_OK,
				new Intent().putExtra("position", new Position(48.9362, 2.3574)).putExtra("ville", "Saint-Denis"));
		assertEquals("Saint-Denis", texte(s, R.id.search_mosquees_label_ville));
		// Nothing near the picked position matches "introuvable", so the no-results alert shows.
		chercherSansResultat(s, "introuvable", R.string.alert_resultats_null);
		Intent i = Recherche.chercher(s, "");
		// With empty text, the search around Saint-Denis opens results whose first place, in the
		// "adresses" extra, is the Saint-Denis mosque.
		assertEquals("Mosquée de Saint-Denis", ((ListAdresses) i.getSerializableExtra("adresses")).getLocations().get(0).getName());
	}
}
