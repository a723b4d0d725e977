/*
 * Fetches the radios of one category, identified by id, and decodes the JSON reply into a
 * ListRadios. The constructor fixes the action and the form fields, and runJSONParser posts them
 * once through the inherited getJSONData. It returns null when no stream comes back or when
 * reading or parsing throws.
 */
package zenvoMex.radio.ws;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import zenvoMex.donnees.ListRadios;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WSRadios extends WebService {

	public WSRadios(String id, int from, String locale) {
		super.setUrl("ACT=AndroidgetRadiobyCat");
		this.dataPost = new ArrayList<NameValuePair>();
		// The id is sent unchanged as tradio_idt, while the numeric arguments are turned into
		// decimal text.
		dataPost.add(new BasicNameValuePair("tradio_idt", id));
		dataPost.add(new BasicNameValuePair("from", from+""));
		dataPost.add(new BasicNameValuePair("isAndroid", 1 + ""));
		dataPost.add(new BasicNameValuePair("locale", locale));
	}

	public ListRadios runJSONParser() {
		ListRadios radios;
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
					radios = gson.fromJson(r, ListRadios.class);
				} finally {
					is.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return radios;
	}

}
