/*
 * Builds a POST request for additives matching a keyword and locale, and parses the JSON reply
 * into a ListAdditif with Gson. The constructor fills the request, then runJSONParser sends it
 * through the base WebService and returns the parsed list.
 */
package zenvoMex.additif.webService;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import zenvoMex.donnees.ListAdditif;
import zenvoMex.webService.WebService;

import org.apache.http.message.BasicNameValuePair;

public class WSSearchAdditif extends WebService {
  public WSSearchAdditif(String keyword, String locale) {
	    
	  setUrl("ACT=AndroidGetAdditives");   
      // dataPost is the base class's list of form fields sent with the request.
      dataPost = new ArrayList<>();
      dataPost.add(new BasicNameValuePair("keyword", keyword));
      dataPost.add(new BasicNameValuePair("isAndroid", "1"));
      dataPost.add(new BasicNameValuePair("locale", locale));
  }
  
   
  /**
   * Returns null both when no stream comes back and when reading or parsing throws, so callers see
   * one failure value.
   */
  public ListAdditif runJSONParser(){
      InputStream is = null;
      ListAdditif additifs;
      try {
          Gson gson = new Gson();
          is = super.getJSONData();
          if(is == null){
              additifs = null;
          }else{
              try {
                  Reader r = new InputStreamReader(is);
                  additifs = gson.fromJson(r, ListAdditif.class);
              } finally {
                  // Closing in finally frees the stream even when Gson throws on bad JSON.
                  is.close();
              }
          }
      } catch (Exception ex) {
          ex.printStackTrace();
          additifs = null;
      }
      return additifs;
  }
  
}
