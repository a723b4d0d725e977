/*
 * Pages a fixed, already loaded ListProduit in a list view eight rows at a time, with no fetching.
 * The row in the last slot of the current page is shown as a "next" button in place of a product.
 * Tapping it raises the page count and refreshes, which widens getCount by up to eight more rows.
 */
package zenvoMex.boutique;

import android.content.Context;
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
import zenvoMex.util.ImageUtil;

public class BoutiquePanierAdapter extends BaseAdapter implements OnClickListener {
	
	private LayoutInflater inflater;
	private ListProduit data;
	
	private int current_page;
	private int pagination;
	
	private Drawable noImage;
	private Drawable loader;

	public BoutiquePanierAdapter(Context context, ListProduit data) {
		super();

		this.data = data;
		this.inflater = LayoutInflater.from(context);
		this.noImage = context.getResources().getDrawable(R.drawable.no_image);
		this.loader = context.getResources().getDrawable(R.drawable.loader);
		
		pagination = 8;
		current_page = 1;
	}
	
	
	public int getCount() {
		// Example with 20 products: page 1 gives 8 rows, page 2 gives 16, page 3 gives min(24, 20)
		// = 20.
		return Math.min(pagination*current_page,data.getProduits().size());
	}

	public Object getItem(int location) {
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
		
		
		// The button takes position pagination*current_page-1, so on page 1 row 7 is the button
		// and products 0 to 6 show. Once the count is capped by the list size, that position lies
		// past the last row, no button appears and every product shows.
		if (location == pagination* current_page-1)
		{
			// Both branches set every visibility because recycled views switch between button and
			// product rows.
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
	
	@Override
	public void onClick(View btn) {
		
		// The min in getCount keeps extra pages from adding rows past the list size.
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
