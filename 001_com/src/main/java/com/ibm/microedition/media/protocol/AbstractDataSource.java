package com.ibm.microedition.media.protocol;

import com.ibm.microedition.media.MsgJSR135Common;
import com.ibm.microedition.media.typechecker.AbstractTypeChecker;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Control;
import javax.microedition.media.protocol.ContentDescriptor;
import javax.microedition.media.protocol.DataSource;
import javax.microedition.media.protocol.SourceStream;

/**
 * Base implementation of a DataSource of the multimedia framework.
 * Handles the common aspects of a DataSource ( it provides {@link #getControl(String)} and {@link #getControls()} ) and
 * leaves the source specific parts to abstract methods, to be implemented by subclasses.
 * The public methods connect, disconnect and stop wrap around the respective abstract ones and ignore calls
 * issued while already connected, disconnected or stopped.
 */
public abstract class AbstractDataSource extends DataSource implements SourceStream {
    /**
     * Null means the type is not yet known. getContentType then tries to infer it and keeps a
     * non-null result.
     */
    String contentType;
    InputStream inputStream;
    boolean connected;
    boolean started;

    public AbstractDataSource() {
        super(null);
    }

    public AbstractDataSource(String locator) {
        super(locator);
    }

    /**
     * @see DataSource#getContentType()
     */
    public String getContentType() {
        if (!connected) {
            throw new IllegalStateException(MsgJSR135Common.getString("AbstractDataSource.NoConnection"));
        }
        // If contentType has not been specified, then run a chain of
        // typecheckers to try to infer it.
        if (contentType == null) {
            try {
                // A non-null result is cached, so later calls skip the checker chain. A null
                // result is not cached, so the chain runs again next time.
                contentType = AbstractTypeChecker.createContentTypeCheckerChain().checkContentType(this);
            } catch (IOException ioex) {
                // A read failure during inference yields null and leaves contentType unset.
                return null;
            }
        }
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /**
     * This basic implementation provides no ContentDescriptor and returns null.
     * 
     * @see DataSource#getContentDescriptor()
     */
    public ContentDescriptor getContentDescriptor() {
        return null;
    }

    /**
     * @see DataSource#getControl(String)
     */
    public Control getControl(String controlType) {
        if (controlType == null) {
            throw new IllegalArgumentException(MsgJSR135Common.getString("AbstractDataSource.NullControlType"));
        }
        if (!connected) {
            throw new IllegalStateException(MsgJSR135Common.getString("AbstractDataSource.NoConnection"));
        }
        // basic implementation does not support controls
        return null;
    }

    /**
     * @see DataSource#getControls()
     */
    public Control[] getControls() {
        if (!connected) {
            throw new IllegalStateException(MsgJSR135Common.getString("AbstractDataSource.NoConnection"));
        }
        return null;
    }

    /**
     * Prepares the media source for reading.
     * 
     * @see DataSource#connect()
     */
    public void connect() throws IOException {
        if (connected) {
            return;
        }
        // connected is set only after connectImpl returns. If connectImpl throws, the source stays
        // disconnected and a later connect() tries again.
        connectImpl();
        connected = true;
    }

    /**
     * Implements the connect operation to the specific media source. Subclasses must define this method.
     * 
     * @throws IOException
     *             if it was not possible to connect, e.g. an inaccessible source.
     */
    abstract void connectImpl() throws IOException;

    /**
     * Stops the media source transfer and releases underlying resources.
     * 
     * @see DataSource#disconnect()
     */
    public void disconnect() {
        if (!connected) {
            return;
        }
        // stop() must run before disconnectImpl, because stop only acts while connected is still
        // true. A failing stop is printed and does not block the disconnect.
        if (started) {
            try {
                stop();
            } catch (IOException ioex) {
                ioex.printStackTrace();
            }
        }
        disconnectImpl();
        connected = false;
    }

    abstract void disconnectImpl();

    /**
     * Starts the MediaDataSource transfer, allowing SourceStream data to begin transferring.
     * 
     * @see DataSource#start()
     */
    public void start() throws IOException {
        if (!connected) {
            throw new IllegalStateException(MsgJSR135Common.getString("AbstractDataSource.NoConnection"));
        }
        startImpl();
        started = true;
    }

    /**
     * Implements the start behavior. Subclasses must define this method.
     * 
     * @throws IOException
     *             if the source cannot be properly accessed.
     */
    abstract void startImpl() throws IOException;

    /**
     * Stops the MediaDataSource transfer, leaving the underlying source connected. If the MediaDataSource is already
     * stopped, the call is ignored.
     * 
     * @see DataSource#stop()
     */
    public void stop() throws IOException {
        // Acts only when both flags are set, so a repeated stop, or a stop before connect, does
        // nothing.
        if (connected & started) {
            stopImpl();
            started = false;
        }
    }

    public synchronized void close() {
        if (inputStream != null) {
            try {
                // inputStream is cleared only when close succeeds. If close throws, the reference
                // is kept.
                inputStream.close();
                inputStream = null;
            } catch (IOException e) {
            }
        }
    }

    abstract void stopImpl() throws IOException;

    /**
     * The length, position and content length are all reported as unknown (-1). The seek type 0 is
     * SourceStream.NOT_SEEKABLE.
     */
    public int getTransferSize() {
        return -1;
    }

    public long seek(long where) throws IOException {
        return -1;
    }

    public long tell() {
        return -1;
    }

    public int getSeekType() {
        return 0;
    }

    public long getContentLength() {
        return -1;
    }

    private long skip(InputStream istream, long amount) throws IOException {
        return 0;
    }

    /**
     * Reads until the requested length is filled or the end of the stream is reached.
     * 
     * @return the number of bytes read, or -1 if nothing could be read before the end of the stream.
     */
    public int read(byte[] b, int offset, int length) throws IOException {

        // This loop keeps reading until length bytes are filled or the stream ends. It requires
        // inputStream to be set, that is, the source is connected. Example: length 1024 with reads
        // of 600 and then -1 returns 600. An immediate -1 returns -1.
        int len = length;
        int off = offset;
        for (;;) {
            int readBytes = inputStream.read(b, off, len);
            if (readBytes == -1) {
                int total = length - len;
                return (total > 0 ? total : -1);
            } else {
                len -= readBytes;
                off += readBytes;
                if (len == 0) {
                    return length;
                }
            }
        }
    }
}
