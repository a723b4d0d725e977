/*
 * Sends a contact request that links a user's name and mail to a bank, and parses the JSON reply
 * into a Reponse with Gson. The calls follow the same order as WSBankSearch: construct to set the
 * action and post fields, then call runJSONParser, which blocks while reading the response.
 */
package zenvoMex.bank;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import zenvoMex.donnees.Reponse;
import zenvoMex.webService.WebService;

import org.apache.http.message.BasicNameValuePair;

public class WSContacter extends WebService {

	public WSContacter(String locale, int idBank, String nomBank,String mailBank, String nomUser,
			String mailUser, String message) {
		setUrl("ACT=AndroidBankContact");
		dataPost = new ArrayList<>();
		dataPost.add(new BasicNameValuePair("locale", locale));
		// The bank id is sent as its decimal text, so 12 becomes "12". The other bank and user
		// keys start with a capital letter, unlike locale and isAndroid.
		dataPost.add(new BasicNameValuePair("idBank", idBank+""));
		dataPost.add(new BasicNameValuePair("NomBank", nomBank));
		dataPost.add(new BasicNameValuePair("MailBank", mailBank));
		dataPost.add(new BasicNameValuePair("MailUser", mailUser));
		dataPost.add(new BasicNameValuePair("NomUser", nomUser));
		dataPost.add(new BasicNameValuePair("message", message));
		dataPost.add(new BasicNameValuePair("isAndroid", "1"));
	}

	/**
	 * methode permettant de lancer la requette et recuperer les resultats
	 * 
	 * @return un objet de type Reponse
	 */
	public Reponse runJSONParser() {
		// Null means either that no stream came back or that reading or parsing threw. Once a
		// stream is obtained, it is always closed in finally.
		Reponse reponse = null;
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
					reponse = gson.fromJson(r, Reponse.class);
				} finally {
					is.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return reponse;
	}

}
