/*
 * Turns a Schedule into display rows. set empties the caller's list, adds one row per entry of
 * getTimes() with a localized name and H:MM text, then tells the adapter to redraw.
 */
package zenvoMex.prayer.service;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.zenvoMex.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import zenvoMex.prayer.Schedule;

/**
 * Fills a timetable list with a schedule's names and times, one map per time with the keys
 * "time_name" and "time" (H:MM).
 */
public class FillDailyTimetableService {
	/**
	 * Names are matched to getTimes() by position, so both must keep the same length and order:
	 * seven entries ending with the next fajr.
	 */
	private static final int[] NAMES = { R.string.fajr, R.string.sunrise, R.string.dhuhr,
		R.string.asr, R.string.maghrib, R.string.ishaa, R.string.next_fajr };

	public static void set(Context context, Schedule schedule,
			ArrayList<HashMap<String, String>> timetable, SimpleAdapter adapter) {
		// Clearing first replaces the rows rather than appending, so calling again for another day
		// still leaves seven rows.
		timetable.clear();
		GregorianCalendar[] times = schedule.getTimes();
		for (int i = 0; i < times.length; i++) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("time_name", context.getString(NAMES[i]));
			int m = times[i].get(Calendar.MINUTE);
			// Minutes under 10 get a leading zero and hours none: 5:07 gives "5:07" and 13:45
			// gives "13:45".
			row.put("time", times[i].get(Calendar.HOUR_OF_DAY) + (m < 10 ? ":0" : ":") + m);
			timetable.add(row);
		}
		// The adapter may be null when the list is filled before one is attached.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
}
