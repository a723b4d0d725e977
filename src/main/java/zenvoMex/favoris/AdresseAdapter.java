/*
 * Shows favourite addresses in a list, eight at a time, and widens the visible range on demand.
 * getCount caps the rows at eight times the current page. getView turns the row at the last index
 * of that range into a "next" label, and clicking it (onClick) raises the page and asks the list
 * to redraw. Other rows show name, address, distance with the km unit and the date added, with the
 * icon loaded through ImageUtil using the no-image and loader drawables. Row views are reused,
 * with their children cached in a MyTag holder.
 */
package zenvoMex.favoris;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvoMex.R;

import java.util.List;

import zenvoMex.donnees.Favoris;
import zenvoMex.util.ImageUtil;

public class AdresseAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<Favoris> adresses;
	private Drawable noImage;
	private Drawable loader;
	private LayoutInflater inflater;
	private int pagination;
	private int current_page; // le numero de la page courante

	public AdresseAdapter(Context context, List<Favoris> adresses) {
		this.context = context;
		this.adresses = adresses;
		inflater = LayoutInflater.from(context);
		noImage = context.getResources().getDrawable(R.drawable.no_image);
		loader = context.getResources().getDrawable(R.drawable.loader);
		pagination = 8; // le nombre maximum d'elements à afficher par page
		current_page = 1; // la page actuelle k l'on est entrain d'afficher
	}

	@Override
	public int getCount() {
		// For example, 20 favourites give 8 rows on page 1, 16 on page 2 and 20 on page 3; 5
		// favourites give 5 rows on any page.
		return Math.min(pagination * current_page, adresses.size());
	}
	@Override
	public Object getItem(int location) {
		return adresses.get(location);
	}
	@Override
	public long getItemId(int location) {
		return location;
	}

	@Override
	public View getView(int location, View convertView, ViewGroup parent) {
		System.out.println("Location : "+location);
		MyTag holder;
		ImageUtil imageUtil;
		// A fresh row is inflated once and its child views are cached in the tag; a recycled row
		// reuses that holder.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_adresse_favoris, null);

			holder = new MyTag();
			holder.panel = (LinearLayout) convertView.findViewById(R.id.item_adresse_favoris_panel);
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_adresse_favoris_image);
			holder.labelAdresse = (TextView) convertView.findViewById(R.id.item_adresse_favoris_adresse);
			holder.labelTitre = (TextView) convertView.findViewById(R.id.item_adresse_favoris_titre);
			holder.labelDistance = (TextView) convertView.findViewById(R.id.item_adresse_favoris_distance);
			holder.labelDate = (TextView) convertView.findViewById(R.id.item_adresse_favoris_date);
			holder.labelSuivant = (TextView) convertView.findViewById(R.id.item_adresse_suivant);

			imageUtil = new ImageUtil(holder.imageView,adresses.get(location).getIcon(), noImage, loader);
			imageUtil.launchThread();

			convertView.setTag(holder);
		}
		else {
			holder = (MyTag) convertView.getTag();
		}

		// The last slot of the range shows the "next" label instead of a favourite: index 7 on
		// page 1, 15 on page 2. A shorter list never asks for that index, so no label appears.
		// With exactly 8 favourites, one click leaves getCount at 8, and index 7 then shows its
		// favourite.
		if (location == (pagination * current_page) - 1) {
			holder.labelSuivant.setVisibility(View.VISIBLE);
			holder.panel.setVisibility(View.GONE);
			holder.imageView.setVisibility(View.GONE);
			holder.labelTitre.setVisibility(View.GONE);
			holder.labelAdresse.setVisibility(View.GONE);
			holder.labelDistance.setVisibility(View.GONE);
			holder.labelDate.setVisibility(View.GONE);
			holder.labelSuivant.setOnClickListener(this);
		}
		else {
			holder.labelSuivant.setVisibility(View.GONE);
			holder.panel.setVisibility(View.VISIBLE);
			holder.imageView.setVisibility(View.VISIBLE);
			holder.labelTitre.setVisibility(View.VISIBLE);
			holder.labelAdresse.setVisibility(View.VISIBLE);
			holder.labelDistance.setVisibility(View.VISIBLE);
			holder.labelDate.setVisibility(View.VISIBLE);
			
			imageUtil = new ImageUtil(holder.imageView,adresses.get(location).getIcon(), noImage, loader);
			imageUtil.launchThread();
			// Each bind launches a new image loader; only the latest one sets the row's image.
			holder.imageView.setImageDrawable(holder.imageView.getDrawable());
			holder.labelTitre.setText(adresses.get(location).getName());
			holder.labelAdresse.setText(adresses.get(location).getAddress());
			holder.labelDistance.setText(adresses.get(location).getDistance()+" "+context.getResources().getString(R.string.km));
			holder.labelDate.setText(adresses.get(location).getAjouteLe());
		}
		return convertView;
	}

	/**
	 * View holder stored as each row's tag, so rebinding a row skips findViewById.
	 */
	private class MyTag {
		LinearLayout panel;
		ImageView imageView;
		TextView labelTitre;
		TextView labelAdresse;
		TextView labelDistance;
		TextView labelDate;
		TextView labelSuivant;
	}

	@Override
	public void onClick(View v) {
		// Widens getCount by eight; the redraw then moves the label to the new last slot.
		current_page++;
		notifyDataSetChanged();
	}

}
