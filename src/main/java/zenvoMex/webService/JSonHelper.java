/*
 * Fetches JSON objects from a backend address kept in the static DATA_FILE, to which each call
 * appends a service query. getDataWithPost sends the instance's dataPost as a form-encoded POST
 * body, while the static getData posts with no body. Both read the reply as UTF-8 lines, rejoin
 * them with newlines and parse a JSONObject, returning null on any failure. setDataPost must run
 * before getDataWithPost.
 */
package zenvoMex.webService;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class JSonHelper {
	/**
	 * Static and mutable through setDATA_FILE, so a change affects every instance and getData
	 * alike.
	 */
	private static String DATA_FILE = "http://mobile.backend.example/services_v2.php?";

	protected List<NameValuePair> dataPost;

	public static String getDataFile() {
		return DATA_FILE;
	}


	public static String getDATA_FILE() {
		return DATA_FILE;
	}
	
	public static void setDATA_FILE(String dataFile) {
		DATA_FILE = dataFile;
	}

	public JSONObject getDataWithPost(String service) {
		JSONObject object = null;
		try {
			// The service string is concatenated unchanged, so service "a=1" gives DATA_FILE
			// followed by a=1. Characters that are illegal in a URI make this throw, and the
			// method then returns null.
			URI uri = new URI(DATA_FILE + service);
			HttpClient mHttpClient = new DefaultHttpClient();
			HttpPost mHttpPost = new HttpPost(uri);
			Log.i("ok", "dataPost: " + dataPost);
			mHttpPost.setEntity(new UrlEncodedFormEntity(dataPost));

			HttpResponse mHttpResponse = mHttpClient.execute(mHttpPost);
			HttpEntity mHttpEntity = mHttpResponse.getEntity();

			InputStream mInputStream = mHttpEntity.getContent();
			Log.i("input", "imput: " + mInputStream.toString());

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					mInputStream, "UTF-8"), 8);
			StringBuffer mStringBuffer = new StringBuffer();
			mStringBuffer.append(reader.readLine() + "\n");
			String line = "0";
			while ((line = reader.readLine()) != null) {
				mStringBuffer.append(line + "\n");
			}
			mInputStream.close();

			object = new JSONObject(mStringBuffer.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	public static JSONObject getData(String service) {
		JSONObject object = null;

		try {
			HttpClient mHttpClient = new DefaultHttpClient();

			// Unlike getDataWithPost, this builds the request from a String rather than a URI and
			// sets no entity.
			HttpPost mHttpPost = new HttpPost(getDataFile() + service);
			HttpResponse mHttpResponse = mHttpClient.execute(mHttpPost);
			HttpEntity mHttpEntity = mHttpResponse.getEntity();

			InputStream mInputStream = mHttpEntity.getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					mInputStream, "UTF-8"), 8);
			StringBuffer mStringBuffer = new StringBuffer();
			String line = null;
			while ((line = reader.readLine()) != null) {
				mStringBuffer.append(line + "\n");
			}
			mInputStream.close();

			object = new JSONObject(mStringBuffer.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return object;
	}

	public List<NameValuePair> getDataPost() {
		return dataPost;
	}

	public void setDataPost(List<NameValuePair> dataPost) {
		this.dataPost = dataPost;
	}

}
