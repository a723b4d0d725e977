/*
 * Requests one page of comments for a location and parses the JSON reply into Commentaires. The
 * constructor sets the action and five form fields in dataPost. runJSONParser fetches the reply
 * through the base class's getJSONData, reads it with Gson and closes the stream. It returns null
 * when there is no stream or anything throws.
 */
package zenvoMex.adresses.webService;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import zenvoMex.donnees.Commentaires;
import zenvoMex.webService.WebService;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//Recuperr la liste des commentaires d'une mosquée
public class WSCommentairesMosquee extends WebService {
	
		public WSCommentairesMosquee(int idMosquee, String type, int from, String locale) {
						
			setUrl("ACT=AndroidGetComments");
			dataPost = new ArrayList<NameValuePair>();
			// The location id goes out under the key add_idt.
			dataPost.add(new BasicNameValuePair("add_idt", idMosquee+""));
			dataPost.add(new BasicNameValuePair("type", type));
			dataPost.add(new BasicNameValuePair("isAndroid","1"));
			// from is the paging offset, sent as text, so 14 becomes "14".
			dataPost.add(new BasicNameValuePair("from",from+""));
			dataPost.add(new BasicNameValuePair("locale",locale));
		}

		public Commentaires runJSONParser() {

			Commentaires commentaires;
			
			try {

				Gson gson = new Gson();

				InputStream is = super.getJSONData();
				
				
				if (is == null) {
					commentaires = null;
				} else {

					try {
						Reader r = new InputStreamReader(is);
						commentaires = gson.fromJson(r, Commentaires.class);
					} finally {
						// Runs even if parsing fails, so the stream is always released.
						is.close();
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				System.out.println("BUG");
				commentaires = null;
			}

			return commentaires;
		}
}
