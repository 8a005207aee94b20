package com.ibm.microedition.media.protocol;

import com.ibm.microedition.media.MsgJSR135Common;
import com.ibm.microedition.media.typechecker.DefaultTypeChecker;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.media.Control;
import javax.microedition.media.protocol.SourceStream;

/**
 * DataSource reading from an HTTP connection.
 */
public class HTTPDataSource extends AbstractDataSource {

    /**
     * The connection of the last connect, closed by disconnect.
     */
    private HttpConnection httpConnection;

    /**
     * Default constructor.
     *
     * @see AbstractDataSource#AbstractDataSource()
     */
    public HTTPDataSource() {
        super();
    }

    /**
     * Constructor.
     *
     * @param theLocator
     * @see AbstractDataSource#AbstractDataSource(String)
     */
    public HTTPDataSource(String theLocator) {
        super(theLocator);
    }

    /**
     * @return the text after the last '.' of the locator, or null if there is none.
     */
    public String getFileExtension() {
        String fullFileName = getLocator();
        int i = fullFileName.lastIndexOf('.');
        if (-1 == i) {
            return null;
        } else {
            return fullFileName.substring(i + 1, fullFileName.length());
        }
    }

    /* (non-Javadoc)
     * @see javax.microedition.media.protocol.DataSource#getContentType()
     */
    public String getContentType() {
        if (!connected) {
            throw new IllegalStateException(MsgJSR135Common.getString("HTTPDataSource.NoConnection"));
        }
        // connectImpl fills contentType from the HTTP response. The type checker runs only when
        // the server sent no type.
        if (contentType != null) {
            return contentType;
        }
        try {
            contentType = new DefaultTypeChecker().check(this);
        } catch (IOException ioex) {
            // A failed check returns null and is not cached, so the next call checks again.
            return null;
        }
        return contentType;
    }

    /**
     * @throws IOException
     * @see AbstractDataSource#connectImpl()
     */
    public void connectImpl() throws IOException {
        String locator = getLocator();
        // The cast requires the locator to open as an HttpConnection. Any other scheme fails with
        // ClassCastException.
        httpConnection = (HttpConnection) Connector.open(locator);
        // The header type is read before the status check. It may be null, which leaves inference
        // to getContentType.
        contentType = httpConnection.getType();
        // Status codes 400 and above abort the connect. The connection is closed before throwing,
        // as on any failure here, and connected stays false. Any lower code goes on to open the
        // stream.
        try {
            if (httpConnection.getResponseCode() >= 400) {
                throw new IOException(MsgJSR135Common.getString("HTTPDataSource.InvalidURL"));
            }
            inputStream = httpConnection.openInputStream();
        } catch (IOException ioex) {
            httpConnection.close();
            throw ioex;
        }
    }

    public void disconnectImpl() {
        // The connection is closed before the stream, which would otherwise keep it open for reuse.
        try {
            httpConnection.close();
        } catch (IOException ioex) {
        }
        close();
    }

    /* (non-Javadoc)
     * @see javax.microedition.media.protocol.DataSource#getStreams()
     */
    public SourceStream[] getStreams() {
        if (!connected) {
            throw new IllegalStateException(MsgJSR135Common.getString("FileDataSource.NoConnection"));
        }
        return new SourceStream[] { this };
    }

    public void startImpl() throws IOException {
        // do nothing
    }

    public void stopImpl() throws IOException {
        // do nothing
    }

    /**
     * Unlike the base class, this returns null even when disconnected or when controlType is null.
     */
    public Control getControl(String controlType) {
        return null;
    }

    /**
     * This returns null even when disconnected.
     */
    public Control[] getControls() {
        return null;
    }

    public static void main(String[] args) {
    }

}
