package com.ibm.microedition.media.protocol;

import com.ibm.microedition.media.MsgJSR135Common;

import java.io.IOException;

import javax.microedition.media.Control;
import javax.microedition.media.protocol.SourceStream;

/**
 * {@link DataSource} implementation for reading from an {@link InputStream}.
 * <p>Notice that this class supports neither {@link Control}s nor {@link #start()} and {@link #stop()} 
 * operations; {@link #getControl(String)} always returns null.
 * <p>Moreover, this class doesn't perform any operations on the Stream (i.e. skip, mark), simply 
 * redirecting all calls to the underlying InputStream.
 */
public class InputStreamDataSource extends AbstractDataSource {

    /* (non-Javadoc)
     * @see javax.microedition.media.protocol.DataSource#getControl(java.lang.String)
     */
    public Control getControl(String controlType) {
        // There is no null or connection check here, unlike the base class.
        return null;
    }

    /* (non-Javadoc)
     * @see javax.microedition.media.protocol.DataSource#getContentType()
     */
    public String getContentType() {
        // No type inference is done: the type is exactly what was assigned to contentType, which
        // may be null.
        if (!connected) {
            throw new IllegalStateException(MsgJSR135Common.getString("InputStreamDataSource.NoConnection"));
        }
        return contentType;
    }

    /**
     * Since the InputStream to use must be passed in, this implementation of {@link #connectImpl()} only checks
     * that it is present.
     * 
     * @throws IOException
     *             if connectImpl is invoked even if inputStream is not initialized.
     * @see AbstractDataSource#connectImpl()
     */
    public void connectImpl() throws IOException {
        // Since the inputStream is specified from outside, nothing needs to be proactively done here.
        if (inputStream == null) {
            // Until a stream is assigned, connect() throws and the source stays disconnected.
            throw new IOException(MsgJSR135Common.getString("InputStreamDataSource.NullStream"));
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.microedition.media.protocol.AbstractDataSource#disconnectImpl()
     */
    public void disconnectImpl() {
        // Disconnecting closes the supplied stream and clears it, so reconnecting needs a new
        // stream assigned first.
        close();
    }

    /* (non-Javadoc)
     * @see javax.microedition.media.protocol.DataSource#getStreams()
     */
    public SourceStream[] getStreams() {
        if (!connected) {
            throw new IllegalStateException(MsgJSR135Common.getString("InputStreamDataSource.NoConnection"));
        }
        return new SourceStream[] { this };
    }


    /* (non-Javadoc)
     * @see com.ibm.microedition.media.protocol.AbstractDataSource#startImpl()
     */
    public void startImpl() throws IOException {
        // do nothing
    }

    /* (non-Javadoc)
     * @see com.ibm.microedition.media.protocol.AbstractDataSource#stopImpl()
     */
    public void stopImpl() throws IOException {
        // do nothing
    }
}
