/*
 * Stand-in for the JSR 135 (Mobile Media API) class of this name, which no registry serves:
 * only the members that 001_com calls or implements.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * Stops a player at a preset media time.
 */
public interface StopTimeControl extends Control {

	void setStopTime(long stopTime);

	long getStopTime();
}
