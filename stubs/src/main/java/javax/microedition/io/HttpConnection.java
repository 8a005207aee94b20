/*
 * Stand-in for the generic connection framework class of this name, which no registry serves:
 * only the members that 001_com calls, doing real HTTP through java.net.HttpURLConnection.
 */
package javax.microedition.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * A connection to an HTTP resource.
 */
public interface HttpConnection extends Connection {

	String getType();

	int getResponseCode() throws IOException;

	InputStream openInputStream() throws IOException;
}
