/*
 * Asks the server about one email address through the AndroidIsUserValid action and parses the
 * JSON answer into a Reponse with Gson. EcranNewCompte treats an OK status as permission to go on
 * with registration. Any exception here is printed and gives null, which that screen reports as a
 * communication problem.
 */
package zenvoMex.connexion;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import zenvoMex.donnees.Reponse;
import zenvoMex.webService.WebService;

import org.apache.http.message.BasicNameValuePair;

public class WSIsValid extends WebService{
	public WSIsValid(String email){
	setUrl("ACT=AndroidIsUserValid");
	dataPost=new ArrayList<>();
	dataPost.add(new BasicNameValuePair("email", email));
	dataPost.add(new BasicNameValuePair("isAndroid","1"));
	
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
						} finally {
							is.close();
								
							   }
					}

		}catch(Exception ex){
			ex.printStackTrace();
		}
		return reponse;
	}

}
