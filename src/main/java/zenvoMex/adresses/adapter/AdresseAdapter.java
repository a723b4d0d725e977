/*
 * Feeds a paged list of addresses, such as mosques, restaurants or directory entries, to a list
 * view, with a "next" panel as the last row. solution fetches the next page from the web service
 * chosen by search type, using the saved user's position and the running offset from, and appends
 * it to the shown list. ajoutTolist does the same bookkeeping for a page fetched elsewhere. The
 * data list is changed in place, so getData returns the live list the view shows.
 */
package zenvoMex.adresses.adapter;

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

import zenvoMex.adresses.webService.WSSearchAdresse;
import zenvoMex.adresses.webService.WSSearchResto;
import zenvoMex.donnees.Adresse;
import zenvoMex.donnees.JAdresse;
import zenvoMex.donnees.ListAdresses;
import zenvoMex.donnees.Position;
import zenvoMex.donnees.User;
import zenvoMex.persiste.PersisteFile;
import zenvoMex.util.ImageUtil;
import zenvoMex.util.LocaleUtil;

public class AdresseAdapter extends BaseAdapter implements View.OnClickListener {
  private Activity context;
  private ListAdresses data;
  private LayoutInflater inflater;
  private Drawable noImage;
  private Drawable loader;
  private int pagination;
  private int current_page;
  private int typeRecherche;
  private int idCategorie;
  private String txtVille;
  private Position positionActuelle;
  /**
   * Offset sent to the server; it starts at 7 and grows by 7 after each page added.
   */
  private int from = 7;
  private int i = 0;
  ListAdresses listAdresses;

  public AdresseAdapter(Activity context, ListAdresses data, int typeRecherche, int idCategorie, String txtVille) {
    this.context = context;
    this.data = data;
    inflater = LayoutInflater.from(context);
    noImage  = context.getResources().getDrawable(R.drawable.no_image);
    loader   = context.getResources().getDrawable(R.drawable.loader);
    this.typeRecherche = typeRecherche;
    this.idCategorie = idCategorie;
    // The position comes from the saved user when the file exists; if reading it returns null the
    // position stays null.
    PersisteFile p = new PersisteFile(context);
    if(p.Exist("user.zenvoMex")){
      User user = (User) p.getInfoUser("user.zenvoMex");
      if(user != null )
        this.positionActuelle = user.getPosition();
    }else{
      this.positionActuelle = new Position(46.227638, 2.213749);
    }
    this.txtVille = txtVille;
  }

  /**
   * Appends in place to the shown list, so data must already hold a list.
   */
  public void addAdresseToList(ListAdresses listAdresses) {
    for (JAdresse adr : listAdresses.getLocations()) {
      data.getLocations().add(adr);
    }
  }

  /**
   * render how many rows.
   */
  public int getCount() {
    return data.getLocations().size();
  }

  /**
   * Returns the item at the location.
   */
  public Object getItem(int location) {
    return data.getLocations().get(location);
  }

  /**
   * reuturn the location of item.
   */
  public long getItemId(int location) {
    return location;
  }

  /**
   * Make a view to hold each row.
   * The last row shows the "next" panel instead of an address.
   */
  public View getView(int location, View convertView, ViewGroup parent) {
    final MyTag holder; 

    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_resultat_mosquee, null);
      holder = new MyTag();
      holder.panel        = (LinearLayout) convertView.findViewById(R.id.item_adresse_favoris_panel);
      holder.imageView    = (ImageView) convertView.findViewById(R.id.list_mosquees_image);
      holder.labelAdresse = (TextView) convertView.findViewById(R.id.list_mosquees_adresse);
      holder.labelTitre   = (TextView) convertView.findViewById(R.id.list_mosquees_titre);
      holder.labelDistance = (TextView) convertView.findViewById(R.id.list_mosquees_distance);
      holder.labelSuivant = (LinearLayout) convertView.findViewById(R.id.item_adresse_suivant);
      convertView.setTag(holder);
    } else {
      holder = (MyTag) convertView.getTag();
    }

    // For example with 8 locations, rows 0 to 6 show addresses and row 7 shows only the next
    // panel.
    if(location == data.getLocations().size() -1){
      holder.labelSuivant.setVisibility(View.VISIBLE);
      holder.panel.setVisibility(View.GONE);
    }else{
      holder.labelSuivant.setVisibility(View.GONE);
      holder.panel.setVisibility(View.VISIBLE);
      // The icon loads on a background thread, with noImage and loader as the fallback and waiting
      // images.
      ImageUtil imageUtil = new ImageUtil(holder.imageView, data.getLocations().get(location).getIcon(), noImage, loader);
      imageUtil.launchThread();
      holder.imageView.setImageDrawable(holder.imageView.getDrawable());
      holder.labelTitre.setText(data.getLocations().get(location).getName());
      holder.labelAdresse.setText(data.getLocations().get(location).getAddress());
      holder.labelDistance.setText(data.getLocations().get(location).getDistance() +" "+context.getResources().getString(R.string.km));
    }
    return convertView;
  }
  private class MyTag {
    ImageView imageView;
    TextView labelTitre;
    TextView labelAdresse;
    TextView labelDistance;
    LinearLayout panel;
    LinearLayout labelSuivant;
  }

  /**
   * Any click this adapter is registered for fetches and appends the next page.
   */
  @Override
  public void onClick(View v) {
    solution();
  }

  /**
   * Same page bookkeeping as the success branch of solution: rows appended, page count and offset
   * advanced, view redrawn.
   */
  public void ajoutTolist(ListAdresses list) {
    addAdresseToList(list);
    current_page ++;
    notifyDataSetChanged();
    from += 7;
  }
  /**
   * Mosque and directory searches go to WSSearchAdresse with the saved login and password;
   * restaurant searches go to WSSearchResto without them.
   */
  public void solution(){
    User user  = (User) new PersisteFile(context).getInfoUser("user.zenvoMex");
    switch (typeRecherche) {
      case Adresse.MOSQUEE:
        WSSearchAdresse ws = new WSSearchAdresse(LocaleUtil.getLocale(context), idCategorie, positionActuelle.getLatitude(), positionActuelle.getLongitude(), txtVille, from, user.getLogin(), user.getPassword());
        listAdresses = ws.runJSONParser();
        break;
      case Adresse.RESTAURANT:
        WSSearchResto ws1 = new WSSearchResto(LocaleUtil.getLocale(context),idCategorie,positionActuelle.getLatitude(), positionActuelle.getLongitude(), txtVille, from);
        listAdresses = ws1.runJSONParser();
        break;
      case Adresse.ANNUAIRE:

        WSSearchAdresse ws2 = new WSSearchAdresse(LocaleUtil.getLocale(context), idCategorie, positionActuelle.getLatitude(), positionActuelle.getLongitude(), txtVille, from, user.getLogin(), user.getPassword());
        listAdresses = ws2.runJSONParser();
        break;
      default:
        break;
    }



    // Only a reply with status "OK" is appended and moves the counters, so after a failure the
    // same offset is requested again; with from at 7 a successful call asks for offset 7 and
    // leaves from at 14.
    if(listAdresses != null){
      if(listAdresses.getStatut() != null){
        if(listAdresses.getStatut().equals("OK")){
          addAdresseToList(listAdresses);
          current_page ++;
          notifyDataSetChanged();
          from += 7;
        }
      }
    }
  }
  public ListAdresses getData(){
    return data;
  }
}
