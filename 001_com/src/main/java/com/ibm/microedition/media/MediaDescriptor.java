package com.ibm.microedition.media;

import java.io.InputStream;

/**
 * POJO holds references to:
 *   Fullname of the File to create a player for,
 *   optional media type specified by ContentConnection,
 *   optional inputStream, which is not always assigned
 *
 */
public class MediaDescriptor {

  private String fullFileName = null;
  private InputStream mediaIS = null;
  private String httpContentType = null;
  private String protocol = null;

  public static void main(String[] args) {
  }

  /**
   * Method getFullFileName.
   * @return String
   */
  public String getFullFileName() {
    return fullFileName;
  }

  /**
   * Method getHttpContentType.
   * @return String
   */
  public String getHttpContentType() {
    return httpContentType;
  }

  /**
   * Method getMediaIS.
   * @return InputStream
   */
  public InputStream getMediaIS() {
    return mediaIS;
  }

  /**
   * Method setFullFileName.
   * @param string
   */
  public void setFullFileName(String string) {
    fullFileName = string;
  }

  /**
   * Method setHttpContentType.
   * @param string
   */
  public void setHttpContentType(String string) {
    httpContentType = string;
  }

  /**
   * Method setMediaIS.
   * @param stream
   */
  public void setMediaIS(InputStream stream) {
    mediaIS = stream;
  }

  /**
   * Returns the last file extension found in a filename.
   * @return String
   */
  public String getFileExtension() {
    // fullFileName must be set before this call. lastIndexOf returns only the final extension:
    // "a.b.mp3" gives "mp3", a name ending in '.' gives "", and a name without a dot gives null.
    int i = fullFileName.lastIndexOf('.');
    if (-1 == i) {
      return null;
    }
       
    return fullFileName.substring(i + 1, fullFileName.length());
  }

  /**
   * Returns the protocol.
   * @return String
   */
  public String getProtocol() {
    return protocol;
  }

  /**
   * Sets the protocol.
   * @param string The protocol to set
   */
  public void setProtocol(String string) {
    protocol = string;
  }

}
