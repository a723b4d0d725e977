package zenvoMex.geoLoc;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.zenvoMex.R;

import java.util.ArrayList;
import java.util.List;

import zenvoMex.donnees.Position;
import zenvoMex.donnees.User;
import zenvoMex.persiste.PersisteFile;

/**
 * Ecran de localisation
 *
 */
public class EcranLocationMap extends MapActivity implements View.OnClickListener {
	private Button btnOK, btnRetour;

	/**
	 * cle de position venant de l'ecran map
	 */
	public static final String KEY_POSITION = "position";
	/**
	 * cle d'adresse venant de l'ecran map
	 */
	public static final String KEY_ADRESSE = "adresse";
	/**
	 * cle de ville venant de l'ecran map
	 */
	public static final String KEY_VILLE = "ville";
	/**
	 * cle de pays venant de l'ecran map
	 */
	public static final String KEY_PAYS = "pays";
	/**
	 * cle de code postal venant de l'ecran map
	 */
	public static final String KEY_POSTAL_CODE = "postal_code";
	/**
	 *cle de telephone venant de l'ecran map
	 */
	public static final String KEY_PHONE = "phone";

	/**
	 * un auto completeText Village
	 */
	private AutoCompleteTextView txtSearch = null;
	/**
	 *la map 
	 */
	private MapView mapView = null;
	/**
	 * controleur de la map : genere les mouvement de la map
	 */
	private MapController mapController = null;
	/**
	 * le layer qui permet d affichier n'importe quel objet sur la map
	 */
	private MapOverlay mapOverlay;
	/**
	 * position GEographique actuelle
	 */
	private GeoPoint gp = null;
	/**
	 * le LocationManager
	 */
	private LocationManager locationManager;
	/**
	 * le locationProvider : gps ou reseaux
	 */
	private String locationProvider = LocationManager.GPS_PROVIDER;
	/**
	 *position a recuperee 
	 */
	private Position positionActuelle; 
	/**
	 * position recupereeet  assimilee pour la bimapsur la map
	 */
	private Location location;
	private Address adresse;
	/**
	 * utilise pour la progress bar
	 */
	private ProgressDialog pd;

	private boolean nouveauUser = true;
	/* autre */
	private ArrayAdapter<String> adapter;
	private ArrayList<String> suggestion;
	private boolean positionTrouvee = false;
	/** listener GPS, retire a la destruction de l'ecran */
	private MajListener majListener = new MajListener();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// determination de la position actuelle..
		setContentView(R.layout.localisation_map);

		// on lit le fichier info user digere les coordonnees
		PersisteFile persiste = new PersisteFile(this);
		// The user file is read only when it exists; any missing or null user keeps nouveauUser
		// true so the map gets the default zoom below.
		if (persiste.Exist("user.zenvoMex"))
		{
			User user = (User) persiste.getInfoUser("user.zenvoMex");
			if (user != null)
			{
				// A stored position of exactly 0,0 is treated as never filled in and replaced by
				// the default centre.
				positionActuelle = user.getPosition();
				nouveauUser = false;
				// si la position n'est pas renseigne
				if (positionActuelle.getLatitude() == 0
						&& positionActuelle.getLongitude() == 0) {
					// place le centre du map a la france
					positionActuelle = new Position(46.227638, 2.213749);
				}
			} else {
				positionActuelle = new Position(46.227638, 2.213749);
			}
		} else {
			// place le centre du map a la france
			positionActuelle = new Position(46.227638, 2.213749);
		}

		
		btnOK = (Button) findViewById(R.id.ajout_top_ok);
		btnRetour = (Button) findViewById(R.id.ajout_top_retour);

		String text = getResources().getString(R.string.localisation);
		TextView areaText;

		areaText = (TextView) findViewById(R.id.ajout_top_titre);
		areaText.setText(text);

		btnOK.setOnClickListener(this);
		btnRetour.setOnClickListener(this);

		txtSearch = (AutoCompleteTextView) findViewById(R.id.location_map_search);

		// on affecte un adapter au AutoCompleteTextView
		// init adapteur
		suggestion = new ArrayList<String>();
		adapter = new ArrayAdapter<String>(this, R.layout.list_item, new ArrayList<String>());
		txtSearch.setAdapter(adapter);

		// Every keystroke starts a new geocoding thread; results may arrive out of order and from
		// older text.
		txtSearch.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				searchAddress(txtSearch.getText().toString());
			}

		});

		// init de la map
		mapView = (MapView) findViewById(R.id.location_map_map);
		mapView.setBuiltInZoomControls(true);

		// init du map controller
		mapController = mapView.getController();
		// Only a first-time user gets zoom level 10; a known user keeps the map's own zoom.
		if (nouveauUser)
		{
			mapController.setZoom(10);
		}

		// lancement du LocationManager
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// verification que le service est en route et que le provider est bien
		// le provider
		if ((locationManager != null) && (locationProvider != null)) {
			// lancement du locationListener
			locationManager.requestLocationUpdates(locationProvider, 6000, 10,
					majListener);
		}

		// on affiche la position actuelle
		mapOverlay = new MapOverlay();

		// initialisation si ce n'est le 1er tour
		changeLocationOnMap();
		// si c'est la 1fois on lance le processus qui amene sur la position
		// courante
		mapController.animateTo(gp);

		mapView.displayZoomControls(true);
		// Opens the progress dialog that the handler closes on message 10.
		launchWait();
	}

	/**
	 * Skips duplicates so the same line is offered only once, even when several results share it.
	 */
	private void addToAdapter(String object) {
		if (!alreadyExist(object)) {
			adapter.add(object);
			suggestion.add(object);
		}
	}

	private boolean alreadyExist(String object) {
		boolean ret = false;
		for (String txt : suggestion) {
			if (txt.equals(object)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * A non-null location wins and is copied into positionActuelle; otherwise the stored position
	 * supplies the location. gp is always recomputed from positionActuelle.
	 */
	private void changeLocationOnMap() {

		if (location != null) {
			// envoyer la location a la gliss
			positionActuelle.setLocation(location);
		}else{
			location = positionActuelle.getLocation();
		}
		gp = positionActuelle.getGeoPoint();
	}

	/**
	 * Runs on the UI thread; worker threads only post codes here so that views, the dialog and the
	 * result intent are touched from the main thread. Codes: 2 = single search match, 3 = reverse
	 * geocoding done, 10 = initial fix done, anything else = one suggestion line.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 2:
				location.setLatitude(((Address) msg.obj).getLatitude());
				location.setLongitude(((Address) msg.obj).getLongitude());
				changeLocationOnMap();
				refreshMap();
				break;
			case 3:
				// on finalizeActivity
				pd.dismiss();
				// A null address means the lookup failed or found nothing; the screen stays open
				// so the user can retry.
				if (adresse == null)
				{
					Toast toast = Toast.makeText(EcranLocationMap.this,
							getResources().getString(
									R.string.alert_problem_communication),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				else
				{
					// The result is returned through the same intent that started this screen,
					// under the KEY_ constants.
					getIntent().putExtra(KEY_POSITION, positionActuelle);
					getIntent().putExtra(KEY_ADRESSE, adresse.getAddressLine(0));
					getIntent().putExtra(KEY_VILLE, adresse.getLocality());
					getIntent().putExtra(KEY_PAYS, adresse.getCountryName());
					getIntent().putExtra(KEY_POSTAL_CODE, adresse.getPostalCode());
					getIntent().putExtra(KEY_PHONE, adresse.getPhone());
					setResult(RESULT_OK, getIntent());
					finish();
				}
				break;
			case 10:
				pd.dismiss();
				changeLocationOnMap();

				refreshMap();
				break;
			default:
				// Messages carry no what code, so they land in this default branch.
				String data = (String) msg.getData().getSerializable("address");
				if (data != null) {
					addToAdapter(data);
				}
				break;

			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (locationManager != null) {
			locationManager.removeUpdates(majListener);
		}
	}

	/**
	 * Listener de la location.
	 * 
	 */
	class MajListener implements LocationListener {
		public  void onLocationChanged(Location newLocation) {
			// si on détecte un changement alors on demande notre position
			// actuelle au GPS
			location = locationManager.getLastKnownLocation(locationProvider);
			// The toast appears once per screen instance, on the first fix only.
			if (!positionTrouvee) {
				Toast toast = Toast.makeText(EcranLocationMap.this,
						"Position detectee, Deplacement", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				positionTrouvee = true;
			}
			changeLocationOnMap();
			refreshMap();
		}

		public  void onProviderDisabled(String provider) {
		}

		public  void onProviderEnabled(String provider) {
		}

		public  void onStatusChanged(String provider, int status, Bundle extras) {

		}
	}

	/**
	 * Objet permettant l'affichage de différentes informations sur la carte
	 * 
	 */
	class MapOverlay extends Overlay {
		/**
		 * The marker bitmap is swapped with clouer_up while the marker is pressed, and back on
		 * release.
		 */
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.clouer);
		private int moveOK = 0;
		private int downOK = 0;

		@Override
		public  void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
			// Déssine dans le canvas notre position
			Point screenPts = new Point();

			// convertit la position géographique en point d'écran
			mapView.getProjection().toPixels(gp, screenPts);

			// affiche le bitmap au niveau de notre position
			canvas.drawBitmap(bmp, screenPts.x -5, screenPts.y - 30, null);

		}

		@Override
		public  boolean onTouchEvent(MotionEvent e, MapView mapView) {
			// true : l'evenement est consomme par le marqueur
			boolean handled = true;
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				GeoPoint src = mapView.getProjection().fromPixels(
						(int) e.getX(), (int) e.getY());

				// Place de l'objet
				Point captPtsDisp = new Point();
				mapView.getProjection().toPixels(gp, captPtsDisp);

				// Place du toucher
				Point rightPtsDisp = new Point();
				mapView.getProjection().toPixels(src, rightPtsDisp);

				// A hit counts when the touch is closer than one bitmap width and height to gp in
				// both axes, measured from gp rather than from the bitmap's drawn corner.
				if (((Math.abs(captPtsDisp.x - rightPtsDisp.x)) < bmp
						.getWidth())
						&& ((Math.abs(captPtsDisp.y - rightPtsDisp.y)) < bmp
								.getHeight())) {
					bmp = BitmapFactory.decodeResource(getResources(),
							R.drawable.clouer_up);
					downOK = 1;
				} else {
					downOK = 0;
				}

				// DOWN is never consumed, so the map can still pan when the marker is not hit.
				handled = false;
				break;
			case MotionEvent.ACTION_UP:
				bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.clouer);

				// Recentres the map only when a move followed a press on the marker; a plain tap
				// on the marker does nothing.
				if ((moveOK == 1) && (downOK == 1)) {
					moveOK = 0;
					src = mapView.getProjection().fromPixels((int) e.getX(),
							(int) e.getY());
					// on déclare la nouvelle position
					location.setLatitude((src.getLatitudeE6() / 1E6));
					location.setLongitude((src.getLongitudeE6() / 1E6));

					changeLocationOnMap();
					refreshMap();

				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (downOK == 1) {
					src = mapView.getProjection().fromPixels((int) e.getX(),
							(int) e.getY());

					// on déclare la nouvelle position
					location.setLatitude((src.getLatitudeE6() / 1E6));
					location.setLongitude((src.getLongitudeE6() / 1E6));

					changeLocationOnMap();
				} else {
					handled = false;
				}

				// Any move sets this flag, even one that is not dragging the marker.
				moveOK = 1;

				break;
			}
			return handled;
		}
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ajout_top_retour:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.ajout_top_ok:
			launchWaitOK();
			break;
		default:
			break;
		}

	}

	private void launchWaitOK() {
		// The dialog cannot be cancelled; it stays until message 3 arrives.
		pd = ProgressDialog.show(this, "", getResources().getString(
				R.string.veuillez_patienter), true, false);
		Thread t = new Thread() {
			public void run() {
				// Runs off the UI thread because geocoding does network I/O.
				adresse = GeoLocation.getEndroit(
						positionActuelle.getLatitude(),
						positionActuelle.getLongitude(), EcranLocationMap.this);
				handler.sendEmptyMessage(3);
			}
		};
		t.start();
	}

	private void launchWait() {
		pd = ProgressDialog.show(this, "", getResources().getString(
				R.string.veuillez_patienter), true, false);
		Thread t = new Thread() {
			public void run() {
				if ((locationManager != null) && (locationProvider != null)) {
					location = locationManager
							.getLastKnownLocation(locationProvider);
				}
				handler.sendEmptyMessage(10);
			}
		};
		t.start();
	}

	private void refreshMap() {
		// Clearing first makes sure the overlay list never holds mapOverlay twice.
		mapView.getOverlays().clear();
		mapView.getOverlays().add(mapOverlay);
		mapController.animateTo(gp);
		mapView.invalidate();

	}

	private void searchAddress(final String nameLocation) {
		Thread t = new Thread() {
			public void run() {
				List<Address> endroits = GeoLocation.rechercheCoordonnees(
						nameLocation, EcranLocationMap.this);
				if (endroits != null) {
					// A single match moves the marker directly; several matches are offered as
					// suggestions instead. An empty list falls into the loop and adds nothing.
					// The match goes to the UI thread, which alone moves location.
					if (endroits.size() == 1) {
						handler.obtainMessage(2, endroits.get(0)).sendToTarget();
					} else {
						for (Address address : endroits) {
							for (int j = 0; j <= address.getMaxAddressLineIndex(); j++) {
								Message m = new Message();
								Bundle data = new Bundle();
								data.putSerializable("address", address
										.getAddressLine(j));
								m.setData(data);
								handler.sendMessage(m);
							}
						}
					}
				}
			}
		};
		t.start();
	}

}
