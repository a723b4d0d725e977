/*
 * Sends a login request to the AndroidConnexion action, with the mail and password as POST fields,
 * and parses the JSON reply into a User with Gson. The constructor sets the URL and post data;
 * runJSONParser then reads the reply through WebService.getJSONData. Any exception is printed and
 * gives null.
 */
package zenvoMex.connexion;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import zenvoMex.donnees.User;
import zenvoMex.webService.WebService;

import org.apache.http.message.BasicNameValuePair;

public class WSConnexion extends WebService{
	public WSConnexion(String mail,String password){
	setUrl("ACT=AndroidConnexion");
	dataPost=new ArrayList<>();
	dataPost.add(new BasicNameValuePair("mail", mail));
	dataPost.add(new BasicNameValuePair("password", password));
	dataPost.add(new BasicNameValuePair("isAndroid","1"));
	
}

	public  User runJSONParser(){
		// gestion de l'analyse de données

		InputStream is=null;
		User user=null;
		try{
				Gson gson=new Gson();
				is=super.getJSONData();
				if(is==null){
					user=null;
				}else{
					try {
						Reader r = new InputStreamReader(is); 
						user=gson.fromJson(r ,User.class);
					} finally {
						// Closing in finally releases the stream even when Gson fails to parse.
						is.close();
					}
			}

		}catch(Exception ex){
			ex.printStackTrace();
		}
		return user;
	}

}
