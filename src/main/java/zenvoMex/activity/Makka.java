/*
 * Shows one fixed YouTube page in a WebView with JavaScript and a wide viewport. Its load progress
 * is passed to the activity, scaled up. Pausing and destroying the WebView are done by reflection.
 * Clicks on the back button close the screen.
 */
package zenvoMex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;

import com.zenvoMex.R;

import java.lang.reflect.InvocationTargetException;

import zenvoMex.makka.OurViewClient;

public class Makka extends Activity implements View.OnClickListener {
	private WebView web;
	private Button retour;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.makha);
		retour = (Button) findViewById(R.id.ajout_top_retour);
		web = (WebView) findViewById(R.id.web);
		retour.setOnClickListener(this);
		
		final Activity activity = this;
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setLoadWithOverviewMode(true);
		web.setWebViewClient(new OurViewClient());
		web.getSettings().setUseWideViewPort(true);
		
		// The progress bar is hidden, but setProgress below is still called on each change.
		setProgressBarVisibility(false);
				web.setWebChromeClient(new WebChromeClient() {
					public void onProgressChanged(WebView view, int progress) {
						// Activities and WebViews measure progress with different
						// scales.
						activity.setProgress(progress * 100);
					}
				});
		
		web.loadUrl("http://www.youtube.com/watch?v=jEYO1mg-I4Y&feature=youtube_gdata_player");
// A second OurViewClient replaces the one set before loadUrl.
web.setWebViewClient(new OurViewClient());

	}

	@Override
	protected void onDestroy() {
		try {
			// WebView.destroy is called by reflection; any failure is ignored so destroy still
			// finishes.
			Class.forName("android.webkit.WebView")
					.getMethod("destroy", (Class[]) null)
					.invoke(web, (Object[]) null);
		} catch (Exception e) {
			// SILENT CATCH
		}

		// The WebView is destroyed before the activity's own teardown.
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered, so any click here closes the screen.
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Runs after super.onPause. Reflection errors are logged, except
			// IllegalAccessException, which is ignored.
			Class.forName("android.webkit.WebView").getMethod("onPause")
					.invoke(web);
		} catch (ClassNotFoundException cnfe) {
			Log.e("info", "ClassNotFoundException " + cnfe.getMessage());
		} catch (NoSuchMethodException nsme) {
			Log.e("info", "NoSuchMethodException " + nsme.getMessage());
		} catch (InvocationTargetException ite) {
			Log.e("info", "InvocationTargetException " + ite.getMessage());
		} catch (IllegalAccessException iae) {
		}
	}

}
