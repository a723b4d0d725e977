/*
 * Shows one bank's details, read from the intent extra "bank", and routes taps. Back finishes the
 * screen. The site opens EcranWebSite with the site text. The phone number starts a direct call.
 * The contact button opens EcranContacter with the same bank.
 */
package zenvoMex.bank;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvoMex.R;

import zenvoMex.activity.EcranWebSite;
import zenvoMex.donnees.Bank;

public class EcranDetailBank extends Activity implements View.OnClickListener{

	private  Bank bank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.detail_bank);

		bank = (Bank) getIntent().getExtras().get("bank");

		Button btnRetour = (Button) findViewById(R.id.popup_infos_adresse_retour);
		btnRetour.setOnClickListener(this);

		TextView titre = (TextView) findViewById(R.id.popup_infos_adresse_titre);
		TextView label = (TextView) findViewById(R.id.popup_infos_adresse_distance);
		TextView description= (TextView) findViewById(R.id.popup_infos_adresse_description);
		TextView tel= (TextView) findViewById(R.id.popup_infos_adresse_tel);
		TextView site= (TextView) findViewById(R.id.popup_infos_adresse_site);

		titre.setText(bank.getName());
		// Distance and unit are joined without a space between them.
		label.setText(bank.getDistance()+""+getResources().getString(R.string.km));
		description.setText(bank.getAddress());
		tel.setText(bank.getTel());
		site.setText(bank.getSite());
		// A click listener goes on the phone only when its text is non-empty, so an empty number
		// cannot start a call. The site is always clickable.
		if(!tel.getText().toString().equals(""))tel.setOnClickListener(this);
		site.setOnClickListener(this);
		Button btnContacter = (Button) findViewById(R.id.btn_contacter);
		btnContacter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		Intent i;
		
		switch (v.getId()) {

		case R.id.popup_infos_adresse_retour:
			finish();
			break;

		case R.id.popup_infos_adresse_site:
				
				i = new Intent(EcranDetailBank.this, EcranWebSite.class);
				i.putExtra("site",bank.getSite().equals("")?"":bank.getSite());
				startActivity(i);
			break;
		
			
		case R.id.popup_infos_adresse_tel:
			
				 // ACTION_CALL places the call directly rather than opening the dialer, which
				 // needs the CALL_PHONE permission.
				 i = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+bank.getTel()));
				 startActivity(i);
				
			break;
			
		case R.id.btn_contacter:
			
			 i = new Intent(EcranDetailBank.this,EcranContacter.class);
			 // EcranContacter reads this extra back with getSerializable("bank"), so Bank must
			 // stay serializable.
			 i.putExtra("bank",bank);
			 startActivity(i);
			 
			break;
			
		default:
			break;
		}

	}
}
