/*
 * Home screen activity that links each menu button to a click handler and pages a ViewFlipper of
 * slides. Each button click records a page view, checks registration where needed and starts the
 * matching screen. The flipper pages either through the bslide/bslide2 buttons or through a
 * horizontal fling caught by a GestureDetector. Both paths share slideDirection, which slide and
 * mouvementX flip, and which picks the visible slide button. Registration is read from
 * MyPrefrence, which onCreate marks as registered when a persisted user file exists. A RESULT_OK
 * from the settings screen restarts this activity, which runs onCreate and
 * languageUtil.setLanguage again.
 */
package zenvoMex.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.zenvoMex.R;

import zenvoMex.additif.ecran.EcranAdditif;
import zenvoMex.adresses.ecran.EcranSearchAdresse;
import zenvoMex.bank.EcranSearchBank;
import zenvoMex.boutique.EcranBoutiqueSearch;
import zenvoMex.connexion.EcranConnexion;
import zenvoMex.parametres.EcranMonCompte;
import zenvoMex.parametres.EcranParametres;
import zenvoMex.persiste.PersisteFile;
import zenvoMex.prayer.EcranPrayer;
import zenvoMex.prayer.Qibla;
import zenvoMex.prayer.util.GateKeeper;
import zenvoMex.prayer.util.LocaleManager;
import zenvoMex.radio.EcranListeCategories;
import zenvoMex.util.MyPrefrence;
import zenvoMex.util.languageUtil;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Accueil extends Activity implements View.OnClickListener , GestureDetector.OnGestureListener{

	private Button btn1, btn2, btnParametres, btnCompte, btnAnnuaire,
			btnPrayer, btnRestaurant, btnMosquee, btnBoutique, btnAdditif,
			btnMaka;

	/** Id de retour de la page paramètre */
	private final static int CODE_PARAMETER = 10;
	/**
	 * Registration state checked before most screens open; onCreate sets it when the persisted
	 * user file exists.
	 */
	private MyPrefrence pref;

	/**
	 * Receives every touch the activity gets through onTouchEvent and reports flings back to this
	 * class, the listener, through onFling.
	 */
	private GestureDetector detector;
	/**
	 * Loaded once in onCreate and reused by slideLeft and slideRight as the fliper's in and out
	 * animations.
	 */
	private Animation slideLeftIn, slideLeftOut, slideRightIn, slideRightOut;
	private ViewFlipper fliper;
	/**
	 * Only one of the two slide buttons is visible at a time: bslide while slideDirection is 1,
	 * bslide2 while it is -1.
	 */
	private ImageButton bslide, bslide2;

	// direction = 1 : left | direction = -1 : right
	private int slideDirection = 1;
	/**
	 * Fling thresholds used by mouvementX: at least 60 pixels of horizontal travel, more than 200
	 * pixels per second of horizontal speed, and at most 250 pixels of vertical drift.
	 */
	private static final int SWIPE_MIN_DISTANCE = 60;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	public final static String KEY_USER = "user";
	// change Locale
	private static LocaleManager localeManager;
	// fin changement
	float downXValue;
	/**
	 * Drag state for onTouch: dep is the horizontal distance dragged so far, and move records that
	 * an ACTION_MOVE came since the last release.
	 */
	int dep = 0;
	boolean move = false;
	/**
	 * Page index used by onTouch, starting at 1; each completed swap decrements or increments it,
	 * and it picks which neighbour gets highlighted during a drag.
	 */
	private int currentPage = 1;
	/**
	 * Set by onTouch once a drag has passed 50 pixels toward an existing neighbour page, so that a
	 * release without a swap restores the highlight of the current page.
	 */
	boolean btnChangeBg = false;
	GoogleAnalyticsTracker tracker;
	String server;
	int zone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so any locale it sets is in place when the layout's strings
		// are resolved.
		languageUtil.setLanguage(this);
		// pour la locale
		localeManager = new LocaleManager();
		// fin changement locale
		setContentView(R.layout.acceuil);

		// Analytical
		tracker = GoogleAnalyticsTracker.getInstance();
		// Starts the tracker that onDestroy stops; each navigation below records its page view and
		// then calls dispatch to send it.
		tracker.start("UA-XXXXXXXX-X", 20, this);

		// Provide custom dimension.
		tracker.setCustomVar(1, "Navigation Type", "Button click", 2);
		tracker.trackPageView("/Accueil");
		btnParametres = (Button) findViewById(R.id.btn_parametres);
		btnCompte = (Button) findViewById(R.id.btn_compte);
		btnMosquee = (Button) findViewById(R.id.accueil_btn_mosquees);
		btnPrayer = (Button) findViewById(R.id.accueil_btn_priere);
		btnAnnuaire = (Button) findViewById(R.id.accueil_btn_annuaire);
		btnRestaurant = (Button) findViewById(R.id.accueil_btn_restaurant);
		btnBoutique = (Button) findViewById(R.id.accueil_btn_boutique);
		btnAdditif = (Button) findViewById(R.id.accueil_btn_additif);
		btnMaka = (Button) findViewById(R.id.btn_maka);

		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils
				.loadAnimation(this, R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(this,
				R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(this,
				R.anim.slide_right_out);

		// Create a init the flippers
		fliper = (ViewFlipper) findViewById(R.id.fliper);
		// The activity itself is the gesture listener; of its callbacks only onFling does any
		// work.
		detector = new GestureDetector(this, this);

		bslide = (ImageButton) findViewById(R.id.bslide);
		bslide2 = (ImageButton) findViewById(R.id.bslide2);
		bslide.setOnClickListener(this);
		bslide2.setOnClickListener(this);

		// Starting state matches slideDirection 1, with bslide shown.
		bslide.setVisibility(View.VISIBLE);
		Button btnQibla = (Button) findViewById(R.id.btn_qibla);
		btnQibla.setOnClickListener(this);
		Button btnRadio = (Button) findViewById(R.id.btn_radio);
		btnRadio.setOnClickListener(this);
		Button btnBank = (Button) findViewById(R.id.btn_bank);
		btnBank.setOnClickListener(this);
		// Button ecran acceuil

		btnParametres.setOnClickListener(this);
		btnCompte.setOnClickListener(this);
		btnMosquee.setOnClickListener(this);
		btnPrayer.setOnClickListener(this);
		btnAnnuaire.setOnClickListener(this);
		btnRestaurant.setOnClickListener(this);
		btnBoutique.setOnClickListener(this);
		btnAdditif.setOnClickListener(this);
		btnMaka.setOnClickListener(this);
		pref = new MyPrefrence(this);

		initButtonScroll();
		reinitBgBtn();
		changBtnBgCurrent(currentPage);
		// Sends the page view and custom variable recorded above.
		tracker.dispatch();
		// A saved user file marks the user as registered; when the file is absent, nothing here
		// clears an earlier registration.
		if(new PersisteFile(this).Exist("user.zenvoMex"))
			pref.setUserEnregistred();
	}
	
	@Override
	public void onClick(View v) {
		// Account, radio, mosques, restaurants, directory, additives, bank and shop all show the
		// sign-up dialog instead when the user isn't registered; settings, prayer times, qibla and
		// Makka always open.
		switch (v.getId()) {
		case R.id.btn_parametres:
			tracker.trackPageView("/Parametres");
			Intent _i = new Intent(this, EcranParametres.class);
			// Started for a result so that onActivityResult can restart the home screen when
			// settings returns RESULT_OK.
			startActivityForResult(_i, CODE_PARAMETER);
			tracker.dispatch();
			break;
		case R.id.btn_compte:
			if (!pref.isUserRegistred())
				afficheDialogRegistration();
			else {
				tracker.trackPageView("/Mon_compte");
				Intent intent = new Intent(this, EcranMonCompte.class);
				startActivity(intent);
				tracker.dispatch();
			}
			break;
		// Both slide buttons call slide, which picks the direction from slideDirection, not from
		// which button was pressed.
		case R.id.bslide:
			slide();
			break;
		case R.id.bslide2:
			slide();
			break;
		case R.id.accueil_btn_priere:
			tracker.trackPageView("/Horaires prière");
			Intent intent5 = new Intent(this, EcranPrayer.class);
			startActivity(intent5);
			tracker.dispatch();
			break;

		// Makka opens without a tracked page view or dispatch.
		case R.id.btn_maka:
			Intent intent8 = new Intent(this, Makka.class);
			startActivity(intent8);
			break;
		case R.id.btn_radio:
			if (!pref.isUserRegistred())
				afficheDialogRegistration();
			else {
				tracker.trackPageView("/Radio");
				Intent intent = new Intent(this, EcranListeCategories.class);
				startActivity(intent);
				tracker.dispatch();
			}
			break;
		case R.id.accueil_btn_mosquees:
			if (!pref.isUserRegistred())
				afficheDialogRegistration();
			else {
				tracker.trackPageView("/Search mosquees");
				Intent intent = new Intent(this, EcranSearchAdresse.class);
				// The type_de_recherche extra is the only difference between the mosque,
				// restaurant and directory entries, which pass 1, 2 and 3 to the same
				// EcranSearchAdresse.
				intent.putExtra("type_de_recherche", 1);
				startActivity(intent);
				tracker.dispatch();
			}
			break;
		case R.id.accueil_btn_restaurant:
			if (!pref.isUserRegistred())
				afficheDialogRegistration();
			else {
				tracker.trackPageView("/Restaurants");
				Intent intent = new Intent(this, EcranSearchAdresse.class);
				intent.putExtra("type_de_recherche", 2);
				startActivity(intent);
				tracker.dispatch();
			}
			break;
		case R.id.btn_qibla:
			tracker.trackPageView("/Qibla");
			Intent intent0 = new Intent(this, Qibla.class);
			startActivity(intent0);
			tracker.dispatch();
			break;
		case R.id.accueil_btn_annuaire:
			if (!pref.isUserRegistred())
				afficheDialogRegistration();
			else {
				tracker.trackPageView("/Annuaire");
				Intent intent = new Intent(this, EcranSearchAdresse.class);
				intent.putExtra("type_de_recherche", 3);
				startActivity(intent);
				tracker.dispatch();
			}
			break;
		case R.id.accueil_btn_additif:
			if (!pref.isUserRegistred())
				afficheDialogRegistration();
			else {
				tracker.trackPageView("/Additifs");
				Intent intent7 = new Intent(this, EcranAdditif.class);
				startActivity(intent7);
				tracker.dispatch();
			}
			break;
		case R.id.btn_bank:
			if (!pref.isUserRegistred())
				afficheDialogRegistration();
			else {
				tracker.trackPageView("/bank");
				Intent intent = new Intent(this, EcranSearchBank.class);
				startActivity(intent);
				tracker.dispatch();
			}
			break;
		case R.id.accueil_btn_boutique:
			if (!pref.isUserRegistred())
				afficheDialogRegistration();
			else {
				tracker.trackPageView("/Boutique");
				Intent intent6 = new Intent(this, EcranBoutiqueSearch.class);
				startActivity(intent6);
				tracker.dispatch();
			}
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK for the settings request does anything: it starts a fresh Accueil and
		// finishes this one, so onCreate runs again. Cancelled results and other request codes are
		// ignored.
		switch (requestCode) {
		case CODE_PARAMETER:
			switch (resultCode) {
			case RESULT_OK:
				Intent intent = new Intent(this, Accueil.class);
				startActivity(intent);
				finish();
				break;
			}
		}
	}// pour le menu 'options'

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.layout.menu_accueil, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		SpannableString s;
		LinearLayout help, information;
		TextView message;
		switch (item.getItemId()) {
		case R.id.menu_information:
			// The '#' in the information text is replaced by GateKeeper's version name before the
			// web addresses in it are turned into link spans.
			s = new SpannableString(getText(R.string.information_text)
					.toString().replace("#", GateKeeper.getVersionName()));
			Linkify.addLinks(s, Linkify.WEB_URLS);
			information = (LinearLayout) getLayoutInflater().inflate(
					R.layout.information, null);
			message = (TextView) information.findViewById(R.id.information);
			message.setText(s);
			// LinkMovementMethod makes the linkified spans respond to taps inside the dialog's
			// TextView; without it they would show but not open.
			message.setMovementMethod(LinkMovementMethod.getInstance());
			new AlertDialog.Builder(this).setIcon(R.drawable.icon)
					.setTitle(R.string.app_name).setView(information)
					.setPositiveButton(android.R.string.ok, null).create()
					.show();
			break;
		case R.id.menu_help:
			s = new SpannableString(getText(R.string.help_text));
			Linkify.addLinks(s, Linkify.WEB_URLS);
			help = (LinearLayout) getLayoutInflater().inflate(R.layout.help,
					null);
			message = (TextView) help.findViewById(R.id.help);
			message.setText(s);
			message.setMovementMethod(LinkMovementMethod.getInstance());
			new AlertDialog.Builder(this).setTitle(R.string.help)
					.setView(help).setPositiveButton(android.R.string.ok, null)
					.create().show();
			break;
		// Same destination and request code as the settings button, so a RESULT_OK restarts the
		// screen either way; this path records an event instead of a page view.
		case R.id.menu_settings:
			// ouvre l'écran des paramètres
			tracker.trackEvent("Button Home", "Click", "Parametre view", 0);
			Intent intent = new Intent(this, EcranParametres.class);
			startActivityForResult(intent, CODE_PARAMETER);
			tracker.dispatch();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with tracker.start in onCreate.
		tracker.stop();
	}
	/**
	 * Function qui afficher un DiagLog box indicant l'inscription
	 */
	private void afficheDialogRegistration() {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(R.string.membre);
		ad.setMessage(R.string.alert_authentification_user);
		// bouton OK
		ad.setPositiveButton(R.string.maintenant,
				new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						Intent intent = new Intent(Accueil.this,
								EcranConnexion.class);
						startActivity(intent);
						dialog.dismiss();
					}
				});
		// bouton Annuler
		ad.setNegativeButton(R.string.ulteriaurement,
				new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				});
		ad.show();
	}

	// gère le défilement du ViewFlipper au toucher
	public boolean onTouch(View view, MotionEvent event) {
		// Drag paging: on ACTION_DOWN the x position is stored, ACTION_MOVE scrolls view_flipper
		// by the drag, and ACTION_UP swaps pages when change is set. For example, down at x=300
		// and a move to 220 gives dep 80, which is over 50 with currentPage 1, so change becomes
		// true; the release then calls showNext and currentPage becomes 2.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downXValue = event.getX();
			break;
		case MotionEvent.ACTION_UP: {
			ViewFlipper vf = (ViewFlipper) findViewById(R.id.view_flipper);
			// A swap needs both a move and a drag past 50 pixels toward an existing page. A move
			// without a swap only resets the button highlight, and only if a highlight change
			// happened.
			if (move && change) {
				float currentX = event.getX();
				// Handling left to right screen swap.
				if (downXValue < currentX) {
					vf = (ViewFlipper) findViewById(R.id.view_flipper);
					vf.setInAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_left_out));
					vf.showPrevious();
					prevPage = currentPage;
					currentPage--;
				}
				// Handling right to left screen swap.
				if (downXValue > currentX) {
					vf = (ViewFlipper) findViewById(R.id.view_flipper);
					vf.setInAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_left_in));
					vf.showNext();
					prevPage = currentPage;
					currentPage++;
				}
				move = false;
			} else if (move && btnChangeBg == true) {
				reinitBgBtn();
				changBtnBgCurrent(currentPage);
			}
			// Runs after every release, so the next drag starts from zero offset with the content
			// back in place.
			dep = 0;
			vf.scrollTo(0, 0);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			move = true;
			ViewFlipper vf = (ViewFlipper) findViewById(R.id.view_flipper);
			float currentX = event.getX();
			if (downXValue > currentX) {
				dep = (int) (downXValue - currentX);
				// A positive offset moves the content left with the finger; the rightward branch
				// passes the same expression, which is then negative.
				vf.scrollTo((int) (downXValue - currentX), 0);
				if (dep > 50) {
					// No neighbour exists to the right of page 2, so the drag scrolls but arms no
					// swap.
					if (currentPage != 2) {
						reinitBgBtn();
						changBtnBgCurrent(currentPage + 1);
						change = true;
						btnChangeBg = true;
					}
				} else {
					change = false;
				}
			} else {
				dep = (int) (currentX - downXValue);
				vf.scrollTo((int) (downXValue - currentX), 0);
				if (dep > 50) {
					if (currentPage != 1) {
						reinitBgBtn();
						changBtnBgCurrent(currentPage - 1);
						change = true;
						btnChangeBg = true;
					}
				} else {
					change = false;
				}
			}
			break;
		}
		}
		// Always reports the event as consumed, so the sequence of moves keeps arriving until the
		// release.
		return true;
	}

	private int prevPage = 2;

	private void initButtonScroll() {
	}

	private void changBtnBgCurrent(int indice) {
		switch (indice) {
		case 1:
			break;
		case 2:
			break;
		}
	}

	private void reinitBgBtn() {
	}

	// end touch
	boolean change = false;

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Routes every touch the activity receives to the GestureDetector.
		return detector.onTouchEvent(me);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The fling decision is delegated; its false result means the event is never reported as
		// consumed.
		return mouvementX(e1, e2, velocityX, velocityY);
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Rejects flings that drift more than 250 pixels vertically. Otherwise a leftward fling slides
	 * left and a rightward one slides right, and slower or shorter flings do nothing. For example,
	 * e1.x=400, e2.x=300 and velocityX=-900 give 100 > 60 and 900 > 200, so the result is
	 * slideLeft.
	 */
	private boolean mouvementX(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
			return false;

		if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			// slideDirection toggles on every accepted fling whatever its direction, so the next
			// slide and the visible slide button follow the fling.
			if (slideDirection == 1) {
				slideDirection = -1;
				bslide.setVisibility(View.INVISIBLE);
				bslide2.setVisibility(View.VISIBLE);
			} else {
				slideDirection = 1;
				bslide2.setVisibility(View.INVISIBLE);
				bslide.setVisibility(View.VISIBLE);
			}
			slideLeft();
		} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			if (slideDirection == 1) {
				slideDirection = -1;
				bslide.setVisibility(View.INVISIBLE);
				bslide2.setVisibility(View.VISIBLE);
			} else {
				slideDirection = 1;
				bslide2.setVisibility(View.INVISIBLE);
				bslide.setVisibility(View.VISIBLE);
			}
			slideRight();
		}
		return false;
	}

	/**
	 * slideLeft and slideRight both call showNext, which moves forward and wraps after the last
	 * child; only the animations differ.
	 */
	private void slideLeft() {
		fliper.setInAnimation(slideLeftIn);
		fliper.setOutAnimation(slideLeftOut);
		fliper.showNext();
	}

	private void slideRight() {
		fliper.setInAnimation(slideRightIn);
		fliper.setOutAnimation(slideRightOut);
		fliper.showNext();
	}

	/**
	 * Slides left when slideDirection is 1 and right when it is -1, then flips the direction and
	 * swaps the visible button, the same state changes mouvementX makes.
	 */
	private void slide() {
		if (slideDirection == 1) {
			slideLeft();
			slideDirection = -1;
			bslide.setVisibility(View.INVISIBLE);
			bslide2.setVisibility(View.VISIBLE);
		} else {
			slideRight();
			slideDirection = 1;
			bslide2.setVisibility(View.INVISIBLE);
			bslide.setVisibility(View.VISIBLE);
		}
	}

	
}
