package zenvoMex.bank;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvoMex.R;

import zenvoMex.donnees.Bank;
import zenvoMex.donnees.ListBank;
import zenvoMex.donnees.Position;
import zenvoMex.donnees.User;
import zenvoMex.persiste.PersisteFile;
import zenvoMex.util.ImageUtil;
import zenvoMex.util.LocaleUtil;

/**
 * Shows the bank list one page at a time. The row at the end of each page asks the server for more
 * results.
 */
public class BankAdapter  extends BaseAdapter implements View.OnClickListener{

	private Activity context;
	private LayoutInflater inflater;
	private Drawable noImage;
	private Drawable loader;
	/**
	 * Starts at 7 and grows by 7 each time a load succeeds. It is sent as the offset of the next
	 * search request.
	 */
	private int from=7;
	/**
	 * Set while a "next" request runs, so a second tap does not load the same page again.
	 */
	private boolean enChargement;
	private ListBank data;
	private Position positionActuelle;
	
	private int pagination;
	private int current_page;
	
	ListBank listBank;

	public BankAdapter(Activity context, ListBank data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
		noImage = context.getResources().getDrawable(R.drawable.no_image);
		loader = context.getResources().getDrawable(R.drawable.loader);

		// When no user file exists, or it yields no user, the position defaults to 46.227638,
		// 2.213749.
		PersisteFile p = new PersisteFile(context);
		if (p.Exist("user.zenvoMex")) {
			User user = (User) p.getInfoUser("user.zenvoMex");
			if(user!=null)positionActuelle=user.getPosition();
			else positionActuelle = new Position(46.227638, 2.213749);
		} else {
			positionActuelle = new Position(46.227638, 2.213749);
		}

		// A page holds 8 rows, and the first page is 1.
		pagination=8;
		current_page=1;
	}

	//Ajout de nouveaux résultats aprés une pagination
	public void addBankToList(ListBank listBank) {
		// New results are appended to the existing list, so data.getBanks() must return a mutable
		// list.
		for (Bank adr : listBank.getBanks()) {
			data.getBanks().add(adr);
		}
	}

	@Override
	public int getCount() {
		// The loaded banks and the "next" row, capped by the total number of matches. For example,
		// 7 banks loaded with 12 matches gives min(8, 12) = 8.
		return Math.min(data.getBanks().size()+1,data.getNumMatches());
	}

	@Override
	public Object getItem(int location) {
		return data.getBanks().get(location);
	}

	@Override
	public long getItemId(int location) {
		return location;
	}

	@Override
	public View getView(int location, View convertView, ViewGroup parent) {

		MyTag holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_resultat_mosquee,null);
			holder = new MyTag();
			holder.panel = (LinearLayout) convertView.findViewById(R.id.item_adresse_favoris_panel);
			holder.imageView = (ImageView) convertView.findViewById(R.id.list_mosquees_image);
			holder.labelAdresse = (TextView) convertView.findViewById(R.id.list_mosquees_adresse);
			holder.labelTitre = (TextView) convertView.findViewById(R.id.list_mosquees_titre);
			holder.labelDistance = (TextView) convertView.findViewById(R.id.list_mosquees_distance);
			holder.labelSuivant = (TextView) convertView.findViewById(R.id.resultat_suivant);
			convertView.setTag(holder);
		} else {
			holder = (MyTag) convertView.getTag();
		}
		
		// The row after the last loaded bank, index 7 on page 1, hides the bank panel and acts as
		// the "next" trigger.
		if(location == data.getBanks().size()){
			holder.panel.setVisibility(View.GONE);
			convertView.findViewById(R.id.item_adresse_suivant).setVisibility(View.VISIBLE);
			holder.labelSuivant.setOnClickListener(this);
	    }
		else{
			holder.panel.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.item_adresse_suivant).setVisibility(View.GONE);
			// The image loader is given an empty url, so the row relies on the noImage and loader
			// drawables.
			ImageUtil imageUtil = new ImageUtil(holder.imageView, "", noImage, loader);
			imageUtil.launchThread();
			holder.imageView.setImageDrawable(holder.imageView.getDrawable());
			holder.labelTitre.setText(data.getBanks().get(location).getName());
			holder.labelAdresse.setText(data.getBanks().get(location).getAddress());
			holder.labelDistance.setText(data.getBanks().get(location).getDistance()+" "+context.getResources().getString(R.string.km));
		
		}
			
		return convertView;
	}
	
	
	private class MyTag {
		LinearLayout panel;
		ImageView imageView;
		TextView labelTitre;
		TextView labelAdresse;
		TextView labelSuivant;
		TextView labelDistance;
	}


	/**
	 * The search runs on a worker thread. A reply with status "OK" appends the results, moves
	 * to the next page and refreshes the list on the UI thread.
	 */
	@Override
	public void onClick(View v) {
		if(enChargement)
			return;
		enChargement=true;
		new Thread() {
			@Override
			public void run() {
				User infoUser = (User) new PersisteFile(context).getInfoUser("user.zenvoMex");

				WSBankSearch ws = new WSBankSearch(positionActuelle.getLatitude(), positionActuelle.getLongitude(),LocaleUtil.getLocale(context), from);
				listBank =  ws.runJSONParser();
				context.runOnUiThread(new Runnable() {
					public void run() {
						enChargement=false;
						if(listBank!=null && listBank.getStatut()!=null && listBank.getStatut().equals("OK")){
							addBankToList(listBank);
							current_page++;
							notifyDataSetChanged();
							from+=7;
						}
					}
				});
			}
		}.start();
	}
	
}
