package com.ibm.microedition.media.reference;

import com.ibm.microedition.media.MsgJSR135Reference;

import javax.microedition.media.MediaException;

/**
 * This class handles creation of the native MPEGPlayer
 */
public class MPEGPlayer extends GenericPlayer {

	/**
	 * Creates the native MPEG player (type 2); a handle of -1 means the native side could not
	 * create one, and realizing aborts.
	 */
	protected void realizeImpl() throws MediaException {
		player = this;
		// native player type 2 is MPEG
		handle = nRealize(TYPE_MPEG);

		if (handle == -1) {
			throw new MediaException(
					MsgJSR135Reference
							.getString("MPEGPlayer.UnableCreateNativePlayer"));
		}

	}

}
