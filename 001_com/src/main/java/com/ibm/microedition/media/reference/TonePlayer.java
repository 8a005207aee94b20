package com.ibm.microedition.media.reference;

import com.ibm.microedition.media.MsgJSR135Reference;

import javax.microedition.media.MediaException;

/**
 * This class handles creation of the native TonePlayer
 */
public class TonePlayer extends GenericPlayer {


	/**
	 * No-arg constructor; realizes the player immediately
	 * 
	 */
	public TonePlayer() {
		Debug.println("TonePlayer contructor called");
		// Realization failures are printed and swallowed, so construction never fails because of
		// them.
		try {
			realize();	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void realizeImpl() throws MediaException {
		player = this;
		Debug.println("TonePlayer realizeImpl called TYPE: 4");
		// native player type 4 is MIDI
		handle = nRealize(TYPE_TONE);

		Debug
				.println("TonePlayer realizeImpl handle: "
						+ handle);
		if (handle == -1) {
			throw new MediaException(
					MsgJSR135Reference
							.getString("WAVPlayer.UnableCreateNativePlayer"));
		}
	}

	
	/**
	 * Plays a tone with given note, duration and volume on the native player.
	 * Does nothing if there is no native handle.
	 * 
	 * @param note
	 *            The note to be played
	 * @param duration
	 *            The duration of the note in milliseconds.
	 * @param volume
	 *            The relative volume of the note (0 - 100).
	 *            0 is minimum volume and 100 is the maximum volume.
	 */
	public void playToneImpl(int note, int duration, int volume) {
		// A zero handle means there is no native player, so the tone is dropped without error.
		if (handle == 0)
			return;
		Debug.println("Inside TonePlayer.playToneImpl: handle: " + handle);
		nPlayTone(note, duration, volume, handle);
		Debug.println("Inside TonePlayer.playToneImpl: after handle: "+ handle);
	}
	
	protected void finalize() throws Throwable {
		Debug.println("TonePlayer finalize called handle: "+ handle);
		// close runs first, and the finally block ensures super.finalize still runs if close
		// throws.
		try {
			close();
		} finally {
			super.finalize();
		}
	}

}
