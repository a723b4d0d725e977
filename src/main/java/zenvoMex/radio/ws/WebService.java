/*
 * Base class for the radio requests. It holds a base url that subclasses extend with an action,
 * plus a list of form fields, and sends both as one HTTP POST. A subclass must fill dataPost and
 * call setUrl in its constructor before getJSONData runs, and the caller owns the returned stream
 * and must close it.
 */
package zenvoMex.radio.ws;

import java.io.InputStream;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class WebService {

	protected String url = "http://mobile.backend.example/index.php?";

	protected List<NameValuePair> dataPost;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		// Appends rather than replaces, so setUrl("ACT=AndroidgetRadioCat") gives the base url
		// followed by that action, and a second call would append again.
		this.url += url;
	}

	public List<NameValuePair> getDataPost() {
		return dataPost;
	}

	public void setDataPost(List<NameValuePair> dataPost) {
		this.dataPost = dataPost;
	}

	protected InputStream getJSONData() {
		InputStream data = null;
		// Both limits are in milliseconds: 10 seconds to connect and 10 seconds of silence while
		// reading.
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
			HttpPost method = new HttpPost(uri);
			// create post for send data
			method.setEntity(new UrlEncodedFormEntity(dataPost));
			// execute
			HttpResponse response = httpClient.execute(method);
			if (response != null) {
				data = response.getEntity().getContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the URI is malformed, the request throws, or no response arrives.
		return data;
	}
}
