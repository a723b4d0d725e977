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
		// The inflated layout is set as this dialog's content, so the lookup below finds the web
		// view.
		setContentView(inflater.inflate(R.layout.publicite, (ViewGroup) findViewById(R.id.layout_root)));

		WebView webview = (WebView) this.findViewById(R.id.webViewleMuslim);
		webview.stopLoading();
	}
	
}
