/*
 * Screen with a search field and three buttons: back closes it, the basket button opens
 * EcranPanier, and search runs a product query. A search shows a progress dialog, runs the
 * WSBoutiqueSearch request from offset 0 in run() on a new thread, and reports the outcome to the
 * handler as code 0, 1 or 2. The handler dismisses the dialog and shows a toast or opens
 * EcranProduits with the results, keyword and locale. The listProduit field carries the results
 * from the worker thread to the handler.
 */
package zenvoMex.boutique;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvoMex.R;

import zenvoMex.donnees.ListProduit;
import zenvoMex.util.LocaleUtil;

public class EcranBoutiqueSearch extends Activity implements Runnable,OnClickListener  {

	// liaison entre ecrans
	public static final String KEY_PRODUITS 		= "produits";
	public static final String KEY_WORD 			= "word";
	public static final String LOCAL 	= "local";
	
	private EditText txtSearch;
	
	private ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boutique);
		
		Button btnRetour = (Button)findViewById(R.id.boutique_retour);
		btnRetour.setOnClickListener(this);
		
		txtSearch =(EditText)findViewById(R.id.boutique_search);
		
		Button btnSearch = (Button)findViewById(R.id.boutique_btn_search);
		btnSearch.setOnClickListener(this);
		
		Button btnPanier = (Button)findViewById(R.id.boutique_panier);
		btnPanier.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.boutique_retour:
			finish();
			break;
		case R.id.boutique_btn_search:
			// Only an exactly empty field is refused; a field holding only spaces is searched.
			if (txtSearch.getText().toString().equals(""))
			{
				Toast toast = Toast.makeText(EcranBoutiqueSearch.this,getResources().getString(R.string.alert_texte_search_vide), Toast.LENGTH_SHORT);  
				toast.show();	
			}
			else
			{
				launchWait();
			}
			break;
		case R.id.boutique_panier:

			Intent panier=new Intent(EcranBoutiqueSearch.this, EcranPanier.class);
			startActivity(panier);
			break;
			
		default:
			break;
		}
		
	}
	
	private ListProduit listProduit;
	
	private void launchWait()
	{
		// With cancelable false the user cannot dismiss the dialog; it stays until the handler
		// dismisses it, which each message code does first.
		pd = ProgressDialog.show(EcranBoutiqueSearch.this, "", getResources().getString(R.string.recherche_en_cours), true, false);
	    Thread thread = new Thread(this);
	    thread.start();
	}
	
	public void run() {
		// Runs on the worker thread started by launchWait, so the field text is read here.
		WSBoutiqueSearch ws = new WSBoutiqueSearch(txtSearch.getText().toString(),0,LocaleUtil.getLocale(EcranBoutiqueSearch.this));
	    listProduit = ws.runJSONParser();
	    
	    // A reply without a status is no usable reply, like a null one.
	    if (listProduit==null || listProduit.getStatut()==null)
	    	
	    	handler.sendEmptyMessage(0);
	    else 
	    {
	    	// A non-"OK" status and an empty result both map to the same "no results" message.
	    	if (!listProduit.getStatut().equals("OK"))
	    		handler.sendEmptyMessage(1);
	    	else
		    	if (listProduit.getProduits().size()==0)
		    		handler.sendEmptyMessage(1);
		    	else
		    		handler.sendEmptyMessage(2);
	    }
	    
	}
	 
	/**
	 * Built with the no-argument constructor while the activity is constructed, so messages are
	 * handled on the main thread, where the dialog and views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override public void handleMessage(Message msg) {
			
			pd.dismiss();	
			
			switch (msg.what) {
				case 0:
					Toast toast = Toast.makeText(EcranBoutiqueSearch.this,getResources().getString(R.string.alert_problem_communication), Toast.LENGTH_SHORT);  
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					break;
				case 1:
					Toast toastNoResult = Toast.makeText(EcranBoutiqueSearch.this,getResources().getString(R.string.alert_resultats_null), Toast.LENGTH_SHORT);  
					toastNoResult.setGravity(Gravity.CENTER, 0, 0);
					toastNoResult.show();
					break;
				case 2:
					
					Intent intent=new Intent(EcranBoutiqueSearch.this, EcranProduits.class);
					Log.i("info", "nombre d'elements "+listProduit.getProduits().size());
					// putExtra takes the whole result list, so ListProduit must be Serializable or
					// Parcelable.
					intent.putExtra(KEY_PRODUITS,listProduit);
					intent.putExtra(KEY_WORD,txtSearch.getText().toString());
					intent.putExtra(LOCAL,LocaleUtil.getLocale(EcranBoutiqueSearch.this));
					startActivity(intent);
					break;
				default:
					break;
			}

		}
	};

	
	
}
