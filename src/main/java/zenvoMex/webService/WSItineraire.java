/*
 * Asks a directions service for a route between two positions with an HTTP GET and decodes the
 * JSON reply into an Itineraire. The constructor builds the whole query string once. runJSONParser
 * then calls getJSONData, reads the stream with Gson and closes it, returning null when the
 * request fails or parsing throws. No form body is sent.
 */
package zenvoMex.webService;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;

import zenvoMex.donnees.Position;
import zenvoMex.donnees.itineraire.Itineraire;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class WSItineraire {

	protected String url = "http://maps.google.com/maps/api/directions/json?";

	public WSItineraire(Position origin, Position destination, String mode, String language) {
		
		// Coordinates are joined as lat,lng text without encoding, so 48.85 and 2.35 give
		// origin=48.85,2.35. A mode or language holding characters that are illegal in a URI makes
		// new URI throw later, and the result is then null.
		this.url = url + "origin=" + origin.getLatitude() + "," + origin.getLongitude();
		this.url = url + "&destination=" + destination.getLatitude() + "," + destination.getLongitude();
		this.url = url + "&sensor=false";
		this.url = url + "&mode=" + mode;
		this.url = url + "&language=" + language;
	}

	protected InputStream getJSONData() {
		InputStream data = null;
		// Uses the same 10-second connect and read limits as the POST services.
		int timeoutConnection = 10000;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection); // Time out for connect
		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket); // Time
																			// out
																			// in
																			// recive
																			// data

		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {
			// create request object
			URI uri = new URI(url);
			HttpGet method = new HttpGet(uri);

			HttpResponse response = httpClient.execute(method);
			if (response != null) {
				data = response.getEntity().getContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public Itineraire runJSONParser() {
		Itineraire itineraire;
		try {
			// Create Gson object
			Gson gson = new Gson();
			// get the response stream of the web service
			InputStream is = getJSONData();
			if (is == null) {
				return null;
			} else {
				try {
					Reader r = new InputStreamReader(is);
					itineraire = gson.fromJson(r, Itineraire.class);
				} finally {
					is.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return itineraire;
	}
}
