package zenvoMex.prayer.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zenvoMex.prayer.Notifier;
import zenvoMex.prayer.Schedule;
import zenvoMex.prayer.VARIABLE;

/**
 * Woken by the alarm at a prayer time: alerts for it and arms the alarm for the next one.
 */
public class StartNotificationReceiver extends BroadcastReceiver {

	/** Arms one alarm, replacing any earlier one, for the next time of today's schedule. */
	public static void setNext(Context context) {
		Schedule today = Schedule.today();
		short i = today.nextTimeIndex();
		long time = today.getTimes()[i].getTimeInMillis();
		Intent intent = new Intent(context, StartNotificationReceiver.class);
		intent.putExtra("index", i);
		intent.putExtra("time", time);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, time,
			PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The process may have been started by the alarm alone.
		if (VARIABLE.settings == null)
			VARIABLE.settings = context.getSharedPreferences("settingsFile", Context.MODE_PRIVATE);
		Notifier.start(context, intent.getShortExtra("index", (short) 0), intent.getLongExtra("time", 0));
		setNext(context);
	}
}
