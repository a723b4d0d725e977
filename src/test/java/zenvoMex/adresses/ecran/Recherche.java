package zenvoMex.adresses.ecran;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Geocoder;
import android.os.Looper;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.view.View;
import android.widget.TextView;

import com.zenvoMex.R;

import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import zenvoMex.Appareil;
import zenvoMex.Appareil.Geocodeur;
import zenvoMex.activity.Demarrage;

/**
 * For the places tests: the device's last known location and the city its Geocoder gives
 * (Robolectric shadows), and a search made on the search screen as the home buttons open it.
 */
public final class Recherche {

	/** The search screen of this type, opened as the home screen opens it, once it shows its city. */
	public static EcranSearchAdresse ecran(int type) throws Exception {
		Geocodeur.ville("Paris");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), EcranSearchAdresse.class).putExtra("type_de_recherche", type);
		EcranSearchAdresse s = Robolectric.buildActivity(EcranSearchAdresse.class, i).setup().get();
		TextView ville = s.findViewById(R.id.search_mosquees_label_ville);
		Demarrage.attendre(() -> ville.getText().length() > 0);
		return s;
	}

	/** Types the text, taps search and gives the screen the search opened (null if none). */
	public static Intent chercher(EcranSearchAdresse s, String texte) throws Exception {
		((EditText) s.findViewById(R.id.search_mosquees_txt_search)).setText(texte);
		s.findViewById(R.id.search_mosquees_rechercher).performClick();
		return Demarrage.suivant(s, 15000);
	}

	/** Width x height of the bitmap the view shows ("" when it shows none). */
	public static String taille(ImageView v) {
		Drawable d = v.getDrawable();
		if (!(d instanceof BitmapDrawable))
			return "";
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		return b.getWidth() + "x" + b.getHeight();
	}

	/** The last field map the backend replacement received under this action. */
	public static Map<String, String> dernier(String act) {
		List<Map<String, String>> l = Backend.received(act);
		return l.get(l.size() - 1);
	}

	/** The results of a search of this type near Notre-Dame de Paris. */
	public static EcranResultatAdresse resultats(int type, String texte) throws Exception {
		Appareil.position(48.8530, 2.3499);
		return Robolectric.buildActivity(EcranResultatAdresse.class, chercher(ecran(type), texte)).setup().get();
	}

	/** The detail screen that the first row of a mosque search for this text opens. */
	public static EcranDetailAdresse detail(String texte) throws Exception {
		EcranResultatAdresse r = resultats(1, texte);
		r.findViewById(R.id.btn_liste).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView liste = r.findViewById(R.id.liste);
		liste.performItemClick(liste.getChildAt(0), 0, 0);
		return Robolectric.buildActivity(EcranDetailAdresse.class, shadowOf(r).getNextStartedActivity()).setup().get();
	}

	public static String texte(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The screen the intent names, checked, built as the platform builds it. */
	public static <T extends Activity> T ouvrir(Class<T> ecran, Intent i) {
		assertEquals(ecran.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(ecran, i).setup().get();
	}
}
