/*
 * Holds one form POST with Basic authentication and runs it as a Runnable. Parameters added
 * through setParameter are encoded into a UTF-8 form body only when run executes, so all of them
 * must be added before the thread starts. The outcome goes only to standard output or stack
 * traces, and the HTTP client is shut down after its single execution.
 */
package nl.obrorex.services.rest;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class RestRequest implements Runnable {

	/**
	 * Keeps insertion order and sends duplicate keys more than once; an ArrayList is not
	 * synchronized, so it must be filled before run starts on another thread.
	 */
	List<NameValuePair> mParameters = new ArrayList<NameValuePair>(2);
	private final HttpClient mHttpClient;
	private final HttpPost mHttpPost;
	private final String mAuthorizationHeader;
	
	public RestRequest(String link, String api_key, String api_secret) {
		this.mHttpClient = new DefaultHttpClient();
		this.mHttpPost = new HttpPost(link);
		
		// Key and secret are joined as key:secret and Base64-encoded with NO_WRAP, so the value
		// fits on one header line as the Basic scheme needs.
		String auth_code = String.format("%s:%s", api_key, api_secret);
		//Use base 64 encoding for header authentication
		String encoded_auth_code = Base64.encodeToString(auth_code.getBytes(), Base64.NO_WRAP);
		this.mAuthorizationHeader = String.format("Basic %s", encoded_auth_code);
	}
	
	public void setParameter(String key, String value) {
		mParameters.add(new BasicNameValuePair(key, value));
	}
	
	public void run() {
		
		String url = mHttpPost.getURI().toString();
		
		try {
			mHttpPost.setEntity(new UrlEncodedFormEntity(mParameters, "UTF-8"));
			//Set headers
			mHttpPost.setHeader("Authorization", mAuthorizationHeader);
			
			System.out.println(String.format("start request - %s", url));
			HttpResponse response = mHttpClient.execute(this.mHttpPost);
			
			int status_code = response.getStatusLine().getStatusCode();
			
			// Any 2xx status counts as success; other statuses are only logged, and no exception
			// is raised.
			if(status_code >= 200 && status_code < 300)
				System.out.println(String.format("finished request - %s", url));
			else
				System.out.println(String.format("failed request - %s (status code %d)", url, status_code));
		}
		catch (UnsupportedEncodingException e) {
			System.out.println(String.format("failed request - %s (%s)", url, (e.getMessage() != null ? e.getMessage() : "unknown error")));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// One client per request: closing it releases the connection.
			mHttpClient.getConnectionManager().shutdown();
		}
	}
}
