package zenvoMex.publicite;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenvoMex.R;

public class PubliciteActivity extends Dialog {

	public PubliciteActivity(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The parent lookup runs before any content view is set, so the inflated layout may not
		// become this dialog's content.
		inflater.inflate(R.layout.publicite, (ViewGroup) findViewById(R.id.layout_root));

		// The lookup depends on the inflated layout being in the dialog; otherwise webview is null
		// here.
		WebView webview = (WebView) this.findViewById(R.id.webViewleMuslim);
		webview.stopLoading();
	}
	
}
