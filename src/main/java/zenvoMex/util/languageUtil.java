/*
 * Prepares the global VARIABLE preferences and writes the app's locale key.
 */
package zenvoMex.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import zenvoMex.prayer.VARIABLE;
import zenvoMex.prayer.util.LocaleManager;

public class languageUtil {

	/**
	 * initialize the language of the application
	 * 
	 * @param context
	 *            the current activity
	 */
	public static void init(Activity context) {
		// Only the first caller that finds settings null picks the store: init uses the activity's
		// own preferences and setLanguage uses the file settingsFile, and later calls keep
		// whichever came first.
		if (VARIABLE.settings == null) {
			VARIABLE.settings = context.getPreferences(Context.MODE_PRIVATE);
			VARIABLE.context = context;
		}
		LocaleManager localeManager = new LocaleManager();
		// The index is fixed, so the stored locale is always LANGUAGE_KEYS[2], whatever the device
		// language.
		int newLanguageIndex = 2;
		SharedPreferences.Editor editor = VARIABLE.settings.edit();
		editor.putString("locale",
				LocaleManager.LANGUAGE_KEYS[newLanguageIndex]);
		localeManager.setDirty();
		editor.commit();

	}

	public static void setLanguage(Activity activity) {
		VARIABLE.context = activity;
		if (VARIABLE.settings == null) {
			VARIABLE.settings = activity.getSharedPreferences("settingsFile",
					Context.MODE_PRIVATE);
		}
	}
}
