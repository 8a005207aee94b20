package com.ibm.microedition.media.protocol;

import com.ibm.microedition.media.MsgJSR135Common;

import java.io.FileInputStream;
import java.io.IOException;

import javax.microedition.media.protocol.SourceStream;

/**
 * DataSource reading from a local file.
 */
public class FileDataSource extends AbstractDataSource implements SourceStream {

    /**
     * @param theLocator
     * @see AbstractDataSource#AbstractDataSource(String)
     */
    public FileDataSource(String theLocator) {
        super(theLocator);
    }

    public FileDataSource() {
        super();
    }

    /**
     * @return the text after the last '.' of the file name, or null if there is none.
     */
    public String getFileExtension() {
        String fullFileName = getFullFileName();
        int i = fullFileName.lastIndexOf('.');
        if (-1 == i) {
            return null;
        } else {
            return fullFileName.substring(i + 1, fullFileName.length());
        }
    }

    /**
     * @return the file name following the protocol prefix of the locator.
     */
    public String getFullFileName() {
        int cutPosition = 4;
        String locator = getLocator();
        return locator.substring(locator.indexOf(":") + cutPosition, locator.length());

    }

    /**
     * @see AbstractDataSource#connectImpl()
     */
    void connectImpl() throws IOException {
        try {
            inputStream = new FileInputStream(getFullFileName());
        } catch (IOException ioex) {
            // Every open failure is reported with the file-does-not-exist message, and the
            // original exception is not kept.
            throw new IOException(MsgJSR135Common.getString("FileDataSource.FileDoesNotExist"));
        }
    }

    void disconnectImpl() {
        close();
    }

    /**
     * The file stream is readable straight after connect, so start and stop have nothing to do.
     */
    void startImpl() throws IOException {
    }

    void stopImpl() throws IOException {
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.microedition.media.protocol.DataSource#getStreams()
     */
    public SourceStream[] getStreams() {
        if (!connected) {
            throw new IllegalStateException(MsgJSR135Common.getString("FileDataSource.NoConnection"));
        }
        // The source serves as its own single stream.
        return new SourceStream[] { this };
    }

    /**
     *
     * @return boolean  true if InputStream else false
     */
    public boolean hasInputStream(){
        // True from a successful connect until close succeeds.
        if(inputStream !=null)
            return true;
        else
            return false;
    }
}
