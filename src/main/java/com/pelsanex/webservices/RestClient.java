package com.pelsanex.webservices;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Calls a REST url with parameters and headers, or carries a response already in hand (from the
 * cache).
 */
public class RestClient {
	private static final String TAG = "RestClient";

	private ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	private ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
	private String url;
	private int responseCode;
	private String message;
	private String response = "";
	private Header[] h;

	public RestClient(String url) {
		this.url = url;
	}

	public RestClient(String url, String response) {
		this.url = url;
		this.response = response;
	}

	public void addParam(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
	}

	public void addHeader(String name, String value) {
		headers.add(new BasicNameValuePair(name, value));
	}

	/**
	 * Executes the request: GET sends the parameters in the query string, POST as a form body.
	 */
	public void execute(String method) throws Exception {
		HttpUriRequest request;
		if ("POST".equals(method)) {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			request = post;
		} else {
			request = new HttpGet(params.isEmpty() ? url : url + "?" + URLEncodedUtils.format(params, "UTF-8"));
		}
		for (NameValuePair header : headers) {
			request.addHeader(header.getName(), header.getValue());
		}

		CloseableHttpClient client = HttpClients.createDefault();
		try {
			HttpResponse httpResponse = client.execute(request);
			responseCode = httpResponse.getStatusLine().getStatusCode();
			message = httpResponse.getStatusLine().getReasonPhrase();
			h = httpResponse.getAllHeaders();
			if (httpResponse.getEntity() != null) {
				response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (IOException e) {
			Log.w(TAG, "Request to " + url + " failed", e);
			message = e.toString();
		} finally {
			client.close();
		}
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getResponse() {
		return response;
	}

	public String getErrorMessage() {
		return message;
	}

	public Header[] getH() {
		return h;
	}
}
