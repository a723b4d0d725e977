/*
 * Shows a seven-day prayer timetable, starting today, as swipeable day panels with a row of seven
 * marker buttons, and starts or stops prayer notifications from an options menu. onCreate first
 * stores any missing location and calculation-method preferences, then feeds the stored method and
 * coordinates into Jitl and writes six times plus the weekday and Hijri date into each panel,
 * stepping one calendar day and one Hijri day at a time. onTouch turns horizontal drags into
 * ViewFlipper moves and keeps currentDay and the highlighted button in step. Settings changes come
 * back through onActivityResult, which relaunches the screen, or through onWindowFocusChanged,
 * which either restarts the screen or refreshes today's timetable and notification. Shared state
 * lives in VARIABLE: the preferences, the context and the running flag.
 */
package zenvoMex.prayer;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenvoMex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import zenvoMex.activity.Accueil;
import zenvoMex.prayer.dialog.SettingsDialog;
import zenvoMex.prayer.receiver.StartNotificationReceiver;
import zenvoMex.prayer.service.FillDailyTimetableService;
import zenvoMex.prayer.util.LocaleManager;

import net.sourceforge.jitl.Jitl;
import net.sourceforge.jitl.Method;
import net.sourceforge.jitl.Prayer;
import net.sourceforge.jitl.astro.Location;

/**
 * Registers itself as click listener for the two toolbar buttons and as touch listener for the
 * main layout, so onClick and onTouch receive those events.
 */
public class EcranPrayer extends Activity 
	implements View.OnClickListener,View.OnTouchListener{

	/**
	 * Request code for SettingsDialog; onActivityResult acts only on results that carry it.
	 */
	private static final int CODE_ACTIVITE = 10;

	private Button btnRetour, btnParametre,btn1,btn2,
				   btn3,btn4,btn5,btn6,btn7;

	/**
	 * Created with room for seven entries and handed to FillDailyTimetableService on every refresh
	 * of today's timetable.
	 */
	private ArrayList<HashMap<String,String>> timetable = new ArrayList<HashMap<String,String>>(7);
	private SimpleAdapter timetableView;

	/**
	 * Start x of the current drag, recorded on ACTION_DOWN and compared against on MOVE and UP.
	 */
	float downXValue; 
	/**
	 * Absolute drag distance in pixels, measured on each MOVE and cleared on every release.
	 */
	int dep = 0 ;
	/**
	 * Set by any MOVE after a press; a plain tap with no move never flips a panel.
	 */
	boolean move = false ;
	/**
	 * One-based index of the panel shown and the button lit, from 1 to 7; prevDay only keeps the
	 * previous value for the log line.
	 */
	private int currentDay = 1 ;
	private int prevDay = 2 ;
	/**
	 * change marks a drag that has passed 50 pixels toward an existing neighbour day; btnChangeBg
	 * records that the highlight was moved during a drag.
	 */
	boolean change = false ;
	boolean btnChangeBg = false ;
	private static LocaleManager localeManager;

	@Override
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    setContentView(R.layout.horaire_prayer);

	    // Set before configureCalculationDefaults and the Schedule calls below, so they run with
	    // it already in place.
	    VARIABLE.context = this;

	    // Preferences are opened only once and kept in VARIABLE; latitude, longitude and
	    // calculationMethodsIndex are all read from this file.
	    if(VARIABLE.settings == null)
			VARIABLE.settings = getSharedPreferences("settingsFile", MODE_PRIVATE);
	    // A new LocaleManager replaces the static one on every creation; it is passed to
	    // SettingsDialog and polled with isDirty when focus returns.
	    localeManager = new LocaleManager();

	    RelativeLayout layMain = (RelativeLayout) findViewById(R.id.layout_main) ;
	    layMain.setOnTouchListener(this);
	    
	    btnRetour = (Button) findViewById(R.id.tab_today_retour) ;
	    btnParametre = (Button) findViewById(R.id.tab_today_parametre) ;
	    btnRetour.setOnClickListener(this);
	    btnParametre.setOnClickListener(this);
	    

		//debut prayer
	    configureCalculationDefaults();
		// configureCalculationDefaults must run first because it may store the index and
		// coordinates read here; with no stored index, entry 0 of the table is used.
		Method method =
			CONSTANT.CALCULATION_METHODS[VARIABLE.settings.getInt("calculationMethodsIndex", 0)]
			.copy();

		// When no device location was stored, the default coordinates apply; the time zone is the
		// device's current UTC offset in hours from getGMTOffset.
		Location location =
			new Location(VARIABLE.settings.getFloat("latitude", 43.67f),
				VARIABLE.settings.getFloat("longitude", -79.417f),
				 getGMTOffset(), 0);
		    
		Jitl itl = new Jitl(location, method);
		// now is changed in place by each now.add below, so it always holds the date of the panel
		// being filled.
		GregorianCalendar now = new GregorianCalendar();
		
		// The six entries are shown in order fajr, sunrise, dhuhr, asr, maghrib, ishaa, matching
		// the six TextViews in each panel.
		Prayer[] dayPrayers = itl.getPrayerTimes(now).getPrayers();
		
		String [] jours = getResources().getStringArray(R.array.jours);
		
		// Starts at today's Hijri date and is advanced with incrementHijriDate after each calendar
		// step, so both dates move together panel by panel.
		Schedule sdl = new Schedule(now);
		

		LinearLayout auj1 = (LinearLayout) findViewById(R.id.horaire_prayer_time_1);
		TextView txtJour1 = (TextView)auj1.findViewById(R.id.item_horaire_jour);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; modulo 7 turns Saturday into 0 and
		// Sunday into 1, so the jours array must begin with Saturday.
		txtJour1.setText(jours[(now.get(GregorianCalendar.DAY_OF_WEEK))%7]);
		TextView today1 = (TextView)auj1.findViewById(R.id.item_horaire_date);
		today1.setText(sdl.hijriDateToString(this));
		
		TextView fajr1 = (TextView)auj1.findViewById(R.id.item_horaire_fajr_time);
		TextView sunrise1 = (TextView)auj1.findViewById(R.id.item_horaire_sunrise_time);
		TextView duhr1 = (TextView)auj1.findViewById(R.id.item_horaire_dhuhr_time);
		TextView asr1 = (TextView)auj1.findViewById(R.id.item_horaire_asr_time);
		TextView maghrib1 = (TextView)auj1.findViewById(R.id.item_horaire_maghrib_time);
		TextView ishaa1 = (TextView)auj1.findViewById(R.id.item_horaire_ishaa_time);
	
		fajr1.setText(dayPrayers[0].toString());
		sunrise1.setText(dayPrayers[1].toString());
		duhr1.setText(dayPrayers[2].toString());
		asr1.setText(dayPrayers[3].toString());
		maghrib1.setText(dayPrayers[4].toString());
		ishaa1.setText(dayPrayers[5].toString());
		
		//deuxieme jour
		now.add(GregorianCalendar.DATE, 1);
		// The date is advanced before the times are computed and before the Hijri step; the same
		// three steps repeat for panels three to seven.
		dayPrayers = itl.getPrayerTimes(now).getPrayers();
		sdl.incrementHijriDate(now);
		
		LinearLayout auj2 = (LinearLayout) findViewById(R.id.horaire_prayer_time_2);
		TextView txtJour2 = (TextView)auj2.findViewById(R.id.item_horaire_jour);
		txtJour2.setText(jours[(now.get(GregorianCalendar.DAY_OF_WEEK))%7]);
		TextView today2 = (TextView)auj2.findViewById(R.id.item_horaire_date);
		today2.setText(sdl.hijriDateToString(this));
		
		TextView fajr2 = (TextView)auj2.findViewById(R.id.item_horaire_fajr_time);
		TextView sunrise2 = (TextView)auj2.findViewById(R.id.item_horaire_sunrise_time);
		TextView duhr2= (TextView)auj2.findViewById(R.id.item_horaire_dhuhr_time);
		TextView asr2 = (TextView)auj2.findViewById(R.id.item_horaire_asr_time);
		TextView maghrib2 = (TextView)auj2.findViewById(R.id.item_horaire_maghrib_time);
		TextView ishaa2 = (TextView)auj2.findViewById(R.id.item_horaire_ishaa_time);
	
		fajr2.setText(dayPrayers[0].toString());
		sunrise2.setText(dayPrayers[1].toString());
		duhr2.setText(dayPrayers[2].toString());
		asr2.setText(dayPrayers[3].toString());
		maghrib2.setText(dayPrayers[4].toString());
		ishaa2.setText(dayPrayers[5].toString());
		
		//troisieme jour
		now.add(GregorianCalendar.DATE, 1);
		dayPrayers = itl.getPrayerTimes(now).getPrayers();
		sdl.incrementHijriDate(now);
		
		LinearLayout auj3 = (LinearLayout) findViewById(R.id.horaire_prayer_time_3);
		TextView txtJour3 = (TextView)auj3.findViewById(R.id.item_horaire_jour);
		txtJour3.setText(jours[(now.get(GregorianCalendar.DAY_OF_WEEK))%7]);
		TextView today3 = (TextView)auj3.findViewById(R.id.item_horaire_date);
		today3.setText(sdl.hijriDateToString(this));
		
		TextView fajr3 = (TextView)auj3.findViewById(R.id.item_horaire_fajr_time);
		TextView sunrise3 = (TextView)auj3.findViewById(R.id.item_horaire_sunrise_time);
		TextView duhr3 = (TextView)auj3.findViewById(R.id.item_horaire_dhuhr_time);
		TextView asr3 = (TextView)auj3.findViewById(R.id.item_horaire_asr_time);
		TextView maghrib3 = (TextView)auj3.findViewById(R.id.item_horaire_maghrib_time);
		TextView ishaa3 = (TextView)auj3.findViewById(R.id.item_horaire_ishaa_time);
	
		fajr3.setText(dayPrayers[0].toString());
		sunrise3.setText(dayPrayers[1].toString());
		duhr3.setText(dayPrayers[2].toString());
		asr3.setText(dayPrayers[3].toString());
		maghrib3.setText(dayPrayers[4].toString());
		ishaa3.setText(dayPrayers[5].toString());
		
		//quatrieme jour
		now.add(GregorianCalendar.DATE, 1);
		dayPrayers = itl.getPrayerTimes(now).getPrayers();
		sdl.incrementHijriDate(now);
		
		LinearLayout auj4 = (LinearLayout) findViewById(R.id.horaire_prayer_time_4);
		TextView txtJour4 = (TextView)auj4.findViewById(R.id.item_horaire_jour);
		txtJour4.setText(jours[(now.get(GregorianCalendar.DAY_OF_WEEK))%7]);
		TextView today4 = (TextView)auj4.findViewById(R.id.item_horaire_date);
		today4.setText(sdl.hijriDateToString(this));
		
		TextView fajr4 = (TextView)auj4.findViewById(R.id.item_horaire_fajr_time);
		TextView sunrise4 = (TextView)auj4.findViewById(R.id.item_horaire_sunrise_time);
		TextView duhr4 = (TextView)auj4.findViewById(R.id.item_horaire_dhuhr_time);
		TextView asr4 = (TextView)auj4.findViewById(R.id.item_horaire_asr_time);
		TextView maghrib4 = (TextView)auj4.findViewById(R.id.item_horaire_maghrib_time);
		TextView ishaa4 = (TextView)auj4.findViewById(R.id.item_horaire_ishaa_time);
	
		fajr4.setText(dayPrayers[0].toString());
		sunrise4.setText(dayPrayers[1].toString());
		duhr4.setText(dayPrayers[2].toString());
		asr4.setText(dayPrayers[3].toString());
		maghrib4.setText(dayPrayers[4].toString());
		ishaa4.setText(dayPrayers[5].toString());
		
		//cinquieme jour
		now.add(GregorianCalendar.DATE, 1);
		dayPrayers = itl.getPrayerTimes(now).getPrayers();
		sdl.incrementHijriDate(now);
		
		LinearLayout auj5 = (LinearLayout) findViewById(R.id.horaire_prayer_time_5);
		TextView txtJour5 = (TextView)auj5.findViewById(R.id.item_horaire_jour);
		txtJour5.setText(jours[(now.get(GregorianCalendar.DAY_OF_WEEK))%7]);
		TextView today5 = (TextView)auj5.findViewById(R.id.item_horaire_date);
		today5.setText(sdl.hijriDateToString(this));
		
		TextView fajr5 = (TextView)auj5.findViewById(R.id.item_horaire_fajr_time);
		TextView sunrise5 = (TextView)auj5.findViewById(R.id.item_horaire_sunrise_time);
		TextView duhr5 = (TextView)auj5.findViewById(R.id.item_horaire_dhuhr_time);
		TextView asr5 = (TextView)auj5.findViewById(R.id.item_horaire_asr_time);
		TextView maghrib5 = (TextView)auj5.findViewById(R.id.item_horaire_maghrib_time);
		TextView ishaa5 = (TextView)auj5.findViewById(R.id.item_horaire_ishaa_time);
	
		fajr5.setText(dayPrayers[0].toString());
		sunrise5.setText(dayPrayers[1].toString());
		duhr5.setText(dayPrayers[2].toString());
		asr5.setText(dayPrayers[3].toString());
		maghrib5.setText(dayPrayers[4].toString());
		ishaa5.setText(dayPrayers[5].toString());
		
		//sixieme jour
		now.add(GregorianCalendar.DATE, 1);
		dayPrayers = itl.getPrayerTimes(now).getPrayers();
		sdl.incrementHijriDate(now);
		
		LinearLayout auj6 = (LinearLayout) findViewById(R.id.horaire_prayer_time_6);
		TextView txtJour6 = (TextView)auj6.findViewById(R.id.item_horaire_jour);
		txtJour6.setText(jours[(now.get(GregorianCalendar.DAY_OF_WEEK))%7]);
		TextView today6 = (TextView)auj6.findViewById(R.id.item_horaire_date);
		today6.setText(sdl.hijriDateToString(this));
		
		TextView fajr6 = (TextView)auj6.findViewById(R.id.item_horaire_fajr_time);
		TextView sunrise6 = (TextView)auj6.findViewById(R.id.item_horaire_sunrise_time);
		TextView duhr6 = (TextView)auj6.findViewById(R.id.item_horaire_dhuhr_time);
		TextView asr6 = (TextView)auj6.findViewById(R.id.item_horaire_asr_time);
		TextView maghrib6 = (TextView)auj6.findViewById(R.id.item_horaire_maghrib_time);
		TextView ishaa6 = (TextView)auj6.findViewById(R.id.item_horaire_ishaa_time);
	
		fajr6.setText(dayPrayers[0].toString());
		sunrise6.setText(dayPrayers[1].toString());
		duhr6.setText(dayPrayers[2].toString());
		asr6.setText(dayPrayers[3].toString());
		maghrib6.setText(dayPrayers[4].toString());
		ishaa6.setText(dayPrayers[5].toString());
		
		//septieme jour
		now.add(GregorianCalendar.DATE, 1);
		dayPrayers = itl.getPrayerTimes(now).getPrayers();
		sdl.incrementHijriDate(now);
		
		LinearLayout auj7 = (LinearLayout) findViewById(R.id.horaire_prayer_time_7);
		TextView txtJour7 = (TextView)auj7.findViewById(R.id.item_horaire_jour);
		txtJour7.setText(jours[(now.get(GregorianCalendar.DAY_OF_WEEK))%7]);
		TextView today7 = (TextView)auj7.findViewById(R.id.item_horaire_date);
		today7.setText(sdl.hijriDateToString(this));
		
		TextView fajr7 = (TextView)auj7.findViewById(R.id.item_horaire_fajr_time);
		TextView sunrise7 = (TextView)auj7.findViewById(R.id.item_horaire_sunrise_time);
		TextView duhr7 = (TextView)auj7.findViewById(R.id.item_horaire_dhuhr_time);
		TextView asr7 = (TextView)auj7.findViewById(R.id.item_horaire_asr_time);
		TextView maghrib7 = (TextView)auj7.findViewById(R.id.item_horaire_maghrib_time);
		TextView ishaa7 = (TextView)auj7.findViewById(R.id.item_horaire_ishaa_time);
	
		fajr7.setText(dayPrayers[0].toString());
		sunrise7.setText(dayPrayers[1].toString());
		duhr7.setText(dayPrayers[2].toString());
		asr7.setText(dayPrayers[3].toString());
		maghrib7.setText(dayPrayers[4].toString());
		ishaa7.setText(dayPrayers[5].toString());
		

		// Buttons are looked up before the two background calls, which use btn1 to btn7; button 1
		// is lit because currentDay starts at 1.
		initButtonScroll();
		reinitBgBtn();
		changBtnBgCurrent(currentDay);
	}
	 
	 /**
	  * Uses the offset in effect right now, daylight saving included, in fractional hours:
	  * -18000000 ms gives -5.0 and 19800000 ms gives 5.5.
	  */
	 public static double getGMTOffset() {
			GregorianCalendar now = new GregorianCalendar();
			return now.getTimeZone().getOffset(now.getTimeInMillis()) / 3600000.0;
	    }


	//debut creation menu
	 @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.layout.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Index of the next time in today's Schedule, in the same 0 to 5 order as the timetable,
		// with 1 as sunrise.
		short i = Schedule.today().nextTimeIndex();
		
		switch (item.getItemId()) {
		
		case R.id.menu_previous:
			// Going back wraps below zero to the last time, so a next index of 0 gives 5; a next
			// index of 2 gives 1, which becomes 0 when sunrise alerts are off.
			if (--i < 0) 
				i = 5;
			if (i == 1 && !VARIABLE.alertSunrise())
				i = 0;
			Notifier.start(this, i,
					Schedule.today().getTimes()[i].getTimeInMillis());
			break;
			
		case R.id.menu_next:
			// Sunrise is skipped forward to index 2 when sunrise alerts are off.
			if (i == 1 && !VARIABLE.alertSunrise())
				i = 2;
			Notifier.start(this, i,
					Schedule.today().getTimes()[i].getTimeInMillis());
				break;
				
		case R.id.menu_stop:
				Notifier.stop();
				break;
				
		}
		// Every item, unknown ones included, is reported as handled.
		return true;
	}
	//fin du creation menu
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// Only an OK result for CODE_ACTIVITE is acted on: a fresh EcranPrayer is started and this
		// one finished, so onCreate recomputes all seven panels with the new settings; any other
		// result is ignored.
		switch(requestCode){
		case CODE_ACTIVITE:
			
			switch(resultCode){
			case RESULT_OK:
				
				System.out.println("OK to main");
				Intent intent = new Intent(this,EcranPrayer.class);
				startActivity(intent);
				this.finish();
				
				break;
			
			}
			break;
		}
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	    // A dirty locale takes precedence: widgets are refreshed and the activity is relaunched
	    // through restart rather than updated in place.
	    if (hasFocus && localeManager.isDirty()) {
	    	VARIABLE.updateWidgets(this);
	    	restart();
	    } else if (hasFocus) {
	    	if (VARIABLE.settings.contains( "latitude" ))
	    		VARIABLE.settings.contains( "longitude" );
	    	// Otherwise only today's timetable, the next notification and the widgets are rebuilt,
	    	// and only when Schedule reports changed settings; the seven panels from onCreate stay
	    	// as they are.
	    	if (Schedule.settingsAreDirty()) {
	    		updateTodaysTimetableAndNotification();	
	    		VARIABLE.updateWidgets(this);
	    	}
	    }
	}
	
	@Override
	public void onResume() {
	    // Raised before the refresh and cleared in onPause, so code reading VARIABLE can tell
	    // whether this screen is in the foreground.
	    VARIABLE.mainActivityIsRunning = true;
	    updateTodaysTimetableAndNotification();
	    super.onResume();
	}

	@Override
	public void onPause() {
	    VARIABLE.mainActivityIsRunning = false;
	    super.onPause();
	}
	
	private void restart() {
		// Schedules a relaunch of this activity one second after it finishes.
		long restartTime = Calendar.getInstance().getTimeInMillis() + 1000;
		// RTC_WAKEUP takes a wall-clock time, hence Calendar millis; FLAG_CANCEL_CURRENT drops any
		// relaunch already queued and FLAG_ONE_SHOT lets this one fire once, reusing the intent
		// that started this instance.
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, restartTime, PendingIntent.getActivity(this, 0, getIntent(),
			PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT));
		finish();
    }

    /*
    	Fills in the location and the calculation method from the device
    	when they have not been set yet.
    */	    
    private void configureCalculationDefaults() {
	    if (!VARIABLE.settings.contains("latitude") || !VARIABLE.settings.contains("longitude")) {
    		// Any failure here, a missing location included, is caught below; both keys then stay
    		// unset, onCreate falls back to its default coordinates and the next creation tries
    		// again.
    		android.location.Location currentLocation = VARIABLE.getCurrentLocation(this);

		    try {
				SharedPreferences.Editor editor = VARIABLE.settings.edit();
				editor.putFloat("latitude", (float)currentLocation.getLatitude());
				editor.putFloat("longitude", (float)currentLocation.getLongitude());

				// Both coordinates are committed in one edit, so the check above finds either both
				// keys or neither.
				editor.commit();
				
				VARIABLE.updateWidgets(this);
		    } catch (Exception x) {
		    	// Location services not available.
	    	}
    	}

	    boolean calculationMethodsIndexExists = VARIABLE.settings.contains( "calculationMethodsIndex");

	    try {
		    if (!calculationMethodsIndexExists) {
		    	// The country is matched by its three-letter ISO code in upper case;
		    	// getISO3Country can throw when the locale has no such code, and the catch below
		    	// absorbs it.
		    	String thisCountryCode = Locale.getDefault().getISO3Country().toUpperCase();
		    	SharedPreferences.Editor editor = VARIABLE.settings.edit();

		    	// The first method whose code list contains the country is stored; with no match
		    	// nothing is stored, onCreate uses method 0, and the search runs again on every
		    	// creation.
		    	for (int i = 0; i < CONSTANT.CALCULATION_METHOD_COUNTRY_CODES.length; i++) {
		    		if (Arrays.asList(CONSTANT.CALCULATION_METHOD_COUNTRY_CODES[i]).contains(thisCountryCode)) {
		    			editor.putInt("calculationMethodsIndex", i);
		    			Log.i("info", "position i =" + i );
		    			editor.commit();
						
						VARIABLE.updateWidgets(this);
		    			return;
		    		}

		    	}
		    			    	
	    	}

	    } catch (Exception x) {
	    	x.printStackTrace();
	    	// Not enough information to do anything.
	    }

    }
	
	private void updateTodaysTimetableAndNotification() {
		// Arms the next notification, then has FillDailyTimetableService rebuild today's entries
		// into the shared timetable list; runs from onResume and after a settings change.
		StartNotificationReceiver.setNext(this);
		FillDailyTimetableService.set(this,Schedule.today(),timetable,timetableView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Only when the activity has no starting intent is Accueil opened as this screen goes
		// away.
		if(this.getIntent()==null){ 
			
    	Intent intent = new Intent(this,Accueil.class);
		startActivity(intent);
		}
	}

	/**
	 * Back finishes without a result; settings opens SettingsDialog with the current LocaleManager
	 * and waits for its answer under CODE_ACTIVITE.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tab_today_retour:
			this.finish();
			break;
		case R.id.tab_today_parametre:
				Intent intent = new Intent(this,SettingsDialog.class);
	        	intent.putExtra("localeManager", localeManager);
				this.startActivityForResult(intent, CODE_ACTIVITE);
				break;
		}
		
	}

	/**
	 * A drag of more than 50 pixels toward an existing neighbour day moves the highlight while the
	 * finger is down and flips the panel on release; shorter drags only slide the view, which
	 * springs back. Returning true consumes ACTION_DOWN so MOVE and UP keep arriving.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) 
		{   
		case MotionEvent.ACTION_DOWN:
            downXValue = event.getX();
            break;
		case MotionEvent.ACTION_MOVE:
			move = true ;
				ViewFlipper vf ;
            float currentX = event.getX();
            // Finger moved left, so the flipper scrolls by the positive distance and the content
            // follows it. Example: down at 300, now at 220 gives dep 80, over 50, so from day 3
            // button 4 is lit and change is set.
            if(downXValue > currentX){
            	dep = (int) (downXValue - currentX);
            	vf = (ViewFlipper) findViewById(R.id.details);
            	vf.scrollTo((int) (downXValue - currentX), 0);
            	
            	// Day 7 has no next panel, so no highlight or change is set there.
            	if(dep > 50){
            		if(currentDay != 7){
            		reinitBgBtn();
            		changBtnBgCurrent(currentDay+1);
            		change = true ;
            		btnChangeBg = true;
            		}
            	}else
            		change = false ;
            		
            }else{
            	 // Finger moved right, so scrollTo gets a negative offset; day 1 has no previous
            	 // panel and is left alone.
            	 dep = (int) (currentX - downXValue);
            	 vf = (ViewFlipper) findViewById(R.id.details);
            	 vf.scrollTo((int) (downXValue - currentX), 0);
            	 
            	 if(dep > 50){
            		 if(currentDay != 1){
            		 reinitBgBtn();
            		 changBtnBgCurrent(currentDay-1);
            		 change = true ;
            		 btnChangeBg = true;
            		 }
            	 }else change = false ;
            			
            }
            break;
        case MotionEvent.ACTION_UP: 
        	vf = (ViewFlipper) findViewById(R.id.details);
        	if(move)
        		if(change){
        			float currentXUp = event.getX();
        			if(downXValue < currentXUp){
        				vf = (ViewFlipper) findViewById(R.id.details);
        				vf.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.push_left_out));
        				vf.showPrevious();
        				prevDay = currentDay ;
        				currentDay -- ;
        			}
        			if(downXValue > currentXUp){
        				vf = (ViewFlipper) findViewById(R.id.details);
        				vf.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.push_left_in));
        				vf.showNext();
        				prevDay = currentDay ;
        				currentDay ++ ;
        			}
        			move = false ;
        		}else
        			if(move )
        				if(btnChangeBg){
        					reinitBgBtn();
        					changBtnBgCurrent(currentDay);
        					
        				}
            	// Runs on every release: the distance is cleared and the scroll offset returns to
            	// zero, whether or not the panel changed.
            	dep = 0 ;
            	
            	System.out.println("cur :" + currentDay + " prev:" +prevDay);
            	vf.scrollTo( 0, 0);
            	
            break;
		}
		return true;
	}
	
	/**
	 * Must run before reinitBgBtn and changBtnBgCurrent, which use these seven buttons.
	 */
	private void initButtonScroll() {
		btn1= (Button) findViewById(R.id.horaire_prayer_btn_1);
		btn2= (Button) findViewById(R.id.horaire_prayer_btn_2);
		btn3= (Button) findViewById(R.id.horaire_prayer_btn_3);
		btn4= (Button) findViewById(R.id.horaire_prayer_btn_4);
		btn5= (Button) findViewById(R.id.horaire_prayer_btn_5);
		btn6= (Button) findViewById(R.id.horaire_prayer_btn_6);
		btn7= (Button) findViewById(R.id.horaire_prayer_btn_7);
	}
	
	/**
	 * Only lights one button; callers clear all seven with reinitBgBtn first so a single marker
	 * stays lit, and values outside 1 to 7 change nothing.
	 */
	private void changBtnBgCurrent(int indice) {
		
		switch (indice) {
		case 1:
			btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.kal_marker_selected));
			break;
		case 2:
			btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.kal_marker_selected));
			break;
		case 3:
			btn3.setBackgroundDrawable(getResources().getDrawable(R.drawable.kal_marker_selected));
			break;
		case 4:
			btn4.setBackgroundDrawable(getResources().getDrawable(R.drawable.kal_marker_selected));
			break;
		case 5:
			btn5.setBackgroundDrawable(getResources().getDrawable(R.drawable.kal_marker_selected));
			break;
		case 6:
			btn6.setBackgroundDrawable(getResources().getDrawable(R.drawable.kal_marker_selected));
			break;
		case 7:
			btn7.setBackgroundDrawable(getResources().getDrawable(R.drawable.kal_marker_selected));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Puts all seven day buttons back to the plain marker.
	 */
	private void reinitBgBtn() {
		btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.kal_marker));
		btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.kal_marker));
		btn3.setBackgroundDrawable(getResources().getDrawable(R.drawable.kal_marker));
		btn4.setBackgroundDrawable(getResources().getDrawable(R.drawable.kal_marker));
		btn5.setBackgroundDrawable(getResources().getDrawable(R.drawable.kal_marker));
		btn6.setBackgroundDrawable(getResources().getDrawable(R.drawable.kal_marker));
		btn7.setBackgroundDrawable(getResources().getDrawable(R.drawable.kal_marker));
	}
}
