/*
 * Checks the splash activity. After its wait it hands over to the home screen. With no network it
 * shows an error dialog whose button closes it without starting anything. When the bismillah
 * setting is on, it plays the sound. A MediaPlayer create listener collects each shadow player so
 * a test can count what the splash started.
 */
package zenvoMex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.zenvoMex.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import zenvoMex.prayer.VARIABLE;

@RunWith(RobolectricTestRunner.class)
public class ChargementTest {
	/**
	 * Filled by the create listener registered in processusNeuf. JUnit makes a new test instance
	 * per test, so the list starts empty each time.
	 */
	private final List<ShadowMediaPlayer> lecteurs = new ArrayList<>();

	@Before
	public void processusNeuf() {
		VARIABLE.settings = null;
		// Registered before any activity is built, so players created while the splash is being
		// set up are caught too.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> lecteurs.add(shadow));
	}

	@Test
	public void ouvreAccueilApresLeChargement() throws Exception {
		long debut = System.currentTimeMillis();
		Chargement splash = Robolectric.buildActivity(Chargement.class).setup().get();
		// suivant idles the main looper for up to 10 s until an activity is started. Measuring
		// from before the build shows the hand-over takes at least 2700 ms instead of happening at
		// once.
		Intent suivant = Demarrage.suivant(splash, 10000);
		assertTrue(System.currentTimeMillis() - debut >= 2700);
		assertEquals(Accueil.class.getName(), suivant.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// With the bismillah setting absent, no player is ever created.
		assertTrue(lecteurs.isEmpty());
	}

	@Test
	public void horsLigneLeDialogueFermeLApplication() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// With no active network, the device reports no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Chargement splash = Robolectric.buildActivity(Chargement.class).setup().get();
		// The dialog appears from work done off the main thread, so the test waits until
		// Robolectric has recorded one.
		Demarrage.attendre(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Erreur", shadowOf(dialogue).getTitle());
		assertEquals("Problème de connexion ", shadowOf(dialogue).getMessage());
		dialogue.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void bismillahAuDemarrageQuandLeReglageEstActif() {
		Context app = RuntimeEnvironment.getApplication();
		// commit writes the value synchronously, so it is stored before the activity reads the
		// preferences.
		app.getSharedPreferences("settingsFile", 0).edit().putBoolean("bismillahOnBootUp", true).commit();
		// The shadow MediaPlayer needs media info registered for a data source before it can be
		// prepared and started. This gives the raw resource's Uri, built from the package and the
		// resource id, a 1500 ms clip.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.zenvoMex/" + R.raw.bismillah),
				new ShadowMediaPlayer.MediaInfo(1500, 0));
		Robolectric.buildActivity(Chargement.class).setup();
		assertEquals(1, lecteurs.size());
		assertEquals(R.raw.bismillah, lecteurs.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, lecteurs.get(0).getState());
	}
}
