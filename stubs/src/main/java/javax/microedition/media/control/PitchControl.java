/*
 * Stand-in for the JSR 135 (Mobile Media API) class of this name, which no registry serves:
 * only the members that 001_com calls or implements.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * Raises or lowers the pitch, in millisemitones.
 */
public interface PitchControl extends Control {

	int setPitch(int millisemitones);

	int getPitch();

	int getMaxPitch();

	int getMinPitch();
}
