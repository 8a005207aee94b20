package com.ibm.microedition.media.control;

import com.ibm.microedition.media.MediaPlayer;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Implementation of <code>javax.microedition.media.control<code>
 * Impl class for <code>javax.microedition.media.control.VolumeControl</code>
 * 
 */

public class VolumeControlImpl  implements VolumeControl{
	/**
	 * -1 means the level is not yet known, and it is then read from the player on demand.
	 */
	int volumeLevel = -1;
	private boolean muted = false;
	private boolean setLevelCalled = false;
	private MediaPlayer player;
	
	public VolumeControlImpl(MediaPlayer player){
		this.player = player;

		this.volumeLevel = player.getVolumeLevelImpl(); 

	}

	/**
	 * Returns -1 while the player is realized and no level has been set yet;
	 * otherwise the current volume level.
	 */


	public int getLevel(){

		// A REALIZED player on which setLevel was never called reports -1.
		if((player.getState() == Player.REALIZED)&& !setLevelCalled){ 
			return -1;
		}else{

			if (volumeLevel == -1){
				volumeLevel = player.getVolumeLevelImpl();
			}

			return volumeLevel;
		}
	}

	public boolean isMuted(){

		return muted;
	}
	

	public int setLevel (int level){

		// The level is clamped to 0 to 100, so 150 becomes 100. The stored level is whatever
		// setVolumeLevelImpl returns; while muted it is only stored, for the unmute to restore.
		if(level < 0){
			level = 0;
		}else if(level > 100){
			level = 100;
		}

		this.volumeLevel = level;
		
		if (!muted) volumeLevel = this.player.setVolumeLevelImpl(level);
	
		setLevelCalled = true;

		return volumeLevel;

	}

	public void setMute(boolean mute){

		// Unmuting restores the stored level. Muting sends 0 to the player but keeps volumeLevel,
		// so a later unmute brings back the previous level.
		if(!mute){
			if(volumeLevel < 0){
				volumeLevel = player.getVolumeLevelImpl();
			}else{
				player.setVolumeLevelImpl(volumeLevel);
			}
			muted = false;
		}else if(mute){

			player.setVolumeLevelImpl(0);
			muted = true;
		}
	}
}
