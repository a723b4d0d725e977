/*
 * Robolectric tests of the shop: keyword search with its empty and no-result alerts, the paged
 * product list, a reply that has no status, and a product's detail with adding to the cart,
 * ordering and removal. chercher opens the search screen, types a keyword, taps search and builds
 * the products screen from the started Intent. toast waits for an alert that arrives after an
 * asynchronous request. The tests read back the fields the backend replacement received. One test
 * instead runs its own HTTP server on the loopback address inside BackendListener.sansBackend.
 */
package zenvoMex.boutique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvoMex.R;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.BackendListener;
import zenvoMex.Membre;
import zenvoMex.activity.Demarrage;
import zenvoMex.adresses.ecran.Recherche;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoutiqueTest {

	private static String texte(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void toast(int id) throws Exception {
		// Resolves the string once, then waits until it is the latest toast; this suits alerts
		// that show only after a background request.
		String attendu = RuntimeEnvironment.getApplication().getString(id);
		Demarrage.attendre(() -> attendu.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Search screen, as the home screen opens it: a keyword is required, then its products show. */
	private static EcranProduits chercher(String mot) throws Exception {
		EcranBoutiqueSearch search = Robolectric.buildActivity(EcranBoutiqueSearch.class).setup().get();
		((TextView) search.findViewById(R.id.boutique_search)).setText(mot);
		search.findViewById(R.id.boutique_btn_search).performClick();
		// Waits up to 20000, as Demarrage.suivant's limit, for the products screen to be started.
		Intent intent = Demarrage.suivant(search, 20000);
		assertEquals(EcranProduits.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(EcranProduits.class, intent).setup().get();
	}

	private static boolean livre(ImageView image) {
		Drawable d = image.getDrawable();
		// True only for a bitmap of 48 by 64 pixels; any other drawable, or none, gives false. The
		// tests wait on it until the row or detail shows such an image.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 48
				&& ((BitmapDrawable) d).getBitmap().getHeight() == 64;
	}

	@Test
	public void rechercheEtPagesSuivantes() throws Exception {
		EcranBoutiqueSearch search = Robolectric.buildActivity(EcranBoutiqueSearch.class).setup().get();
		// An empty keyword is refused at once, before any request, so the toast can be read
		// without waiting.
		search.findViewById(R.id.boutique_btn_search).performClick();
		assertEquals(search.getString(R.string.alert_texte_search_vide), ShadowToast.getTextOfLatestToast());
		((TextView) search.findViewById(R.id.boutique_search)).setText("xylophone");
		search.findViewById(R.id.boutique_btn_search).performClick();
		// "xylophone" matches no product, and the alert comes only after the request returns.
		toast(R.string.alert_resultats_null);

		EcranProduits produits = chercher("le");
		ListView liste = produits.findViewById(R.id.boutique_liste_list);
		View ligne = liste.getAdapter().getView(0, null, liste);
		assertEquals("Le Saint Coran, traduction française", texte(ligne, R.id.item_boutique_titre));
		assertEquals("Collectif", texte(ligne, R.id.item_boutique_auteur));
		// The price is shown with a decimal comma and a euro sign.
		assertEquals("25,00 €", texte(ligne, R.id.item_boutique_prix));
		Demarrage.attendre(() -> livre(ligne.findViewById(R.id.item_boutique_image)));
		// 7 products, then the "next" row
		assertEquals(8, liste.getAdapter().getCount());
		View suivant = liste.getAdapter().getView(7, null, liste);
		assertEquals(View.VISIBLE, suivant.findViewById(R.id.item_boutique_suivant).getVisibility());
		// The "next" row hides the product panel and shows only its "next" part.
		assertEquals(View.GONE, suivant.findViewById(R.id.tout_panel).getVisibility());
		Demarrage.capture(produits, "boutique-produits");

		// Selecting the "next" row, the last in the list, loads the following page until the
		// adapter holds 10 items.
		liste.setSelection(7);
		Demarrage.attendre(() -> liste.getAdapter().getCount() == 10);
		assertEquals("Cuisine orientale", texte(liste.getAdapter().getView(8, null, liste), R.id.item_boutique_titre));
	}

	/** The "next" row asks for the following page without waiting for the server on the UI thread. */
	@Test
	public void suivantSansBloquer() throws Exception {
		ListView liste = chercher("le").findViewById(R.id.boutique_liste_list);
		liste.getAdapter().getView(7, null, liste).findViewById(R.id.item_boutique_suivant).performClick();
		// Right after the click the count is still 8, which shows that the request did not
		// complete on the UI thread.
		assertEquals(8, liste.getAdapter().getCount());
		Demarrage.attendre(() -> liste.getAdapter().getCount() == 10);
		// The second page is requested from 7, the number of products already shown.
		assertEquals("7", Recherche.dernier("AndroidGetProducts").get("from"));
		assertEquals("Cuisine orientale", texte(liste.getAdapter().getView(8, null, liste), R.id.item_boutique_titre));
	}

	/** A reply without a status is a communication failure, and the dialog closes. */
	@Test
	public void reponseSansStatut() throws Exception {
		BackendListener.sansBackend(() -> {
			HttpServer serveur = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			serveur.createContext("/", x -> {
				byte[] b = "{\"produits\":[]}".getBytes();
				x.sendResponseHeaders(200, b.length);
				x.getResponseBody().write(b);
				x.close();
			});
			serveur.start();
			try {
				EcranBoutiqueSearch search = Robolectric.buildActivity(EcranBoutiqueSearch.class).setup().get();
				((TextView) search.findViewById(R.id.boutique_search)).setText("le");
				search.findViewById(R.id.boutique_btn_search).performClick();
				toast(R.string.alert_problem_communication);
				// The progress dialog is closed after the failure.
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
			} finally {
				// Stopping the server in finally frees the port even when an assertion fails.
				serveur.stop(0);
			}
		});
	}

	@Test
	public void produitPanierCommandeEtRetrait() throws Exception {
		// The member is signed in first, because the order request carries Membre.MAIL.
		Membre.connecter(RuntimeEnvironment.getApplication());
		EcranProduits produits = chercher("hadiths");
		ListView liste = produits.findViewById(R.id.boutique_liste_list);
		// Clicking the first row starts the detail screen, which is built from the captured
		// Intent.
		shadowOf(liste).performItemClick(0);
		EcranDetailProduit detail = Robolectric
				.buildActivity(EcranDetailProduit.class, shadowOf(produits).getNextStartedActivity()).setup().get();
		// Texts are read through the decor view, which holds the whole window's layout.
		assertEquals("Les 40 hadiths", texte(detail.getWindow().getDecorView(), R.id.detail_produit_titre));
		assertEquals("An-Nawawi", texte(detail.getWindow().getDecorView(), R.id.detail_produit_auteur));
		assertEquals("9,90 €", texte(detail.getWindow().getDecorView(), R.id.detail_produit_prix));
		assertEquals("Recueil commenté.", texte(detail.getWindow().getDecorView(), R.id.detail_produit_description));
		Demarrage.attendre(() -> livre(detail.findViewById(R.id.detail_produit_image)));

		detail.findViewById(R.id.detail_produit_ajouter_panier).performClick();
		assertEquals(detail.getString(R.string.info_produit_ajoute_au_panier), ShadowToast.getTextOfLatestToast());
		// A second add of the same product is refused, because it is already in the cart.
		detail.findViewById(R.id.detail_produit_ajouter_panier).performClick();
		assertEquals(detail.getString(R.string.alert_produit_exist_dans_panier), ShadowToast.getTextOfLatestToast());

		// The count is taken before the order, so index avant is the first order request sent
		// after it.
		int avant = Backend.received("AndroidProductCommand").size();
		detail.findViewById(R.id.detail_produit_commander).performClick();
		toast(R.string.info_email_lien_envoye);
		Map<String, String> commande = Backend.received("AndroidProductCommand").get(avant);
		assertEquals(Membre.MAIL, commande.get("email"));
		assertEquals("4", commande.get("idProduit"));
		assertEquals("Les 40 hadiths", commande.get("nomProduit"));
		Demarrage.capture(detail, "boutique-detail");

		detail.findViewById(R.id.boutique_panier).performClick();
		// The cart button starts the cart screen, which lists the one product added above.
		EcranPanier panier = Robolectric.buildActivity(EcranPanier.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals(panier.getString(R.string.mon_panier), texte(panier.getWindow().getDecorView(), R.id.boutique_liste_titre));
		ListView lignes = panier.findViewById(R.id.boutique_liste_list);
		assertEquals(1, lignes.getAdapter().getCount());
		assertEquals("Les 40 hadiths", texte(lignes.getAdapter().getView(0, null, lignes), R.id.item_boutique_titre));
		// A cart row opens the detail screen in removal mode, where the add button is hidden.
		shadowOf(lignes).performItemClick(0);
		Intent versDetail = shadowOf(panier).getNextStartedActivity();
		EcranDetailProduit retrait = Robolectric.buildActivity(EcranDetailProduit.class, versDetail).setup().get();
		assertEquals(View.GONE, retrait.findViewById(R.id.detail_produit_ajouter_panier).getVisibility());
		retrait.findViewById(R.id.detail_produit_supprimer_panier).performClick();
		assertEquals(retrait.getString(R.string.info_element_supprime), ShadowToast.getTextOfLatestToast());
		// Removing the product finishes the detail screen with RESULT_OK.
		assertTrue(retrait.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(retrait).getResultCode());

		// Handing that result back makes the cart start a fresh cart screen, which shows the empty
		// layout with list_vide_titre and no list.
		shadowOf(panier).receiveResult(versDetail, Activity.RESULT_OK, null);
		EcranPanier vide = Robolectric.buildActivity(EcranPanier.class, shadowOf(panier).getNextStartedActivity()).setup().get();
		assertEquals(vide.getString(R.string.mon_panier), texte(vide.getWindow().getDecorView(), R.id.list_vide_titre));
		assertNull(vide.findViewById(R.id.boutique_liste_list));
	}
}
