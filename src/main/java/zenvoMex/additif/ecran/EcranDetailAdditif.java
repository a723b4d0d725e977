/*
 * Shows one additive passed in by the search screen: its title, code, nature, category and
 * description. The description is HTML and is rendered as styled text in the text view. The back
 * button closes the screen.
 */
package zenvoMex.additif.ecran;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.zenvoMex.R;

import zenvoMex.donnees.Additif;

public class EcranDetailAdditif extends Activity implements View.OnClickListener {
  
  public static final String KEY_ADDITIF = "additif";
  
  private TextView txtNom;
  private TextView txtCode;
  private TextView txtNature;
  private TextView txtCategorie;
  private WebView webDescription;
  private TextView txtDescription;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.additif_detail);
    
    // The additive arrives as the "additif" extra put by EcranAdditif; without extras this line
    // throws.
    Additif additif = (Additif) getIntent().getExtras().get("additif");
    
    Button btnRetour = (Button) findViewById(R.id.btn_retour);
    btnRetour.setOnClickListener(this);
    
    txtNom            = (TextView) findViewById(R.id.additif_nom);
    txtCode           = (TextView) findViewById(R.id.additif_code);
    txtNature         = (TextView) findViewById(R.id.additif_nature);
    txtCategorie      = (TextView) findViewById(R.id.additif_categorie);
    txtDescription  = (TextView) findViewById(R.id.txt_description);
    webDescription    = new WebView(this);
   
    
    txtNom.setText(additif.getTitle());
    txtCode.setText(additif.getCode());
    txtNature.setText(additif.getNature());
    // The category label is filled from the additive's type.
    txtCategorie.setText(additif.getType());

    // afficher le html dans une webview
    String des = "<html><body>"+additif.getDescription()+ "</body></html>";
    String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
    webDescription.loadData((header+des), "text/html", "UTF-8");
    webDescription.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

    // Html.fromHtml turns the description's markup into styled text, so tags such as bold show as
    // formatting rather than raw text.
    txtDescription.setText(Html.fromHtml(additif.getDescription()));
  }
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_retour:
        finish();
        break;
      default:
        break;
    }
    
  }
}
