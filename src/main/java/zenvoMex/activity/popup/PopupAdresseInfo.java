/*
 * Shows a fixed-size bubble over the map screen with an address's name and street address, and
 * opens the address detail screen when its detail button is pressed. The constructor inflates,
 * fills and shows the popup at once, so creating the object is what displays it, and fermer hides
 * it again. The click handler forwards the address, position and search type kept from the
 * constructor.
 */
package zenvoMex.activity.popup;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvoMex.R;

import zenvoMex.adresses.ecran.EcranDetailAdresse;
import zenvoMex.donnees.JAdresse;
import zenvoMex.donnees.Position;

public class PopupAdresseInfo implements View.OnClickListener {

  private PopupWindow popupWindow;
  private Activity context;
  private JAdresse adresse;
  private Position position;
  private int typeRecherche;

  public PopupAdresseInfo(Activity context, JAdresse adresse, Position position, int typeRecherche){
    this.context = context;
    this.adresse = adresse;
    this.position = position;
    this.typeRecherche = typeRecherche;
    View layout = LayoutInflater.from(context).inflate(R.layout.bulle_carte, null);
    Button detail = (Button)layout.findViewById(R.id.bulle_carte_detail);
    TextView txtTitre = (TextView)layout.findViewById(R.id.bulle_carte_titre);
    TextView txtAdresse = (TextView)layout.findViewById(R.id.bulle_carte_adresse);
    txtTitre.setText(adresse.getName());
    txtAdresse.setText(adresse.getAddress());
    detail.setOnClickListener(this);
    int windowWidth = context.getWindowManager().getDefaultDisplay().getWidth();
    int windowHeight = context.getWindowManager().getDefaultDisplay().getHeight();
    int bulleWidth = 320;
    int bulleHeight = 93;  
    // The bubble is 320 by 93 pixels and diff is the spare width; half of it becomes the left
    // offset that centres the bubble, so on a 480-wide display diff is 160 and the bubble starts
    // at x = 80.
    int diff = windowWidth - bulleWidth;
    popupWindow = new PopupWindow(layout, bulleWidth, bulleHeight);
    popupWindow.setAnimationStyle(R.style.Animation_Popup);	
    // The layout must contain R.id.map, whose window anchors the popup; the bubble's top sits 50
    // pixels above the vertical middle of the display.
    popupWindow.showAtLocation((View) context.findViewById(R.id.map), Gravity.TOP, (diff / 2), (windowHeight / 2) - 50);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setTouchable(true);
    // the window is already showing, so the options above take effect only after update
    popupWindow.update();
  }


  public void fermer(){
    if(popupWindow != null)
      popupWindow.dismiss();
  }
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.bulle_carte_detail:
        // The three constructor values travel as extras under these exact keys, so the detail
        // screen depends on these names.
        Intent intent = new Intent(context, EcranDetailAdresse.class);
        intent.putExtra("adresse", adresse);
        intent.putExtra("position", position);
        intent.putExtra("type_de_recherche", typeRecherche);
        context.startActivity(intent);
        break;
      default:
        break;
    }
  }
}
