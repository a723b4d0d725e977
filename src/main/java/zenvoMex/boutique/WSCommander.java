/*
 * Sends an order request for one product with the customer's email and names, and parses the JSON
 * reply into a Reponse with Gson.
 */
package zenvoMex.boutique;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import zenvoMex.donnees.Reponse;
import zenvoMex.webService.WebService;

import org.apache.http.message.BasicNameValuePair;

public class WSCommander extends WebService {

	/**
	 * The product id is sent as decimal text alongside the product's URL and name; isAndroid is
	 * always "1" and the locale is a language code.
	 */
	public WSCommander(String email,String nom,String prenom,int idProduit,String urlProduit,String nomProduit,String locale){
		super.setUrl("ACT=AndroidProductCommand");
		dataPost = new ArrayList<>();
		dataPost.add(new BasicNameValuePair("email", email));
		dataPost.add(new BasicNameValuePair("nom", nom));
		dataPost.add(new BasicNameValuePair("prenom",prenom));
		dataPost.add(new BasicNameValuePair("idProduit", ""+idProduit));
		dataPost.add(new BasicNameValuePair("urlProduit", urlProduit));
		dataPost.add(new BasicNameValuePair("nomProduit",nomProduit));
		dataPost.add(new BasicNameValuePair("isAndroid","1"));
		dataPost.add(new BasicNameValuePair("locale",locale));
	}
	
	/**
	 * Returns null when there is no stream or when any exception occurs; EcranDetailProduit treats
	 * that null as a communication failure (message 3). The stream is closed in the finally block
	 * either way.
	 */
	public Reponse runJSONParser(){
		Reponse response = null;
		try {
			Gson gson = new Gson();
			InputStream is = super.getJSONData();
			if (is == null){
				return null;
			}
			Reader r = null;
			try { 
			r = new InputStreamReader(is);
			response = gson.fromJson(r,Reponse.class);
			}finally{
				is.close();
			}
		} catch (Exception ex){
			ex.printStackTrace();
			return null;
		}
		return response;
	}
	
}
