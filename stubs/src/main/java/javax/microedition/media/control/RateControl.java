/*
 * Stand-in for the JSR 135 (Mobile Media API) class of this name, which no registry serves:
 * only the members that 001_com calls or implements.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * The playback rate, in thousandths of a percent.
 */
public interface RateControl extends Control {

	int setRate(int millirate);

	int getRate();

	int getMaxRate();

	int getMinRate();
}
