/*
 * Stand-in for the JSR 135 (Mobile Media API) class of this name, which no registry serves:
 * only the members that 001_com calls or implements.
 */
package javax.microedition.media.protocol;

import java.io.IOException;

import javax.microedition.media.Controllable;

/**
 * A stream of media data read from a data source.
 */
public interface SourceStream extends Controllable {

	ContentDescriptor getContentDescriptor();

	long getContentLength();

	int read(byte[] b, int off, int len) throws IOException;

	int getTransferSize();

	long seek(long where) throws IOException;

	long tell();

	int getSeekType();
}
