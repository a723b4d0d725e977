/*
 * Backs the additive search list with one text row per additive, reading from a ListAdditif that
 * may be null. recharger swaps in a new list, or none, and asks the list view to redraw.
 */
package zenvoMex.additif.ecran;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvoMex.R;

import zenvoMex.donnees.ListAdditif;

public class AdditifAdapter extends BaseAdapter {
  
  private ListAdditif data;
  private LayoutInflater inflater;
  
  public AdditifAdapter(Activity context, ListAdditif additifs) {
    this.data = additifs;
    inflater  = LayoutInflater.from(context);
  }
  
  public int getCount() {
    // Returns 0 when there is no list.
    return data == null ? 0 : data.getAdditives().size();
  }

  public Object getItem(int location) {
    // Returns null when no list is loaded.
    return data == null ? null : data.getAdditives().get(location);
  }

  public long getItemId(int location) {
    return location;
  }
  
  /**
   * Make a view to hold each row.
   */
  public View getView(int location, View convertView, ViewGroup parent) {
    TextView labelTitre;
    
    if(data != null){
      // A fresh row is inflated on every call and convertView is not reused.
      convertView = inflater.inflate(R.layout.list_simple, null);
     labelTitre        = (TextView) convertView.findViewById(R.id.texte_view);
      // Each row reads "title - code", for example a title "Acide citrique" and code "E330" give
      // "Acide citrique - E330".
      String titre = data.getAdditives().get(location).getTitle()+" - "+data.getAdditives().get(location).getCode();
      labelTitre.setText(titre);
    }
    return convertView;
   
  }
  
  /**
   * Passing null empties the list through the 0 count above and refreshes the view.
   */
  public void recharger(ListAdditif listAdditif){
    this.data = listAdditif;
    notifyDataSetChanged();
  }
}
