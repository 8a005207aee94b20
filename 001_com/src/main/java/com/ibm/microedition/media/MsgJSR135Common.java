/*
 * Resolves message keys against the ExternalMessagesJSR135Common resource, loading it once through
 * MsgJSR135.loadMessages and caching it in its own static table.
 */
package com.ibm.microedition.media;

import java.io.IOException;
import java.util.Hashtable;

public class MsgJSR135Common extends MsgJSR135 {

	private static Hashtable messages = null;

	public static String getString(String msg) {
		if (messages == null) {
			try {
				messages = MsgJSR135.loadMessages("com/ibm/microedition/media/ExternalMessagesJSR135Common");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (messages == null) {
				return msg;
			}
		}
		// Unknown keys come back unchanged.
		String resource = (String) messages.get(msg);
		if (resource == null) {
			return msg;
		}
		return resource;
	}

}
