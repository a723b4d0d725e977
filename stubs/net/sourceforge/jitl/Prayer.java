/*
 * Replacement for the prayer-time library net.sourceforge.jitl, which no registry serves; own code
 * written from the app's calls. One time of day, shown as H:MM (24 h).
 */
package net.sourceforge.jitl;

public class Prayer {
	private final int hour, minute;

	Prayer(double hours) {
		int m = (int) Math.round(hours * 60) % 1440;
		if (m < 0)
			m += 1440;
		hour = m / 60;
		minute = m % 60;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	@Override
	public String toString() {
		return hour + (minute < 10 ? ":0" : ":") + minute;
	}
}
