/*
 * Shows the addresses found by a search both as markers on a map and as a scrollable list,
 * switching between the two inside a view flipper. onCreate reads the addresses, user position and
 * search parameters from the intent, builds the map overlays through setOnMap and binds the list
 * to an adapter. Tapping a marker opens an info popup, which a later button press or map touch
 * closes; tapping a list row opens the detail screen. Reaching the end of the list calls
 * actualisation, which builds a ChargerDonn from the stored search parameters, the adapter and a
 * page count, then calls its getAdresse.
 */
package zenvoMex.adresses.ecran;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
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

import zenvoMex.activity.popup.PopupAdresseInfo;
import zenvoMex.adresses.adapter.AdresseAdapter;
import zenvoMex.donnees.ChargerDonn;
import zenvoMex.donnees.JAdresse;
import zenvoMex.donnees.ListAdresses;
import zenvoMex.donnees.Position;
import zenvoMex.geoLoc.MaPosition;

public class EcranResultatAdresse extends MapActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener{

	public static final String KEY_TYPE_ADRESSES = "typeLocations";
	private Button btnRetour;
	private Button btnret;
	private Button btnRetour2;
	private Button btnCarte;
	private Button btnListe;
	private ListAdresses listAdresses;
	private ListView listView;
	private int typeRecherche;
	private AdresseAdapter adapter;
	private Position position;
	private ViewFlipper vf;
	/**
	 * Page count handed to the next loader call; it starts at 7, grows by 7 after each call, and
	 * loading stops once it reaches 35.
	 */
	private int pagination =7;
	/**
	 * Set true by any scroll-state change and false once a load starts, so repeated onScroll calls
	 * at the list's end within one scroll start only one load.
	 */
	private boolean scrolling=true;
	/**
	 * carte and liste record which side of the flipper is showing, so pressing the button of the
	 * side already visible does nothing.
	 */
	private boolean carte=true;
	private boolean liste=false;
	private MapView mapView;
	private MapController mapController;
	private PopupAdresseInfo popupAdresseInfo;
	MyLocationOverlay locationOverlay;
	private int idCategorie;
	ChargerDonn chargerDonn;
	private String ville;
	private String local;
	private String login;
	private String psw;
	

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(R.layout.resultat_bank);
		
		typeRecherche = getIntent().getExtras().getInt("type_de_recherche");
		
		idCategorie = getIntent().getExtras().getInt("id_categorie");
		ville=getIntent().getExtras().getString("ville");
		local=getIntent().getExtras().getString("local");
		login=getIntent().getExtras().getString("login");
		psw=getIntent().getExtras().getString("psw");
		
		// The list must hold at least one address, because setOnMap centres the map on the first
		// one.
		listAdresses = (ListAdresses)getIntent().getExtras().getSerializable("adresses");
		
		position = (Position)getIntent().getExtras().getSerializable("position");
		
		btnRetour = (Button)findViewById(R.id.btn_retour);
		btnRetour2 = (Button)findViewById(R.id.btn_retour2);
		btnret = (Button)findViewById(R.id.btn_retour3);
		
		btnCarte = (Button)findViewById(R.id.btn_carte);
		btnListe = (Button)findViewById(R.id.btn_liste);
		btnRetour.setOnClickListener(this);
		btnRetour2.setOnClickListener(this);
		btnret.setOnClickListener(this);
		btnCarte.setOnClickListener(this);
		btnListe.setOnClickListener(this);
		
		mapView = (MapView)findViewById(R.id.map);
		mapController = mapView.getController();
		mapController.setZoom(14);
		mapView.setBuiltInZoomControls(true);
		
		// Location and compass tracking start here, stop in onPause and restart in onResume.
		locationOverlay = new MaPosition(this, mapView);
		locationOverlay.enableMyLocation();
        locationOverlay.enableCompass();
        
		

        btnret = (Button)findViewById(R.id.btn_retour3);
		btnret.setOnClickListener(this);
		
		setOnMap();
		
		adapter=new AdresseAdapter(this,listAdresses, typeRecherche, idCategorie, "");
		
		listView = (ListView)findViewById(R.id.liste);
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
		
		listView.setOnScrollListener(this);
		
		vf=(ViewFlipper)findViewById(R.id.view_flipper);
		
		switch(typeRecherche){
		default:
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Location updates and the compass run only while this screen is visible.
		locationOverlay.enableMyLocation();
		locationOverlay.enableCompass();
	}

	@Override
	protected void onPause() {
		super.onPause();
		locationOverlay.disableMyLocation();
		locationOverlay.disableCompass();
	}

	@Override
	public void onClick(View v) {
		// Any button press first closes an open info popup.
		if(popupAdresseInfo != null){
			popupAdresseInfo.fermer();
		}
		
		switch (v.getId()) {
		case R.id.btn_retour:
			finish();
			break;
		case R.id.btn_retour3:
			finish();
			break;
		case R.id.btn_carte:
			// Returning to the map rebuilds all overlays through setOnMap.
			if(!carte){
			vf.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
			vf.showPrevious();
			btnListe.setBackgroundDrawable(getResources().getDrawable(R.drawable.b_right));
			btnCarte.setBackgroundDrawable(getResources().getDrawable(R.drawable.b_left2));
			carte=true;
			liste=false;
			setOnMap();}
			break;
		case R.id.btn_liste:
			if(!liste){
			vf.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
			vf.showNext();
			btnListe.setBackgroundDrawable(getResources().getDrawable(R.drawable.b_right2));
			btnCarte.setBackgroundDrawable(getResources().getDrawable(R.drawable.b_left));
			liste=true;
			carte=false;}
			break;
		case R.id.btn_retour2:
			finish();
			break;
		}
	}
	
	/**
	 * Clears the overlays before adding them, so repeated calls do not stack duplicates. It then
	 * adds the tracked location, a fixed own-position marker when a position was supplied, and one
	 * flag marker per address, and moves the camera to the first address.
	 */
	private void setOnMap(){
		
		mapView.getOverlays().clear();
		
		mapView.getOverlays().add(locationOverlay);
		
		if(position != null){
			CalqueMe calqueMe = new CalqueMe(position);
			mapView.getOverlays().add(calqueMe);
		}
		
		Drawable marker = getResources().getDrawable(R.drawable.drapeau_vert);
		// Bounds are relative to the marker's point: horizontally from half the width to the full
		// width, vertically from the point downward.
		marker.setBounds(marker.getIntrinsicWidth()/2, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		mapView.getOverlays().add(new CalqueAdresses(marker, listAdresses.getLocations()));
		
		mapController.animateTo(listAdresses.getLocations().get(0).getLocation());
		mapView.invalidate();
	}

	/**
	 * No route is drawn on this map, which MapActivity requires the activity to report.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Holds one item per address, built in list order, so a tapped item's index also indexes
	 * adresses.
	 */
	class CalqueAdresses extends ItemizedOverlay<OverlayItem>{
		List<OverlayItem> items = new ArrayList<OverlayItem>();
		Drawable markerAdresse;
		List<JAdresse> adresses;
		

		public CalqueAdresses(Drawable marker, List<JAdresse> adresses) {
			super(marker);
			
			markerAdresse = marker;
			
			this.adresses = adresses;
			for(JAdresse adresse : adresses){
				items.add(new OverlayItem(adresse.getLocation(), adresse.getName(), adresse.getAddress()));
			}
			// populate must run after items is filled, since it reads size and createItem to build
			// the overlay.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return items.get(i);
		}
		
		@Override  
	    public void draw(Canvas canvas, MapView mapView, boolean shadow) {  
	         // Passing false for shadow draws the markers without shadows even on the shadow pass;
	         // boundCenter then re-centres the marker's bounds on its point for later draws.
	         super.draw(canvas, mapView, false);  
	         boundCenter(markerAdresse);  

	    }

		@Override
		public int size() {
			return items.size();
		}
		
		@Override
		public boolean onTap(int i) {
			// Centres the map on the tapped address and keeps the popup in the activity field so
			// later clicks and touches can close it.
			mapController.animateTo(adresses.get(i).getLocation());
			popupAdresseInfo = new PopupAdresseInfo(EcranResultatAdresse.this, adresses.get(i), position, typeRecherche);
			return true;
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event, MapView mapView) {
			// Any touch on the map closes the open popup before the normal touch handling runs.
			if(popupAdresseInfo != null){
				popupAdresseInfo.fermer();
			}
			return super.onTouchEvent(event, mapView);
		}
		
		
	}
	
	private class CalqueMe extends Overlay{
		GeoPoint myGp;

		public CalqueMe(Position position) {
			// GeoPoint takes microdegrees, so degrees are scaled by one million and truncated; for
			// example latitude 48.8566 becomes 48856600.
			this.myGp = new GeoPoint((int)(position.getLatitude()*1E6), (int)(position.getLongitude()*1E6));
		}
	   
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
			 
			Paint paint = new Paint();
			paint.setARGB(0, 0, 0, 0);
			 
			Point screenPts = new Point();
			mapView.getProjection().toPixels(myGp, screenPts);
			 
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.my_marker);
			// The bitmap is placed 5 pixels left of and 30 pixels above the projected point, and
			// the label 50 pixels above it.
			canvas.drawBitmap(bmp, screenPts.x-5, screenPts.y-30, null);
			canvas.drawText("Ma position", screenPts.x-5, screenPts.y-50, paint);
			
			super.draw(canvas, mapView, true);
			mapView.displayZoomControls(true);
		}
	}
	
	/**
	 * The row index is used directly on the address list; the detail screen also gets the user's
	 * position and search type.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		Intent i = new Intent(this, EcranDetailAdresse.class);
		i.putExtra("adresse", listAdresses.getLocations().get(index));
		i.putExtra("position", position);
		i.putExtra("type_de_recherche", typeRecherche);
		startActivity(i);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: with rows 10 to 16 visible, lastItem is 17; if the list holds 17 rows the end
		// is reached, and with pagination under 35 and scrolling still true, one load starts.
		int lastItem = firstVisibleItem + visibleItemCount;
		if(lastItem == totalItemCount) { if ((pagination < 35) && scrolling)
			{
			actualisation(); scrolling=false;}
			}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		scrolling=true;
	}
	
	/**
	 * Loads with the current page count, then adds 7, so successive calls use 7, 14, 21 and 28;
	 * after that pagination is 35 and onScroll no longer calls here.
	 */
	public void actualisation(){
		chargerDonn=new ChargerDonn(this,local,idCategorie,pagination,typeRecherche,login,psw,ville,position,adapter,getResources().getString(R.string.progress_chargement));
		chargerDonn.getAdresse();
		pagination+=7;
	}
}
