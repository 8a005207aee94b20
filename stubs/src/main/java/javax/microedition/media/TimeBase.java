/*
 * Stand-in for the JSR 135 (Mobile Media API) class of this name, which no registry serves:
 * only the members that 001_com calls or implements.
 */
package javax.microedition.media;

/**
 * A clock that players schedule against.
 */
public interface TimeBase {

	/**
	 * @return the current time in microseconds.
	 */
	long getTime();
}
