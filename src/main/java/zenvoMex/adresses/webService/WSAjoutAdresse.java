/*
 * Sends a new location to the server as a multipart POST and turns the JSON reply into a Reponse.
 * The constructor wraps each argument in a StringBody part and keeps the image as a File.
 * getJSONData assembles those parts into the request, sends it with 10-second connect and read
 * timeouts, and returns the reply stream or null. runJSONParser calls getJSONData, reads the
 * stream with Gson and closes it, returning null when there is no stream or anything throws. The
 * constructor must have filled the fields before getJSONData reads them.
 */
package zenvoMex.adresses.webService;

import android.util.Log;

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

public class WSAjoutAdresse extends WebService {
	
	StringBody userEmail;
	StringBody per_idt;
	StringBody categoryId;
	StringBody name;
	StringBody description;
	StringBody address; 
	StringBody ville;
	StringBody pays;
	StringBody phone;
	StringBody email;
	StringBody website;
	StringBody latitude;
	StringBody longitude;
	StringBody type;
	
	File image;	
	StringBody isAndroid;
	StringBody locale;

	public WSAjoutAdresse(String userEmail, int per_idt, int categoryId, String name, String description, String address,
			String ville, String pays, String site, String email, double latitude, double longitude, String type,
			String phone, File image, String locale) {
		
		Log.i("info", "userEmail: "+userEmail+"/"+per_idt+"/"+categoryId);
		Log.i("info", "name: "+name+"/"+description+"/"+address+"/"+ville+"/"+pays);
		Log.i("info", "site: "+site+"/"+email+"/"+latitude+"/"+longitude+"/"+type);
		Log.i("info", "phone: "+phone+"/"+image+"/"+locale);
		
		 // The action name is handed to the base class, and getJSONData later reads the inherited
		 // url field.
		 this.setUrl("ACT=AndroidAddNewLocation");
		 try {
			 
			 this.userEmail = new StringBody(userEmail);
			 // Numbers become text by string concatenation, so per_idt 42 is sent as "42".
			 this.per_idt = new StringBody(""+per_idt);
			 this.categoryId = new StringBody(""+categoryId);
			 this.name=new StringBody(name);
			 this.description=new StringBody(description);
			 this.address=new StringBody(address);
			 this.ville=new StringBody(ville);
			 // pays, phone, email and site may be null; each null becomes an empty part rather
			 // than being skipped.
			 this.pays=pays==null?new StringBody(""):new StringBody(pays);
			 this.phone=phone==null?new StringBody(""):new StringBody(phone);
			 this.email=email==null?new StringBody(""):new StringBody(email);
			 this.website=site==null?new StringBody(""):new StringBody(site);
			 // A double is sent in Java's default text form, so 48.85 becomes "48.85".
			 this.latitude=new StringBody(""+latitude);
			 this.longitude=new StringBody(""+longitude);
			 this.type=new StringBody(type);
			 this.image=image;			
			 this.isAndroid = new StringBody("1");
			 this.locale=new StringBody(locale);
			 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	 
	}

	@Override
	protected InputStream getJSONData() {

		// Stays null unless a response arrives, so callers get null on any failure.
		InputStream data = null;

		// time de connection
		int timeoutConnection = 10000;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// time de réponse
		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

		try {

			URI uri = new URI(this.url);

			HttpPost method = new HttpPost(uri);

			MultipartEntity multipartContent = new MultipartEntity();
			
			multipartContent.addPart("userEmail", userEmail);
			multipartContent.addPart("per_idt", per_idt);
			multipartContent.addPart("categoryId", categoryId);
			multipartContent.addPart("name", name);
			multipartContent.addPart("description", description);
			multipartContent.addPart("address",address );
			multipartContent.addPart("ville", ville);
			multipartContent.addPart("pays",pays);
			multipartContent.addPart("phone",phone);
			multipartContent.addPart("email",email);
			multipartContent.addPart("website", website);
			multipartContent.addPart("latitude",latitude);
			multipartContent.addPart("longitude",longitude);
			multipartContent.addPart("type", type);
			// The image part is added only when the file exists on disk. A null image throws here,
			// and the catch below turns that into a null result.
			if (image.exists()){
				Log.i("info", "image existe");
				multipartContent.addPart("image",new FileBody(image));
			}
			multipartContent.addPart("isAndroid", isAndroid);
			multipartContent.addPart("locale",locale);
			
			method.setEntity(multipartContent);

			System.out.println(locale);

			HttpResponse response = httpClient.execute(method);

			if (response != null) {
				// The stream is returned open; runJSONParser closes it after parsing.
				data = response.getEntity().getContent();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public Reponse runJSONParser() {

		Reponse reponse;

		try {

			Gson gson = new Gson();

			InputStream is = getJSONData();

			if (is == null) {
				reponse = null;
			} else {

				try {
					Reader r = new InputStreamReader(is);
					reponse = gson.fromJson(r, Reponse.class);
				} finally {
					// Closes the stream even when Gson throws while parsing.
					is.close();
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			// Any network or parse error is reported to the caller as a null Reponse.
			reponse = null;
		}

		return reponse;
	}

}
