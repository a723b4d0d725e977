/*
 * Builds the POST parameters for the product search action and parses the JSON reply into a
 * ListProduit with Gson.
 */
package zenvoMex.boutique;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import zenvoMex.donnees.ListProduit;
import zenvoMex.webService.WebService;

import org.apache.http.message.BasicNameValuePair;

public class WSBoutiqueSearch extends WebService {

	public WSBoutiqueSearch(String keyword,int from,String locale){
		super.setUrl("ACT=AndroidGetProducts");	
		dataPost = new ArrayList<>();
		dataPost.add(new BasicNameValuePair("keyword", keyword));
		// The offset is sent as decimal text, for example 14 becomes "14"; isAndroid is always
		// "1".
		dataPost.add(new BasicNameValuePair("from", ""+from));
		dataPost.add(new BasicNameValuePair("isAndroid","1"));
		dataPost.add(new BasicNameValuePair("locale",locale));
	}
	
	/**
	 * Returns null when getJSONData yields no stream or when reading or parsing throws; the stream
	 * is closed in the finally block on both the success and failure paths.
	 */
	public ListProduit runJSONParser(){
		ListProduit produits = null;
		try {
			Gson gson = new Gson();
			InputStream is = super.getJSONData();
			if (is == null){
				return null;
			}
			Reader r = null;
			try { 
			r = new InputStreamReader(is);
			produits = gson.fromJson(r,ListProduit.class);
			}finally{
				is.close();
			}
		} catch (Exception ex){
			ex.printStackTrace();
			return null;
		}
		return produits;
	}

}
