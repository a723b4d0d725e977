/*
 * Replacement for the prayer-time library net.sourceforge.jitl, which no registry serves; own code
 * written from the app's calls. A calculation method: sun depression angles for fajr and isha (or
 * isha a fixed number of minutes after maghrib) and the asr shadow ratio (1 Shafi'i, 2 Hanafi).
 */
package net.sourceforge.jitl;

public class Method {
	public static final Method EGYPT_SURVEY = new Method(19.5, 17.5, 0, 1);
	public static final Method KARACHI_SHAF = new Method(18, 18, 0, 1);
	public static final Method KARACHI_HANAF = new Method(18, 18, 0, 2);
	public static final Method NORTH_AMERICA = new Method(15, 15, 0, 1);
	public static final Method MUSLIM_LEAGUE = new Method(18, 17, 0, 1);
	public static final Method UMM_ALQURRA = new Method(18.5, 0, 90, 1);
	public static final Method FIXED_ISHAA = new Method(19.5, 0, 90, 1);

	final double fajrAngle, ishaaAngle;
	final int ishaaMinutes, asrShadow;

	/** ishaaMinutes &gt; 0: isha that many minutes after maghrib instead of at ishaaAngle. */
	public Method(double fajrAngle, double ishaaAngle, int ishaaMinutes, int asrShadow) {
		this.fajrAngle = fajrAngle;
		this.ishaaAngle = ishaaAngle;
		this.ishaaMinutes = ishaaMinutes;
		this.asrShadow = asrShadow;
	}

	public Method copy() {
		return new Method(fajrAngle, ishaaAngle, ishaaMinutes, asrShadow);
	}
}
