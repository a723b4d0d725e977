/*
 * Feeds a list view with radios from a ListRadios and reveals them one page at a time. getCount
 * caps the rows at pagination*current_page or at the list size. getView reuses each row's views
 * through a MyTag holder and turns the last row of a full page into a "next" link. A tap on that
 * link calls chargement, which moves to the next page and refreshes the list so that more rows
 * appear.
 */
package zenvoMex.radio;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoMex.R;

import zenvoMex.donnees.ListRadios;
import zenvoMex.util.ImageUtil;

/**
 *
 *classe gérant la liste des radios (liste déroulante).
 */
public class RadioAdapter extends BaseAdapter implements View.OnClickListener {
 
	private LayoutInflater inflater;
	private ListRadios data;
    /**
     * pagination is the page size (7) and current_page starts at 1; their product is the most rows
     * the list may show.
     */
    private int pagination,current_page;
    private Drawable noImage;
    private Drawable loader;
    
	public RadioAdapter(Activity context,ListRadios data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
		 noImage=context.getResources().getDrawable(R.drawable.no_image);
	        loader=context.getResources().getDrawable(R.drawable.loader);
		pagination=7;
		current_page=1;
	}
 
	@Override
	public int getCount() {
		// For example, with 20 radios page 1 gives min(7,20)=7 rows and page 3 gives
		// min(21,20)=20.
		return Math.min(pagination*current_page,data.getRadios().size());
	}
 
	@Override
	public Object getItem(int location) {
		return data.getRadios().get(location);
	}
 
	@Override
	public long getItemId(int location) {
		return location;
	}
 
	@Override
	public View getView(int location, View convertView, ViewGroup parent) {
		MyTag holder;
		// Rows are recycled, so both branches below set every visibility; otherwise a reused link
		// row would keep its panel hidden.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_radio, null);
			 holder=new MyTag();
			 holder.panel=(RelativeLayout)convertView.findViewById(R.id.item_boutique_panel);
			 holder.imageView=(ImageView)convertView.findViewById(R.id.item_boutique_image);
			 holder.labelTitre=(TextView)convertView.findViewById(R.id.item_boutique_titre);
			 holder.labelAuteur=(TextView)convertView.findViewById(R.id.item_boutique_auteur);
			 holder.labelSuivant=(TextView)convertView.findViewById(R.id.item_boutique_suivant);
			 convertView.setTag(holder);
			} 
		else
		{
	        holder=(MyTag)convertView.getTag();
		}
 
		// le dernier élément de la page affiche le lien "suivant"
		if(location==(pagination*current_page-1))
		  {
			// The row at index pagination*current_page-1 (6 on page 1) shows the link instead of a
			// radio; getCount allows that index only when the list holds at least
			// pagination*current_page radios.
			holder.panel.setVisibility(View.GONE);
			holder.imageView.setVisibility(View.GONE);
			holder.labelTitre.setVisibility(View.GONE);
			holder.labelAuteur.setVisibility(View.GONE);
			holder.labelSuivant.setVisibility(View.VISIBLE);
			holder.labelSuivant.setOnClickListener(this);
		  }
		else
		 { 
			holder.labelSuivant.setVisibility(View.GONE);
			holder.panel.setVisibility(View.VISIBLE);
			holder.imageView.setVisibility(View.VISIBLE);
			holder.labelTitre.setVisibility(View.VISIBLE);
			holder.labelAuteur.setVisibility(View.VISIBLE);
		    // Each bind starts an ImageUtil thread for the row's photo, with noImage and loader
		    // passed as the other drawables.
		    ImageUtil imageUtil=new ImageUtil(holder.imageView, data.getRadios().get(location).getPhoto(), noImage,loader);
		    imageUtil.launchThread();
		    holder.imageView.setImageDrawable(holder.imageView.getDrawable());
			holder.labelTitre.setText(data.getRadios().get(location).getLibelle());
			// An empty description falls back to the radio's title.
			holder.labelAuteur.setText(data.getRadios().get(location).getDescription().equals("")?data.getRadios().get(location).getLibelle():data.getRadios().get(location).getDescription());
		 }
        return convertView;
	}
	
	
	public void onClick(View v) 
	 {
	    chargement();
	    Log.i("info", "vous avez cliquer");
	 }

	private class MyTag {
		TextView labelTitre;
		TextView labelAuteur;
		RelativeLayout panel;
		ImageView imageView;
		TextView labelSuivant;
		
	   }
	/**
	 * Each call widens the visible range by one page and notifies the list to query getCount again
	 * and redraw.
	 */
	public void chargement()
	 {
		current_page++;
		notifyDataSetChanged();
	 }
	 
	/**
	 * Gives the full list size, unlike getCount, which is capped by the page.
	 */
	public int getNumber()
	 {
		return data.getRadios().size();
	 }
}
