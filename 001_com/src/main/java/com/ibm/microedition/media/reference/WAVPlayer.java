package com.ibm.microedition.media.reference;

import com.ibm.microedition.media.MsgJSR135Reference;

import javax.microedition.media.MediaException;

/**
 * This class handles creation of the native WAVPlayer
 */
public class WAVPlayer extends GenericPlayer {

	/**
	 * Creates the native WAVE player (type 3); a handle of -1 means native creation failed, and
	 * realizing aborts.
	 */
	protected void realizeImpl() throws MediaException {
		player = this;
		// native player type 3 is WAVE
		handle = nRealize(TYPE_WAV);
		if (handle == -1) {
			throw new MediaException(
					MsgJSR135Reference
							.getString("WAVPlayer.UnableCreateNativePlayer"));
		}
	}

}
