/*
 * Posts a new account to the AndroidRegisterUser action and parses the JSON answer into a Reponse
 * with Gson. The constructor packs the profile fields, device id, locale and coordinates as POST
 * pairs. EcranNewCompte builds this object on its worker thread after the email check and reads
 * the status it returns.
 */
package zenvoMex.connexion;

import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import zenvoMex.donnees.Reponse;
import zenvoMex.webService.WebService;

import org.apache.http.message.BasicNameValuePair;

public class WSNewCompte extends WebService{
	public WSNewCompte(String locale,String nom,String prenom,String email,String password,String ville,String deviceID,String phone,String latitude,String longitude,File f){
		setUrl("ACT=AndroidRegisterUser");
		dataPost=new ArrayList<>();
		dataPost.add(new BasicNameValuePair("lastName", nom));
		dataPost.add(new BasicNameValuePair("firstName", prenom));
		dataPost.add(new BasicNameValuePair("email", email));
		dataPost.add(new BasicNameValuePair("password", password));
		dataPost.add(new BasicNameValuePair("city", ville));
		// Concatenation turns a null device id into the text "null" rather than a null field.
		dataPost.add(new BasicNameValuePair("deviceID", ""+deviceID));
		dataPost.add(new BasicNameValuePair("isAndroid","1"));
		dataPost.add(new BasicNameValuePair("locale", locale));
		dataPost.add(new BasicNameValuePair("phone", phone));
		dataPost.add(new BasicNameValuePair("latitude", latitude));
		dataPost.add(new BasicNameValuePair("longtitude", longitude));
		
	}
	public  Reponse runJSONParser(){
		// gestion de l'analyse de données

		InputStream is=null;
		Reponse reponse=null;
		try{
				Gson gson=new Gson();
				is=super.getJSONData();
				if(is==null){
					reponse=null;
				}else{
					try {

						Reader r = new InputStreamReader(is); 
						reponse=gson.fromJson(r ,Reponse.class);
						// This line throws when the reply has no status. The catch below then sets
						// reponse back to null, so any Reponse returned always has a status.
						Log.i("info","resultat "+reponse.getStatut().toString());
					} finally {
						is.close();
							
						           }
					}

		}catch(Exception ex){
			ex.printStackTrace();
			reponse=null;
		}
		return reponse;
	}
	}
