/*
 * Replacement for the prayer-time library net.sourceforge.jitl, which no registry serves; own code
 * written from the app's calls and standard formulas: the sun's declination and the equation of
 * time for the date (low-precision solar coordinates), then the hour angle at which the sun
 * reaches each altitude: -0.833° for sunrise and maghrib, minus the method's angles for fajr and
 * isha, and the altitude where a shadow is the method's ratio plus the noon shadow for asr.
 */
package net.sourceforge.jitl;

import java.util.GregorianCalendar;
import java.util.TimeZone;

import net.sourceforge.jitl.astro.Location;

public class Jitl {
	private final Location loc;
	private final Method method;

	public Jitl(Location loc, Method method) {
		this.loc = loc;
		this.method = method;
	}

	public DayPrayers getPrayerTimes(GregorianCalendar date) {
		GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(date.get(GregorianCalendar.YEAR), date.get(GregorianCalendar.MONTH), date.get(GregorianCalendar.DAY_OF_MONTH), 12, 0);
		// days from J2000.0 at local noon
		double d = utc.getTimeInMillis() / 86400000.0 - 10957.5 - loc.longitude / 360;
		double g = Math.toRadians(357.529 + 0.98560028 * d);
		double q = 280.459 + 0.98564736 * d;
		double l = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
		double e = Math.toRadians(23.439 - 0.00000036 * d);
		double ra = Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15;
		double decl = Math.asin(Math.sin(e) * Math.sin(l));
		double eqt = q / 15 - ra;
		eqt -= 24 * Math.round(eqt / 24);

		double lat = Math.toRadians(loc.latitude);
		double dhuhr = 12 + loc.gmtDiff + loc.dst - loc.longitude / 15 - eqt;
		double half = hourAngle(-0.833, lat, decl);
		double sunrise = dhuhr - half, maghrib = dhuhr + half;
		double night = 24 - 2 * half;
		double fajr = dhuhr - twilight(method.fajrAngle, lat, decl, night);
		double ishaa = method.ishaaMinutes > 0 ? maghrib + method.ishaaMinutes / 60.0
				: dhuhr + twilight(method.ishaaAngle, lat, decl, night);
		double asrAlt = Math.toDegrees(Math.atan(1 / (method.asrShadow + Math.tan(Math.abs(lat - decl)))));
		double asr = dhuhr + hourAngle(asrAlt, lat, decl);

		return new DayPrayers(new Prayer[] { new Prayer(fajr), new Prayer(sunrise), new Prayer(dhuhr),
				new Prayer(asr), new Prayer(maghrib), new Prayer(ishaa) });
	}

	/** Hours from noon until the sun stands at altitude alt (degrees); clamped where it never does. */
	private static double hourAngle(double alt, double lat, double decl) {
		double c = (Math.sin(Math.toRadians(alt)) - Math.sin(lat) * Math.sin(decl)) / (Math.cos(lat) * Math.cos(decl));
		return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, c)))) / 15;
	}

	/** Fajr/isha hour angle; where the sun never sinks that far (high latitudes), angle/60 of the night. */
	private static double twilight(double angle, double lat, double decl, double night) {
		double c = (Math.sin(Math.toRadians(-angle)) - Math.sin(lat) * Math.sin(decl)) / (Math.cos(lat) * Math.cos(decl));
		return c >= -1 && c <= 1 ? Math.toDegrees(Math.acos(c)) / 15 : 12 - night / 2 + night * angle / 60;
	}
}
