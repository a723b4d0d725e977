package zenvoMex.makka;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the pages the user follows inside the WebView instead of opening a browser.
 */
public class OurViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
