/*
 * Sends the edited account to the server as a multipart POST that includes the photo file, then
 * parses the JSON reply into a Reponse. The constructor turns every value into a request part up
 * front. runJSONParser calls getJSONData in the same thread, so the caller blocks until the reply
 * arrives or a timeout expires.
 */
package zenvoMex.parametres;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URI;

import zenvoMex.donnees.Reponse;
import zenvoMex.webService.WebService;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/******************************************************************************************//**
 * 
 *         Ce web Service travaille en synchrone
 *********************************************************************************************/
public class WSUpdateAccount extends WebService {

	StringBody id;
	StringBody email;
	StringBody nom;
	StringBody prenom;
	StringBody ville;
	StringBody latitude;
	StringBody longtitude;
	File file;
	StringBody tel;
	StringBody locale;
	/**
	 * Parametres et piece-jointe
	 */
	public WSUpdateAccount(int id, String email, String nom,String prenom,String ville,String latitude,String longtitude,String avatar,String tel, String locale) {
		// Sets the action parameter of the request URL.
		setUrl("ACT=AndroidUpdateUserAccount");

		try {
			this.id = new StringBody(id + "");
			// Null text values become empty parts, so each of these fields is always sent. If
			// building a part throws, the remaining fields stay null.
			this.email = email == null ? new StringBody("") : new StringBody(email);
			this.nom = nom == null ? new StringBody("") : new StringBody(nom);
			this.prenom = prenom == null ? new StringBody("") : new StringBody(prenom);
			this.ville = ville == null ? new StringBody("") : new StringBody(ville);
			this.latitude = new StringBody(latitude + "");
			this.longtitude = new StringBody(longtitude + "");
			// The avatar is sent as a file part read from this path.
			this.file = new File(avatar);
			this.tel = tel == null ? new StringBody("") : new StringBody(tel);
			this.locale = new StringBody(locale);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected InputStream getJSONData() {

		InputStream data = null;

		// The connect and read timeouts are 10 seconds each.
		int timeoutConnection = 10000;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,timeoutConnection);

		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {
			URI uri = new URI(url);
			HttpPost method = new HttpPost(uri);
			MultipartEntity multipartContent = new MultipartEntity();
			multipartContent.addPart("id", id);
			multipartContent.addPart("email", email);
			multipartContent.addPart("nom", nom);
			multipartContent.addPart("prenom", prenom);
			multipartContent.addPart("ville", ville);
			multipartContent.addPart("latitude", latitude);
			multipartContent.addPart("longtitude", longtitude);
			multipartContent.addPart("avatar", new FileBody(file));
			multipartContent.addPart("tel", tel);
			multipartContent.addPart("locale", locale);
			// isAndroid=1 is added to every request.
			multipartContent.addPart("isAndroid", new StringBody("1"));
			method.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(method);
			// Returns the raw response body, or null when the request throws.
			if (response != null) {
				data = response.getEntity().getContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	
	/**********************************************************************************************************
	 *   Envoie la mise a jour du compte de l'utilisateur
	 *          
	 * Retour : Reponse (statut), null en cas d'erreur
	 *          
	 ***********************************************************************************************************/
	public Reponse runJSONParser() {

		Reponse reponse = null;

		try {

			// A null stream or any exception gives null, which EcranMonCompte treats as a
			// communication failure; the stream is closed in finally even when parsing fails.
			Gson gson = new Gson();

			InputStream is = getJSONData();

			if (is == null) {

				reponse = null;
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
