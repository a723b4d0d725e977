/*
 * Robolectric tests of the radio screens against a backend: categories are listed, a category
 * click lists its radios, and a radio click opens the player. Before each test Membre.connecter is
 * called with the application. Helpers open activities, follow the intent each click starts by
 * loading its class by name, and wait with attendre until a list has an adapter and rows, since
 * the lists load asynchronously. Favourites are read and written through PersisteFile under
 * "radio.zenvoMex" as a ListRadios. The static dernier keeps the controller of the last opened
 * screen so a test can drive its lifecycle.
 */
package zenvoMex.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static zenvoMex.activity.Demarrage.attendre;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvoMex.R;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import backend.Backend;
import backend.BackendListener;
import zenvoMex.Membre;
import zenvoMex.donnees.ListRadios;
import zenvoMex.persiste.PersisteFile;
import zenvoMex.radio.ws.WSRadios;
import zenvoMex.util.MyPrefrence;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the latest player created, set by the create listener in lecteur.
	 */
	private ShadowMediaPlayer lecteur;
	/**
	 * Controller of the last activity ouvrir built, used to move the player screen through its
	 * lifecycle.
	 */
	private static ActivityController<? extends Activity> dernier;

	@Before
	public void membre() {
		Membre.connecter(app);
	}

	private static <T extends Activity> T ouvrir(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		dernier = c;
		return c.get();
	}

	private static Activity suivant(Activity a) throws Exception {
		Intent i = shadowOf(a).getNextStartedActivity();
		// The started activity's class is loaded from its component name through the activity's
		// class loader and opened with the same intent, so its extras reach it.
		return ouvrir(Class.forName(i.getComponent().getClassName(), true, a.getClassLoader()).asSubclass(Activity.class), i);
	}

	private EcranListeCategories categories() throws Exception {
		EcranListeCategories a = ouvrir(EcranListeCategories.class, new Intent(app, EcranListeCategories.class));
		ListView l = a.findViewById(R.id.liste);
		// Waits for an adapter and at least one row, because rows are then read by index.
		attendre(() -> l.getAdapter() != null && l.getChildCount() > 0);
		return a;
	}

	private static String texte(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String ligne(Activity a, int i, int id) {
		return ((TextView) ((ListView) a.findViewById(R.id.liste)).getChildAt(i).findViewById(id)).getText().toString();
	}

	private static Activity clic(Activity a, int i) throws Exception {
		ListView l = a.findViewById(R.id.liste);
		// Position i is passed as both the position and the row id.
		l.performItemClick(l.getChildAt(i), i, i);
		Activity b = suivant(a);
		ListView m = b.findViewById(R.id.liste);
		// Waits only when the next screen has a list; the player screen has none.
		if (m != null)
			attendre(() -> m.getAdapter() != null && m.getChildCount() > 0);
		return b;
	}

	private Activity lecteur() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://mobile.backend.example/flux/1.mp3"),
				new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// EMULATE makes calls in a wrong state act as on a real player instead of failing the
		// test.
		ShadowMediaPlayer.setCreateListener((p, s) -> (lecteur = s).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		// First category, then its first radio, which opens the player.
		Activity r = clic(clic(categories(), 0), 0);
		// Waits until the latest dialog is closed, which is when the stream is ready.
		attendre(() -> !ShadowDialog.getLatestDialog().isShowing());
		return r;
	}

	private static int image(Activity a) {
		// Resource of the play button's background, which switches between the pause and play
		// images.
		return shadowOf(a.findViewById(R.id.btn_play).getBackground()).getCreatedFromResId();
	}

	private ListRadios favoris() {
		return (ListRadios) new PersisteFile(app).getRadios("radio.zenvoMex");
	}

	@Test
	public void categoriesPuisRadiosDeLaCategorie() throws Exception {
		Activity a = categories();
		assertEquals("Catégories", texte(a, R.id.titulo));
		// Three categories are listed; row 1 is "Nachid".
		assertEquals(3, ((ListView) a.findViewById(R.id.liste)).getCount());
		assertEquals("Nachid", ligne(a, 1, R.id.texto));
		Activity b = clic(a, 1);
		assertEquals("Nachid", texte(b, R.id.titulo));
		assertEquals(1, ((ListView) b.findViewById(R.id.liste)).getCount());
		assertEquals("Nachid FM", ligne(b, 0, R.id.item_boutique_titre));
		assertEquals("Chants religieux", ligne(b, 0, R.id.item_boutique_auteur));
		// Backend.received records the requests made under that name; the last one carried
		// category id "2".
		java.util.List<Map<String, String>> recu = Backend.received("AndroidgetRadiobyCat");
		assertEquals("2", recu.get(recu.size() - 1).get("tradio_idt"));
		new WSRadios("2", 7, "fr").runJSONParser();
		// A WSRadios made with 7 sends "from" as "7", the value the paging uses.
		assertEquals("7", recu.get(recu.size() - 1).get("from"));
	}

	/** Once "don't show again" is ticked, the categories load at once. */
	@Test
	public void messageMasqueCategoriesChargees() throws Exception {
		// With the message flag set, the categories load straight away.
		new MyPrefrence(app).setEtatMessageRadio(true);
		assertEquals(3, ((ListView) categories().findViewById(R.id.liste)).getCount());
	}

	@Test
	public void lectureEtPause() throws Exception {
		Activity r = lecteur();
		assertEquals("Coran Continu", texte(r, R.id.text_titre));
		assertEquals("Récitation du Coran jour et nuit", texte(r, R.id.text_description));
		assertEquals(ShadowMediaPlayer.State.STARTED, lecteur.getState());
		// Playback starts on opening, and the button then shows the pause image.
		assertEquals(R.drawable.pausebutton, image(r));
		r.findViewById(R.id.btn_play).performClick();
		assertEquals(ShadowMediaPlayer.State.PAUSED, lecteur.getState());
		assertEquals(R.drawable.playbutton, image(r));
		// back from another app, the user's pause holds; leaving the screen releases the player
		dernier.pause().stop().restart().start().resume();
		assertEquals(ShadowMediaPlayer.State.PAUSED, lecteur.getState());
		dernier.pause().stop().destroy();
		// Destroying the screen releases the player.
		assertEquals(ShadowMediaPlayer.State.END, lecteur.getState());
		// Advances the main looper by two seconds so work the screen posted with a delay runs
		// inside this test.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void favorisAjoutListeSuppression() throws Exception {
		Activity a = categories();
		a.findViewById(R.id.btn_favoris).performClick();
		Activity vide = suivant(a);
		assertEquals("Favoris", texte(vide, R.id.titulo));
		assertEquals(0, ((ListView) vide.findViewById(R.id.liste)).getCount());
		// The favourites list and the stored file both start empty.
		assertEquals(0, favoris().getRadios().size());

		Activity r = lecteur();
		r.findViewById(R.id.btn_ajouter_favoris).performClick();
		assertEquals("Radio ajoutée aux favoris.", ShadowToast.getTextOfLatestToast());
		// Adding the same radio twice keeps one entry and shows a different toast.
		r.findViewById(R.id.btn_ajouter_favoris).performClick();
		assertEquals("Cette radio est déjà dans vos favoris.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, favoris().getRadios().size());

		a.findViewById(R.id.btn_favoris).performClick();
		Activity f = suivant(a);
		attendre(() -> ((ListView) f.findViewById(R.id.liste)).getChildCount() > 0);
		assertEquals("Coran Continu", ligne(f, 0, R.id.item_boutique_titre));
		Activity r2 = clic(f, 0);
		// Opened from the favourites, the player hides the add button and offers removal, which
		// empties the stored list.
		assertEquals(View.GONE, r2.findViewById(R.id.btn_ajouter_favoris).getVisibility());
		r2.findViewById(R.id.btn_supprimer_favoris).performClick();
		assertEquals("Radio retirée des favoris.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, favoris().getRadios().size());
	}

	@Test
	@Config(qualifiers = "h1600dp")
	public void pagesDeSeptAvecSuivant() throws Exception {
		String json = "{radios:[";
		// Eight favourites as JSON with unquoted names and single-quoted strings, which Gson's
		// lenient parsing accepts.
		for (int i = 1; i <= 8; i++)
			json += (i > 1 ? "," : "") + "{id:" + i + ",libelle:'R" + i + "',description:''}";
		new PersisteFile(app).save("radio.zenvoMex", new Gson().fromJson(json + "]}", ListRadios.class));
		Activity a = categories();
		a.findViewById(R.id.btn_favoris).performClick();
		Activity f = suivant(a);
		ListView l = f.findViewById(R.id.liste);
		attendre(() -> l.getChildCount() >= 7);
		// A page holds seven rows: six radios plus a seventh row that shows only the "next"
		// control, its panel hidden.
		assertEquals(7, l.getCount());
		assertEquals("R6", ligne(f, 5, R.id.item_boutique_auteur));
		assertEquals(View.VISIBLE, l.getChildAt(6).findViewById(R.id.item_boutique_suivant).getVisibility());
		assertEquals(View.GONE, l.getChildAt(6).findViewById(R.id.item_boutique_panel).getVisibility());
		l.getChildAt(6).findViewById(R.id.item_boutique_suivant).performClick();
		// Clicking "next" grows the list to eight rows, and row 6 then shows radio R7 without the
		// control.
		attendre(() -> l.getChildCount() == 8);
		assertEquals(View.GONE, l.getChildAt(6).findViewById(R.id.item_boutique_suivant).getVisibility());
		assertEquals("R7", ligne(f, 6, R.id.item_boutique_titre));
	}

	@Test
	public void serveurMuet() throws Exception {
		// With no backend answering, the screen shows the connection failure toast, sets no
		// adapter and stays open.
		BackendListener.sansBackend(() -> {
			EcranListeCategories a = ouvrir(EcranListeCategories.class, new Intent(app, EcranListeCategories.class));
			attendre(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("Échec de la connexion.", ShadowToast.getTextOfLatestToast());
			assertNull(((ListView) a.findViewById(R.id.liste)).getAdapter());
			assertFalse(a.isFinishing());
		});
	}
}
