package zenvoMex.prayer.util;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Locale;

import zenvoMex.prayer.VARIABLE;

/**
 * Applies the language stored under "locale" (else the device's, if the app has it, else French)
 * to the app's resources when made. A language change marked with setDirty is seen by every
 * instance, copies included, made before it; instances made after it are clean.
 */
public class LocaleManager implements Serializable {
	private static final long serialVersionUID = 1L;
	/** Same order as R.array.languages. */
	public static final String[] LANGUAGE_KEYS = { "fr", "ar", "en" };
	private static int changes = 0;

	private final int seenChanges = changes;

	public LocaleManager() {
		Locale locale = new Locale(LANGUAGE_KEYS[getLanguageIndex()]);
		apply(VARIABLE.context.getResources(), locale);
		apply(VARIABLE.context.getApplicationContext().getResources(), locale);
	}

	private static void apply(Resources res, Locale locale) {
		Configuration config = new Configuration(res.getConfiguration());
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	public int getLanguageIndex() {
		String device = Locale.getDefault().getLanguage();
		int i = Arrays.asList(LANGUAGE_KEYS).indexOf(VARIABLE.settings.getString("locale", device));
		return i < 0 ? 0 : i;
	}

	public void setDirty() {
		changes++;
	}

	public boolean isDirty() {
		return seenChanges != changes;
	}
}
