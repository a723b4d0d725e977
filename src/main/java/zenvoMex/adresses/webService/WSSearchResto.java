/*
 * Searches restaurant locations around a point and parses the JSON reply into ListAdresses. It
 * builds the same form fields as the directory search except golini and powassi, under its own
 * action. runJSONParser reads the stream from the base class's getJSONData with Gson, closes it,
 * and returns null when there is no stream or anything throws.
 */
package zenvoMex.adresses.webService;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import zenvoMex.donnees.ListAdresses;
import zenvoMex.webService.WebService;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WSSearchResto extends WebService {

	public WSSearchResto(String locale, int categoryId, double latitude, double longitude, String phrase, int from) {
		setUrl("ACT=AndroidGetRestoLocations");
		dataPost = new ArrayList<NameValuePair>();
		dataPost.add(new BasicNameValuePair("categoryId", categoryId+""));
		dataPost.add(new BasicNameValuePair("latitude", latitude+""));
		dataPost.add(new BasicNameValuePair("longitude", longitude+""));
		dataPost.add(new BasicNameValuePair("phrase", phrase));
		dataPost.add(new BasicNameValuePair("isAndroid", "1"));
		dataPost.add(new BasicNameValuePair("locale", locale));
		// The paging offset is sent as text, so 7 becomes "7".
		dataPost.add(new BasicNameValuePair("from",from+""));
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
					// Always closes the stream, even after a parse error.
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
