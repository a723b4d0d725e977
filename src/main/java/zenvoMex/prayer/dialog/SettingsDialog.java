/*
 * Main settings screen, which shows the system time zone and opens the calculation and
 * notification settings screens for a result. A RESULT_OK from either screen sets change, and Back
 * then returns RESULT_OK, or RESULT_CANCELED if neither reported a save. Each time the window
 * regains focus, the screen closes if the LocaleManager passed in the intent extras is dirty;
 * otherwise Schedule.setSettingsDirty is called.
 */
package zenvoMex.prayer.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvoMex.R;

import java.util.GregorianCalendar;

import zenvoMex.prayer.Schedule;
import zenvoMex.prayer.util.LocaleManager;

public class SettingsDialog extends Activity {

	private LocaleManager localeManager;
	private static final int CODE_ACTIVITE_CAL=11;
	private static final int CODE_ACTIVITE_NOT=12;
	private boolean change=false;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.settings);

		// The intent must carry a "localeManager" extra; onWindowFocusChanged calls isDirty on it
		// without a null check.
		localeManager = (LocaleManager) getIntent().getExtras().get("localeManager");
		
		Button btnRetour = (Button) findViewById(R.id.setting_retour);
		
		btnRetour.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(change){
					SettingsDialog.this.setResult(RESULT_OK);
				}else{
					SettingsDialog.this.setResult(RESULT_CANCELED);
				}
				finish();
			}
		});

		double tz = Schedule.getGMTOffset();
		// A negative offset already carries its minus sign, so only non-negative offsets get "+":
		// -5.0 gives "-5.0", while 0.0 gives "+0.0".
		String sign = (tz < 0) ? "" + tz : "+" + tz;
		String Savings = Schedule.isDaylightSavings() ? " " +
		               getResources().getString(R.string.daylight_savings) : "";

		((TextView) findViewById(R.id.display_time_zone)).setText(
			getResources().getString(R.string.system_time_zone) + ": " +
		        getResources().getString(R.string.gmt) +
		        sign +
		        " (" + new GregorianCalendar().getTimeZone().getDisplayName() + Savings + ")");

		((Button) findViewById(R.id.set_calculation)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(SettingsDialog.this, CalculationSettingsDialog.class);
			    startActivityForResult(myIntent, CODE_ACTIVITE_CAL);
			}
		});
		
		((Button) findViewById(R.id.set_notification)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(SettingsDialog.this, NotificationSettingsDialog.class);
			    startActivityForResult(myIntent, CODE_ACTIVITE_NOT);
			}
		});
	

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus returns here after a sub-screen closes. A locale change finishes this screen;
		// otherwise the schedule settings are flagged as changed, which happens even when nothing
		// was saved.
		if (hasFocus && localeManager.isDirty()) {
			// LocaleManager dit que le Locale a changé
			finish();
		} else if (hasFocus) {
			Schedule.setSettingsDirty();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
	    case CODE_ACTIVITE_CAL:
	        switch (resultCode) {
	        case RESULT_OK :  
	        	change=true;
	        	System.out.println("OK to setting");
	        	break;
	        }
	        // The break keeps the calculation case from falling through into the notification
	        // case.
	        break;

	    case CODE_ACTIVITE_NOT:
	        switch (resultCode) {
	        case RESULT_OK :  
	        	change=true;
	        	break;
	        }

	    }
	}
	
}
