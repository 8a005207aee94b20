/*
 * Stand-in for the generic connection framework class of this name, which no registry serves:
 * only the members that 001_com calls, doing real HTTP through java.net.HttpURLConnection.
 */
package javax.microedition.io;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens connections by their URL.
 */
public class Connector {

	private Connector() {
	}

	/**
	 * Opens an http: URL as an HttpConnection; any other scheme is refused.
	 */
	public static Connection open(String name) throws IOException {
		if (!name.regionMatches(true, 0, "http:", 0, 5)) {
			throw new IOException("No connection for " + name);
		}
		final HttpURLConnection connection = (HttpURLConnection) new URL(name).openConnection();
		return new HttpConnection() {
			public String getType() {
				return connection.getContentType();
			}

			public int getResponseCode() throws IOException {
				return connection.getResponseCode();
			}

			public InputStream openInputStream() throws IOException {
				return connection.getInputStream();
			}

			public void close() {
				connection.disconnect();
			}
		};
	}
}
