/*
 * Builds a search screen for addresses: the user picks a category and a position, a web service is
 * queried off the UI thread, and the results go to a result screen. onCreate starts a background
 * thread that fills in the current position and city label. The search button runs
 * validationRecherche, which checks connectivity, position and category, then launchWait shows a
 * blocking progress dialog and runs run() on a new thread. run() stores the parsed list in
 * adresses and sends code 0, 1 or 2 to handler, which dismisses the dialog and then shows a toast
 * or opens EcranResultatAdresse. typeRecherche, read from the launching intent, chooses the label
 * text, the category list and the web service class.
 */
package zenvoMex.adresses.ecran;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.zenvoMex.R;

import java.util.ArrayList;
import java.util.List;

import zenvoMex.adresses.webService.WSSearchAdresse;
import zenvoMex.adresses.webService.WSSearchResto;
import zenvoMex.donnees.Adresse;
import zenvoMex.donnees.Categorie;
import zenvoMex.donnees.ListAdresses;
import zenvoMex.donnees.ListCategorie;
import zenvoMex.donnees.Position;
import zenvoMex.donnees.TitleCategory;
import zenvoMex.donnees.User;
import zenvoMex.favoris.EcranListFavoris;
import zenvoMex.geoLoc.EcranLocationMap;
import zenvoMex.geoLoc.Localmanager;
import zenvoMex.persiste.PersisteFile;
import zenvoMex.util.ConnectionUtil;
import zenvoMex.util.LocaleUtil;

public class EcranSearchAdresse extends Activity implements View.OnClickListener, Runnable{

	/**
	 * Request code passed to startActivityForResult for the map screen; onActivityResult only
	 * reacts to results carrying it.
	 */
	private static final int CODE_ACTIVITE = 1;
	private Button btnRetour, btnSelectCategorie,btnSelectPosition,btnRechercher, btnAjouter, btnFavoris;
	private RelativeLayout btnCategorie, btnLocalisation;
	private Position positionActuelle;
	private User user;
	private TextView labelCategorie,labelVille;
	private EditText txtVille;
	private Localmanager localmanager;
	String ville = null;
	/**
	 * idCategorie starts at 1 and stays there for type 1. Types 2 and 3 reset it to 0 in onCreate,
	 * and the category dialog overwrites it with the chosen category id.
	 */
	private int idCategorie = 1, typeRecherche;
	private ListAdresses adresses;
	private ProgressDialog pd;
	GoogleAnalyticsTracker tracker;
	public final static String KEY_ID_Categorie = "id_categorie";
	public final static String KEY_TYPE_RECHERCHE = "type_de_recherche";
	public final static String KEY_ADRESSES = "adresses";
	public final static String LOGIN = "login";
	public final static String PSW = "psw";
	public final static String LOCAL = "local";
	public final static String VILLE = "ville";
	/**
	 * Runs on the main thread so it can update views. Every message first dismisses pd, so
	 * messages must only be sent after launchWait has created the dialog. Codes: 0 is a
	 * communication failure, 1 is no results, 2 is success.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			pd.dismiss();
			switch (msg.what) {
			case 0:
				Toast toast = Toast.makeText(EcranSearchAdresse.this, 
						getResources().getString(R.string.alert_problem_communication), 
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			case 1:	
				Toast toast2 = Toast.makeText(EcranSearchAdresse.this, 
						getResources().getString(R.string.alert_resultats_null), 
						Toast.LENGTH_SHORT);
				toast2.setGravity(Gravity.CENTER, 0, 0);
				toast2.show();
				break;
			case 2:
				// The success path forwards the search parameters together with the result list to
				// the result screen.
				Intent intent = new Intent(EcranSearchAdresse.this, EcranResultatAdresse.class);
				intent.putExtra(KEY_TYPE_RECHERCHE, typeRecherche);
				intent.putExtra(KEY_ADRESSES, adresses);
				intent.putExtra("position",positionActuelle);
				intent.putExtra(KEY_ID_Categorie, idCategorie);
				intent.putExtra(VILLE, txtVille.getText().toString());
				intent.putExtra(LOGIN, user.getLogin());
				intent.putExtra(PSW, user.getPassword());
				intent.putExtra(LOCAL, LocaleUtil.getLocale(EcranSearchAdresse.this));
				EcranSearchAdresse.this.startActivity(intent);					
				// After the result screen is launched, the position used for the search is written
				// back into the persisted user record.
				PersisteFile p = new PersisteFile(EcranSearchAdresse.this);
				User user = (User) p.getInfoUser("user.zenvoMex");
				user.setLatitude(positionActuelle.getLatitude());
				user.setLongitude(positionActuelle.getLongitude());
				p.save("user.zenvoMex", user);
				break;
			default:
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_mosquees);
		localmanager = new Localmanager();
		// getExtras() must not be null; the launching intent has to carry KEY_TYPE_RECHERCHE.
		typeRecherche =  getIntent().getExtras().getInt(KEY_TYPE_RECHERCHE);

		labelCategorie = (TextView) findViewById(R.id.search_mosquees_label_categorie);
		labelVille = (TextView) findViewById(R.id.search_mosquees_label_ville);
		btnRetour = (Button) findViewById(R.id.search_mosquees_retour);
		btnFavoris = (Button) findViewById(R.id.btn_favoris);
		btnCategorie = (RelativeLayout) findViewById(R.id.search_mosquees_categorie);
		btnLocalisation = (RelativeLayout) findViewById(R.id.search_mosquees_localisation);
		btnSelectCategorie = (Button) findViewById(R.id.search_mosquees_btn_categorie);
		btnSelectPosition = (Button) findViewById(R.id.search_mosquees_btn_localisation);
		btnRechercher = (Button) findViewById(R.id.search_mosquees_rechercher);
		btnAjouter = (Button) findViewById(R.id.search_mosquees_ajouter);
		txtVille = (EditText) findViewById(R.id.search_mosquees_txt_search);

		btnRetour.setOnClickListener(this);
		btnFavoris.setOnClickListener(this);
		btnLocalisation.setOnClickListener(this);
		btnSelectPosition.setOnClickListener(this);
		btnRechercher.setOnClickListener(this);
		btnAjouter.setOnClickListener(this);
		// The location lookup runs off the main thread, and the city label is updated through
		// runOnUiThread because views can't be touched from this thread. positionActuelle is only
		// set when a city was found, so a failed lookup leaves it null and validationRecherche
		// then refuses the search.
		final Thread thread = new Thread(){
			public void run() {
				Location pos = localmanager.maPosition(getApplicationContext());
				ville = localmanager.getCity(getApplicationContext());
				Log.i("info", "ville: " + ville);
				if(ville!=null){
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							labelVille.setText(ville);							
						}
					});
					
					positionActuelle = new Position(pos.getLatitude(), pos.getLongitude());
				}
			}
		};
		thread.start();

		// Type 1 has a fixed category and registers no category listeners. Types 2 and 3 enable
		// the category picker and start at "all" (id 0).
		switch (typeRecherche) {
		case Adresse.MOSQUEE:
			TextView textExplicatif=(TextView)findViewById(R.id.text_search_mosquee);
			textExplicatif.setText(R.string.textexplicatifsearchmosquee);
			labelCategorie.setText(R.string.mosquee);
			break;
		case Adresse.RESTAURANT:
			btnCategorie.setOnClickListener(this);
			btnSelectCategorie.setOnClickListener(this);
			labelCategorie.setText(R.string.tout);
			idCategorie=0;
			break;
		case Adresse.ANNUAIRE:
			btnCategorie.setOnClickListener(this);
			btnSelectCategorie.setOnClickListener(this);
			labelCategorie.setText(R.string.tout);
			idCategorie=0;
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Category and location each have two views, the row and its button, and both lead to the
		// same action.
		switch(v.getId()){
		case R.id.search_mosquees_retour:
			finish();
			break;
		case R.id.search_mosquees_categorie:
			afficheListeCategories();
			break;
		case R.id.search_mosquees_btn_categorie:
			afficheListeCategories();
			break;
		case R.id.search_mosquees_localisation:
			afficherLocalisation();
			break;
		case R.id.search_mosquees_btn_localisation:
			afficherLocalisation();
			break;
		case R.id.search_mosquees_rechercher:
			validationRecherche();
			break;
		case R.id.search_mosquees_ajouter:	
			Intent intent = new Intent(this, EcranAjoutAdresse.class);
			intent.putExtra(KEY_TYPE_RECHERCHE, typeRecherche);					
			startActivity(intent);
			break;
		case R.id.btn_favoris:
			intent = new Intent(this, EcranListFavoris.class);					
			startActivity(intent); 
			break;
		default:
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CODE_ACTIVITE:
			switch (resultCode) {
			case RESULT_OK:
				// Replaces the position found by the startup thread with the one the map screen
				// returned, and shows that screen's city name.
				positionActuelle = (Position) data.getExtras().getSerializable("position");
				labelVille.setText(data.getExtras().getString("ville"));
				break;
			default:
			}
			break;
		}
	}

	/**
	 * Lancer Activite EcranLocationMap
	 */
	private void afficherLocalisation() {
		boolean existeconnection = ConnectionUtil.isConnected(this);
		if (existeconnection){
			Intent intent = new Intent(this, EcranLocationMap.class);
			startActivityForResult(intent, CODE_ACTIVITE);
		}else{
			Toast toast = Toast.makeText(this, R.string.alert_internet, 
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	private void afficheListeCategories() {
		PersisteFile p = new PersisteFile(this);
		ListCategorie cat = null;

		// Type 2 puts a built "all" entry with id 0 in front of the stored restaurant categories.
		// Dialog index 0 then maps to id 0, and index n maps to stored category n-1. For any other
		// type cat stays null; type 1 registers no category listener, so it never reaches this
		// method.
		switch (typeRecherche) {
		case Adresse.RESTAURANT:
			TitleCategory tc = new TitleCategory();
			tc.setAr(getResources().getString(R.string.all_ar));
			tc.setFr("Tout");
			tc.setEn("All");
			Categorie c = new Categorie();
			c.setId(0);
			c.setTitle(tc);
			List<Categorie> lst = new ArrayList<Categorie>();
			lst.add(c);
			cat = (ListCategorie) p.getCategorie("categorieRestaurant");
			for (Categorie cat2 : cat.getCat()) {
				lst.add(cat2);
			}
			cat.setCat(lst);
			break;
		case Adresse.ANNUAIRE:		
			cat = (ListCategorie) p.getCategorie("categorieDirectory.zenvoMex");
			break;
			
		default:
			break;
		}
		final ListCategorie listCat=cat;		

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("");
		// Item labels come in the device language. Index which in this array matches index which
		// in listCat.getCat(), and that is how the id is looked up.
		final String[] categorie = cat.getCategories(this.getResources().getConfiguration().locale.getLanguage());
		// Preselects index 0. Picking an item sets both the label and idCategorie, then closes the
		// dialog.
		dialog.setSingleChoiceItems(categorie, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				labelCategorie.setText(categorie[which]);
				idCategorie = listCat.getCat().get(which).getId();
				System.out.println(""+idCategorie);
				dialog.cancel();
			}
		});
		dialog.show();

	}





	private void validationRecherche() {
		Log.i("info", "idcat= "+labelCategorie.getText());
		if(ConnectionUtil.isConnected(this)){
			if(positionActuelle == null){	
				Toast toast = Toast.makeText(this, 
						R.string.alert_position, 
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			else if((typeRecherche == Adresse.ANNUAIRE || typeRecherche == Adresse.RESTAURANT)&& labelCategorie.getText().equals("")){

				// The category check compares the label text with an empty string. onCreate sets a
				// label for every known type, so this only blocks when the label is blank.
				Toast toast = Toast.makeText(this, 
						R.string.alert_categorie, 
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			else{
				launchWait();
			}
		}else{
			Toast toast = Toast.makeText(this, 
					R.string.alert_internet, 
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	private void launchWait(){
		// The dialog is indeterminate and can't be cancelled, and it stays up until handler
		// dismisses it. This keeps the user from starting a second search while one is running.
		pd = ProgressDialog.show(this, "",getResources().getString(R.string.recherche_en_cours), true, false);
		Thread thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		// Runs on the worker thread started by launchWait. It reads the persisted user for
		// credentials, and the fields it fills are read later by handler.
		user=(User) new PersisteFile(this).getInfoUser("user.zenvoMex");
		switch (typeRecherche) {
		case Adresse.MOSQUEE:
			WSSearchAdresse ws = new WSSearchAdresse(LocaleUtil.getLocale(this), idCategorie, positionActuelle.getLatitude(), 
					positionActuelle.getLongitude(), txtVille.getText().toString(), 0,user.getLogin(),user.getPassword());
			adresses = ws.runJSONParser();
			break;
		case Adresse.RESTAURANT:
			// The restaurant search takes no user credentials, unlike the other two types.
			WSSearchResto ws1 = new WSSearchResto(LocaleUtil.getLocale(this), idCategorie, positionActuelle.getLatitude(), 
					positionActuelle.getLongitude(), txtVille.getText().toString(), 0);

			adresses = ws1.runJSONParser();
			break;
		case Adresse.ANNUAIRE:
			WSSearchAdresse ws3 = new WSSearchAdresse(LocaleUtil.getLocale(this), idCategorie, positionActuelle.getLatitude(), 
					positionActuelle.getLongitude(), txtVille.getText().toString(), 0,user.getLogin(),user.getPassword());
			adresses = ws3.runJSONParser();
			break;
			
		default:
			break;
		}

		// A null list or a null status sends code 0. Status "OK" with at least one location sends
		// 2. Any other status, or an empty list, sends 1; for example, "OK" with zero locations
		// sends 1.
		if(adresses == null){
			handler.sendEmptyMessage(0);
		}else{
			if(adresses.getStatut() == null){
				handler.sendEmptyMessage(0);
			}else if(adresses.getStatut().equals("OK") 
					&& adresses.getLocations().size() != 0){
				handler.sendEmptyMessage(2);
			}else{
				handler.sendEmptyMessage(1);
			}
		}
	}	
}
