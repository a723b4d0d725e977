/*
 * Shows the steps of one route leg as a numbered list, each row with the step's HTML instruction,
 * its distance and its duration. Rows reuse their views through a tag holder.
 */
package zenvoMex.adresses.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvoMex.R;

import zenvoMex.donnees.itineraire.Legs;

public class ItineraireAdapter extends BaseAdapter {
  
  private Legs data;
  private LayoutInflater inflater;
  
  public ItineraireAdapter(Context context, Legs itineraireList) {
    this.data = itineraireList;
    inflater  = LayoutInflater.from(context);
  }
  
  public int getCount() {
    // One row per step of the leg; the leg must hold a step list.
    return data.getSteps().size();
  }

  public Object getItem(int location) {
    return data.getSteps().get(location);
  }

  public long getItemId(int location) {
    return location;
  }
  
  /**
   * Make a view to hold each row.
   * @see android.widget.ListAdapter#getView(int, android.view.View, android.view.ViewGroup)
   */
  public View getView(int location, View convertView, ViewGroup parent) {
    final MyTag holder;
    
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_itineraire, null);
      holder = new MyTag();
      holder.labelInstruction = (TextView)  convertView.findViewById(R.id.text_view);
      holder.labelDistance = (TextView)  convertView.findViewById(R.id.item_itineraire_distance);
      holder.labelDuration = (TextView)  convertView.findViewById(R.id.item_itineraire_duration);
      convertView.setTag(holder);
       
    } else {
      holder = (MyTag) convertView.getTag();
    }
        
    // Numbering starts at 1, so the step at location 0 reads "1- " followed by its instruction,
    // and the instruction's HTML tags are rendered as formatting.
    holder.labelInstruction.setText(Html.fromHtml((location+1) +"- "+data.getSteps().get(location).getHtml_instructions()));
    // Distance and duration show the ready-made text of each step rather than raw numbers.
    holder.labelDistance.setText(data.getSteps().get(location).getDistance().getText());    
    holder.labelDuration.setText(data.getSteps().get(location).getDuration().getText());    
    return convertView;
  }
  
  
  private class MyTag {
    TextView labelInstruction;
    TextView labelDistance;
    TextView labelDuration;
  }

}
