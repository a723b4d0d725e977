/*
 * Opens the Makka screen from the intent that the home button starts. It checks that the WebView
 * loads a fixed page with JavaScript turned on. Links followed inside the page must stay in the
 * WebView through OurViewClient. The back button must finish the activity.
 */
package zenvoMex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.zenvoMex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zenvoMex.makka.OurViewClient;
import zenvoMex.prayer.VARIABLE;

@RunWith(RobolectricTestRunner.class)
public class MakkaTest {

	@Before
	public void processusNeuf() {
		VARIABLE.settings = null;
	}

	@Test
	public void laVideoSeChargeDansLaPageEtRetourFerme() {
		Accueil accueil = Robolectric.buildActivity(Accueil.class).setup().get();
		accueil.findViewById(R.id.btn_maka).performClick();
		// Building from the intent the home click started gives the screen whatever extras the
		// home screen put on it.
		Makka makka = Robolectric.buildActivity(Makka.class, shadowOf(accueil).getNextStartedActivity()).setup().get();
		WebView web = (WebView) makka.findViewById(R.id.web);
		assertEquals("http://www.youtube.com/watch?v=jEYO1mg-I4Y&feature=youtube_gdata_player",
				shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// a link followed in the page stays in the WebView
		OurViewClient client = (OurViewClient) shadowOf(web).getWebViewClient();
		// A true return tells the WebView the client handled the link itself. The next assertion
		// shows the client loaded it in the same view.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://www.youtube.com/live"));
		assertEquals("http://www.youtube.com/live", shadowOf(web).getLastLoadedUrl());
		makka.findViewById(R.id.ajout_top_retour).performClick();
		assertTrue(makka.isFinishing());
	}
}
