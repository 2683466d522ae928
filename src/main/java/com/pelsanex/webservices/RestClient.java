/*
 * HTTP client for one url: callers add parameters and headers, call execute, then read the
 * response code, body, message and headers. The two-argument constructor only fills the response,
 * with no request made. IOExceptions raised once the connection is open are logged and kept as the
 * message rather than thrown.
 */
package com.pelsanex.webservices;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

/**
 * Calls a REST url with parameters and headers, or carries a response already in hand (from the
 * cache).
 */
public class RestClient {
	private static final String TAG = "RestClient";

	private ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	private ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
	private String url;
	/**
	 * Stays 0 when the request fails before a status arrives.
	 */
	private int responseCode;
	private String message;
	/**
	 * Starts empty. A request that fails, or returns no stream, leaves it at its earlier value.
	 */
	private String response = "";
	private Header[] responseHeaders;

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
		// Any method other than POST, null included, is sent as GET.
		boolean post = "POST".equals(method);
		// The parameters are form-encoded in UTF-8 and used as the query string for GET or as the
		// body for POST.
		String query = URLEncodedUtils.format(params, "UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(post || params.isEmpty() ? url : url + "?" + query).openConnection();
		try {
			conn.setRequestMethod(post ? "POST" : "GET");
			for (NameValuePair header : headers) {
				conn.addRequestProperty(header.getName(), header.getValue());
			}
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// The body must be written before getResponseCode, since reading the status sends
				// the request.
				conn.getOutputStream().write(query.getBytes("UTF-8"));
			}
			responseCode = conn.getResponseCode();
			message = conn.getResponseMessage();
			ArrayList<Header> list = new ArrayList<Header>();
			for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
				// HttpURLConnection lists the status line under a null key; skipping it keeps only
				// real headers.
				if (field.getKey() != null) {
					for (String value : field.getValue()) {
						list.add(new BasicHeader(field.getKey(), value));
					}
				}
			}
			responseHeaders = list.toArray(new Header[0]);
			// For status 400 and above the body comes from the error stream, which can be null
			// when there is none.
			InputStream in = responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				in.close();
				// The body is decoded as UTF-8, whatever charset the server names.
				response = out.toString("UTF-8");
			}
		} catch (IOException e) {
			Log.w(TAG, "Request to " + url + " failed", e);
			message = e.toString();
		} finally {
			// Runs on success and failure alike.
			conn.disconnect();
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
		return responseHeaders;
	}
}
