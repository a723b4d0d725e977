/*
 * Lists the products saved in the "panier.zenvoMex" basket file. It uses a list layout when the
 * basket has items and an empty-state layout otherwise, and titles both with the basket string.
 * Tapping an item opens EcranDetailProduit in remove mode and waits for a result. When a removal
 * reports RESULT_OK, the screen relaunches itself and finishes, so the list is read again from
 * storage.
 */
package zenvoMex.boutique;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvoMex.R;

import zenvoMex.donnees.ListProduit;
import zenvoMex.persiste.PersisteFile;

public class EcranPanier extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private Button btnRetour;
	private ListView listView;
	private ListProduit listProduit;
	
	private static final int CODE_ACTIVITE_DETAIL = 1;
		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PersisteFile p = new PersisteFile(EcranPanier.this);
		// If the basket cannot be read, an empty list is saved and read back, so listProduit is a
		// list by the size check below.
		listProduit = (ListProduit) p.getPanier("panier.zenvoMex");
		if(listProduit == null){
			p.save("panier.zenvoMex", new ListProduit());
		}
		listProduit = (ListProduit) p.getPanier("panier.zenvoMex");
		// An empty basket gets list_vide, whose back button has a different id; onClick handles
		// both ids.
		if(listProduit.getProduits().size() !=0){
			setContentView(R.layout.boutique_liste);
			btnRetour = (Button) findViewById(R.id.boutique_retour);
			btnRetour.setOnClickListener(this);
			
			TextView txtTitre = (TextView)findViewById(R.id.boutique_liste_titre);
			txtTitre.setText(getResources().getString(R.string.mon_panier));
			
			listView = (ListView) findViewById(R.id.boutique_liste_list);
			BoutiquePanierAdapter adapter = new BoutiquePanierAdapter(EcranPanier.this, listProduit);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		} else {
			setContentView(R.layout.list_vide);
			btnRetour = (Button) findViewById(R.id.list_vide_retour);
			btnRetour.setOnClickListener(this);
			TextView txtTitre = (TextView)findViewById(R.id.list_vide_titre);
			txtTitre.setText(getResources().getString(R.string.mon_panier));
		}
		
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.boutique_retour:
			finish();
			break;
        case R.id.list_vide_retour:
        	finish();
        	break;
		default:
			break;
		}
	}
	
	/**
	 * RESULT_OK means an item was removed, so the screen restarts instead of updating the adapter;
	 * leaving the detail screen with its back button sets no result, and the list stays as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CODE_ACTIVITE_DETAIL:
			switch (resultCode) {
			case RESULT_OK:
				Intent intent = new Intent(this,EcranPanier.class);
				startActivity(intent);
				finish();
				break;
			}
			break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
		Intent intent = new Intent(this,EcranDetailProduit.class);
		// The tapped position indexes listProduit directly, which assumes the adapter's rows keep
		// the list's order.
		intent.putExtra(EcranDetailProduit.KEY_PRODUIT, listProduit.getProduits().get(location));
		// Mode 1 makes the detail screen show only the remove button.
		intent.putExtra(EcranDetailProduit.KEY_AFFICHAGE, 1);
		startActivityForResult(intent, CODE_ACTIVITE_DETAIL);
		
	}

}
