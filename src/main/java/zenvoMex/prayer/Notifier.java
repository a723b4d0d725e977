package zenvoMex.prayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.zenvoMex.R;

import zenvoMex.prayer.receiver.ClearNotificationReceiver;

/**
 * Alerts for a prayer time as its "notificationMethod" setting says: nothing, a status-bar
 * notification, or the notification with the beep or the adhan.
 */
public class Notifier {
	private static final int NOTIFICATION_ID = 1;
	private static final int[] NAMES = { R.string.fajr, R.string.sunrise, R.string.dhuhr,
		R.string.asr, R.string.maghrib, R.string.ishaa };
	private static MediaPlayer mediaPlayer;
	private static NotificationManager notificationManager;

	/** index 0 to 5 as in Schedule.getTimes(); 6 (next fajr) alerts as fajr. */
	public static void start(Context context, short index, long time) {
		stop();
		int i = index % 6;
		// The stored position is in NotificationSettingsDialog's list, which lacks entry 2 (beep)
		// for the prayers and entry 3 (recite) for sunrise: map it back to notification_methods.
		int p = VARIABLE.settings.getInt("notificationMethod" + i, i == 1 ? 0 : 1);
		int kind = p < (i == 1 ? 3 : 2) ? p : p + 1;
		if (kind == 0)
			return;

		Notification notification = new Notification.Builder(context)
			.setSmallIcon(R.drawable.icon)
			.setContentTitle(context.getString(R.string.allahu_akbar))
			.setContentText(context.getString(R.string.time_for) + " " + context.getString(NAMES[i]))
			.setWhen(time)
			.setDeleteIntent(PendingIntent.getBroadcast(context, 0,
				new Intent(context, ClearNotificationReceiver.class), 0))
			.build();
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_ID, notification);

		if (kind >= 2) {
			mediaPlayer = MediaPlayer.create(context,
				kind == 2 ? R.raw.beep : i == 0 ? R.raw.adhan_fajr : R.raw.adhan);
			if (mediaPlayer != null)
				mediaPlayer.start();
		}
	}

	public static void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (notificationManager != null)
			notificationManager.cancel(NOTIFICATION_ID);
	}
}
