/*
 * Shows one product received through the launching intent: its title, price, description and
 * author fill text views, while a background thread downloads the product image. That thread posts
 * status codes to a handler, which switches the image view between a loading drawable, a fallback
 * drawable and the decoded bitmap. The KEY_AFFICHAGE extra picks the button set: add to basket and
 * open basket in one mode, remove from basket in the other. The basket is a ListProduit stored by
 * PersisteFile under "panier.zenvoMex" and matched by product id. Ordering runs this activity's
 * own run() on a new thread behind a progress dialog, and its outcome reaches the UI thread as
 * handler messages 3 to 5.
 */
package zenvoMex.boutique;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.TextView;
import android.widget.Toast;

import com.zenvoMex.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import zenvoMex.donnees.ListProduit;
import zenvoMex.donnees.Produit;
import zenvoMex.donnees.Reponse;
import zenvoMex.donnees.User;
import zenvoMex.persiste.PersisteFile;

public class EcranDetailProduit extends Activity implements View.OnClickListener,Runnable{

	/**
	 * Intent extra key for the Serializable product to display; onCreate casts it to Produit, so
	 * every caller must supply one.
	 */
	public static final String KEY_PRODUIT = "produit";
	
	/**
	 * Intent extra key for the display mode: 0 gives browse mode and any other value gives basket
	 * mode (EcranPanier passes 1); Bundle.getInt returns 0 when the extra is absent, so
	 * EcranProduits gets browse mode.
	 */
	public static final String KEY_AFFICHAGE = "detail";
	
	private ImageView image;
	
	private Drawable noImage;
	private Drawable loader;
	
	private Produit produit;
	/**
	 * Written by the download thread and read by handler case 2, which is only sent after this
	 * assignment.
	 */
	private Bitmap bm; 
	
	Reponse reponse;
	
	/**
	 * Created by launchWait; handler cases 3 to 5 dismiss it, so those messages must only follow a
	 * launchWait call.
	 */
	private ProgressDialog pd;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_produit);
		
		produit = (Produit) getIntent().getExtras().get(KEY_PRODUIT);
		int affichage = getIntent().getExtras().getInt(KEY_AFFICHAGE);
		
		TextView txtTitre = (TextView)findViewById(R.id.detail_produit_titre);
		TextView txtPrix = (TextView)findViewById(R.id.detail_produit_prix);
		TextView txtDescription = (TextView)findViewById(R.id.detail_produit_description);
		image = (ImageView)findViewById(R.id.detail_produit_image);
		TextView txtAuteur = (TextView)findViewById(R.id.detail_produit_auteur);
		Button btnRetour = (Button)findViewById(R.id.detail_produit_retour);
		Button  btnMonPanier = (Button)findViewById(R.id.boutique_panier);
		Button btnCommander = (Button)findViewById(R.id.detail_produit_commander);
		Button btnSupprimer = (Button)findViewById(R.id.detail_produit_supprimer_panier);
		Button btnPanier = (Button)findViewById(R.id.detail_produit_ajouter_panier);
		
		
		txtTitre.setText(produit.getTitre());
		txtPrix.setText(produit.getPrix());
		txtDescription.setText(produit.getDes());
		txtAuteur.setText(produit.getAuteur());

		btnRetour.setOnClickListener(this);
		btnCommander.setOnClickListener(this);
		
		// Browse mode shows add and open-basket buttons; basket mode hides them and shows only
		// remove, so only the visible buttons get this listener.
		if (affichage == 0){
			btnMonPanier.setVisibility(View.VISIBLE);
			btnPanier.setVisibility(View.VISIBLE);
			btnSupprimer.setVisibility(View.GONE);
			btnPanier.setOnClickListener(this);
			btnMonPanier.setOnClickListener(this);
		}else {
			btnMonPanier.setVisibility(View.GONE);
			btnPanier.setVisibility(View.GONE);
			btnSupprimer.setVisibility(View.VISIBLE);
			btnSupprimer.setOnClickListener(this);
		}
		
		// Both drawables are loaded before the download thread starts, so the handler has them
		// ready for messages 0 to 2.
		noImage = getResources().getDrawable(R.drawable.no_image);
		loader = getResources().getDrawable(R.drawable.loader);
		
		// The telechargementImage field is set by its initializer when the activity is constructed, so
		// it is already non-null here.
		new Thread(telechargementImage).start();
		
	}
	
	/**
	 * Download job: it sends 0 to show the loader, connects with 60-second connect and read
	 * timeouts, decodes the response into bm and sends 2; an IOException, or an answer other than
	 * 200, sends 1 so the fallback image is shown.
	 */
	private Runnable telechargementImage = new Runnable() {
		
		@Override
		public void run() {
			HttpURLConnection con = null;
			try {
				handler.sendEmptyMessage(0);
				URL url = new URL(produit.getImageurl());
				con = (HttpURLConnection) url.openConnection();
				con.setConnectTimeout(60000);
				con.setReadTimeout(60000);
				con.setDoInput(true);
				con.setAllowUserInteraction(false);
				con.connect();
				if (con.getResponseCode() != HttpURLConnection.HTTP_OK){
					handler.sendEmptyMessage(1);
					con.disconnect();
					return;
				}
				BufferedInputStream bis = new BufferedInputStream(con.getInputStream(), 8192);
				// decodeStream returns null when the bytes are not a decodable image; case 2
				// covers that by showing noImage.
				bm = BitmapFactory.decodeStream(bis);
				bis.close();
				con.disconnect();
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
	 * Created as a field on the UI thread, so handleMessage runs there and may touch views. Codes:
	 * 0 loading, 1 image error, 2 image done, 3 no usable reply, 4 order refused, 5 order
	 * accepted.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // loader
				image.setImageDrawable(loader);
				break;
			case 1: // erreur
				image.setImageDrawable(noImage);
				break;
			case 2: // load
				if (bm == null){
					image.setImageDrawable(noImage);
				}else{
					image.setImageBitmap(bm);
				}
				break;
			// Sent when the order reply or its status is null.
			case 3:
				pd.dismiss();
				Toast toast = Toast.makeText(EcranDetailProduit.this, getResources().getString(R.string.alert_problem_communication), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			case 4:
				pd.dismiss();
				Toast t = Toast.makeText(EcranDetailProduit.this, getResources().getString(R.string.alert_echec_envoi_de_mail), Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
				break;
			// Sent only when the status equals "OK"; it uses a longer toast than the failure
			// cases.
			case 5:
				pd.dismiss();
				Toast to = Toast.makeText(EcranDetailProduit.this, getResources().getString(R.string.info_email_lien_envoye), Toast.LENGTH_LONG);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				
			}
		}
	};


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.detail_produit_retour:
				finish();
				break;
				
			case R.id.detail_produit_commander:
				launchWait();
				break;
				
			// Creates an empty basket file if none exists, so getPanier has a list to return; the
			// product is added only if no stored entry shares its id, and the confirmation appears
			// only if the save succeeds.
			case R.id.detail_produit_ajouter_panier:
				PersisteFile p = new PersisteFile(this);
				if (!p.Exist("panier.zenvoMex")){
					p.save("panier.zenvoMex", new ListProduit());
				}
				ListProduit panierAjout = (ListProduit) p.getPanier("panier.zenvoMex");
				Produit pr = getProduit(panierAjout);
				if (pr == null){
					panierAjout.getProduits().add(produit);
					if (p.save("panier.zenvoMex", panierAjout)){
						Toast toast = Toast.makeText(this, getResources().getString(R.string.info_produit_ajoute_au_panier), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}else{
					Toast toast = Toast.makeText(this, getResources().getString(R.string.alert_produit_exist_dans_panier), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				break;
				
			// Removes the stored entry with this product's id; after a successful save it returns
			// RESULT_OK, so EcranPanier rebuilds its list, and then closes.
			case R.id.detail_produit_supprimer_panier:
				PersisteFile pe = new PersisteFile(this);
				if (!pe.Exist("panier.zenvoMex")){
					pe.save("panier.zenvoMex", new ListProduit());
				}
				ListProduit panierRetrait = (ListProduit) pe.getPanier("panier.zenvoMex");
				Produit produitRetire = getProduit(panierRetrait);
				panierRetrait.getProduits().remove(produitRetire);
				if (pe.save("panier.zenvoMex", panierRetrait)){
					Toast toast = Toast.makeText(this, getResources().getString(R.string.info_element_supprime), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					setResult(RESULT_OK);
					finish();
				}
				break;
				
			case R.id.boutique_panier:
				Intent intent = new Intent(this,EcranPanier.class);
				startActivity(intent);
				break;
	
			default:
				break;
		}
	}
	
	/**
	 * Linear search by id. Example: with basket ids [4, 9] and a current id of 9 it returns the
	 * second element; with an id of 5 it returns null. It returns the list's own instance, so
	 * List.remove can match it even if equality is by identity.
	 */
	private Produit getProduit(ListProduit produits){
		Iterator<Produit> iterator = produits.getProduits().iterator();
		Produit prd;
		while (iterator.hasNext()) {
			prd = iterator
					.next();
			if (prd.getId() == produit.getId()){
				return prd;
			}
		}
		return null;
	}

	/**
	 * The dialog is indeterminate and not cancelable, so the user waits until a message from 3 to
	 * 5 dismisses it.
	 */
	private void launchWait(){
		pd = ProgressDialog.show(this, "", getResources().getString(R.string.veuillez_patienter),true,false);
		Thread thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * Runs off the UI thread. It reads the stored user from "user.zenvoMex", sends the order and
	 * maps the reply to a message: a null reply or null status gives 3, a status other than "OK"
	 * gives 4, and "OK" gives 5.
	 */
	@Override
	public void run() {
		PersisteFile persisteFile = new PersisteFile(this);
		User user = (User) persisteFile.getInfoUser("user.zenvoMex");
		// The locale sent is the device's language code, for example "fr".
		WSCommander ws = new WSCommander(user.getEmail(), user.getNom(), user.getPrenom(), produit.getId(), produit.getUrl(), produit.getTitre(), this.getResources().getConfiguration().locale.getLanguage());
		reponse = ws.runJSONParser();
		if (reponse == null){
			handler.sendEmptyMessage(3);
		}else if (reponse.getStatut() == null){
			handler.sendEmptyMessage(3);
		}else if (!reponse.getStatut().equals("OK")){
			handler.sendEmptyMessage(4);
		}else {
			handler.sendEmptyMessage(5);
		}
		
	}
	

}
