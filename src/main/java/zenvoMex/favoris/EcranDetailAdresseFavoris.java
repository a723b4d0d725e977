/*
 * Shows one saved favourite address. onCreate reads a Favoris and a search type from the intent
 * extras, fills in the title, star rating, review count and address, then starts a background
 * thread that downloads the address icon. That thread reports to a Handler with message codes: 0
 * shows the loader, 1 shows the fallback image, and 2 means the decoded bitmap is in bm. The
 * Handler updates the ImageView on the main thread. onClick either passes the same Favoris and
 * search type on to other address screens, or removes the favourite from the stored list file and
 * finishes with RESULT_OK so the list screen can rebuild itself.
 */
package zenvoMex.favoris;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvoMex.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import zenvoMex.activity.EcranCommenter;
import zenvoMex.adresses.ecran.EcranCarteAdresse;
import zenvoMex.adresses.ecran.EcranCommentaires;
import zenvoMex.adresses.ecran.EcranItineraire;
import zenvoMex.adresses.ecran.EcranPlusInfo;
import zenvoMex.donnees.Favoris;
import zenvoMex.donnees.JAdresse;
import zenvoMex.donnees.ListFavoris;
import zenvoMex.persiste.PersisteFile;

public class EcranDetailAdresseFavoris extends Activity implements View.OnClickListener{
	/**
	 * Extra key under which the caller puts the Serializable Favoris; EcranListFavoris uses it
	 * when opening this screen.
	 */
	public static final String KEY_ADRESSE="adresse";
	private Button btnRetour,btnPlusInfo ,btnTousLesAvis,btnCommenter;
	private TextView btnCarte,btnDetail;
	private Button btnSupprimer,btnItineraire;
	private TextView labelTitre;
	private ImageView imageStars;
	private TextView labelNbrAvis; 
	private TextView labelAdresse;
	private ImageView imageAdresse;
	/**
	 * Written by the download thread and read by the handler on message 2; null there means
	 * decoding produced no image.
	 */
	private Bitmap bm; 
	private Drawable noImage;
	private Drawable loader;
	private Favoris adresse;
	/**
	 * Read from the "type_de_recherche" extra and passed on unchanged to the plus-info, reviews
	 * and itinerary screens.
	 */
	private int typeRecherche;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_adresse_favoris);
		// Both extras must be present, since getExtras() is used without a check and every later
		// step reads the adresse field.
		adresse=(Favoris) getIntent().getExtras().getSerializable(KEY_ADRESSE);
		typeRecherche = getIntent().getExtras().getInt("type_de_recherche");
		
		LinearLayout top=(LinearLayout)findViewById(R.id.detail_mosquee_top);
		btnRetour=(Button)top.findViewById(R.id.detail_mosquee_retour);
		btnSupprimer = (Button)top.findViewById(R.id.detail_mosquee_supprimer);
		btnDetail = (TextView)top.findViewById(R.id.detail_mosquee_detail);
		
		btnItineraire = (Button)findViewById(R.id.detail_mosquee_btn_itineraire);
		
		btnCarte = (TextView)top.findViewById(R.id.detail_mosquee_carte);
		btnPlusInfo = (Button)findViewById(R.id.detail_mosquee_btn_plus_info);
		btnTousLesAvis = (Button)findViewById(R.id.detail_mosquee_btn_tous_avis);
		btnCommenter = (Button)findViewById(R.id.detail_mosquee_btn_commenter);
	
		btnRetour.setOnClickListener(this);
		btnSupprimer.setOnClickListener(this);
		btnDetail.setOnClickListener(this);
		btnItineraire.setOnClickListener(this);
		btnCarte.setOnClickListener(this);
		btnPlusInfo.setOnClickListener(this);
		btnTousLesAvis.setOnClickListener(this);
		btnCommenter.setOnClickListener(this);
	
		imageAdresse=(ImageView)findViewById(R.id.detail_mosquee_image);
		labelTitre =(TextView)findViewById(R.id.detail_mosquee_titre); 
		imageStars=(ImageView)findViewById(R.id.detail_mosquee_stars);
		labelNbrAvis=(TextView)findViewById(R.id.detail_mosquee_nombre_avis); 
		labelAdresse=(TextView)findViewById(R.id.detail_mosquee_adresse);
		
		labelTitre.setText(adresse.getName());
		// A note from 1 to 5 picks the matching star drawable; 0 or any other value leaves
		// imageStars with no background.
		switch (adresse.getNote()) {
		case 0:
		
			break;
		case 1:
			imageStars.setBackgroundDrawable(getResources().getDrawable(R.drawable.stars1));
			break;
		case 2:
			imageStars.setBackgroundDrawable(getResources().getDrawable(R.drawable.stars2));
			break;
		case 3:
			imageStars.setBackgroundDrawable(getResources().getDrawable(R.drawable.stars3));
			break;
		case 4:
			imageStars.setBackgroundDrawable(getResources().getDrawable(R.drawable.stars4));
			break;
		case 5:
			imageStars.setBackgroundDrawable(getResources().getDrawable(R.drawable.stars5));
			break;
		}
		// Concatenating with an empty string turns the count into text, so 12 becomes "12";
		// passing the int straight to setText would be read as a resource id.
		labelNbrAvis.setText(""+adresse.getNbrComment());
		labelAdresse.setText(adresse.getAddress());
		
		// Both drawables are loaded before the thread starts, because the handler may need them as
		// soon as message 0 or 1 arrives.
		noImage=getResources().getDrawable(R.drawable.no_image_mosquee);
		loader = getResources().getDrawable(R.drawable.loader);
		
		// Every search type takes the default branch, so the icon download always starts here.
		switch (typeRecherche) {
		default:
			new Thread(telechargementImage).start();
			break;
		}
	}
	
	
	/**
	 * Runs off the main thread because the network call would block the UI; it reaches the views
	 * only through handler messages.
	 */
	private Runnable telechargementImage = new Runnable() {
		
		@Override
		public void run() {
			HttpURLConnection con = null;
			try {
				// Message 0 makes the handler show the loader image while the download runs.
				handler.sendEmptyMessage(0);
	    	    URL url = new URL(adresse.getIcon());
	    	    con = (HttpURLConnection) url.openConnection();
	    	    // Connect and read may each wait up to 60000 ms, i.e. one minute, before an
	    	    // IOException ends the attempt with message 1.
	    	    con.setConnectTimeout(60000);
	    	    con.setReadTimeout(60000);
	    	    con.setDoInput(true);
	    	    con.setAllowUserInteraction(false);
	    	    con.connect();
	    	    int rCode = con.getResponseCode();
	    	    // Any response code other than 200 sends message 1, which shows the no-image
	    	    // drawable.
	    	    if(rCode != HttpURLConnection.HTTP_OK)
	    	    {
	    	        //Erreur telechargement de l'image !
	    	    	handler.sendEmptyMessage(1);
	    	    	con.disconnect();
	    	    	return;
	    	    }
	    	    BufferedInputStream bis = new BufferedInputStream(con.getInputStream(),8192);
	    	    // decodeStream returns null when the bytes are not a decodable image; the handler
	    	    // treats that null as a failure under message 2.
	    	    bm = BitmapFactory.decodeStream(bis);
	    	    bis.close();
	    	    con.disconnect();
				// Message 2 is sent only after bm has been assigned, so the handler reads the
				// finished result.
				handler.sendEmptyMessage(2);
			} catch (IOException e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
				if (con != null)
					con.disconnect();
			}
			
		}
	};
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on that
	 * thread and may change views.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				imageAdresse.setImageDrawable(loader);
				break;
			case 1:
				imageAdresse.setImageDrawable(noImage);
				break;
			case 2:
				// A failed decode shows a centred toast and the no-image drawable instead of a
				// bitmap.
				if(bm==null){
					Toast toast=Toast.makeText(EcranDetailAdresseFavoris.this, "Echec de telechargement de l'image !!", Toast.LENGTH_SHORT);
			    	toast.setGravity(Gravity.CENTER, 0, 0);
			    	toast.show();
					imageAdresse.setVisibility(View.VISIBLE);
					imageAdresse.setImageDrawable(noImage);
				}else {
					imageAdresse.setImageBitmap(bm);
				}
				break;
		
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.detail_mosquee_btn_plus_info:
			Intent i;
			// Intent i is declared in the first case and reused by the later ones, because all
			// cases of a switch share one scope.
			i=new Intent(EcranDetailAdresseFavoris.this,EcranPlusInfo.class);
			i.putExtra("adresse", adresse);
			i.putExtra("type_de_recherche", typeRecherche);
			startActivity(i);
			break;
			
		case R.id.detail_mosquee_btn_tous_avis:
			i=new Intent(EcranDetailAdresseFavoris.this,EcranCommentaires.class);
			i.putExtra("adresse", adresse);
			i.putExtra("type_de_recherche", typeRecherche);
			startActivity(i);
			break;
			
		case R.id.detail_mosquee_btn_commenter:
			i=new Intent(EcranDetailAdresseFavoris.this,EcranCommenter.class);
			i.putExtra("adresse", adresse);
			startActivity(i);
			break;
			
		case R.id.detail_mosquee_btn_itineraire:
			i = new Intent(EcranDetailAdresseFavoris.this,EcranItineraire.class);
			// The itinerary screen gets the address position as its destination and
			// getAnciennePosition as its origin.
			i.putExtra("position", adresse.getPosition());
			i.putExtra("origin", adresse.getAnciennePosition());
			i.putExtra("type_de_recherche", typeRecherche);
			startActivity(i);
			break;
			
		case R.id.detail_mosquee_retour:
			EcranDetailAdresseFavoris.this.finish();
			break;
	
		case R.id.detail_mosquee_carte:
			i=new Intent(EcranDetailAdresseFavoris.this, EcranCarteAdresse.class);
			i.putExtra("position", adresse.getPosition());
			startActivity(i);
			break;
	
		// Deletion reloads the list from the file instead of using an object in memory, removes
		// the entry whose id matches, and writes the list back.
		case R.id.detail_mosquee_supprimer:
			PersisteFile p = new PersisteFile(EcranDetailAdresseFavoris.this);
			// Creating an empty list file first means getFavoris never reads a file that is not
			// there.
			if(!p.Exist("favoris.zenvoMex")){
				p.save("favoris.zenvoMex", new ListFavoris());
			}
			ListFavoris favoris = (ListFavoris) p.getFavoris("favoris.zenvoMex");
			// Matched by id because the list read from the file holds its own objects, not the
			// Favoris received in the intent.
			JAdresse adresseASupp =getAdresse(favoris);
			favoris.getFavoris().remove(adresseASupp);
			// The toast, RESULT_OK and finish happen only when save succeeds; otherwise the screen
			// stays open with no message.
			if(p.save("favoris.zenvoMex", favoris)){
				Toast toast=Toast.makeText(EcranDetailAdresseFavoris.this, getResources().getString(R.string.info_element_supprime), Toast.LENGTH_SHORT);
		    	toast.setGravity(Gravity.CENTER, 0, 0);
		    	toast.show();
		    	// RESULT_OK tells EcranListFavoris to restart itself so the removed entry
		    	// disappears from the list.
		    	setResult(RESULT_OK);
		    	EcranDetailAdresseFavoris.this.finish();
			}
			break;
	
		}
		
	}


	/**
	 * Linear search that returns the first entry whose getId equals this screen's favourite, or
	 * null when none matches.
	 */
	private JAdresse  getAdresse(ListFavoris listFavoris){
		JAdresse adresseASupp = null;
		for (JAdresse adresse : listFavoris.getFavoris()) {
			if(adresse.getId()==this.adresse.getId()){
				adresseASupp = adresse;
				break;
			}
		}
		return adresseASupp;
	}


}
