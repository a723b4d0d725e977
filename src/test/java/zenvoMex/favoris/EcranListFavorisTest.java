/*
 * Tests the favourites list in two ways: how its adapter handles a recycled row while that row's
 * earlier icon download is still pending, and the whole path from adding a place through listing,
 * opening, reading comments and deleting it. The first test serves the icon from a local
 * HttpServer that is held back by a latch, so the first load is still in flight when the row is
 * bound to another favourite. The second test opens each screen from the intent the previous one
 * started, using the Recherche helpers, and checks the favourites file next to what the screens
 * show.
 */
package zenvoMex.favoris;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.zenvoMex.R;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import zenvoMex.Appareil.Geocodeur;
import zenvoMex.Membre;
import zenvoMex.activity.Demarrage;
import zenvoMex.adresses.ecran.EcranCommentaires;
import zenvoMex.adresses.ecran.EcranDetailAdresse;
import zenvoMex.adresses.ecran.Recherche;
import zenvoMex.donnees.Favoris;
import zenvoMex.donnees.ListFavoris;
import zenvoMex.persiste.PersisteFile;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR", shadows = Geocodeur.class)
public class EcranListFavorisTest {

	/** A row reused while its earlier icon still loads ends with the icon of its new favourite. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void ligneReutiliseePendantUnChargement() throws Exception {
		// libre holds every request until the row has been rebound; servis opens only after the
		// handler has answered two requests.
		CountDownLatch libre = new CountDownLatch(1), servis = new CountDownLatch(2);
		// Port 0 lets the system choose a free port, which is then read back to build the first
		// icon's URL.
		HttpServer lent = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		lent.createContext("/", x -> {
			try {
				// An interrupt is ignored and the response is still sent.
				libre.await();
			} catch (InterruptedException e) {
			}
			byte[] b = Files.readAllBytes(Paths.get("stubs/backend/image.png"));
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
			servis.countDown();
		});
		lent.start();
		try {
			// Gson's fromJson on a String parses leniently, so unquoted keys and single-quoted
			// values are accepted.
			Favoris a = new Gson().fromJson("{id:1,icon:'http://127.0.0.1:" + lent.getAddress().getPort() + "/a.png'}", Favoris.class);
			Favoris b = new Gson().fromJson("{id:2,icon:'http://ws.backend.example/img/lieu.png'}", Favoris.class);
			AdresseAdapter adapter = new AdresseAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(a, b));
			// A null convertView inflates a new row for the first favourite; passing that row back
			// for position 1 rebinds it to the second favourite while the first icon is still
			// blocked.
			View ligne = adapter.getView(0, null, null);
			adapter.getView(1, ligne, null);
			ImageView image = ligne.findViewById(R.id.item_adresse_favoris_image);
			// The image reaches 32x32 once the second favourite's icon is shown.
			Demarrage.attendre(() -> Recherche.taille(image).equals("32x32"));
			// The held response for the first favourite is released only now, after the rebind.
			libre.countDown();
			servis.await();
			// The pause and the looper idle let the late callback run on the main thread; the size
			// must remain 32x32 afterwards, so the late icon did not replace the current one.
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("32x32", Recherche.taille(image));
		} finally {
			// The server is stopped in finally so its port is freed even when an assertion fails.
			lent.stop(0);
		}
	}

	/** A place added twice (refused the second time), listed, opened, its comments read, deleted. */
	@Test
	public void favoris() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Membre.connecter(app);
		EcranDetailAdresse d = Recherche.detail("");
		// The first click adds the place; the second is refused with an alert, and the file then
		// holds exactly one favourite.
		d.findViewById(R.id.detail_mosquee_favoris).performClick();
		assertEquals(app.getString(R.string.info_ajout_favoris), ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.detail_mosquee_favoris).performClick();
		assertEquals(app.getString(R.string.alert_ajout_favoris), ShadowToast.getTextOfLatestToast());
		assertEquals(1, ((ListFavoris) new PersisteFile(app).getFavoris("favoris.zenvoMex")).getFavoris().size());

		Activity recherche = Recherche.ecran(1);
		recherche.findViewById(R.id.btn_favoris).performClick();
		EcranListFavoris l = Recherche.ouvrir(EcranListFavoris.class, shadowOf(recherche).getNextStartedActivity());
		// Idling the main looper lets the list lay out its rows before the first child is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView liste = l.findViewById(R.id.list_favoris_list);
		View ligne = liste.getChildAt(0);
		// The row date uses the pattern d-M-yyyy, which has no zero padding.
		assertEquals("Mosquée du Jardin des Plantes / " + new SimpleDateFormat("d-M-yyyy").format(new Date()),
				Recherche.texte(ligne, R.id.item_adresse_favoris_titre) + " / " + Recherche.texte(ligne, R.id.item_adresse_favoris_date));
		liste.performItemClick(ligne, 0, 0);
		// The intent is kept so the detail screen's result can be delivered back to the list
		// later.
		Intent di = shadowOf(l).getNextStartedActivity();
		EcranDetailAdresseFavoris f = Recherche.ouvrir(EcranDetailAdresseFavoris.class, di);
		assertEquals("Mosquée du Jardin des Plantes", Recherche.texte(f.getWindow().getDecorView(), R.id.detail_mosquee_titre));

		f.findViewById(R.id.detail_mosquee_btn_tous_avis).performClick();
		EcranCommentaires c = Recherche.ouvrir(EcranCommentaires.class, shadowOf(f).getNextStartedActivity());
		ListView avis = c.findViewById(R.id.detail_commentaire_mosquee_list);
		Demarrage.attendre(() -> avis.getChildCount() > 0);
		assertEquals("Très belle mosquée, bien accueilli.", Recherche.texte(avis.getChildAt(0), R.id.item_commentaire_texte));
		// The comments request for this place is sent with type "Directory".
		assertEquals("Directory", Recherche.dernier("AndroidGetComments").get("type"));

		f.findViewById(R.id.detail_mosquee_supprimer).performClick();
		assertEquals(app.getString(R.string.info_element_supprime), ShadowToast.getTextOfLatestToast());
		assertTrue(f.isFinishing());
		// Delivering RESULT_OK to the list makes it start a new list screen, which is empty now.
		shadowOf(l).receiveResult(di, Activity.RESULT_OK, null);
		EcranListFavoris vide = Recherche.ouvrir(EcranListFavoris.class, shadowOf(l).getNextStartedActivity());
		assertNotNull(vide.findViewById(R.id.list_vide_msg));
		assertEquals(0, ((ListFavoris) new PersisteFile(app).getFavoris("favoris.zenvoMex")).getFavoris().size());
	}
}
