/*
 * Robolectric tests of the prayer times screen, run in Paris: setup sets the default time zone to
 * Europe/Paris, clears VARIABLE.settings and sets the device position through Appareil.position,
 * and teardown restores the zone saved in tz. Tests compare the shown days and times with Schedule
 * results and check the alarm EcranPrayer sets for the next time and the notification posted when
 * that alarm fires. They also drive the options menu that replays an alert, and check that a
 * language change restarts the screen exactly once. Helpers read text views, format times as H:MM
 * and reach the shadow alarm and notification managers.
 */
package zenvoMex.prayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenvoMex.R;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;

import zenvoMex.Appareil;
import zenvoMex.activity.Demarrage;
import zenvoMex.prayer.util.LocaleManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "fr-rFR")
public class EcranPrayerTest {
	/**
	 * French names of the six daily times, in the order of Schedule.getTimes; callers index with n
	 * % 6, so an index past the last time wraps back to Fajr.
	 */
	private static final String[] NOMS = { "Fajr", "Lever du soleil", "Dhouhr", "Asr", "Maghrib", "Icha" };
	/**
	 * Zone captured when the test object is made; it is restored after each test because the
	 * default zone is shared by the whole JVM.
	 */
	private final TimeZone tz = TimeZone.getDefault();
	private Application app;

	@Before
	public void paris() {
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
		VARIABLE.settings = null;
		app = RuntimeEnvironment.getApplication();
		Appareil.position(48.8566, 2.3522);
	}

	@After
	public void fin() {
		TimeZone.setDefault(tz);
	}

	private ActivityController<EcranPrayer> ouvrir() {
		return Robolectric.buildActivity(EcranPrayer.class, new Intent(app, EcranPrayer.class)).setup();
	}

	private static String texte(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Hour without a leading zero and minutes padded to two digits (7 hours 5 minutes gives
	 * "7:05"), the format the screen is expected to show.
	 */
	private static String hm(Calendar c) {
		return String.format("%d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	private ShadowAlarmManager alarmes() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private List<Notification> notifications() {
		// Runs pending main-looper work first, so notifications posted from a fired alarm or a
		// menu action are present before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Body text of a notification, which carries the name of the prayer time.
	 */
	private static String alerte(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void horairesDesSeptJoursPuisGlisser() throws Exception {
		EcranPrayer a = ouvrir().get();
		// first run: the device's position and the method of its country (France: UOIF, entry 7)
		assertEquals(48.8566f, VARIABLE.settings.getFloat("latitude", 0), 1e-4);
		assertEquals(2.3522f, VARIABLE.settings.getFloat("longitude", 0), 1e-4);
		assertEquals(7, VARIABLE.settings.getInt("calculationMethodsIndex", -1));
		int[] panneaux = { R.id.horaire_prayer_time_1, R.id.horaire_prayer_time_2, R.id.horaire_prayer_time_3,
			R.id.horaire_prayer_time_4, R.id.horaire_prayer_time_5, R.id.horaire_prayer_time_6, R.id.horaire_prayer_time_7 };
		int[] heures = { R.id.item_horaire_fajr_time, R.id.item_horaire_sunrise_time, R.id.item_horaire_dhuhr_time,
			R.id.item_horaire_asr_time, R.id.item_horaire_maghrib_time, R.id.item_horaire_ishaa_time };
		// Seven panels, one per day from today; each must show the French day name, the hijri date
		// and the six times of a Schedule built for that date.
		for (int k = 0; k < 7; k++) {
			View p = a.findViewById(panneaux[k]);
			LocalDate jour = LocalDate.now().plusDays(k);
			// Compared in lower case, so only the name is checked and not its capitalisation.
			assertEquals(jour.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.FRENCH), texte(p, R.id.item_horaire_jour).toLowerCase(Locale.FRENCH));
			Schedule s = new Schedule(new GregorianCalendar(jour.getYear(), jour.getMonthValue() - 1, jour.getDayOfMonth()));
			assertEquals(s.hijriDateToString(a), texte(p, R.id.item_horaire_date));
			for (int i = 0; i < 6; i++)
				assertEquals(hm(s.getTimes()[i]), texte(p, heures[i]));
		}
		Demarrage.capture(a, "prayer-horaires");

		View zone = a.findViewById(R.id.layout_main);
		// A drag from x=250 to x=150 at y=300, all with one timestamp, is a 100 px swipe to the
		// left across the main area.
		long t = SystemClock.uptimeMillis();
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 250 }, { MotionEvent.ACTION_MOVE, 150 }, { MotionEvent.ACTION_UP, 150 } })
			zone.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], e[1], 300, 0));
		// The swipe shows the second day: the flipper moves to child 1, the second day's marker
		// becomes the selected drawable and the first goes back to the plain one.
		assertEquals(1, ((ViewFlipper) a.findViewById(R.id.details)).getDisplayedChild());
		assertEquals(R.drawable.kal_marker, shadowOf(a.findViewById(R.id.horaire_prayer_btn_1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.kal_marker_selected, shadowOf(a.findViewById(R.id.horaire_prayer_btn_2).getBackground()).getCreatedFromResId());
	}

	@Test
	public void horairesEtDateHegirienneDUnJourConnu() {
		// Paris on the 2025 March equinox (sun declination 0, equation of time -7.4 min), UOIF; the
		// schedule takes the zone's offset of today, so a zone without summer time
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+01:00"));
		// Preferences are written directly, without opening a screen, so Schedule reads this
		// position and method.
		VARIABLE.settings = app.getSharedPreferences("settingsFile", 0);
		VARIABLE.settings.edit().putFloat("latitude", 48.8566f).putFloat("longitude", 2.3522f).putInt("calculationMethodsIndex", 7).commit();
		Schedule s = new Schedule(new GregorianCalendar(2025, Calendar.MARCH, 20));
		// Expected times in minutes after midnight, for example 5 * 60 + 44 = 344 for 5:44; each
		// is checked within 3 minutes.
		int[] attendu = { 5 * 60 + 44, 6 * 60 + 53, 12 * 60 + 58, 16 * 60 + 18, 19 * 60 + 3, 20 * 60 + 12 };
		for (int i = 0; i < 6; i++) {
			Calendar c = s.getTimes()[i];
			assertEquals(attendu[i], c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE), 3);
		}
		// Ramadan 1446 began on 1 March 2025 (Umm al-Qura)
		assertEquals("20 Ramadan 1446 H", s.hijriDateToString(app));
	}

	@Test
	public void alarmeArmeeDeclencheeEtReArmee() {
		// Turns on the alert for one time before the screen opens, so the screen has an alarm to
		// set.
		app.getSharedPreferences("settingsFile", 0).edit().putInt("notificationMethod1", 1).commit();
		ouvrir();
		Schedule s = Schedule.today();
		short n = s.nextTimeIndex();
		ScheduledAlarm alarme = alarmes().peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarme.type);
		// The alarm wakes the device at the exact instant of the next time n.
		assertEquals(s.getTimes()[n].getTimeInMillis(), alarme.triggerAtTime);

		alarmes().fireAlarm(alarme);
		List<Notification> l = notifications();
		assertEquals(1, l.size());
		// Firing posts one notification that names time n.
		assertEquals("C'est l'heure de " + NOMS[n % 6], alerte(l.get(0)));
		// Exactly one alarm is set again; since the clock has not moved, the next time is still n
		// and the trigger equals the previous one.
		assertEquals(1, alarmes().getScheduledAlarms().size());
		assertEquals(s.getTimes()[n].getTimeInMillis(), alarmes().peekNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void menuSuivantPrecedentArretEtEffacement() throws Exception {
		// every time alerts with a sound (position 2: the adhan, or the beep for sunrise)
		android.content.SharedPreferences.Editor e = app.getSharedPreferences("settingsFile", 0).edit();
		// Position 2 for all six times, so every alert plays a sound.
		for (int i = 0; i < 6; i++)
			e.putInt("notificationMethod" + i, 2);
		e.commit();
		// Every media source is given a 3000 ms duration so any sound can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		List<ShadowMediaPlayer> sons = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((p, sp) -> sons.add(sp));
		EcranPrayer a = ouvrir().get();
		// The options menu offers a stop item.
		assertNotNull(shadowOf(a).getOptionsMenu().findItem(R.id.menu_stop));
		short n = Schedule.today().nextTimeIndex();

		// "Next" replays the alert of the next time; its notification text and a started player
		// are checked.
		shadowOf(a).clickMenuItem(R.id.menu_next);
		List<Notification> l = notifications();
		assertEquals("C'est l'heure de " + NOMS[n % 6], alerte(l.get(0)));
		assertEquals(ShadowMediaPlayer.State.STARTED, sons.get(0).getState());
		// Sending the delete intent, as when the user dismisses the notification, removes it and
		// releases the player.
		l.get(0).deleteIntent.send();
		assertTrue(notifications().isEmpty());
		assertEquals(ShadowMediaPlayer.State.END, sons.get(0).getState());

		shadowOf(a).clickMenuItem(R.id.menu_previous);
		// "Previous" alerts for the time before n, with 0 wrapping to Icha at index 5.
		assertEquals("C'est l'heure de " + NOMS[n == 0 ? 5 : n - 1], alerte(notifications().get(0)));
		assertEquals(ShadowMediaPlayer.State.STARTED, sons.get(1).getState());
		// Stop removes the notification and releases the second player.
		shadowOf(a).clickMenuItem(R.id.menu_stop);
		assertTrue(notifications().isEmpty());
		assertEquals(ShadowMediaPlayer.State.END, sons.get(1).getState());
	}

	@Test
	public void changementDeLangueRelanceUneFois() {
		ActivityController<EcranPrayer> c = ouvrir();
		// what the home settings do when English is chosen
		VARIABLE.settings.edit().putString("locale", "en").commit();
		// Writing "en" and marking LocaleManager dirty is what the home settings do on a language
		// change.
		new LocaleManager().setDirty();
		// Losing and regaining window focus makes the screen notice the change and finish.
		c.windowFocusChanged(false).windowFocusChanged(true);
		assertTrue(c.get().isFinishing());
		ScheduledAlarm relance = null;
		// The restart alarm is told apart from prayer alarms by its PendingIntent, which starts an
		// activity.
		for (ScheduledAlarm al : alarmes().getScheduledAlarms())
			if (shadowOf(al.operation).isActivityIntent())
				relance = al;
		alarmes().fireAlarm(relance);
		Intent i = shadowOf(app).getNextStartedActivity();
		ActivityController<EcranPrayer> c2 = Robolectric.buildActivity(EcranPrayer.class, i).setup();
		// Firing it starts a screen whose resources use English.
		assertEquals("en", c2.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
		// The new screen's own focus cycle does not finish it and leaves no activity alarm, so the
		// restart happens only once.
		c2.windowFocusChanged(false).windowFocusChanged(true);
		assertFalse(c2.get().isFinishing());
		for (ScheduledAlarm al : alarmes().getScheduledAlarms())
			assertFalse(shadowOf(al.operation).isActivityIntent());
	}
}
