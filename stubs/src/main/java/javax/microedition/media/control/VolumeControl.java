/*
 * Stand-in for the JSR 135 (Mobile Media API) class of this name, which no registry serves:
 * only the members that 001_com calls or implements.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * The volume of a player, 0 to 100.
 */
public interface VolumeControl extends Control {

	void setMute(boolean mute);

	boolean isMuted();

	int setLevel(int level);

	int getLevel();
}
