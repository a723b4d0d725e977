package zenvoMex.prayer;

import android.content.Context;

import com.zenvoMex.R;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import net.sourceforge.jitl.Jitl;
import net.sourceforge.jitl.Prayer;
import net.sourceforge.jitl.astro.Location;

/**
 * One day's prayer times from the stored location and method in the device's time zone: fajr,
 * sunrise, dhuhr, asr, maghrib, ishaa and the next day's fajr, with the day's Hijri date.
 */
public class Schedule {
	private static boolean settingsDirty = false;

	private final GregorianCalendar[] times = new GregorianCalendar[7];
	private HijrahDate hijri;

	public Schedule(GregorianCalendar day) {
		Jitl itl = new Jitl(new Location(VARIABLE.settings.getFloat("latitude", 43.67f),
				VARIABLE.settings.getFloat("longitude", -79.417f), getGMTOffset(), 0),
				CONSTANT.CALCULATION_METHODS[VARIABLE.settings.getInt("calculationMethodsIndex", 0)].copy());
		GregorianCalendar d = new GregorianCalendar(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		Prayer[] p = itl.getPrayerTimes(d).getPrayers();
		for (int i = 0; i < 6; i++)
			times[i] = at(d, p[i]);
		d.add(Calendar.DATE, 1);
		times[6] = at(d, itl.getPrayerTimes(d).getPrayers()[0]);
		incrementHijriDate(day);
	}

	private static GregorianCalendar at(GregorianCalendar d, Prayer p) {
		GregorianCalendar c = (GregorianCalendar) d.clone();
		c.set(Calendar.HOUR_OF_DAY, p.getHour());
		c.set(Calendar.MINUTE, p.getMinute());
		return c;
	}

	public static Schedule today() {
		return new Schedule(new GregorianCalendar());
	}

	public GregorianCalendar[] getTimes() {
		return times;
	}

	/** Index in getTimes() of the first time still to come; 6 (next fajr) after ishaa. */
	public short nextTimeIndex() {
		long now = System.currentTimeMillis();
		short i = 0;
		while (i < 6 && times[i].getTimeInMillis() <= now)
			i++;
		return i;
	}

	/** Sets the held Hijri date to that of the given day. */
	public void incrementHijriDate(GregorianCalendar day) {
		hijri = HijrahDate.from(LocalDate.of(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)));
	}

	public String hijriDateToString(Context context) {
		return hijri.get(ChronoField.DAY_OF_MONTH) + " "
				+ context.getResources().getStringArray(R.array.hijri_months)[hijri.get(ChronoField.MONTH_OF_YEAR) - 1] + " "
				+ hijri.get(ChronoField.YEAR) + " " + context.getString(R.string.anno_hegirae);
	}

	/** Offset from GMT in hours right now, daylight saving included. */
	public static double getGMTOffset() {
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
	}

	public static boolean isDaylightSavings() {
		return TimeZone.getDefault().inDaylightTime(new Date());
	}

	public static void setSettingsDirty() {
		settingsDirty = true;
	}

	/** Whether the settings changed since the last call. */
	public static boolean settingsAreDirty() {
		boolean dirty = settingsDirty;
		settingsDirty = false;
		return dirty;
	}
}
