/*
 * Covers how comments are shown and posted. The first test calls CommentaireAdapter directly and
 * checks that a reused row's avatar switches to the new comment's image. The second test logs in,
 * opens a place through Recherche, follows the path from its empty comment list to the comment
 * form, and posts. It then reads the comment back, together with the place's updated count.
 */
package zenvoMex.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvoMex.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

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
import zenvoMex.adresses.ecran.EcranCommentaires;
import zenvoMex.adresses.ecran.EcranDetailAdresse;
import zenvoMex.adresses.ecran.Recherche;
import zenvoMex.adresses.ecran.ToCommenter;
import zenvoMex.adresses.adapter.CommentaireAdapter;
import zenvoMex.donnees.Commentaires;

/**
 * The French qualifiers select the French resources. The Geocodeur shadow stands in for Geocoder
 * in every test here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR", shadows = Geocodeur.class)
public class EcranCommenterTest {

	/** A comment row shown again for another comment shows that comment's avatar. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void ligneReutiliseeAvecSonAvatar() throws Exception {
		// The two avatars are images of different sizes, so the size the ImageView ends up with
		// tells which comment's image it shows.
		Commentaires c = new Gson().fromJson("{commentaires:[{membre:'A',avatar:'http://ws.backend.example/img/image.png'},"
				+ "{membre:'B',avatar:'http://ws.backend.example/img/lieu.png'}]}", Commentaires.class);
		CommentaireAdapter adapter = new CommentaireAdapter(RuntimeEnvironment.getApplication(), c);
		View ligne = adapter.getView(0, null, null);
		ImageView avatar = ligne.findViewById(R.id.item_commentaire_image);
		// The avatar loads asynchronously, so the test waits until Recherche.taille reports 48x64
		// for the first comment's image.
		Demarrage.attendre(() -> Recherche.taille(avatar).equals("48x64"));
		// The first row is passed back as convertView for position 1. The adapter must rebind it,
		// and the avatar must change to the 32x32 image of the second comment.
		adapter.getView(1, ligne, null);
		Demarrage.attendre(() -> Recherche.taille(avatar).equals("32x32"));
	}

	/** No comment yet: the prompt; a comment (text required) sent, then read back with the place's count. */
	@Test
	public void commenterPuisLire() throws Exception {
		// A stored member is needed for the form to post.
		Membre.connecter(RuntimeEnvironment.getApplication());
		EcranDetailAdresse d = Recherche.detail("Goutte");
		// The place starts with no review.
		assertEquals("0", Recherche.texte(d.getWindow().getDecorView(), R.id.detail_mosquee_nombre_avis));
		d.findViewById(R.id.detail_mosquee_btn_tous_avis).performClick();
		EcranCommentaires aucun = Recherche.ouvrir(EcranCommentaires.class, shadowOf(d).getNextStartedActivity());
		// A comment list with nothing in it opens ToCommenter by itself, so the test waits for
		// that intent instead of clicking.
		ToCommenter t = Recherche.ouvrir(ToCommenter.class, Demarrage.suivant(aucun, 10000));
		assertEquals(t.getString(R.string.alert_commentaire_null), Recherche.texte(t.getWindow().getDecorView(), R.id.list_vide_msg));
		t.findViewById(R.id.list_vide_msg).performClick();
		EcranCommenter e = Recherche.ouvrir(EcranCommenter.class, shadowOf(t).getNextStartedActivity());
		// Sending with no text is refused with a toast, and the form stays open.
		e.findViewById(R.id.ajout_top_ok).performClick();
		assertEquals(e.getString(R.string.alert_commentaire_oblgatoire), ShadowToast.getTextOfLatestToast());
		((RatingBar) e.findViewById(R.id.popup_commenter_star)).setRating(4);
		((EditText) e.findViewById(R.id.popup_commenter_commentaire)).setText("Accueil chaleureux");
		e.findViewById(R.id.ajout_top_ok).performClick();
		// The post runs off the main thread, and the form finishes once it succeeds.
		Demarrage.attendre(e::isFinishing);
		assertEquals(e.getString(R.string.info_commentaire_ajoute), ShadowToast.getTextOfLatestToast());
		Map<String, String> envoi = Recherche.dernier("AndroidAddLocationComment");
		// The recorded request fields are joined with spaces. The rating 4 is the one set on the
		// bar above.
		assertEquals("3 Directory 4 1", envoi.get("locationId") + " " + envoi.get("type") + " " + envoi.get("rating") + " " + envoi.get("idUser"));

		// The same detail screen is used again. Its comment list is now fetched with the new
		// entry.
		d.findViewById(R.id.detail_mosquee_btn_tous_avis).performClick();
		EcranCommentaires c = Recherche.ouvrir(EcranCommentaires.class, shadowOf(d).getNextStartedActivity());
		ListView liste = c.findViewById(R.id.detail_commentaire_mosquee_list);
		Demarrage.attendre(() -> liste.getChildCount() > 0);
		View ligne = liste.getChildAt(0);
		assertEquals("Karim Benali / Accueil chaleureux / " + new SimpleDateFormat("dd/MM/yyyy").format(new Date()),
				Recherche.texte(ligne, R.id.item_commentaire_user) + " / " + Recherche.texte(ligne, R.id.item_commentaire_texte) + " / " + Recherche.texte(ligne, R.id.item_commentaire_date));
		// A fresh detail screen is opened because the first one still shows the count it loaded
		// before the post.
		assertEquals("1", Recherche.texte(Recherche.detail("Goutte").getWindow().getDecorView(), R.id.detail_mosquee_nombre_avis));
	}
}
