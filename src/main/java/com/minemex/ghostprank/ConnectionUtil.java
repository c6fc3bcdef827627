/*
 * Fetches a URL with a plain HTTP GET and returns the whole response body decoded as UTF-8. Any
 * IOException, including a failed connect, a timeout or a failed read, comes back as
 * CustomException.
 */
package com.minemex.ghostprank;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionUtil {

	// HTTP GET of url; returns the response body
	public static String getData(String url) throws CustomException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read gives -1 only at end of stream, and writing just n bytes keeps a short last
			// chunk from adding stale buffer bytes.
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			throw new CustomException(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
