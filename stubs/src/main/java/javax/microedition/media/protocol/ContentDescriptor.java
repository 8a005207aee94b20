/*
 * Stand-in for the JSR 135 (Mobile Media API) class of this name, which no registry serves:
 * only the members that 001_com calls or implements.
 */
package javax.microedition.media.protocol;

/**
 * Names the content type of a stream.
 */
public class ContentDescriptor {

	private String contentType;

	public ContentDescriptor(String contentType) {
		this.contentType = contentType;
	}

	public String getContentType() {
		return contentType;
	}
}
