/*
 * Robolectric tests of the dialogs that set how prayer times are computed and announced, run in
 * the Europe/Paris zone with "settingsFile" preset to Paris and method index 7. One test goes from
 * the prayer screen to SettingsDialog and on to CalculationSettingsDialog, hands each result back
 * with receiveResult and checks that the prayer screen restarts with new times. The other tests
 * open CalculationSettingsDialog and NotificationSettingsDialog directly and check what each
 * control writes to the preferences. VARIABLE.settings is cleared and VARIABLE.context set to the
 * application before each test; tests that open a dialog directly set the settings handle
 * themselves.
 */
package zenvoMex.prayer.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvoMex.R;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import zenvoMex.Appareil;
import zenvoMex.donnees.Position;
import zenvoMex.geoLoc.EcranLocationMap;
import zenvoMex.prayer.EcranPrayer;
import zenvoMex.prayer.Schedule;
import zenvoMex.prayer.VARIABLE;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR")
public class ReglagesTest {
	/**
	 * Default zone kept so the teardown can restore it for later tests.
	 */
	private final TimeZone tz = TimeZone.getDefault();
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void paris() {
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
		app = RuntimeEnvironment.getApplication();
		VARIABLE.settings = null;
		VARIABLE.context = app;
		prefs = app.getSharedPreferences("settingsFile", 0);
		// Preset written with commit into the file the screens read, so values are stored before
		// any screen opens.
		prefs.edit().putFloat("latitude", 48.8566f).putFloat("longitude", 2.3522f).putInt("calculationMethodsIndex", 7).commit();
	}

	@After
	public void fin() {
		TimeZone.setDefault(tz);
	}

	private static String texte(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Pops the next activity started for a result, checks it targets class c, and builds it from
	 * that intent, so a click that opens a different screen fails here.
	 */
	private static <T extends Activity> ActivityController<T> suivant(Activity a, Class<T> c) {
		IntentForResult i = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(c.getName(), i.intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, i.intent).setup();
	}

	@Test
	public void horairesRecalculesApresChangementDeCalcul() {
		EcranPrayer prieres = Robolectric.buildActivity(EcranPrayer.class, new Intent(app, EcranPrayer.class)).setup().get();
		String fajr = texte(prieres, R.id.item_horaire_fajr_time);
		prieres.findViewById(R.id.tab_today_parametre).performClick();
		ActivityController<SettingsDialog> reglages = suivant(prieres, SettingsDialog.class);
		SettingsDialog s = reglages.get();
		// Offset in hours as a double: Paris in winter gives 3600000 / 3600000.0 = 1.0, shown as
		// "GMT+1.0", and 2.0 in summer; the summer-time note is added only when the zone is in
		// daylight time now.
		double h = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
		assertEquals("Fuseau horaire du système: GMT+" + h + " (" + TimeZone.getDefault().getDisplayName()
			+ (TimeZone.getDefault().inDaylightTime(new Date()) ? " heure d'été)" : ")"), texte(s, R.id.display_time_zone));

		s.findViewById(R.id.set_calculation).performClick();
		CalculationSettingsDialog calcul = suivant(s, CalculationSettingsDialog.class).get();
		((EditText) calcul.findViewById(R.id.latitude)).setText("21.4225");
		((EditText) calcul.findViewById(R.id.longitude)).setText("39.8262");
		((Spinner) calcul.findViewById(R.id.calculation_methods)).setSelection(5);
		calcul.findViewById(R.id.save_settings).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(calcul).getResultCode());
		// The calculation dialog's OK is handed back to SettingsDialog before it regains focus and
		// is closed with OK itself.
		shadowOf(s).receiveResult(new Intent(s, CalculationSettingsDialog.class), Activity.RESULT_OK, null);
		reglages.windowFocusChanged(true);
		s.findViewById(R.id.setting_retour).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());

		shadowOf(prieres).receiveResult(new Intent(prieres, SettingsDialog.class), Activity.RESULT_OK, null);
		// An OK from the settings makes the prayer screen finish and start itself again.
		assertTrue(prieres.isFinishing());
		Intent relance = shadowOf(prieres).getNextStartedActivity();
		EcranPrayer nouvel = Robolectric.buildActivity(EcranPrayer.class, relance).setup().get();
		Calendar f = Schedule.today().getTimes()[0];
		// The new Fajr equals Schedule.today() computed from the saved settings and differs from
		// the time shown before.
		assertEquals(String.format("%d:%02d", f.get(Calendar.HOUR_OF_DAY), f.get(Calendar.MINUTE)), texte(nouvel, R.id.item_horaire_fajr_time));
		assertNotEquals(fajr, texte(nouvel, R.id.item_horaire_fajr_time));
	}

	@Test
	public void reglagesDuCalcul() {
		VARIABLE.settings = prefs;
		CalculationSettingsDialog a = Robolectric.buildActivity(CalculationSettingsDialog.class).setup().get();
		Spinner methode = (Spinner) a.findViewById(R.id.calculation_methods);
		// The fields start from the stored latitude and the method stored as index 7.
		assertEquals("48.8566", texte(a, R.id.latitude));
		assertEquals("UOIF (France)", methode.getSelectedItem());

		a.findViewById(R.id.lookup_gps).performClick();
		// With no device position, the GPS button only shows the alert_gps_null toast.
		assertEquals(a.getString(R.string.alert_gps_null), ShadowToast.getTextOfLatestToast());
		Appareil.position(33.5731, -7.5898);
		a.findViewById(R.id.lookup_gps).performClick();
		// Once a position exists, the same button fills both fields with it.
		assertEquals("33.5731", texte(a, R.id.latitude));
		assertEquals("-7.5898", texte(a, R.id.longitude));

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network, the map button shows the alert_internet toast and starts
		// nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		a.findViewById(R.id.geolocalisation).performClick();
		assertEquals(a.getString(R.string.alert_internet), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
			android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		a.findViewById(R.id.geolocalisation).performClick();
		IntentForResult carte = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(EcranLocationMap.class.getName(), carte.intent.getComponent().getClassName());
		// With Wi-Fi connected it opens EcranLocationMap for a result; a Position returned in the
		// "position" extra fills the fields.
		shadowOf(a).receiveResult(carte.intent, Activity.RESULT_OK, new Intent().putExtra("position", new Position(36.8065, 10.1815)));
		assertEquals("36.8065", texte(a, R.id.latitude));

		a.findViewById(R.id.btn_info).performClick();
		TextView info = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.information);
		// The info dialog's text starts with the version line.
		assertTrue(info.getText().toString().startsWith("Version 1.0\n"));

		a.findViewById(R.id.reset_settings).performClick();
		// Reset puts the method back to position 0 but leaves the coordinates from the map.
		assertEquals(0, methode.getSelectedItemPosition());
		a.findViewById(R.id.save_settings).performClick();
		// Saving writes the map's coordinates and method 0, then closes the dialog.
		assertEquals(36.8065f, prefs.getFloat("latitude", 0), 1e-4);
		assertEquals(10.1815f, prefs.getFloat("longitude", 0), 1e-4);
		assertEquals(0, prefs.getInt("calculationMethodsIndex", -1));
		assertTrue(a.isFinishing());
	}

	@Test
	public void reglagesDesAlertes() {
		VARIABLE.settings = prefs;
		NotificationSettingsDialog a = Robolectric.buildActivity(NotificationSettingsDialog.class).setup().get();
		Spinner fajr = (Spinner) a.findViewById(R.id.notification_fajr), lever = (Spinner) a.findViewById(R.id.notification_sunrise);
		// Each spinner has four choices; position 2 is the adhan for a prayer but a beep for
		// sunrise.
		assertEquals(4, fajr.getCount());
		assertEquals("Adhan", fajr.getItemAtPosition(2));
		assertEquals("Bip", lever.getItemAtPosition(2));
		// With nothing stored, Fajr starts on position 1 and sunrise on position 0.
		assertEquals(1, fajr.getSelectedItemPosition());
		assertEquals(0, lever.getSelectedItemPosition());
		fajr.setSelection(2);
		lever.setSelection(3);
		a.findViewById(R.id.save_settings).performClick();
		// Keys are "notificationMethod" followed by the time index (0 Fajr, 1 sunrise); Icha, left
		// untouched, is saved with its default 1.
		assertEquals(2, prefs.getInt("notificationMethod0", -1));
		assertEquals(3, prefs.getInt("notificationMethod1", -1));
		assertEquals(1, prefs.getInt("notificationMethod5", -1));
		assertTrue(a.isFinishing());

		a = Robolectric.buildActivity(NotificationSettingsDialog.class).setup().get();
		fajr = (Spinner) a.findViewById(R.id.notification_fajr);
		// A reopened dialog shows the saved choice, and reset brings back the defaults on screen.
		assertEquals(2, fajr.getSelectedItemPosition());
		a.findViewById(R.id.reset_settings).performClick();
		assertEquals(1, fajr.getSelectedItemPosition());
		assertEquals(0, ((Spinner) a.findViewById(R.id.notification_sunrise)).getSelectedItemPosition());
	}
}
