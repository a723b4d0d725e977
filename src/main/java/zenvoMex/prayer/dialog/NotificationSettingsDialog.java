/*
 * Lets the user choose a notification method for each of six times: fajr, sunrise, dhuhr, asr,
 * maghrib and ishaa. Each spinner gets its own copy of the method list with one entry removed, and
 * it starts at the index stored under "notificationMethod" plus the position of that time in
 * notificationIds. Save writes every spinner's position under the same keys, and Reset only
 * changes the on-screen selections.
 */
package zenvoMex.prayer.dialog;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.zenvoMex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zenvoMex.prayer.VARIABLE;

public class NotificationSettingsDialog extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.settings_notification);

		((Button) findViewById(R.id.btn_retour)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// The array order defines the key suffix: index 0 is fajr, so it uses
		// "notificationMethod0", and index 1 is sunrise, so it uses "notificationMethod1".
		final int[] notificationIds = {
			R.id.notification_fajr,
			R.id.notification_sunrise,
			R.id.notification_dhuhr,
			R.id.notification_asr,
			R.id.notification_maghrib,
			R.id.notification_ishaa,
		};

		for(short i = 0; i < notificationIds.length; i++) {
			// A fresh list is built on each pass because remove changes it; it is wrapped in an
			// ArrayList since the list from Arrays.asList has a fixed size.
			List<String> l = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.notification_methods)));
			// Supprimer le choix 'Later than (adhân)'
			// pour tous sauf sunrise
			l.remove(i == 1 ? 3 : 2); // index 2 pour "later than fajr/dhuhr etc" ; 3 pour "later than sunrise"
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
			            this, android.R.layout.simple_spinner_item, l);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			final Spinner notification = ((Spinner) findViewById(notificationIds[i]));
			notification.setAdapter(adapter);
			// Defaults when nothing is stored: position 0 for sunrise and position 1 for every
			// other time. Positions refer to the shortened list, not the full resource array.
			notification.setSelection(VARIABLE.settings.getInt("notificationMethod" + i, i == 1 ? 0 : 1));

			notification.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				boolean passedOnceOnLayout = false;

				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					if (!passedOnceOnLayout || pos != 3)
						passedOnceOnLayout = true;
					else
						for(short j = 0; j < notificationIds.length; j++)
							if (notificationIds[j] == parent.getId()) {
							    break;
							}
				}

				public void onNothingSelected(AdapterView<?> parent) { }
			});
		}

		((Button) findViewById(R.id.save_settings)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				for(short i = 0; i < notificationIds.length; i++) {
					SharedPreferences.Editor editor = VARIABLE.settings.edit();
					// The stored value is a position in the shortened list, so reading it back
					// works only while the resource array and the removed index stay the same.
					editor.putInt("notificationMethod" + i, ((Spinner) findViewById(notificationIds[i])).getSelectedItemPosition());
					editor.commit();
				}
				finish();
			}
		});
		((Button) findViewById(R.id.reset_settings)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				for(short i = 0; i < notificationIds.length; i++) {
					((Spinner) findViewById(notificationIds[i])).setSelection(i == 1 ? 0 : 1);
				}
			}
		});
	}
}
