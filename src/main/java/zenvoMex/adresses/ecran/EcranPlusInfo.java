/*
 * Shows extra details of an address received in the intent: its name, distance, description, phone
 * number and web site. Tapping the site opens it in the in-app web screen, and tapping the phone
 * number places a call to it.
 */
package zenvoMex.adresses.ecran;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvoMex.R;

import zenvoMex.activity.EcranWebSite;
import zenvoMex.donnees.JAdresse;

/**screen more information about a locality*/
public class EcranPlusInfo extends Activity implements View.OnClickListener{

	private int typeRecherche;
	private JAdresse adresse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_infos_adresse);

		typeRecherche = getIntent().getExtras().getInt("type_de_recherche");
		adresse = (JAdresse)getIntent().getExtras().get("adresse");

		Button btnRetour = (Button)findViewById(R.id.popup_infos_adresse_retour);
		btnRetour.setOnClickListener(this);
		TextView txtTitre = (TextView)findViewById(R.id.popup_infos_adresse_titre);
		TextView txtDistance = (TextView)findViewById(R.id.popup_infos_adresse_distance);
		TextView txtDescription = (TextView)findViewById(R.id.popup_infos_adresse_description);
		TextView txtTel = (TextView)findViewById(R.id.popup_infos_adresse_tel);
		TextView txtSite = (TextView)findViewById(R.id.popup_infos_adresse_site);
		
		txtTitre.setText(adresse.getName());
		// The kilometre unit string is appended right after the distance, with no separator added
		// in code.
		txtDistance.setText(adresse.getDistance() + getResources().getString(R.string.km));
		txtDescription.setText(adresse.getDescription());
		
		txtTel.setText(adresse.getTel());
		txtSite.setText(adresse.getSite());
		
		
		// The phone line gets a click listener only when its text is non-empty, so an address
		// without a number cannot start a call; the site line is always clickable.
		if(!txtTel.getText().toString().equals("")){
			txtTel.setOnClickListener(this);
		}
		txtSite.setOnClickListener(this);
		
		switch(typeRecherche){
		default:
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.popup_infos_adresse_retour:
			finish();
			break;
		case R.id.popup_infos_adresse_site:
			Intent i = new Intent(this, EcranWebSite.class);
			String site;
			site = adresse.getSite().equals("")?"":adresse.getSite();
			i.putExtra("site", site);
			startActivity(i);
			break;
		case R.id.popup_infos_adresse_tel:
			
			// ACTION_CALL places the call at once rather than opening the dialer, and Android
			// allows it only with the call-phone permission.
			Intent inte = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+adresse.getTel()));
			startActivity(inte);
			break;
		}
	}
}
