/*
 * Shows the detail of one address received in the launching intent: its name, star rating, review
 * count, street address and an icon loaded in the background. Each button leads into onClick. That
 * method either closes the screen, opens a follow-up screen with the address (and the caller's
 * position and search type where needed), or adds the address to the favourites file. The
 * favourites list is read and rewritten as a whole through PersisteFile under one fixed file name.
 * getAdresse checks that list for an entry with the same id, so an id already present is not added
 * again.
 */
package zenvoMex.adresses.ecran;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvoMex.R;

import java.util.Calendar;
import java.util.Iterator;

import zenvoMex.activity.EcranCommenter;
import zenvoMex.donnees.Favoris;
import zenvoMex.donnees.JAdresse;
import zenvoMex.donnees.ListFavoris;
import zenvoMex.donnees.Position;
import zenvoMex.persiste.PersisteFile;
import zenvoMex.util.ImageUtil;

/**Screen detail of a locality*/
public class EcranDetailAdresse extends Activity implements View.OnClickListener{
	
	private Button btnRetour;
	private TextView btnDetail;
	private TextView btnCarte;
	private Button btnPlusInfo;
	private Button btnCommenter;
	private Button btnTousLesAvis;
	private Button btnfavoris;
	
	private JAdresse adresse;
	private ImageView imageAdresse;
	private Button btnItineraire;
	private TextView labelTitre;
	private ImageView imageStars;
	private TextView labelNbrAvis;
	private TextView labelAdresse;
	/**
	 * User position as received from the caller, forwarded as the itinerary origin and stored with
	 * a new favourite; it stays null when the caller put none in the extras.
	 */
	private Position position;
	private Drawable noImage;
	private Drawable loader;
	/**
	 * Search type from the caller, passed on unchanged to the more-info, reviews and itinerary
	 * screens.
	 */
	private int typeRecherche;

	public static final String KEY_ADRESSE = "adresse";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_mosquee);
		
		// All three values come from getExtras(), so the screen must be started with an extras
		// bundle holding at least the address under KEY_ADRESSE.
		adresse = (JAdresse)getIntent().getExtras().getSerializable(KEY_ADRESSE);
		position = (Position)getIntent().getExtras().getSerializable("position");
		typeRecherche = getIntent().getExtras().getInt("type_de_recherche");
		
		LinearLayout top = (LinearLayout)findViewById(R.id.detail_mosquee_top);
		btnRetour = (Button)top.findViewById(R.id.detail_mosquee_retour);
		btnfavoris = (Button)top.findViewById(R.id.detail_mosquee_favoris);
		btnDetail = (TextView)top.findViewById(R.id.detail_mosquee_detail);
		btnItineraire = (Button)findViewById(R.id.detail_mosquee_btn_itineraire);
		btnCarte = (TextView)top.findViewById(R.id.detail_mosquee_carte);
		btnPlusInfo = (Button)findViewById(R.id.detail_mosquee_btn_plus_info);
		btnTousLesAvis = (Button)findViewById(R.id.detail_mosquee_btn_tous_avis);
		btnCommenter = (Button)findViewById(R.id.detail_mosquee_btn_commenter);
		
		btnRetour.setOnClickListener(this);
		btnfavoris.setOnClickListener(this);
		btnDetail.setOnClickListener(this);
		btnItineraire.setOnClickListener(this);
		btnCarte.setOnClickListener(this);
		btnPlusInfo.setOnClickListener(this);
		btnTousLesAvis.setOnClickListener(this);
		btnCommenter.setOnClickListener(this);

		imageAdresse = (ImageView)findViewById(R.id.detail_mosquee_image);
		labelTitre = (TextView)findViewById(R.id.detail_mosquee_titre);
		imageStars = (ImageView)findViewById(R.id.detail_mosquee_stars);
		labelNbrAvis = (TextView)findViewById(R.id.detail_mosquee_nombre_avis);
		labelAdresse = (TextView)findViewById(R.id.detail_mosquee_adresse);
		
		labelTitre.setText(adresse.getName());
		// A note of 1 to 5 picks the matching stars image; 0 or any value outside that range
		// leaves the stars view as the layout defines it.
		switch (adresse.getNote()) {
			case 0:
				break;
			case 1:
				imageStars.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.stars1));
				break;
			case 2:
				imageStars.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.stars2));
				break;
			case 3:
				imageStars.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.stars3));
				break;
			case 4:
				imageStars.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.stars4));
				break;
			case 5:
				imageStars.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.stars5));
				break;
		}
		// Concatenating an empty string turns the count into text; an int passed to setText
		// directly would be taken as a string resource id.
		labelNbrAvis.setText(adresse.getNbrComment()+"");
		labelAdresse.setText(adresse.getAddress());
		
		noImage = getResources().getDrawable(R.drawable.no_image);
		loader = getResources().getDrawable(R.drawable.loader);
		
		// Every search type takes the default branch, so the icon is always fetched on ImageUtil's
		// thread, with the no-image and loader drawables handed over alongside the view and icon.
		switch(typeRecherche){
		default:
			ImageUtil imageUtil = new ImageUtil(imageAdresse, adresse.getIcon(),noImage,loader);			
					imageUtil.launchThread();
		}
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		switch(v.getId()){
		case R.id.detail_mosquee_retour:
			finish();
			break;
		case R.id.detail_mosquee_btn_plus_info:
			i = new Intent(this, EcranPlusInfo.class);
			i.putExtra("adresse", adresse);
			i.putExtra("type_de_recherche", typeRecherche);
			startActivity(i);
			break;
		case R.id.detail_mosquee_btn_tous_avis:
			i = new Intent(this, EcranCommentaires.class);
			i.putExtra("adresse", adresse);
			i.putExtra("type_de_recherche", typeRecherche);
			startActivity(i);
			break;
		// The comment screen receives only the address, not the search type.
		case R.id.detail_mosquee_btn_commenter:
			i = new Intent(this, EcranCommenter.class);
			i.putExtra("adresse", adresse);
			startActivity(i);
			break;
		// The destination goes under "position" and the user's position under "origin", the keys
		// EcranItineraire reads.
		case R.id.detail_mosquee_btn_itineraire:
			i = new Intent(this, EcranItineraire.class);
			i.putExtra("position", adresse.getPosition());
			i.putExtra("origin", position);
			i.putExtra("type_de_recherche", typeRecherche);
			startActivity(i);
			break;
		
		case R.id.detail_mosquee_favoris:
			//ajouter aux favoris et afficher un toast si deja present ou pas
			PersisteFile p=new PersisteFile(this);
			// Writing an empty list first gives the read below a file to load when the first
			// favourite is added.
			if(!p.Exist("favoris.zenvoMex")){
			p.save("favoris.zenvoMex", new ListFavoris());}
			ListFavoris favoris=(ListFavoris) p.getFavoris("favoris.zenvoMex");
			Toast toast;
			// A null result means no stored favourite shares this address's id, so the address is
			// added; otherwise only the already-present toast is shown.
			if(getAdresse(favoris)==null){
				Calendar cal = Calendar.getInstance();
				// Calendar.MONTH counts from 0, hence the +1: the stored date reads as day-month-year,
				// for example "5-1-" followed by the year for 5 January.
				favoris.getFavoris().add(new Favoris(adresse, cal.get(Calendar.DAY_OF_MONTH)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.YEAR),position));
				// The whole list is rewritten; the confirmation toast appears only when save
				// reports success, and nothing is shown if it fails.
				if(p.save("favoris.zenvoMex", favoris)){
				toast=Toast.makeText(this,R.string.info_ajout_favoris,Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER,0,0);
				toast.show();}
			}
			else{
				toast=Toast.makeText(this,R.string.alert_ajout_favoris,Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER,0,0);
				toast.show();
			}
		break;			
		// The map screen receives only the address's own position.
		case R.id.detail_mosquee_carte:
			i = new Intent(this, EcranCarteAdresse.class);
			i.putExtra("position", adresse.getPosition());
			startActivity(i);
			break;
		}
	}

	/**
	 * Walks the stored favourites and returns the first whose id equals the current address's id,
	 * or null when none match or the list is empty; each Favoris is handled as a JAdresse here.
	 */
	private JAdresse getAdresse(ListFavoris favoris) {
		Iterator<Favoris> it=favoris.getFavoris().iterator();
		JAdresse ad;
		while(it.hasNext()){
			ad=it.next();
			if(ad.getId()==adresse.getId())
				return ad;
		}
		return null;
	}
}
