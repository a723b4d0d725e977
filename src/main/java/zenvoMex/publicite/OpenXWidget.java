/*
 * Shows a banner image fetched over HTTP from an OpenX ad server, and opens the matching click URL
 * in a browser when tapped. setServer builds the URL prefix and setZoneId starts a background
 * fetch; the server must be set first, since the fetch thread reads serverPrefix when it runs.
 * MyUpdater builds fresh request parameters and downloads and decodes the image off the UI thread.
 * It then posts a MyAdDisplayer to the handler, which swaps in the image and the click parameters
 * together on the thread that created the widget.
 */
package zenvoMex.publicite;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * This is the OpenX-specific ad widget.
 */
public class OpenXWidget extends ImageView {

	public OpenXWidget(Context context) {
		super(context);
		setupAd(context);
	}

	public OpenXWidget(Context context, AttributeSet attributes) {
		super(context, attributes);
		setupAd(context);
	}

	/**
	 * Registers the click handler and then calls startAdUpdate; from the constructors zoneId is
	 * still null, so no fetch begins there. A tap before any ad has been displayed does nothing,
	 * because openXParameters is still null.
	 */
	public void setupAd(final Context context) {

		super.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (openXParameters != null) {
					StringBuilder callbackURL = new StringBuilder(128);
					callbackURL.append(serverPrefix);
					callbackURL.append(CALLBACK_SCRIPT);
					callbackURL.append(openXParameters);

					Intent adPassthrough = new Intent(Intent.ACTION_VIEW);
					adPassthrough.setData(Uri.parse(callbackURL.toString()));
					context.startActivity(adPassthrough);
				}
			}
		});

		startAdUpdate();
	}

	/**
	 * Returns the current zone ID for ad content.
	 * 
	 * @return the zoneId
	 */
	public String getZoneId() {
		return zoneId;
	}

	/**
	 * Sets the zone ID for ad content.
	 * 
	 * @param zoneId
	 *            the zoneId to set
	 */
	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
		startAdUpdate();
	}

	public void setZoneId(int zoneId) {
		this.setZoneId(Integer.toString(zoneId));
	}

	/**
	 * Sets the OpenX server name for this widget.
	 * 
	 * @param serverName
	 */
	public void setServer(String serverName) {
		StringBuilder baseURLBuilder = new StringBuilder(serverName.length()
				+ 8);
		baseURLBuilder.append("http://");
		baseURLBuilder.append(serverName);
		baseURLBuilder.append('/');
		serverPrefix = baseURLBuilder.toString();
	}

	public synchronized void startAdUpdate() {
		if (zoneId != null) {
			// At most one updater thread runs at a time; a call made while a fetch is still
			// running starts nothing new.
			if (updaterThread == null || !updaterThread.isAlive()) {
				try {
					updaterThread = new Thread(UPDATER);
					updaterThread.start();
				} catch (Exception ex) {
					Log.e(LOG_PREFIX, "Exception starting ad update", ex);
				}
			}
		}
	}

	private class MyUpdater implements Runnable {

		public void run() {
			// Construct a link back to the OpenX server

			String newCallbackId = Long.toString(System.currentTimeMillis(), 16);
			// The callback id is the current time in milliseconds as lowercase hex, cut to its
			// last six digits; for example 0x18f3a2b4c5d gives "18f3a2b4c5d" and then "2b4c5d", so
			// for zone 7 the parameters read zoneid=7&cb=2b4c5d&n=ad2b4c5d.
			if (newCallbackId.length() > 6) {
				newCallbackId = newCallbackId.substring(newCallbackId.length()
						- 6);
			}
			StringBuilder callbackParametersBuilder = new StringBuilder(128);
			callbackParametersBuilder.append("zoneid=");
			callbackParametersBuilder.append(zoneId);
			callbackParametersBuilder.append("&cb=");
			callbackParametersBuilder.append(newCallbackId);
			callbackParametersBuilder.append("&n=ad");
			callbackParametersBuilder.append(newCallbackId);
			String newOpenXParameters = callbackParametersBuilder.toString();

			// Construct a link to fetch an ad from the OpenX server

			StringBuilder adURLBuilder = new StringBuilder(128);
			adURLBuilder.append(serverPrefix);
			adURLBuilder.append(AD_FETCH_SCRIPT);
			adURLBuilder.append(newOpenXParameters);
			String adURLString = adURLBuilder.toString();

			try {
				URL adURL = new URL(adURLString);
				URLConnection conn = adURL.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				try {
					// decodeStream returns null for undecodable data; the ad shown and its click
					// parameters then stay as they are.
					Bitmap bm = BitmapFactory.decodeStream(is);

					// Let the handler update our ad image
					if (bm != null)
						handler.post(new MyAdDisplayer(newOpenXParameters, bm));
				} finally {
					is.close();
				}

			} catch (Exception ex) {
				Log.e(LOG_PREFIX, "Problem fetching ad image from "
						+ adURLString, ex);
			}
		}

	}

	private class MyAdDisplayer implements Runnable {
		private final transient String newOpenXParameters;
		private final transient Bitmap adImage;

		public MyAdDisplayer(String newOpenXParameters, Bitmap adImage) {
			this.newOpenXParameters = newOpenXParameters;
			this.adImage = adImage;
		}

		/**
		 * Runs on the handler's thread, so the image is set from there, and the image and the
		 * click parameters change as a pair.
		 */
		public void run() {
			OpenXWidget.this.setImageBitmap(adImage);
			OpenXWidget.this.openXParameters = newOpenXParameters;
		}
	}

	private static final String LOG_PREFIX = "OpenXWidget";
	private static final String AD_FETCH_SCRIPT = "avw.php?";
	private static final String CALLBACK_SCRIPT = "ck.php?";

	private String openXParameters;
	private String serverPrefix;
	private String zoneId;
	private final MyUpdater UPDATER = new MyUpdater();
	private Handler handler = new Handler();
	private Thread updaterThread;
}
