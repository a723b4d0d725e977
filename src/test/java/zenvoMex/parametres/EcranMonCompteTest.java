/*
 * Tests the account settings screen for a user created directly through WSNewCompte and logged in
 * through the login screen, using a separate address in each test. Changes are submitted with the
 * OK button. The tests then check the toast, the user file written through PersisteFile, the
 * update requests received by Backend and, after logging in again through WSConnexion, what the
 * server holds. Each photo test reports camera support, picks gallery or camera in the dialog and
 * feeds back a 300x200 PNG, expecting an image 150 pixels wide.
 */
package zenvoMex.parametres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenvoMex.activity.Demarrage.attendre;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoMex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import zenvoMex.adresses.ecran.AjoutAdresseTest.Medias;
import zenvoMex.connexion.EcranConnexion;
import zenvoMex.connexion.WSConnexion;
import zenvoMex.connexion.WSNewCompte;
import zenvoMex.donnees.User;
import zenvoMex.persiste.PersisteFile;

@RunWith(RobolectricTestRunner.class)
public class EcranMonCompteTest {
	final Application app = RuntimeEnvironment.getApplication();

	/** An account of its own, logged in through the login screen. */
	EcranMonCompte ouvrir(String mail) throws Exception {
		// runJSONParser is called on the test thread, so the account exists before the login
		// screen opens.
		new WSNewCompte("fr", "Amrani", "Leila", mail, "sesame", "Lyon", "1", "0700000000", "45.76", "4.83", null).runJSONParser();
		EcranConnexion c = Robolectric.buildActivity(EcranConnexion.class).setup().get();
		((EditText) c.findViewById(R.id.connexion_login)).setText(mail);
		((EditText) c.findViewById(R.id.connexion_password)).setText("sesame");
		c.findViewById(R.id.connexion_se_connecter).performClick();
		// Once the login screen has finished, the user file is in place for EcranMonCompte to
		// read.
		attendre(c::isFinishing);
		EcranMonCompte m = Robolectric.buildActivity(EcranMonCompte.class).setup().get();
		assertEquals("Amrani", ((TextView) m.findViewById(R.id.parametres_nom)).getText().toString());
		assertEquals("Lyon", ((TextView) m.findViewById(R.id.text_ville)).getText().toString());
		return m;
	}

	@Test
	public void changerTelephoneEtPhoto() throws Exception {
		EcranMonCompte m = ouvrir("leila.amrani@compte.example");
		((EditText) m.findViewById(R.id.parametres_telephone)).setText("0799887766");
		// With camera support reported, item 1 of the dialog starts a gallery pick and item 0
		// starts an image capture.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		m.findViewById(R.id.parametres_prendre_photo).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent galerie = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, galerie.getAction());
		ContentValues image = new ContentValues();
		image.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "photo.png");
		image.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
		// Inserting into MediaStore gives both the URI to return and a DATA path; the PNG is
		// written at that path so the screen can decode the chosen image.
		Uri choisie = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
		Cursor ligne = app.getContentResolver().query(choisie, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
		ligne.moveToFirst();
		File fichier = new File(ligne.getString(0));
		ligne.close();
		// The parent directories of the DATA path may not exist yet.
		fichier.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(fichier)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(m).receiveResult(galerie, Activity.RESULT_OK, new Intent().setData(choisie));
		m.findViewById(R.id.ajout_top_ok).performClick();
		attendre(m::isFinishing);
		assertEquals(app.getString(R.string.info_maj_compte_succes), ShadowToast.getTextOfLatestToast());
		assertEquals("0799887766", ((User) new PersisteFile(app).getInfoUser("user.zenvoMex")).getTel());
		List<Map<String, String>> recus = Backend.received("AndroidUpdateUserAccount");
		// The last update request carries the screen's current language as its locale.
		assertEquals(m.getResources().getConfiguration().locale.getLanguage(), recus.get(recus.size() - 1).get("locale"));
		// A fresh login returns what the server stored, not what the app kept locally.
		User serveur = new WSConnexion("leila.amrani@compte.example", "sesame").runJSONParser();
		assertEquals("0799887766", serveur.getTel());
		assertEquals("Amrani", serveur.getNom());
		// The avatar is downloaded from the returned URL; its width of 150 comes from the
		// 300-pixel source.
		Bitmap avatar = BitmapFactory.decodeStream(new URL(serveur.getAvatar()).openStream());
		assertEquals(150, avatar.getWidth());
	}

	/** A new e-mail alone is a change: the server gets it, and the account logs in with it. */
	@Test
	public void changerEmail() throws Exception {
		EcranMonCompte m = ouvrir("yasmine.amrani@compte.example");
		((EditText) m.findViewById(R.id.text_email)).setText("yasmine.b@compte.example");
		m.findViewById(R.id.ajout_top_ok).performClick();
		attendre(m::isFinishing);
		assertEquals("yasmine.b@compte.example", ((User) new PersisteFile(app).getInfoUser("user.zenvoMex")).getEmail());
		assertEquals("Amrani", new WSConnexion("yasmine.b@compte.example", "sesame").runJSONParser().getNom());
	}

	/** The screen recreated while the camera app is open still takes the photo the camera wrote. */
	@Test
	public void photoDeLAppareilApresRecreation() throws Exception {
		ouvrir("samira.amrani@compte.example");
		ActivityController<EcranMonCompte> c = Robolectric.buildActivity(EcranMonCompte.class).setup();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		c.get().findViewById(R.id.parametres_prendre_photo).performClick();
		// The Medias provider is registered under the MediaStore authority before the camera is
		// chosen, so the capture output is a file at Medias.chemin.
		Robolectric.setupContentProvider(Medias.class, MediaStore.AUTHORITY);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(c.get()).getNextStartedActivity().getAction());
		File sortie = new File(Medias.chemin);
		// The screen is recreated before the photo exists, so the new instance must still know
		// where the camera writes.
		c.recreate();
		try (FileOutputStream out = new FileOutputStream(sortie)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result is delivered straight to the recreated instance with no data intent, so the
		// photo can only come from the file.
		c.get().onActivityResult(1000, Activity.RESULT_OK, null);
		assertNull(ShadowToast.getLatestToast());
		// The screen deletes the camera's file once it has read it.
		assertFalse(sortie.exists());
		assertEquals(150, ((BitmapDrawable) ((ImageView) c.get().findViewById(R.id.parametres_prendre_photo)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void rienDeChange() throws Exception {
		EcranMonCompte m = ouvrir("nadia.amrani@compte.example");
		// The count taken before submitting must be unchanged afterwards, which shows that no
		// update request was sent.
		int envois = Backend.received("AndroidUpdateUserAccount").size();
		m.findViewById(R.id.ajout_top_ok).performClick();
		attendre(m::isFinishing);
		assertEquals(app.getString(R.string.info_maj_compte_succes), ShadowToast.getTextOfLatestToast());
		assertEquals(envois, Backend.received("AndroidUpdateUserAccount").size());
	}

	@Test
	public void sansUtilisateur() {
		// With no user file, the screen shows a toast, starts the login screen and finishes.
		EcranMonCompte m = Robolectric.buildActivity(EcranMonCompte.class).setup().get();
		assertEquals(app.getString(R.string.alert_vous_devez_se_reconnecter), ShadowToast.getTextOfLatestToast());
		assertEquals(EcranConnexion.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		assertTrue(m.isFinishing());
	}
}
