/*
 * Requests a password reminder for one email through the AndroidUserForgetPass action and parses
 * the JSON answer into a Reponse with Gson. EcranPassword reads the status: a null reply or
 * missing status is shown as a communication problem, and OK as success. Exceptions are printed
 * and give null.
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

public class WSPassword extends WebService{
	public  WSPassword(String email){
			setUrl("ACT=AndroidUserForgetPass");
			dataPost=new ArrayList<>();
			dataPost.add(new BasicNameValuePair("email",email));
			dataPost.add(new BasicNameValuePair("isAndroid","1"));
	}
	public  Reponse runJSONParser(){
		// gestion de l'analyse de données

		InputStream is=null;
		Reponse response=null;
		try{
				Gson gson=new Gson();
				is=super.getJSONData();
				if(is==null){
					response=null;
				}else{
					try {
						Reader r = new InputStreamReader(is); 
						response=gson.fromJson(r ,Reponse.class);
												} finally {
															is.close();
							
							    }
					}

		}catch(Exception ex){
			ex.printStackTrace();
		}
		return response;
	}

}
