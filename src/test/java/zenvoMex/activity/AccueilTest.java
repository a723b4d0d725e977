/*
 * Drives the home activity under Robolectric and reads what its shadows recorded: the next started
 * activity, the latest alert dialog and the options menu. Each test builds a fresh activity with
 * setup(). Tests that need a member store one with Membre.connecter, which writes the user and
 * category files and sets the registered flag. The other tests run as a visitor. VARIABLE.settings
 * is set back to null before each test so a value left by an earlier test in the same process does
 * not reach the new activity.
 */
package zenvoMex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenvoMex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import zenvoMex.Membre;
import zenvoMex.additif.ecran.EcranAdditif;
import zenvoMex.adresses.ecran.EcranSearchAdresse;
import zenvoMex.bank.EcranSearchBank;
import zenvoMex.boutique.EcranBoutiqueSearch;
import zenvoMex.connexion.EcranConnexion;
import zenvoMex.parametres.EcranMonCompte;
import zenvoMex.parametres.EcranParametres;
import zenvoMex.prayer.EcranPrayer;
import zenvoMex.prayer.Qibla;
import zenvoMex.prayer.VARIABLE;
import zenvoMex.radio.EcranListeCategories;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccueilTest {
	/**
	 * These buttons open a member dialog for a visitor instead of starting a screen.
	 * nonInscritLeDialogueProposeLaConnexion clicks them in this order.
	 */
	private static final int[] RESERVES = { R.id.btn_compte, R.id.btn_radio, R.id.accueil_btn_mosquees,
			R.id.accueil_btn_restaurant, R.id.accueil_btn_annuaire, R.id.accueil_btn_additif, R.id.btn_bank,
			R.id.accueil_btn_boutique };

	@Before
	public void processusNeuf() {
		VARIABLE.settings = null;
	}

	/**
	 * Returns null when the click started nothing. Robolectric removes the intent from its queue
	 * when it is read, so each call sees only what its own click started.
	 */
	private static Intent clic(Accueil accueil, int id) {
		accueil.findViewById(id).performClick();
		return shadowOf(accueil).getNextStartedActivity();
	}

	/**
	 * The extra is read with a default of 0, so a screen whose intent carries no search type is
	 * checked with 0. For example, the mosque button must send 1 and the radio button nothing.
	 */
	private static void ouvre(Accueil accueil, int id, Class<?> ecran, int type) {
		Intent intent = clic(accueil, id);
		assertEquals(ecran.getName(), intent.getComponent().getClassName());
		assertEquals(type, intent.getIntExtra("type_de_recherche", 0));
	}

	@Test
	public void chaqueBoutonOuvreSonEcran() {
		Accueil accueil = Robolectric.buildActivity(Accueil.class).setup().get();
		// The member is stored after the activity is already built and set up. The reserved
		// buttons below are still expected to open their screens.
		Membre.connecter(accueil);
		ouvre(accueil, R.id.accueil_btn_mosquees, EcranSearchAdresse.class, 1);
		ouvre(accueil, R.id.accueil_btn_restaurant, EcranSearchAdresse.class, 2);
		ouvre(accueil, R.id.accueil_btn_annuaire, EcranSearchAdresse.class, 3);
		ouvre(accueil, R.id.accueil_btn_priere, EcranPrayer.class, 0);
		ouvre(accueil, R.id.btn_qibla, Qibla.class, 0);
		ouvre(accueil, R.id.btn_radio, EcranListeCategories.class, 0);
		ouvre(accueil, R.id.accueil_btn_additif, EcranAdditif.class, 0);
		ouvre(accueil, R.id.btn_bank, EcranSearchBank.class, 0);
		ouvre(accueil, R.id.accueil_btn_boutique, EcranBoutiqueSearch.class, 0);
		ouvre(accueil, R.id.btn_compte, EcranMonCompte.class, 0);
		ouvre(accueil, R.id.btn_maka, Makka.class, 0);
		accueil.findViewById(R.id.btn_parametres).performClick();
		// Settings is started for a result, so it sits in the for-result queue and not in the one
		// that clic reads. Its request code must be 10.
		IntentForResult parametres = shadowOf(accueil).getNextStartedActivityForResult();
		assertEquals(EcranParametres.class.getName(), parametres.intent.getComponent().getClassName());
		assertEquals(10, parametres.requestCode);
	}

	@Test
	public void nonInscritLeDialogueProposeLaConnexion() {
		// No Membre.connecter call here, so every reserved button meets a visitor.
		Accueil accueil = Robolectric.buildActivity(Accueil.class).setup().get();
		AlertDialog precedent = null;
		for (int id : RESERVES) {
			assertNull(clic(accueil, id));
			AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
			// The reserved buttons are clicked in turn, each in a loop pass. Comparing against the
			// previous pass's dialog shows that each click raised a new dialog, not one still
			// reported from the last button.
			assertNotSame(precedent, dialogue);
			assertTrue(dialogue.isShowing());
			assertEquals(accueil.getString(R.string.membre), shadowOf(dialogue).getTitle());
			dialogue.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			// The dismissal that follows the button click is run on the main looper before
			// isShowing is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialogue.isShowing());
			precedent = dialogue;
		}
		assertNull(clic(accueil, R.id.btn_compte));
		// The positive button of a fresh dialog is what leads to the login screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(EcranConnexion.class.getName(),
				shadowOf(accueil).getNextStartedActivity().getComponent().getClassName());
		// without an account, prayer times still open
		assertEquals(EcranPrayer.class.getName(), clic(accueil, R.id.accueil_btn_priere).getComponent().getClassName());
	}

	@Test
	public void lesFlechesEtLeGlissementTournentLesPages() throws Exception {
		Accueil accueil = Robolectric.buildActivity(Accueil.class).setup().get();
		ViewFlipper fliper = (ViewFlipper) accueil.findViewById(R.id.fliper);
		View suivante = accueil.findViewById(R.id.bslide), precedente = accueil.findViewById(R.id.bslide2);
		// On the first page only the "next" arrow is visible.
		assertEquals(View.INVISIBLE, precedente.getVisibility());
		suivante.performClick();
		assertEquals(1, fliper.getDisplayedChild());
		assertEquals(View.VISIBLE, precedente.getVisibility());
		assertEquals(View.INVISIBLE, suivante.getVisibility());
		// Each button on page two must be on screen and carry a non-empty label.
		for (int id : new int[] { R.id.btn_qibla, R.id.accueil_btn_annuaire, R.id.accueil_btn_additif, R.id.btn_bank,
				R.id.accueil_btn_boutique })
			assertTrue(accueil.findViewById(id).isShown() && ((Button) accueil.findViewById(id)).getText().length() > 0);
		Demarrage.capture(accueil, "Accueil-page2");
		precedente.performClick();
		assertEquals(0, fliper.getDisplayedChild());
		// All three events share the down time t. The finger goes down at x 300 and lifts at x 100
		// on the same y, a 200 px leftward drag. The activity handles that drag like the "next"
		// arrow: the flipper goes back to child 1 and the "previous" arrow shows again.
		long t = SystemClock.uptimeMillis();
		accueil.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		accueil.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 200, 0));
		accueil.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 200, 0));
		assertEquals(1, fliper.getDisplayedChild());
		assertEquals(View.VISIBLE, precedente.getVisibility());
	}

	@Test
	public void leMenuOuvreInformationsAideEtParametres() {
		Accueil accueil = Robolectric.buildActivity(Accueil.class).setup().get();
		Menu menu = shadowOf(accueil).getOptionsMenu();
		// The menu holds exactly three items: settings, help and information.
		assertEquals(3, menu.size());
		assertEquals(accueil.getString(R.string.menu_settings), menu.findItem(R.id.menu_settings).getTitle());
		assertEquals(accueil.getString(R.string.help), menu.findItem(R.id.menu_help).getTitle());
		assertEquals(accueil.getString(R.string.information), menu.findItem(R.id.menu_information).getTitle());

		shadowOf(accueil).clickMenuItem(R.id.menu_information);
		TextView information = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()
				.findViewById(R.id.information);
		// The information text starts with the name and version line and holds exactly one link
		// span.
		assertTrue(information.getText().toString().startsWith("zenvoMex, version 1.0\n"));
		assertEquals(1, ((Spanned) information.getText()).getSpans(0, information.length(), URLSpan.class).length);

		shadowOf(accueil).clickMenuItem(R.id.menu_help);
		TextView aide = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.help);
		assertEquals(accueil.getString(R.string.help_text), aide.getText().toString());
		assertEquals(1, ((Spanned) aide.getText()).getSpans(0, aide.length(), URLSpan.class).length);

		shadowOf(accueil).clickMenuItem(R.id.menu_settings);
		// The menu entry starts settings the same way the settings button does, for a result with
		// request code 10.
		IntentForResult parametres = shadowOf(accueil).getNextStartedActivityForResult();
		assertEquals(EcranParametres.class.getName(), parametres.intent.getComponent().getClassName());
		assertEquals(10, parametres.requestCode);
	}
}
