/*
 * Replacement for the prayer-time library net.sourceforge.jitl, which no registry serves; own code
 * written from the app's calls. A place: degrees north and east, hours from GMT, daylight-saving hours.
 */
package net.sourceforge.jitl.astro;

public class Location {
	public final double latitude, longitude, gmtDiff;
	public final int dst;

	public Location(double latitude, double longitude, double gmtDiff, int dst) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.gmtDiff = gmtDiff;
		this.dst = dst;
	}
}
