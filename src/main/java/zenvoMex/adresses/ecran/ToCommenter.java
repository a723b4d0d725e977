/*
 * Shows an empty-state screen for the comments on one address. The back button closes it, and
 * tapping the message opens EcranCommenter for the same address, then closes this screen. The
 * JAdresse arrives as the serializable "adresse" extra and is passed on unchanged under the same
 * key.
 */
package zenvoMex.adresses.ecran;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvoMex.R;

import zenvoMex.activity.EcranCommenter;
import zenvoMex.donnees.JAdresse;

public class ToCommenter extends Activity{
	private JAdresse adresse;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_vide);

		adresse = (JAdresse) getIntent().getExtras().getSerializable("adresse");
		
		//set le bouton
		Button btnRetour = (Button) findViewById(R.id.list_vide_retour);
		btnRetour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//set title
		TextView txtTitre = (TextView) findViewById(R.id.list_vide_titre);
		txtTitre.setText(getResources().getString(R.string.commentaire));
		
		//set message
		TextView txtMsg = (TextView) findViewById(R.id.list_vide_msg);
		txtMsg.setText(getResources().getString(R.string.alert_commentaire_null));
		txtMsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ToCommenter.this, EcranCommenter.class);
				intent.putExtra("adresse", adresse);
				startActivity(intent);
				// Finishing right after startActivity means that going back from the comment
				// screen skips this empty placeholder.
				finish();
			}
		});		
		
	}
}
