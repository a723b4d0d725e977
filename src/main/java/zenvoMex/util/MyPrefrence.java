/*
 * Stores three on/off flags for the user: registration, the radio message state and the newsletter
 * state. Each flag lives in its own private preferences file whose name equals its key, is read
 * with a default of false and is written with commit.
 */
package zenvoMex.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPrefrence {

	/**
	 * Reassigned by every method before use, so it only holds the file opened last.
	 */
	private SharedPreferences prefs;
	private static final String REGISTRED = "registered";
	private static final String NEWS_LETTER = "newsLetter";
	private static final String RADIO_MESSAGE = "messageRadio";
	private Context context;

	public MyPrefrence(Context context) {
		this.context = context;
	}

	public boolean isUserRegistred() {
		prefs = context.getSharedPreferences(REGISTRED, Context.MODE_PRIVATE);
		return prefs.getBoolean(REGISTRED, false);
	}

	public void setUserEnregistred() {
		prefs = context.getSharedPreferences(REGISTRED, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(REGISTRED, true);
		// commit writes synchronously, and this class offers no way to set the flag back to false.
		editor.commit();
	}

	

	public boolean getEtatMessageRadio() {
		prefs = context
				.getSharedPreferences(RADIO_MESSAGE, Context.MODE_PRIVATE);
		return prefs.getBoolean(RADIO_MESSAGE, false);
	}

	public void setEtatMessageRadio(boolean etat) {
		prefs = context
				.getSharedPreferences(RADIO_MESSAGE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(RADIO_MESSAGE, etat);
		editor.commit();
	}
	

	public boolean getEtatNewsLetter() {
		prefs = context
				.getSharedPreferences(NEWS_LETTER, Context.MODE_PRIVATE);
		return prefs.getBoolean(NEWS_LETTER, false);
	}

	public void setEtatNewsLetter(boolean etat) {
		prefs = context
				.getSharedPreferences(NEWS_LETTER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(NEWS_LETTER, etat);
		editor.commit();
	}
}
