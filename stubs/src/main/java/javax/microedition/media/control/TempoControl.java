/*
 * Stand-in for the JSR 135 (Mobile Media API) class of this name, which no registry serves:
 * only the members that 001_com calls or implements.
 */
package javax.microedition.media.control;

/**
 * The tempo of a song, in milli-beats per minute.
 */
public interface TempoControl extends RateControl {

	int setTempo(int millitempo);

	int getTempo();
}
