/*
 * Stand-in for the JSR 135 (Mobile Media API) class of this name, which no registry serves:
 * only the members that 001_com calls or implements.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * Plays a tone sequence.
 */
public interface ToneControl extends Control {

	byte VERSION = -2;
	byte TEMPO = -3;
	byte RESOLUTION = -4;
	byte SET_VOLUME = -8;

	void setSequence(byte[] sequence);
}
