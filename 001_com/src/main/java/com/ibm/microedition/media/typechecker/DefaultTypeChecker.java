/*
 * Maps a file or HTTP data source to a MIME type by its file extension. It serves as one link of
 * the checker chain: a null result lets the next checker try.
 */
package com.ibm.microedition.media.typechecker;

import com.ibm.microedition.media.protocol.FileDataSource;
import com.ibm.microedition.media.protocol.HTTPDataSource;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.media.protocol.DataSource;

public class DefaultTypeChecker extends AbstractTypeChecker {

	private static final Hashtable table = new Hashtable();

	/**
	 * Determines the content type from the file extension.
	 * 
	 * @param ds
	 * @return the content type, or null if not recognised
	 * @throws IOException
	 */
	public String check(DataSource ds) throws IOException {
		// The shared static table is filled again on every call. The puts replace equal keys with
		// equal values, so repeated or concurrent calls leave the same mapping.
		table.put("wav", "audio/wav");
		table.put("mp3", "audio/mpeg");
		table.put("mid", "audio/midi");
		table.put("midi", "audio/midi");
		table.put("3gp", "video/3gpp");
		table.put("m4v", "video/m4v");
		table.put("mp4", "application/mpeg4-generic");
		table.put("mpg", "video/mpeg");
		table.put("mpeg", "video/mpeg");
		table.put("au", "audio/basic");
		table.put("aif", "audio/x-aiff");
		table.put("aiff", "audio/x-aiff");
		table.put("aifc", "audio/x-aiff");
		table.put("amr", "audio/amr");
		table.put("rmf", "audio/rmf");
		table.put("mmf", "audio/smaf");
		table.put("imy", "audio/imelody");
		table.put("3ga", "audio/3gpp");
		table.put("xmf", "audio/xmf");
		table.put("mxmf", "audio/mobile-xmf");

		if (getProtocol(ds).equals("file")) {
			// The extension is lowercased before the lookup, so an extension of "MP3" becomes
			// "mp3" and maps to "audio/mpeg". An extension missing from the table yields null.
			String extension = ((FileDataSource) ds).getFileExtension()
					.toLowerCase();
			return (String) table.get(extension);
		} else if (getProtocol(ds).equals("http")) {
			String extension = ((HTTPDataSource) ds).getFileExtension()
					.toLowerCase();
			return (String) table.get(extension);
		}
		return null;
	}

}
