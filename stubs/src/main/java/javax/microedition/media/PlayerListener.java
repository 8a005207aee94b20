/*
 * Stand-in for the JSR 135 (Mobile Media API) class of this name, which no registry serves:
 * only the members that 001_com calls or implements.
 */
package javax.microedition.media;

/**
 * Receives the events of a player, on the event thread.
 */
public interface PlayerListener {

	String STARTED = "started";
	String STOPPED = "stopped";
	String STOPPED_AT_TIME = "stoppedAtTime";
	String END_OF_MEDIA = "endOfMedia";
	String VOLUME_CHANGED = "volumeChanged";
	String CLOSED = "closed";

	void playerUpdate(Player player, String event, Object eventData);
}
