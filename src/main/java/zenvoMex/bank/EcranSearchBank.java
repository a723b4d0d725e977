/*
 * Lets the user look for Islamic banks near a position and then opens EcranResultatBank. onCreate
 * starts a thread that asks Localmanager for the device location and city, which fill
 * positionActuelle and the city label. The user can instead pick a point on EcranLocationMap, and
 * its result replaces both. The search button checks the connection and that a position exists,
 * shows a progress dialog, and runs run() on a worker thread. run() calls WSBankSearch and reports
 * back through handler with code 0, 1 or 2, and on success the handler opens the result screen and
 * saves the position into the stored User.
 */
package zenvoMex.bank;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.zenvoMex.R;

import zenvoMex.donnees.ListBank;
import zenvoMex.donnees.Position;
import zenvoMex.donnees.User;
import zenvoMex.geoLoc.EcranLocationMap;
import zenvoMex.geoLoc.Localmanager;
import zenvoMex.persiste.PersisteFile;
import zenvoMex.util.ConnectionUtil;
import zenvoMex.util.LocaleUtil;

/**
 * Classe gerant la recherche des banque islamique
 *
 *
 */
public class EcranSearchBank extends Activity implements View.OnClickListener,
		Runnable {

	public static final String KEY_BANKS = "banks";
	/**
	 * Request code used to recognise the EcranLocationMap result in onActivityResult.
	 */
	private static final int CODE_ACTIVITE = 1;
	private RelativeLayout btnLocalisation;
	private Button btnSelectPosition;
	private Position positionActuelle;
	private Button btnRechercher;
	private Button btnRetour;
	private TextView labelVille;
	/**
	 * Written by the worker thread in run() and read by the handler. The message is sent only
	 * after the assignment is done.
	 */
	private ListBank banks;

	private ProgressDialog pd;
	private Localmanager localmanager;
	GoogleAnalyticsTracker tracker;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_bank);

		labelVille = (TextView) findViewById(R.id.text_ville);
		btnRetour = (Button) findViewById(R.id.btn_retour);
		btnLocalisation = (RelativeLayout) findViewById(R.id.panel_localisation);
		btnSelectPosition = (Button) findViewById(R.id.btn_localisation);
		btnRechercher = (Button) findViewById(R.id.btn_search);

		btnRetour.setOnClickListener(this);
		btnLocalisation.setOnClickListener(this);
		btnSelectPosition.setOnClickListener(this);
		btnRechercher.setOnClickListener(this);

		localmanager = new Localmanager();
		// The location lookup runs off the UI thread, and the label and position are set back on
		// it with runOnUiThread. positionActuelle is set only when a city was found and no position
		// was picked on the map meanwhile, so until then a search shows the position alert.
		Thread thread = new Thread() {
			@Override
			public void run() {
				Location pos = localmanager.maPosition(getApplicationContext());
				ville = localmanager.getCity(getApplicationContext());
				Log.i("info", "ville: " + ville);
				if (ville != null) {
					runOnUiThread(new Runnable() {
						public void run() {
							if (positionActuelle != null)
								return;
							labelVille.setText(ville);
							positionActuelle = new Position(pos.getLatitude(),
									pos.getLongitude());
						}
					});
				}
			}
		};
		thread.start();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_retour:
			finish();
			break;
		case R.id.panel_localisation:
			afficherLocalisation();
			break;
		case R.id.btn_localisation:
			afficherLocalisation();
			break;
		case R.id.btn_search:
			validationRecherche();
			break;
		default:
			break;
		}
	}

	/**
	 * Methode traitant les resultat des sous fenetres
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CODE_ACTIVITE:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// Any result other than RESULT_OK, such as the back button, leaves the current
				// position and label unchanged.
				positionActuelle = (Position) data.getExtras().getSerializable(
						"position");
				labelVille.setText(data.getExtras().getString(
						"ville"));
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Methode permettant d'afficher le panneau de positionement
	 */
	private void afficherLocalisation() {
		// The map picker is opened only when there is a connection; otherwise a centred toast is
		// shown instead.
		if (ConnectionUtil.isConnected(this)) {
			Intent intent = new Intent(this, EcranLocationMap.class);
			startActivityForResult(intent, CODE_ACTIVITE);
		} else {
			Toast alerte = Toast.makeText(this, R.string.alert_internet,
					Toast.LENGTH_SHORT);
			alerte.setGravity(Gravity.CENTER, 0, 0);
			alerte.show();
		}
	}

	/**
	 * verification du bouton effectuer la recherche
	 */
	private void validationRecherche() {
		if (!ConnectionUtil.isConnected(this)) {
			Toast alerte = Toast.makeText(this, R.string.alert_internet,
					Toast.LENGTH_SHORT);
			alerte.setGravity(Gravity.CENTER, 0, 0);
			alerte.show();
		} else {
			if (positionActuelle == null) {
				Toast alerte = Toast.makeText(this, R.string.alert_position,
						Toast.LENGTH_SHORT);
				alerte.setGravity(Gravity.CENTER, 0, 0);
				alerte.show();
			} else {
				launchWait();
			}
		}
	}

	/**
	 * Affichage du waiting dialog
	 */
	private void launchWait() {
		// The dialog is indeterminate and cannot be cancelled, so it stays until handler dismisses
		// it, which happens for all three outcome codes.
		pd = ProgressDialog.show(this, "", getResources().getString(
				R.string.recherche_en_cours), true, false);
		Thread thread = new Thread(this);
		thread.start();
	}

	/**
	 * Worker-thread body started by launchWait; validationRecherche has already checked that
	 * positionActuelle is not null. A null list or missing status gives 0 (communication problem).
	 * A status other than "OK" or an empty list gives 1 (no results). Anything else gives 2; for
	 * example, status "OK" with zero banks gives 1.
	 */
	public void run() {
		PersisteFile p = new PersisteFile(this);
		User user = (User) p.getInfoUser("user.zenvoMex");
		WSBankSearch ws = new WSBankSearch(positionActuelle.getLatitude(),
				positionActuelle.getLongitude(), LocaleUtil.getLocale(this), 0);
		banks = ws.runJSONParser();
		if (banks == null) {
			handler.sendEmptyMessage(0);
		} else if(banks.getStatut()==null){
			handler.sendEmptyMessage(0);
		} else if (!banks.getStatut().equals("OK")
				|| banks.getBanks().size() == 0) {
			handler.sendEmptyMessage(1);
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * The handler is created on the UI thread, so handleMessage runs there and can dismiss the
	 * dialog and show toasts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			switch (msg.what) {
			// probleme de communication
			case 0: {
				Toast toast = Toast.makeText(EcranSearchBank.this,
						getResources().getString(R.string.alert_problem_communication),
							Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER,0,0);
				toast.show();
				break;
			}
			// pas de resultas trouves
			case 1: {
				Toast toast = Toast.makeText(EcranSearchBank.this,
						getResources().getString(
								R.string.alert_resultats_null),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
			// resultas trouves
			case 2: {
				Intent intent = new Intent(EcranSearchBank.this,
						EcranResultatBank.class);
				intent.putExtra(KEY_BANKS, banks);
				intent.putExtra("position", positionActuelle);
				Log.i("info","banks "+banks+" / positionActuelle = "+positionActuelle.getLatitude() + "  " + positionActuelle.getLongitude());
				startActivity(intent);
				// Stores the searched coordinates in the persisted user record under
				// "user.zenvoMex", after the result screen has been started.
				PersisteFile p = new PersisteFile(EcranSearchBank.this);
				User user = (User) p.getInfoUser("user.zenvoMex");
				user.setLatitude(positionActuelle.getLatitude());
				user.setLongitude(positionActuelle.getLongitude());
				p.save("user.zenvoMex", user);
				break;
			}
			}
		}
	};
	private String ville;


}
