/*
 * Robolectric tests of the settings screen as it is reached from the home screen. Each test starts
 * Accueil, clicks its settings button and keeps the intent that was started for a result; ouvrir
 * builds every EcranParametres from that intent. Tests change widgets, then check the result code,
 * what is stored through the static VARIABLE.settings handle, and how Accueil reacts when the
 * result is handed back with receiveResult. Opening the screen again through ouvrir checks that a
 * stored choice is read back into the widgets.
 */
package zenvoMex.parametres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvoMex.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import zenvoMex.activity.Accueil;
import zenvoMex.prayer.VARIABLE;
import zenvoMex.util.MyPrefrence;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR")
public class EcranParametresTest {
	/**
	 * Home activity that launches the settings screen and later receives its result.
	 */
	private Accueil accueil;
	/**
	 * Captured launch of the settings screen: its intent builds each settings screen in a test and
	 * names the request when the result is handed back to Accueil.
	 */
	private IntentForResult appel;

	@Before
	public void depuisAccueil() {
		// The static preference handle is cleared before each test; the assertions that read it
		// later rely on the screens setting it again.
		VARIABLE.settings = null;
		accueil = Robolectric.buildActivity(Accueil.class).setup().get();
		accueil.findViewById(R.id.btn_parametres).performClick();
		// Pops the launch caused by the click, so a test fails here if the button no longer starts
		// an activity for a result.
		appel = shadowOf(accueil).getNextStartedActivityForResult();
	}

	/**
	 * Builds a new settings screen from the captured intent; calling it a second time acts as
	 * reopening the screen and shows what it reads from storage.
	 */
	private EcranParametres ouvrir() {
		return Robolectric.buildActivity(EcranParametres.class, appel.intent).setup().get();
	}

	@Test
	public void laLangueChoisieRelanceLAccueil() {
		EcranParametres ecran = ouvrir();
		Spinner langues = (Spinner) ecran.findViewById(R.id.parametres_languages);
		// Three languages are offered and the first is selected when no locale is stored; position
		// 2 is the entry whose choice stores "en".
		assertEquals(3, langues.getCount());
		assertEquals(0, langues.getSelectedItemPosition());
		langues.setSelection(2);
		ecran.findViewById(R.id.ajout_top_ok).performClick();
		// Confirming returns RESULT_OK, closes the screen and stores "en" under the "locale" key.
		assertEquals(Activity.RESULT_OK, shadowOf(ecran).getResultCode());
		assertTrue(ecran.isFinishing());
		assertEquals("en", VARIABLE.settings.getString("locale", null));

		// Handing RESULT_OK back makes the home screen finish and start a new home screen, whose
		// resources are then in English.
		shadowOf(accueil).receiveResult(appel.intent, Activity.RESULT_OK, null);
		assertTrue(accueil.isFinishing());
		Accueil nouvel = Robolectric.buildActivity(Accueil.class, shadowOf(accueil).getNextStartedActivity()).setup().get();
		assertEquals("en", nouvel.getResources().getConfiguration().locale.getLanguage());
		// A reopened settings screen selects position 2, so the stored locale is mapped back to
		// its spinner entry.
		assertEquals(2, ((Spinner) ouvrir().findViewById(R.id.parametres_languages)).getSelectedItemPosition());
	}

	/** The first screen after the process restarts keeps the choice in the settings file the app reads. */
	@Test
	public void premierEcranApresUneRelance() {
		// The handle is cleared again, so the value must reach the "settingsFile" preferences that
		// a fresh process would read.
		VARIABLE.settings = null;
		EcranParametres ecran = ouvrir();
		((Spinner) ecran.findViewById(R.id.parametres_languages)).setSelection(2);
		ecran.findViewById(R.id.ajout_top_ok).performClick();
		assertEquals("en", ecran.getSharedPreferences("settingsFile", 0).getString("locale", null));
	}

	@Test
	public void retourNeChangeRien() {
		EcranParametres ecran = ouvrir();
		((Spinner) ecran.findViewById(R.id.parametres_languages)).setSelection(1);
		// Going back after a different selection returns RESULT_CANCELED and stores no locale.
		ecran.findViewById(R.id.ajout_top_retour).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(ecran).getResultCode());
		assertFalse(VARIABLE.settings.contains("locale"));
		shadowOf(accueil).receiveResult(appel.intent, Activity.RESULT_CANCELED, null);
		// On a cancelled result the home screen stays open, so it is not restarted.
		assertFalse(accueil.isFinishing());
	}

	@Test
	public void bismillahEnregistreEtJoue() {
		List<ShadowMediaPlayer> lecteurs = new ArrayList<>();
		// Collects the shadow of every media player created, so the test can inspect the one the
		// checkbox starts.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> lecteurs.add(shadow));
		// Registers the bismillah raw resource with a 1500 ms duration so the shadow player can
		// prepare and start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.zenvoMex/" + R.raw.bismillah),
				new ShadowMediaPlayer.MediaInfo(1500, 0));
		CheckBox bismillah = (CheckBox) ouvrir().findViewById(R.id.parametres_bismillah_on_boot_up);
		assertFalse(bismillah.isChecked());
		bismillah.performClick();
		// Ticking the box stores true and starts a player on the bismillah sound.
		assertTrue(VARIABLE.settings.getBoolean("bismillahOnBootUp", false));
		assertEquals(R.raw.bismillah, lecteurs.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, lecteurs.get(0).getState());
		// A newly opened screen shows the box ticked, read from the stored flag.
		assertTrue(((CheckBox) ouvrir().findViewById(R.id.parametres_bismillah_on_boot_up)).isChecked());
		// Unticking stores false and stops the same player.
		bismillah.performClick();
		assertFalse(VARIABLE.settings.getBoolean("bismillahOnBootUp", true));
		assertEquals(ShadowMediaPlayer.State.STOPPED, lecteurs.get(0).getState());
	}

	@Test
	public void newsletterMontreLesReglesEtSEnregistre() {
		EcranParametres ecran = ouvrir();
		((CheckBox) ecran.findViewById(R.id.news_letter)).performClick();
		// Ticking the newsletter box opens a dialog titled with the privacy rules.
		AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Règles de confidentialité", shadowOf(dialogue).getTitle());
		TextView regles = (TextView) shadowOf(dialogue).getView().findViewById(R.id.help);
		assertEquals(ecran.getString(R.string.regles_confidentialite), regles.getText().toString());
		// The rules text is the regles_confidentialite string and carries exactly one link span.
		assertEquals(1, ((Spanned) regles.getText()).getSpans(0, regles.length(), URLSpan.class).length);
		// The choice is saved through MyPrefrence and shown ticked when the screen is opened
		// again.
		assertTrue(new MyPrefrence(ecran).getEtatNewsLetter());
		assertTrue(((CheckBox) ouvrir().findViewById(R.id.news_letter)).isChecked());
	}
}
