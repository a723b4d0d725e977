/*
 * Displays bank search results either on a map or in a list, and switches between the two with a
 * ViewFlipper. onCreate reads the serialized ListBank and the searcher's Position from the intent,
 * builds the list adapter and calls setOnMap. setOnMap rebuilds the map overlays: the device
 * location overlay, an optional marker for the search position, and one flag per bank. Tapping a
 * flag opens a PopupBankInfo bubble kept in popupAdresseInfo, and any button click or map touch
 * closes it. Choosing a list row or the bubble's detail button opens EcranDetailBank with the
 * chosen bank.
 */
package zenvoMex.bank;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.zenvoMex.R;

import java.util.ArrayList;
import java.util.List;

import zenvoMex.donnees.Bank;
import zenvoMex.donnees.ListBank;
import zenvoMex.donnees.Position;
import zenvoMex.geoLoc.MaPosition;

/**
 * Classe gerant l'affichage des resultats obtenus apres la recherche
 * des banques islamiques
 *
 *
 */
public class EcranResultatBank extends MapActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String KEY_TYPE_ADRESSES = "typeLocations";

	private MapView mapView;
	private MapController mapController;

	/**
	 * Which half of the flipper is showing. Exactly one of the two is true, and they stop a button
	 * from flipping again when its view is already shown.
	 */
	private boolean carte = true;
	private boolean liste = false;

	private ListView listView;
	private ListBank listBank;
	private Position position;

	private ViewFlipper vf;

	private Button btnRetour, btnRetour2;
	private Button btnListe;
	private Button btnCarte, btnret;

	MyLocationOverlay locationOverlay;
	/**
	 * The most recent bubble opened by a marker tap. It is null until the first tap and is only
	 * ever replaced, never reset, so fermer may be called on a popup that is already dismissed.
	 */
	private PopupBankInfo popupAdresseInfo;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.resultat_bank);
		// Both extras are read without a null check, and the bank list is used by setOnMap right
		// after. The key "banks" is the same as EcranSearchBank.KEY_BANKS.
		listBank = (ListBank) getIntent().getExtras().getSerializable("banks");
		position = (Position) getIntent().getExtras().getSerializable("position");

		btnRetour = (Button) findViewById(R.id.btn_retour);
		btnRetour2 = (Button) findViewById(R.id.btn_retour2);
		btnCarte = (Button) findViewById(R.id.btn_carte);
		btnListe = (Button) findViewById(R.id.btn_liste);
		btnret = (Button) findViewById(R.id.btn_retour3);
		btnRetour.setOnClickListener(this);
		btnret.setOnClickListener(this);
		btnRetour2.setOnClickListener(this);
		btnCarte.setOnClickListener(this);
		btnListe.setOnClickListener(this);

		// carte
		mapView = (MapView) findViewById(R.id.map);
		mapController = mapView.getController();
		mapController.setZoom(14);
		mapView.setBuiltInZoomControls(true);

		// The location overlay must exist before setOnMap runs, because setOnMap adds it to the
		// overlay list.
		locationOverlay = new MaPosition(this,mapView);
		locationOverlay.enableMyLocation();
		locationOverlay.enableCompass();

		setOnMap();

		BankAdapter adapter = new BankAdapter(this, listBank);
		listView = (ListView) findViewById(R.id.liste);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		vf = (ViewFlipper) findViewById(R.id.view_flipper);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The location updates and the compass are turned on in onResume and off in onPause, so
		// they run only while this screen is visible.
		if (locationOverlay != null) {
			locationOverlay.enableMyLocation();
			locationOverlay.enableCompass();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// disable the location updates and the compass
		if (locationOverlay != null) {
			locationOverlay.disableMyLocation();
			locationOverlay.disableCompass();
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	// gestion des cliques
	public void onClick(View view) {
		// Any click closes the open bubble first, so it never stays on top of the list or of a
		// newly started screen.
		if (popupAdresseInfo != null) {
			popupAdresseInfo.fermer();
		}
		switch (view.getId()) {
		case R.id.btn_retour:
			finish();
			break;
		case R.id.btn_retour3:
			finish();
			break;
		case R.id.btn_carte: {
			// The map is the flipper's first child and the list its second, so going back to the
			// map uses showPrevious. The drawables ending in 2 mark the selected tab, and the map
			// overlays are rebuilt each time the map comes back.
			if (!carte) {
				vf.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_in));
				vf.showPrevious();
				btnListe.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.b_right));
				btnCarte.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.b_left2));
				carte = true;
				liste = false;
				setOnMap();
			}
			break;
		}
		case R.id.btn_liste: {
			if (!liste) {
				vf.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_out));
				vf.showNext();
				btnListe.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.b_right2));
				btnCarte.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.b_left));
				liste = true;
				carte = false;
			}
			break;
		}
		case R.id.btn_retour2:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * methode permettant d'afficher les resultats obtenus sur la carte
	 */
	private void setOnMap() {
		// Clearing first means that each call, including the repeat from the map button, rebuilds
		// the same overlays instead of stacking duplicates.
		mapView.getOverlays().clear();
		mapView.getOverlays().add(locationOverlay);
		if(position!=null){
			Log.i("info","position "+position.getLatitude()+" , "+position.getLongitude());
			CalqueMe calqueMe = new CalqueMe(position);
			mapView.getOverlays().add(calqueMe);
		}
		Drawable marker = getResources().getDrawable(R.drawable.drapeau_vert);
		marker.setBounds(marker.getIntrinsicWidth() / 2, 0,
				marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		mapView.getOverlays().add(
				new CalqueAdresses(marker, listBank.getBanks()));

		// This centres on the first bank, so the list must hold at least one entry.
		// EcranSearchBank only starts this screen when the list is non-empty.
		mapController.animateTo(listBank.getBanks().get(0).getLocation());
		mapView.invalidate();
	}

	// gestion des clicques sur les elements de la liste
	public void onItemClick(AdapterView<?> adapterView, View view,
			int location, long id) {
		Intent intent = new Intent(this, EcranDetailBank.class);
		// The clicked row position is used directly as an index into getBanks().
		intent.putExtra("bank", listBank
				.getBanks().get(location));
		intent.putExtra("position", position);
		startActivity(intent);
	}

	/**
	 * Flag overlay that holds one OverlayItem per bank, in the same order as the bank list, so a
	 * tap index maps straight back to its Bank in adresses.
	 */
	class CalqueAdresses extends ItemizedOverlay<OverlayItem> {
		List<OverlayItem> items = new ArrayList<OverlayItem>();
		Drawable markerAdresse;
		List<Bank> adresses;

		public CalqueAdresses(Drawable markerAdresse, List<Bank> adresses) {
			super(markerAdresse);

			this.markerAdresse = markerAdresse;
			this.adresses = adresses;
			for (Bank adresse : adresses) {
				items.add(new OverlayItem(adresse.getLocation(), adresse
						.getName(), adresse.getAddress()));
			}
			// populate must run after items is filled, because it makes ItemizedOverlay read size
			// and createItem. If it ran earlier, no markers would be shown.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return items.get(i);
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			// les marqueurs sont toujours dessines sans ombre
			super.draw(canvas, mapView, false);

			boundCenter(markerAdresse);
		}
		@Override
		public boolean onTap(int i) {
			// Centres the map on the tapped bank and opens a bubble for it. Returning true marks
			// the tap as handled.
			mapController.animateTo(adresses.get(i).getLocation());
			popupAdresseInfo = new PopupBankInfo(EcranResultatBank.this,
					adresses.get(i),position);
			return true;
		}
		@Override
		public boolean onTouchEvent(MotionEvent event, MapView mapView) {
			// Closes the bubble on every touch of the map before the normal handling, so dragging
			// or tapping elsewhere dismisses it.
			if (popupAdresseInfo != null) {
				popupAdresseInfo.fermer();
			}
			return super.onTouchEvent(event, mapView);
		}
		@Override
		public int size() {
			return items.size();
		}
	}
	/**
	 * Classe permettant d'afficher notre position sur la carte
	 *
	 */
	private class CalqueMe extends Overlay {
		GeoPoint myGp;

		public CalqueMe(Position location) {
			// GeoPoint takes microdegrees, so degrees are multiplied by 1E6 and truncated; for
			// example, latitude 48.8566 becomes 48856600.
			myGp = new GeoPoint((int) (location.getLatitude()*1E6), (int) (location.getLongitude()*1E6));
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
			Paint mPaint= new Paint();
			mPaint.setARGB(0, 0, 0, 0);
			Point screenPts = new Point();
			// The stored point is converted to screen pixels on every draw, so the marker follows
			// panning and zooming.
			mapView.getProjection().toPixels(myGp, screenPts);


			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.my_marker);
			// The bitmap's top-left corner is placed 5 px left of and 30 px above the point, so
			// the image sits above the searched position.
			canvas.drawBitmap(bmp, screenPts.x -5, screenPts.y-30, null);

			canvas.drawText("Ma position", screenPts.x -5, screenPts.y-50, mPaint);
			super.draw(canvas, mapView, true);

			mapView.displayZoomControls(true);

		}
	}

}
