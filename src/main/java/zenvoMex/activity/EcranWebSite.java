/*
 * Shows a web page in a WebView, with its address written above it. The address comes from the
 * intent extra KEY_SITE. If that extra is null or empty, a fixed portal address is used instead.
 * The back button closes the screen.
 */
package zenvoMex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.zenvoMex.R;

public class EcranWebSite extends Activity {
	public static final String KEY_SITE = "site";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);

		Button btnRetour = (Button) findViewById(R.id.btn_retour);
		btnRetour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				EcranWebSite.this.finish();
			}
		});

		TextView titreSite = (TextView) findViewById(R.id.texte_site);

		// Needs an extras bundle on the intent; a missing one throws here.
		String site = this.getIntent().getExtras().getString(
				EcranWebSite.KEY_SITE);

		WebView wv = (WebView) findViewById(R.id.web_view);

		// Null and empty get the same fallback, so the title never stays blank.
		if (site == null) {
			wv.loadUrl("http://www.portail.example/");
			titreSite.setText("http://www.portail.example/");
		} else if (site.equals("")) {
			wv.loadUrl("http://www.portail.example/");
			titreSite.setText("http://www.portail.example/");
		} else {
			wv.loadUrl(site);
			titreSite.setText(site);
		}

		// With a WebViewClient set, links followed on the page open inside this view.
		wv.setWebViewClient(new WebViewClient());
	}
}
