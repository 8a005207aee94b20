/*
 * Stand-in for the JSR 135 (Mobile Media API) class of this name, which no registry serves:
 * only the members that 001_com calls or implements.
 */
package javax.microedition.media.protocol;

import java.io.IOException;

import javax.microedition.media.Controllable;

/**
 * Reaches media data: it keeps the locator it is given, connects to the source and hands out
 * its streams.
 */
public abstract class DataSource implements Controllable {

	private String locator;

	public DataSource(String locator) {
		this.locator = locator;
	}

	public String getLocator() {
		return locator;
	}

	public abstract String getContentType();

	public abstract void connect() throws IOException;

	public abstract void disconnect();

	public abstract void start() throws IOException;

	public abstract void stop() throws IOException;

	public abstract SourceStream[] getStreams();
}
