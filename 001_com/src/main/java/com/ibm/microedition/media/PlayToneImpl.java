package com.ibm.microedition.media;

import com.ibm.microedition.media.reference.Debug;
import com.ibm.microedition.media.reference.TonePlayer;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.ToneControl;

/**
 * Helpers for playing single tones.
 */
public class PlayToneImpl {
	/**
	 * Kept next to the shared tone player; nothing in this class reads or writes it.
	 */
	static int playerHandle;
	/**
	 * One TonePlayer instance serves every call to playToneImpl.
	 */
	private static TonePlayer tonePlayer = new TonePlayer();
	
/**
 * Plays a tone through the native tone player.
 */
	public static void playToneImpl(int note, int duration, int volume) throws MediaException {
		Debug.println("PlayerToneImpl.playToneImple calling tonePlayer.playToneImpl");
		tonePlayer.playToneImpl(note, duration, volume);
		Debug.println("PlayerToneImpl.playToneImple after tonePlayer.playToneImpl");
	}

	/**
	* Alternative to the native playTone.
	* Realizes a device tone player and plays a single note tone sequence
	* of the requested length on it; the player closes itself at its end.
	*/
	
	public static void playToneAsToneSequence(int note, int duration, int volume) throws MediaException {

//		get device player
		Player player;
		// 127 units of 100 ms, so any longer request is cut to 12700 ms.
		int maxDuration = 127 * 100; // max note length * max note increment
		if(duration > maxDuration)
			duration = maxDuration;
		// Integer division truncates, so 250 ms becomes 2 units, and anything under 100 ms would
		// give 0 and is raised to 1.
		if((duration /= 100) <= 0) // convert ms to 100 ms units
			duration = 1; //make minimum duration of 1
		
		try{
			// The IOException is turned into a MediaException, so callers only have to handle
			// MediaException.
			player = Manager.createPlayer("device://tone");
		}catch(IOException e){
			throw new MediaException("Problem when using playTone");
		}
//		realize it
		player.realize();

//		get tone control
		ToneControl toneControl = (ToneControl)player.getControl("ToneControl");

//		create tone sequence
		final byte[] toneSequence = new byte[]{ ToneControl.VERSION, 1, // version first
				
				ToneControl.TEMPO, 15,				// tempo
				ToneControl.RESOLUTION, 40,			// resolution
				ToneControl.SET_VOLUME, (byte)volume,	// set initial volume
				(byte)note, (byte)duration};

		PlayerListener eomListener = new PlayerListener() {
			public void playerUpdate(Player player, String event, Object data) {
				if (!event.equals(PlayerListener.END_OF_MEDIA)) return;
				player.close();
			}
		};
		toneControl.setSequence(toneSequence);
		player.addPlayerListener(eomListener);
		player.start();
	}
}
