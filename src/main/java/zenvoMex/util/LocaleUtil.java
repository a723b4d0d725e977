/*
 * Maps the activity's language code to ar, fr or en, so for example de gives en.
 */
package zenvoMex.util;

import android.app.Activity;

public class LocaleUtil {

	public static String getLocale(Activity context) {
		String loc = context.getResources().getConfiguration().locale
				.getLanguage();
		if (!loc.equals("ar") && !loc.equals("fr"))
			loc = "en";
		return loc;
	}
}
