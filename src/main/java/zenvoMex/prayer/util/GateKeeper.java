package zenvoMex.prayer.util;

import android.content.pm.PackageManager;

import zenvoMex.prayer.VARIABLE;

/**
 * The app's version name from its manifest.
 */
public class GateKeeper {
	/**
	 * Reads through VARIABLE.context, which must be set first. If the package is not found, the
	 * result is an empty string.
	 */
	public static String getVersionName() {
		try {
			return VARIABLE.context.getPackageManager()
				.getPackageInfo(VARIABLE.context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
