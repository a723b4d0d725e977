/*
 * Checks the additive search screen. Each change to the code box sends a request to the backend
 * replacement. The list shows "name - code" rows for codes starting with the typed text, and an
 * emptied box clears it. A row click opens the detail screen. Replies arrive from worker threads,
 * so the list is checked through Demarrage.attendre.
 */
package zenvoMex.additif.ecran;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvoMex.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;
import zenvoMex.activity.Demarrage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdditifTest {

	/**
	 * Each row is rendered fresh with a null convertView, so the texts are read whatever the
	 * ListView has laid out. The result is empty while there is no adapter.
	 */
	private static List<String> lignes(ListView liste) {
		List<String> l = new ArrayList<>();
		ListAdapter a = liste.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++)
			l.add(((TextView) a.getView(i, null, liste).findViewById(R.id.texte_view)).getText().toString());
		return l;
	}

	private static void attendreLignes(ListView liste, String attendu) throws Exception {
		// Compares the list's toString form; for "E12" the expected value is "[Carmin - E120]".
		Demarrage.attendre(() -> lignes(liste).toString().equals(attendu));
	}

	@Test
	public void rechercheEnDirectEtDetail() throws Exception {
		EcranAdditif ecran = Robolectric.buildActivity(EcranAdditif.class).setup().get();
		EditText code = ecran.findViewById(R.id.additif_search);
		ListView liste = ecran.findViewById(R.id.liste);
		code.setText("E1");
		attendreLignes(liste, "[Curcumine - E100, Carmin - E120, Caramel - E150a]");
		Demarrage.capture(ecran, "additif-liste");
		code.setText("E12");
		attendreLignes(liste, "[Carmin - E120]");
		// No code starts with "E129", so the list must empty.
		code.setText("E129");
		attendreLignes(liste, "[]");
		code.setText("E12");
		attendreLignes(liste, "[Carmin - E120]");
		code.setText("");
		attendreLignes(liste, "[]");
		// a reply that comes after the box was emptied is dropped
		int avant = Backend.received("AndroidGetAdditives").size();
		// The text is typed and erased at once, so the request for "E1" may still be answered
		// after the box is empty. The test waits until that request has reached the backend,
		// counted against the size taken just before.
		code.setText("E1");
		code.setText("");
		Demarrage.attendre(() -> Backend.received("AndroidGetAdditives").size() > avant);
		// The pause lets that late reply come back, and idling delivers it. The list must still be
		// empty, because the box was empty when the reply arrived.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[]", lignes(liste).toString());
		code.setText("E12");
		attendreLignes(liste, "[Carmin - E120]");

		// Row 0 is Carmin, the only match for "E12".
		shadowOf(liste).performItemClick(0);
		EcranDetailAdditif detail = Robolectric
				.buildActivity(EcranDetailAdditif.class, shadowOf(ecran).getNextStartedActivity()).setup().get();
		assertEquals("Carmin", ((TextView) detail.findViewById(R.id.additif_nom)).getText().toString());
		assertEquals("E120", ((TextView) detail.findViewById(R.id.additif_code)).getText().toString());
		assertEquals("Haram", ((TextView) detail.findViewById(R.id.additif_nature)).getText().toString());
		assertEquals("Colorant", ((TextView) detail.findViewById(R.id.additif_categorie)).getText().toString());
		assertEquals("Colorant rouge tiré de la cochenille.",
				((TextView) detail.findViewById(R.id.txt_description)).getText().toString().trim());
		Demarrage.capture(detail, "additif-detail");
	}
}
