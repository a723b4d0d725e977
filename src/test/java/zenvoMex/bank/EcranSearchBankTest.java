/*
 * Robolectric tests of the bank search. They cover the search screen that waits for the device's
 * city, the results screen with a map and a paged list, a bank's detail with call, site and
 * contact form, and the fallback to a position picked on the map when no city is found. Before
 * each test the member is signed in and the geocoder city and device position are set. chercher
 * opens the search screen, waits for the city, taps search and returns the Intent that started the
 * results; resultats builds that Intent into the results screen. ouvrir follows any started screen
 * by its class name, and last reads the newest request the backend replacement received for an
 * action.
 */
package zenvoMex.bank;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.zenvoMex.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import zenvoMex.Appareil;
import zenvoMex.Appareil.Geocodeur;
import zenvoMex.Membre;
import zenvoMex.activity.Demarrage;
import zenvoMex.activity.EcranWebSite;
import zenvoMex.donnees.Bank;
import zenvoMex.donnees.ListBank;
import zenvoMex.donnees.Position;
import zenvoMex.donnees.User;
import zenvoMex.persiste.PersisteFile;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Geocodeur.class)
public class EcranSearchBankTest {

	/** The device's Geocoder: the city the test sets (null: no address), counting the lookups. */
	@Implements(Geocoder.class)
	public static class Ville {
		static volatile String nom;
		static volatile int appels;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			List<Address> l = new ArrayList<>();
			Address a = new Address(Locale.FRANCE);
			a.setLocality(nom);
			if (nom != null)
				l.add(a);
			appels++;
			return l;
		}
	}

	/**
	 * Application used to build Intents, read strings and open the persisted user file.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The signed-in user; the contact test checks that its surname and first name are prefilled.
	 */
	private User user;

	@Before
	public void membre() {
		user = Membre.connecter(app);
		Geocodeur.ville("Paris");
		Appareil.position(48.8566, 2.3522);
	}

	private EcranSearchBank ecran() {
		// Built from an explicit Intent with no extras, the way a plain launch opens it.
		return Robolectric.buildActivity(EcranSearchBank.class, new Intent(app, EcranSearchBank.class)).setup().get();
	}

	/** The search screen as home opens it, once it shows the device's city; then a tap on search. */
	private Intent chercher() throws Exception {
		EcranSearchBank s = ecran();
		TextView ville = s.findViewById(R.id.text_ville);
		// The search is tapped only once the city lookup has finished; "Paris" is the city given
		// to the geocoder shadow before each test.
		Demarrage.attendre(() -> ville.getText().toString().equals("Paris"));
		Demarrage.capture(s, "bank-recherche");
		s.findViewById(R.id.btn_search).performClick();
		// Returns the Intent that the search started, with 15000 as Demarrage.suivant's limit.
		return Demarrage.suivant(s, 15000);
	}

	private EcranResultatBank resultats() throws Exception {
		return Robolectric.buildActivity(EcranResultatBank.class, chercher()).setup().get();
	}

	/** The screen the activity opened, built from the Intent it gave. */
	private static Activity ouvrir(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Loads the target class by the name the Intent carries, so one helper serves the detail
		// screen, the contact screen and any other started screen.
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	private static String texte(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void rechercheAutourDeLaPosition() throws Exception {
		Intent i = chercher();
		assertEquals(EcranResultatBank.class.getName(), i.getComponent().getClassName());
		ListBank banks = (ListBank) i.getSerializableExtra("banks");
		// The first page holds 7 of the 10 matches.
		assertEquals(7, banks.getBanks().size());
		assertEquals(10, banks.getNumMatches());
		assertEquals("Banque Al Amana Bastille", banks.getBanks().get(0).getName());
		Map<String, String> envoi = last("AndroidGetBankLocations");
		assertEquals("48.8566", envoi.get("latitude"));
		// "from" is 0 for the first page, and the latitude is the device position set before the
		// test.
		assertEquals("0", envoi.get("from"));
		// The search position is also saved in the user persisted under "user.zenvoMex".
		assertEquals(48.8566, ((User) new PersisteFile(app).getInfoUser("user.zenvoMex")).getPosition().getLatitude(), 1e-9);
	}

	@Test
	public void pageSuivanteDepuisLaListe() throws Exception {
		EcranResultatBank r = resultats();
		MapView map = r.findViewById(R.id.map);
		// Overlay index 2 holds the bank markers, one for each bank on the first page.
		assertEquals(7, ((ItemizedOverlay<?>) map.getOverlays().get(2)).size());
		r.findViewById(R.id.btn_liste).performClick();
		ListView liste = r.findViewById(R.id.liste);
		// 8 rows are the 7 banks plus a trailing "next" row, shown because 7 is fewer than the 10
		// matches.
		assertEquals(8, liste.getAdapter().getCount());
		View banque = liste.getAdapter().getView(0, null, liste), suivant = liste.getAdapter().getView(7, null, liste);
		// Bank rows hide the "next" part. The "next" row hides the favourites panel and shows only
		// its "next" part.
		assertEquals(View.GONE, banque.findViewById(R.id.item_adresse_suivant).getVisibility());
		assertEquals(View.GONE, suivant.findViewById(R.id.item_adresse_favoris_panel).getVisibility());
		assertEquals(View.VISIBLE, suivant.findViewById(R.id.item_adresse_suivant).getVisibility());
		suivant.findViewById(R.id.resultat_suivant).performClick();
		// the click does not wait for the server: the page comes later, on the UI thread
		assertEquals(8, liste.getAdapter().getCount());
		// The second page adds the 3 remaining banks, giving 10 items that are all banks, so no
		// "next" row is left.
		Demarrage.attendre(() -> liste.getAdapter().getCount() == 10);
		assertEquals("7", last("AndroidGetBankLocations").get("from"));
		// Ten distinct ids show that the second page added new banks rather than repeating the
		// first page.
		Set<Integer> ids = new HashSet<>();
		for (int n = 0; n < 10; n++)
			ids.add(((Bank) liste.getAdapter().getItem(n)).getId());
		assertEquals(10, ids.size());
		Demarrage.capture(r, "bank-liste");
	}

	/** With more matches than two pages of 7, the second page ends with the "next" row. */
	@Test
	public void deuxiemePageQuandIlResteDesBanques() throws Exception {
		Intent i = chercher();
		// Uses reflection to raise the serialized match count to 20 before the results screen
		// reads it, so more banks appear to remain after the second page.
		Field total = ListBank.class.getDeclaredField("numMatches");
		total.setAccessible(true);
		total.setInt(i.getSerializableExtra("banks"), 20);
		EcranResultatBank r = Robolectric.buildActivity(EcranResultatBank.class, i).setup().get();
		ListView liste = r.findViewById(R.id.liste);
		liste.getAdapter().getView(7, null, liste).findViewById(R.id.resultat_suivant).performClick();
		Demarrage.attendre(() -> liste.getAdapter().getCount() > 8);
		// 11 items are 7 + 3 banks plus a "next" row, since the 10 loaded banks are fewer than the
		// 20 matches.
		assertEquals(11, liste.getAdapter().getCount());
		View suivant = liste.getAdapter().getView(10, null, liste);
		assertEquals(View.VISIBLE, suivant.findViewById(R.id.item_adresse_suivant).getVisibility());
	}

	@Test
	public void banqueDepuisUnMarqueur() throws Exception {
		EcranResultatBank r = resultats();
		Demarrage.capture(r, "bank-carte");
		MapView map = r.findViewById(R.id.map);
		Bank premiere = ((ListBank) r.getIntent().getSerializableExtra("banks")).getBanks().get(0);
		// The marker is tapped at the pixel where the first bank's location projects on the map.
		Point p = map.getProjection().toPixels(premiere.getLocation(), null);
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
		PopupWindow bulle = shadowOf(app).getLatestPopupWindow();
		assertEquals(premiere.getAddress(), ((TextView) bulle.getContentView().findViewById(R.id.bulle_carte_adresse)).getText().toString());
		bulle.getContentView().findViewById(R.id.bulle_carte_detail).performClick();
		// The screen opened from the bubble shows the first bank's name as its title.
		Activity d = ouvrir(r);
		assertEquals(premiere.getName(), texte(d, R.id.popup_infos_adresse_titre));
	}

	@Test
	public void detailDepuisLaListe() throws Exception {
		EcranResultatBank r = resultats();
		r.findViewById(R.id.btn_liste).performClick();
		// Running the main looper lays out the list rows, so getChildAt(2) returns the third row.
		shadowOf(Looper.getMainLooper()).idle();
		// Clicks the third row at position 2, which opens that bank's detail screen.
		liste(r).performItemClick(liste(r).getChildAt(2), 2, 2);
		Activity d = ouvrir(r);
		Bank b = (Bank) d.getIntent().getSerializableExtra("bank");
		assertEquals("Banque Al Amana Opéra", texte(d, R.id.popup_infos_adresse_titre));
		assertEquals(b.getAddress(), texte(d, R.id.popup_infos_adresse_description));
		Demarrage.capture(d, "bank-detail");
		d.findViewById(R.id.popup_infos_adresse_tel).performClick();
		Intent appel = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, appel.getAction());
		assertEquals("tel:0100000101", appel.getDataString());
		d.findViewById(R.id.popup_infos_adresse_site).performClick();
		Intent site = shadowOf(d).getNextStartedActivity();
		assertEquals(EcranWebSite.class.getName(), site.getComponent().getClassName());
		// The site screen receives the address in its "site" extra; this test checks only the
		// Intent.
		assertEquals("http://www.alamana.example/", site.getStringExtra("site"));
	}

	@Test
	public void contacterLaBanque() throws Exception {
		EcranResultatBank r = resultats();
		r.findViewById(R.id.btn_liste).performClick();
		// Passes a null row view; the click still opens the detail screen for position 0.
		liste(r).performItemClick(null, 0, 0);
		Activity d = ouvrir(r);
		d.findViewById(R.id.btn_contacter).performClick();
		Activity c = ouvrir(d);
		assertEquals(user.getNom() + " " + user.getPrenom(), texte(c, R.id.text_nom));
		// The count is taken first so the final check proves that exactly one contact request was
		// sent over both taps.
		int avant = Backend.received("AndroidBankContact").size();
		c.findViewById(R.id.ajout_top_ok).performClick();
		// An empty message is refused at once with the required-message toast.
		assertEquals(app.getString(R.string.alert_message_obligatoir), ShadowToast.getTextOfLatestToast());
		((EditText) c.findViewById(R.id.text_message)).setText("Quelles sont vos offres de financement ?");
		Demarrage.capture(c, "bank-contact");
		c.findViewById(R.id.ajout_top_ok).performClick();
		// Sending is asynchronous; the form finishes once the reply arrives.
		Demarrage.attendre(c::isFinishing);
		assertEquals(app.getString(R.string.info_message_envoye), ShadowToast.getTextOfLatestToast());
		assertEquals(avant + 1, Backend.received("AndroidBankContact").size());
		Map<String, String> envoi = last("AndroidBankContact");
		assertEquals("Quelles sont vos offres de financement ?", envoi.get("message"));
		assertEquals("2", envoi.get("idBank"));
		assertEquals(Membre.MAIL, envoi.get("MailUser"));
	}

	@Test
	public void sansVilleLaPositionVientDeLaCarte() throws Exception {
		// With no city set, the geocoder shadow finds no address for the device position.
		Geocodeur.ville(null);
		EcranSearchBank s = ecran();
		// Waits until the geocoder shadow has been asked for a point; the short pause follows so
		// that the tap comes after that lookup.
		Demarrage.attendre(() -> Geocodeur.point != null);
		Thread.sleep(200);
		s.findViewById(R.id.btn_search).performClick();
		// With no city found, the tap is refused with the position alert, even though a device
		// position is set.
		assertEquals(app.getString(R.string.alert_position), ShadowToast.getTextOfLatestToast());
		s.findViewById(R.id.btn_localisation).performClick();
		Intent carte = shadowOf(s).getNextStartedActivity();
		assertEquals("zenvoMex.geoLoc.EcranLocationMap", carte.getComponent().getClassName());
		// Hands back the result the map picker would give, with a Lyon position and city name.
		shadowOf(s).receiveResult(carte, Activity.RESULT_OK,
				new Intent().putExtra("position", new Position(45.7640, 4.8357)).putExtra("ville", "Lyon"));
		assertEquals("Lyon", texte(s, R.id.text_ville));
		s.findViewById(R.id.btn_search).performClick();
		// No bank is found near Lyon, so the no-results alert shows. The request carries the
		// picked latitude, and no results screen is started.
		Demarrage.attendre(() -> app.getString(R.string.alert_resultats_null).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("45.764", last("AndroidGetBankLocations").get("latitude"));
		assertNull(shadowOf(s).getNextStartedActivity());
	}

	private static ListView liste(Activity a) {
		return a.findViewById(R.id.liste);
	}

	private static Map<String, String> last(String act) {
		List<Map<String, String>> l = Backend.received(act);
		return l.get(l.size() - 1);
	}
}
