/*
 * Posts a rating and comment for a location and decodes the server's JSON answer into a Reponse.
 * The constructor appends the add-comment action to the base url and packs the seven form fields.
 * runJSONParser sends them once and returns null if no stream arrives or if reading or parsing
 * fails.
 */
package zenvoMex.webService;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import zenvoMex.donnees.Reponse;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WSCommenter extends WebService {

	public WSCommenter(String locale, int id, String type, int note,
			String text, int idUser) {
		super.setUrl("ACT=AndroidAddLocationComment");
		this.dataPost = new ArrayList<NameValuePair>();
		dataPost.add(new BasicNameValuePair("locale", locale));
		dataPost.add(new BasicNameValuePair("type", type));
		// Numeric arguments are sent as decimal text, so a note of 4 becomes rating "4", and
		// isAndroid is always "1".
		dataPost.add(new BasicNameValuePair("locationId", id + ""));
		dataPost.add(new BasicNameValuePair("rating", note + ""));
		dataPost.add(new BasicNameValuePair("commentText", text));
		dataPost.add(new BasicNameValuePair("idUser", idUser + ""));
		dataPost.add(new BasicNameValuePair("isAndroid", 1 + ""));

	}

	public Reponse runJSONParser() {
		Reponse reponse;
		try {
			// Create Gson object
			Gson gson = new Gson();
			// get the response stream of the web service
			InputStream is = super.getJSONData();
			if (is == null) {
				return null;
			} else {
				try {
					Reader r = new InputStreamReader(is);
					reponse = gson.fromJson(r, Reponse.class);
				} finally {
					is.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return reponse;
	}

}
