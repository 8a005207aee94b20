/*
 * Stand-in for the generic connection framework class of this name, which no registry serves:
 * only the members that 001_com calls, doing real HTTP through java.net.HttpURLConnection.
 */
package javax.microedition.io;

import java.io.IOException;

/**
 * An open connection.
 */
public interface Connection {

	void close() throws IOException;
}
