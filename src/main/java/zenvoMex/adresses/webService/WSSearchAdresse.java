/*
 * Searches directory locations around a point and parses the JSON reply into ListAdresses. The
 * constructor logs its inputs, sets the action and fills dataPost with nine form fields: category,
 * coordinates, phrase, an Android flag, locale, golini, powassi and the paging offset.
 * runJSONParser fetches the reply through the base class's getJSONData, reads it with Gson and
 * closes the stream. It returns null when there is no stream or any exception occurs.
 */
package zenvoMex.adresses.webService;

import android.util.Log;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import zenvoMex.donnees.ListAdresses;
import zenvoMex.webService.WebService;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WSSearchAdresse extends WebService {

	public WSSearchAdresse(String locale, int categoryId, double latitude, double longitude, String phrase, int from, 
							String golini, String powassi) {
		
		Log.i("info", "latitude= "+latitude+"/ longitude= "+longitude);
		Log.i("info", "phrase= "+phrase+"/ from= "+from);
		Log.i("info", "golini= "+golini+"/ powassi= "+powassi);
		
		setUrl("ACT=AndroidGetDirectoryLocations");
		dataPost = new ArrayList<NameValuePair>();
		// Numeric arguments become text by concatenation, so categoryId 3 is sent as "3" and
		// latitude 48.85 as "48.85".
		dataPost.add(new BasicNameValuePair("categoryId", categoryId+""));
		dataPost.add(new BasicNameValuePair("latitude", latitude+""));
		dataPost.add(new BasicNameValuePair("longitude", longitude+""));
		dataPost.add(new BasicNameValuePair("phrase", phrase));
		dataPost.add(new BasicNameValuePair("isAndroid", "1"));
		dataPost.add(new BasicNameValuePair("locale", locale));
		dataPost.add(new BasicNameValuePair("golini", golini));
		dataPost.add(new BasicNameValuePair("powassi", powassi));
		// from is the offset of the first result wanted, letting callers page through matches.
		dataPost.add(new BasicNameValuePair("from", from+""));
	}
	
	public ListAdresses runJSONParser() {

		ListAdresses adresses;

		try {

			Gson gson = new Gson();

			InputStream is = super.getJSONData();

			if (is == null) {
				adresses = null;
			} else {

				try {
					Reader r = new InputStreamReader(is);
					adresses = gson.fromJson(r, ListAdresses.class);
				} finally {
					// Closes the stream whether or not Gson succeeded.
					is.close();
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			adresses = null;
		}

		return adresses;
	}

}
