/*
 * Requests the categories for a given type and maps the JSON reply to a ListCategorie through
 * Gson. The form fields are fixed at construction, and runJSONParser performs the single POST and
 * returns null when there is no stream or any exception.
 */
package zenvoMex.webService;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import zenvoMex.donnees.ListCategorie;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WSGetCategories extends WebService {

	public WSGetCategories(String type) {
		super.setUrl("ACT=AndroidGetCategories");
		this.dataPost = new ArrayList<NameValuePair>();
		dataPost.add(new BasicNameValuePair("isAndroid", 1 + ""));
		dataPost.add(new BasicNameValuePair("type", type));

	}

	public ListCategorie runJSONParser() {
		ListCategorie categories;
		try {
			// Create Gson object
			Gson gson = new Gson();
			// get the response stream of the web service
			InputStream is = super.getJSONData();
			if (is == null) {
				return null;
			} else {
				try {
					// An InputStreamReader built without a charset decodes with the platform
					// default.
					Reader r = new InputStreamReader(is);
					categories = gson.fromJson(r, ListCategorie.class);
				} finally {
					is.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return categories;
	}

}
