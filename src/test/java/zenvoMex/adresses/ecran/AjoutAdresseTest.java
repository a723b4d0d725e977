/*
 * Fills the add-a-place form and checks what reaches the backend replacement. The form is opened
 * for a search type by the logged-in seed member. The city comes from a faked EcranLocationMap
 * result. The photo comes from a faked gallery pick, resolved through the Medias provider
 * registered under MediaStore's authority. Sending happens off the main thread, so envoyer waits
 * for the toast and Backend.received lists the fields of each recorded request. One test then
 * searches for the new restaurant and compares the image it serves with the file.
 */
package zenvoMex.adresses.ecran;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import com.zenvoMex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import zenvoMex.Membre;
import zenvoMex.activity.Demarrage;
import zenvoMex.adresses.webService.WSSearchResto;
import zenvoMex.donnees.JAdresse;
import zenvoMex.donnees.Position;
import zenvoMex.geoLoc.EcranLocationMap;
import zenvoMex.util.LocaleUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AjoutAdresseTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The form as the search screen of that kind opens it, for the logged-in seed member. */
	private EcranAjoutAdresse ouvrir(int type) {
		// The member is stored before the activity is built, so the form finds the user file when
		// it starts.
		Membre.connecter(app);
		// The search type chooses the kind of place: here 2 gives the restaurant title and sends
		// "Restaurant", while 1 sends "Directory".
		Intent intent = new Intent(app, EcranAjoutAdresse.class).putExtra(EcranSearchAdresse.KEY_TYPE_RECHERCHE, type);
		return Robolectric.buildActivity(EcranAjoutAdresse.class, intent).setup().get();
	}

	private static TextView vue(Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	/** Name, description, then the city picked on the map, answered with EcranLocationMap's extras. */
	private static void remplir(EcranAjoutAdresse a, String nom, String ville, double lat, double lng) {
		vue(a, R.id.ajout_mosquee_nom).setText(nom);
		vue(a, R.id.ajout_mosquee_description).setText("Ouvert tous les jours");
		vue(a, R.id.ajout_mosquee_ville).performClick();
		// Clicking the city starts the map for a result. The test reads that intent from the queue
		// and answers it itself.
		Intent carte = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(EcranLocationMap.class.getName(), carte.getComponent().getClassName());
		// The extra keys are the ones EcranLocationMap returns. The form takes its city and postal
		// code fields from them.
		shadowOf(a).receiveResult(carte, Activity.RESULT_OK, new Intent().putExtra("position", new Position(lat, lng))
				.putExtra("adresse", "1 rue de Paris").putExtra("ville", ville).putExtra("pays", "France")
				.putExtra("postal_code", "93100").putExtra("phone", "0100000099"));
		assertEquals(ville, vue(a, R.id.ajout_mosquee_ville).getText().toString());
		assertEquals("93100", vue(a, R.id.ajout_mosquee_code_postal).getText().toString());
	}

	/** The device's media store: the picked image's row, whose DATA column is its file path. */
	public static class Medias extends ContentProvider {
		/**
		 * Robolectric creates the provider instance itself, so the test hands the image path over
		 * through this static field.
		 */
		public static String chemin;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] colonnes, String selection, String[] args, String tri) {
			// Each query returns one row holding only the path, whatever Uri is asked. The row has
			// one value, so it fits only a one-column projection.
			MatrixCursor c = new MatrixCursor(colonnes);
			c.addRow(new Object[] { chemin });
			return c;
		}

		public String getType(Uri uri) {
			return "image/*";
		}

		/** The media scanner, for a file:// camera output: the file becomes the picked row. */
		public Bundle call(String methode, String fichier, Bundle extras) {
			// The Uri returned here differs from the one the gallery answer carries. query ignores
			// the Uri, so both resolve to the same path.
			chemin = fichier;
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
			return b;
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** The gallery's answer to its ACTION_PICK: the picked image's media store Uri. */
	private static void galerie(EcranAjoutAdresse a, File image) {
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The provider is registered before the result is delivered, so the form's lookup of the
		// content Uri reaches Medias.
		Robolectric.setupContentProvider(Medias.class, MediaStore.AUTHORITY);
		Medias.chemin = image.getPath();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The form shows the resolved file path in place of the content Uri.
		assertEquals(image.getPath(), vue(a, R.id.ajout_mosquee_select_photo).getText().toString());
	}

	private void envoyer(EcranAjoutAdresse a, int toast) throws Exception {
		vue(a, R.id.ajout_top_ok).performClick();
		String attendu = app.getString(toast);
		// Waits up to 20 s, looping the main looper, because the toast follows a request made off
		// the main thread.
		Demarrage.attendre(() -> attendu.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Map<String, String> dernierEnvoi() {
		List<Map<String, String>> l = Backend.received("AndroidAddNewLocation");
		// Returns the newest request of that action; it throws when none was recorded.
		return l.get(l.size() - 1);
	}

	@Test
	public void restaurantAjouteAvecPhotoPuisTrouveParLaRecherche() throws Exception {
		EcranAjoutAdresse a = ouvrir(2);
		assertEquals(app.getString(R.string.ajout_restaurant), vue(a, R.id.ajout_top_titre).getText().toString());
		remplir(a, "Chez Yasmina", "Montreuil", 48.8638, 2.4485);
		vue(a, R.id.ajout_mosquee_categorie).performClick();
		// Item 3 of the category dialog is "Fast food", which is sent as category 13 below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals("Fast food", vue(a, R.id.ajout_mosquee_categorie).getText().toString());

		// The form reads the photo by its file path, so a real 16x12 PNG is written into the app's
		// external files folder.
		File image = new File(app.getExternalFilesDir(null), "yasmina.png");
		Bitmap b = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(200, 120, 40));
		try (FileOutputStream out = new FileOutputStream(image)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// With a camera present, the photo button offers a choice, and item 1 leads to the
		// gallery. The last test turns the camera off, and the button goes straight to the
		// gallery.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		vue(a, R.id.ajout_mosquee_prendre_photo).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		galerie(a, image);
		Demarrage.capture(a, "ajout-restaurant");

		envoyer(a, R.string.info_adresse_ajoutee);
		assertTrue(a.isFinishing());
		Map<String, String> f = dernierEnvoi();
		assertEquals("Restaurant", f.get("type"));
		assertEquals(Membre.MAIL, f.get("userEmail"));
		assertEquals("13", f.get("categoryId"));
		// The image is sent by its file name only.
		assertEquals("yasmina.png", f.get("image"));

		// The restaurant search uses category 13 and the same coordinates and city. The new place
		// must be the only result.
		List<JAdresse> trouves = new WSSearchResto(LocaleUtil.getLocale(a), 13, 48.8638, 2.4485, "Montreuil", 0).runJSONParser().getLocations();
		assertEquals(1, trouves.size());
		assertEquals("Chez Yasmina", trouves.get(0).getName());
		// The icon the backend serves must be byte for byte the file that was picked.
		assertArrayEquals(Files.readAllBytes(image.toPath()), new URL(trouves.get(0).getIcon()).openStream().readAllBytes());
	}

	@Test
	public void formulaireVideRefuse() {
		EcranAjoutAdresse a = ouvrir(3);
		// An empty form is refused with a toast and stays open.
		vue(a, R.id.ajout_top_ok).performClick();
		assertEquals(app.getString(R.string.renseigner_les_champs), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	/** An image of 1,000,000 bytes is refused unsent; once the photo is cleared, the place goes without one. */
	@Test
	public void imageTropLourdeRefuseePuisPhotoEffacee() throws Exception {
		EcranAjoutAdresse a = ouvrir(1);
		remplir(a, "Mosquee de Bagnolet", "Bagnolet", 48.869, 2.418);
		File lourde = new File(app.getExternalFilesDir(null), "lourde.jpg");
		// setLength gives a 1,000,000-byte file with no image content. Only its size is needed for
		// the refusal.
		try (RandomAccessFile f = new RandomAccessFile(lourde, "rw")) {
			f.setLength(1000000);
		}
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		vue(a, R.id.ajout_mosquee_prendre_photo).performClick();
		galerie(a, lourde);
		int envois = Backend.received("AndroidAddNewLocation").size();
		envoyer(a, R.string.prb_img);
		// The request count is unchanged, so the refusal happened before anything was sent.
		assertEquals(envois, Backend.received("AndroidAddNewLocation").size());

		// Clicking the path field clears the photo. The place is then sent with no image field at
		// all.
		vue(a, R.id.ajout_mosquee_select_photo).performClick();
		envoyer(a, R.string.info_adresse_ajoutee);
		Map<String, String> f = dernierEnvoi();
		assertEquals("Mosquee de Bagnolet", f.get("name"));
		assertEquals("Directory", f.get("type"));
		assertNull(f.get("image"));
	}
}
