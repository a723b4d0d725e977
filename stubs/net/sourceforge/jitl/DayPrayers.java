/*
 * Replacement for the prayer-time library net.sourceforge.jitl, which no registry serves; own code
 * written from the app's calls. A day's six times: fajr, sunrise, dhuhr, asr, maghrib, isha.
 */
package net.sourceforge.jitl;

public class DayPrayers {
	private final Prayer[] prayers;

	DayPrayers(Prayer[] prayers) {
		this.prayers = prayers;
	}

	public Prayer[] getPrayers() {
		return prayers;
	}
}
