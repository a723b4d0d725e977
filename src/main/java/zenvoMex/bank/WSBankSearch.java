/*
 * Builds a POST request for banks near a coordinate and turns the JSON reply into a ListBank with
 * Gson. The constructor sets the URL action and fills dataPost, and then runJSONParser fetches and
 * parses the reply. EcranSearchBank calls it from a worker thread.
 */
package zenvoMex.bank;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import zenvoMex.donnees.ListBank;
import zenvoMex.webService.WebService;

import org.apache.http.message.BasicNameValuePair;

/**
 * Classe gerant la construction de web service pour la rechereches des banques
 * islamiques
 * 
 * 
 */
public class WSBankSearch extends WebService {

	/**
	 * Contructeur
	 * 
	 * @param latitude
	 *            latitude de la position courante
	 * @param longitude
	 *            longittue de la position courante
	 * @param locale
	 *            locale des periphe
	 */
	public WSBankSearch(double latitude, double longitude, String locale, int from) {
		setUrl("ACT=AndroidGetBankLocations");
		dataPost = new ArrayList<>();
		// Coordinates are sent as Java's default text for a double; for example, 48.8566 is sent
		// as "48.8566".
		dataPost.add(new BasicNameValuePair("latitude", "" + latitude));
		dataPost.add(new BasicNameValuePair("longitude", "" + longitude));
		dataPost.add(new BasicNameValuePair("isAndroid", "1"));
		dataPost.add(new BasicNameValuePair("locale", locale));
		dataPost.add(new BasicNameValuePair("from", "" + from));
	}

	/**
	 * methode permettant de lancer la requette et recuperer les resultats
	 * 
	 * @return un objet de type ListBank
	 */
	public ListBank runJSONParser() {
		// Returns null both when no stream comes back and when reading or parsing throws. Once a
		// stream is obtained, it is closed in finally either way.
		ListBank banks = null;
		try {
			Gson gson = new Gson();
			InputStream is;
			is = super.getJSONData();
			if (is == null) {
				return null;
			} else {
				try {
					Reader r = new InputStreamReader(is);
					// lancement de la lecture
					banks = gson.fromJson(r, ListBank.class);
				} finally {
					is.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return banks;
	}
}
