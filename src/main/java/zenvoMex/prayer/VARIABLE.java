package zenvoMex.prayer;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;

import zenvoMex.boussole.positionGps;

/**
 * State shared by the prayer screens: the preferences file, the last activity set as context and
 * whether EcranPrayer is in the foreground.
 */
public class VARIABLE {
	public static SharedPreferences settings;
	public static Context context;
	public static boolean mainActivityIsRunning;

	/** Sunrise alerts are on unless its notification method is "none" (the default). */
	public static boolean alertSunrise() {
		return settings.getInt("notificationMethod1", 0) != 0;
	}

	/** Last known position from the best enabled provider, or null. */
	public static Location getCurrentLocation(Context context) {
		return positionGps.maPosition(context);
	}

	/** Asks this package's app widgets, if any, to refresh. */
	public static void updateWidgets(Context context) {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
