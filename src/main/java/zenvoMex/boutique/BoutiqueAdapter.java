/*
 * Feeds a list view with product rows from a ListProduit, followed by one extra row that acts as a
 * "next" button. Tapping that row fetches the following batch on a worker thread through
 * WSBoutiqueSearch with the keyword and an offset. On the UI thread an OK reply is appended to the
 * shared product list and the view refreshed. ajoutTolist appends a batch the same way without
 * moving the offset.
 */
package zenvoMex.boutique;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvoMex.R;

import zenvoMex.donnees.ListProduit;
import zenvoMex.donnees.Produit;
import zenvoMex.util.ImageUtil;
import zenvoMex.util.LocaleUtil;

public class BoutiqueAdapter extends BaseAdapter implements OnClickListener{
	private Activity context;
	private LayoutInflater inflater;
	
	private String keyWord;
	/**
	 * The caller's list; appends write into its product list in place, so the caller's object
	 * grows too.
	 */
	private ListProduit data;
	private ListProduit listProduit;
	
	private int current_page;
	private int pagination;
	/**
	 * Offset of the last batch asked for; each request uses from+7, and it moves by 7 only after
	 * an OK reply.
	 */
	private int from=0;
	/**
	 * Set while a "next" request runs, so a second tap does not load the same page again.
	 */
	private boolean enChargement;
	
	private Drawable noImage;
	private Drawable loader;

	public BoutiqueAdapter(Activity context, ListProduit data, String keyWord) {
		super();

		this.context 	= context;
		this.data 		= data;
		this.keyWord 	= keyWord;
		
		this.inflater = LayoutInflater.from(context);
		this.noImage = context.getResources().getDrawable(R.drawable.no_image);
		this.loader = context.getResources().getDrawable(R.drawable.loader);
		
		pagination = 8;
		current_page = 1;
	}
	
	public void addProductsToList(ListProduit listProduit)
	{
		for (Produit produit: listProduit.getProduits())
		{
			this.data.getProduits().add(produit);
		}
	}
	
	public int getCount() {
		// One more than the product count to make room for the trailing "next" row; with no
		// products only that row shows.
		return data.getProduits().size()+1;
	}

	public Object getItem(int location) {
		// Only positions below the product count have an item; the trailing row has none.
		return data.getProduits().get(location);
	}

	public long getItemId(int location) {
		return location;
	}

	public View getView(int location, View view, ViewGroup parent) {
		MyTag holder;
		
		if (view ==null)
		{
			view = inflater.inflate(R.layout.item_boutique, null);
			
			holder = new MyTag();
			holder.panel   		= (LinearLayout)view.findViewById(R.id.tout_panel);
			holder.imageView   	= (ImageView)view.findViewById(R.id.item_boutique_image);
			holder.labelTitre	= (TextView)view.findViewById(R.id.item_boutique_titre);
			holder.labelAuteur	= (TextView)view.findViewById(R.id.item_boutique_auteur);
			holder.labelPrix	= (TextView)view.findViewById(R.id.item_boutique_prix);
			holder.labelSuivant	= (TextView)view.findViewById(R.id.item_boutique_suivant);
			
			
			view.setTag(holder);
		}
		else
		{
			holder = (MyTag)view.getTag();
		}
		
		
		// The row after the last product is the "next" button.
		if (location == data.getProduits().size())
		{
			// Every visibility is set in both branches because a recycled view may last have shown
			// the other kind of row.
			holder.labelSuivant.setVisibility(View.VISIBLE);
			holder.panel.setVisibility(View.GONE);
			holder.imageView.setVisibility(View.GONE);
			holder.labelTitre.setVisibility(View.GONE);
			holder.labelAuteur.setVisibility(View.GONE);
			holder.labelPrix.setVisibility(View.GONE);
			
			holder.labelSuivant.setOnClickListener(this);		
		}
		else
		{
			holder.labelSuivant.setVisibility(View.GONE);
			holder.panel.setVisibility(View.VISIBLE);
			holder.imageView.setVisibility(View.VISIBLE);
			holder.labelTitre.setVisibility(View.VISIBLE);
			holder.labelAuteur.setVisibility(View.VISIBLE);
			holder.labelPrix.setVisibility(View.VISIBLE);
			
			ImageUtil imageUtil = new ImageUtil(
					holder.imageView, 
					data.getProduits().get(location).getImageurl(), 
					noImage,loader);
			
			imageUtil.launchThread();
			holder.imageView.setImageDrawable(holder.imageView.getDrawable());
			
			holder.labelTitre.setText(data.getProduits().get(location).getTitre());
			holder.labelAuteur.setText(data.getProduits().get(location).getAuteur());				
			holder.labelPrix.setText(data.getProduits().get(location).getPrix());
		}			
		return view;
	}
	
	// Fonction appelée lorsqu'on clique sur le bouton "suivant"
	public void onClick(View btn) {
		// onClick runs on the UI thread and the flag is cleared only in the UI-thread callback, so
		// a tap while a request is pending is dropped.
		if (enChargement)
			return;
		enChargement = true;
		// Runs the web request on a worker thread; the reply is applied on the UI thread.
		new Thread() {
			@Override
			public void run() {
				// Example: on the first tap from is 0 and offset 7 is asked for; after an OK reply
				// from becomes 7, so the next tap asks for 14. Any other reply leaves from
				// unchanged and the next tap retries 7.
				WSBoutiqueSearch ws = new WSBoutiqueSearch(keyWord,from+7,LocaleUtil.getLocale(context));
				listProduit = ws.runJSONParser();
				context.runOnUiThread(new Runnable() {
					public void run() {
						// Cleared before the status check so the button works again after a failed
						// request.
						enChargement = false;
						if ((listProduit!=null && listProduit.getStatut()!=null)&&listProduit.getStatut().equals("OK"))
						{
							addProductsToList(listProduit);
							current_page++;
							notifyDataSetChanged();

							from +=7;
						}
					}
				});
			}
		}.start();
	}
	
	public void ajoutTolist(ListProduit listProduit)
	{
		addProductsToList(listProduit);
		current_page++;				
		notifyDataSetChanged();
	}
	
	/*
	 * Holder des vues d'un item de la liste
	 */
	private class MyTag {
		LinearLayout panel;
		ImageView imageView;
		TextView labelTitre;
		TextView labelAuteur;
		TextView labelPrix;
		TextView labelSuivant;	
	}
	

	
}
