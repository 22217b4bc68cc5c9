package com.ads.collection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP requests for the ads feed.
 */
public class ServiceHandler {

	/**
	 * Sends a GET request (method 1, the only one callers use), with params as the query string
	 * when given, and returns the body; null when the request fails or the status is not 200.
	 */
	public String makeServiceCall(String url, int method, String params) {
		try {
			// params are appended as given, so the caller must encode them.
			if (params != null) {
				url = url + "?" + params;
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url)
					.openConnection();
			// Any status but 200 gives null, the same result as a network failure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				return null;
			}
			InputStream input = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = input.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			input.close();
			connection.disconnect();
			// The body is always decoded as UTF-8, whatever charset the response names.
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
