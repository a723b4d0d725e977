/*
 * Lists the saved favourites from the "favoris.zenvoMex" file, creating an empty file first if
 * needed. It shows either an empty-list layout or a ListView backed by AdresseAdapter. Tapping a
 * row opens EcranDetailAdresseFavoris for a result. When that screen reports a deletion with
 * RESULT_OK, this screen starts a fresh copy of itself and finishes, so the list is read from the
 * file again.
 */
package zenvoMex.favoris;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zenvoMex.R;

import zenvoMex.donnees.ListFavoris;
import zenvoMex.persiste.PersisteFile;

public class EcranListFavoris extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	private Button btnRetour;
	private ListView listView;
	private ListFavoris favoris;
	/**
	 * Stays true when the stored list is empty, which selects the list_vide layout with only a
	 * back button.
	 */
	private boolean vide=true;
	/**
	 * Request code matched in onActivityResult to recognise the return from the detail screen.
	 */
	private static final int CODE_ACTIVITE_DETAIL = 1;
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		PersisteFile p = new PersisteFile(EcranListFavoris.this);
		if(!p.Exist("favoris.zenvoMex")){
			p.save("favoris.zenvoMex", new ListFavoris());
		}
		favoris = (ListFavoris) p.getFavoris("favoris.zenvoMex");
		if(favoris.getFavoris().size()!=0){
			vide=false;
		}
		if(vide){
			setContentView(R.layout.list_vide);
			btnRetour = (Button)findViewById(R.id.list_vide_retour);
			btnRetour.setOnClickListener(this);
		}
		else{
			setContentView(R.layout.list_favoris);
			@SuppressWarnings("unchecked")
			AdresseAdapter adapter = new AdresseAdapter(EcranListFavoris.this, favoris.getFavoris());
			
			listView = (ListView)findViewById(R.id.list_favoris_list);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			
			btnRetour = (Button)findViewById(R.id.list_favoris_retour);
			btnRetour.setOnClickListener(this);
		}
		
	}

	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		// The two layouts give their back buttons different ids, so both ids are handled here.
		case R.id.list_favoris_retour:
			finish();
			break;
		case R.id.list_vide_retour:
			finish();
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Only the detail screen's result is acted on; that screen sends RESULT_OK only after the
		// favourite was removed and saved.
		case CODE_ACTIVITE_DETAIL:
			switch (resultCode) {
			case RESULT_OK:
				// Relance la liste pour refleter la suppression
				Intent i = new Intent(EcranListFavoris.this,EcranListFavoris.class);
				startActivity(i);
				finish();
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int location,
			long arg3) {
		Intent intent = new Intent(EcranListFavoris.this,EcranDetailAdresseFavoris.class);
		// The row position indexes the same list that was given to the adapter, so location
		// selects the tapped favourite.
		intent.putExtra(EcranDetailAdresseFavoris.KEY_ADRESSE, favoris.getFavoris().get(location));
		startActivityForResult(intent, CODE_ACTIVITE_DETAIL);
	}

}
