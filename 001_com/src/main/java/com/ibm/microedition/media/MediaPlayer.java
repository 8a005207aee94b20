/*
 * Implements the common Player lifecycle as a state machine over UNREALIZED, REALIZED, PREFETCHED,
 * STARTED and CLOSED, and leaves the device work to subclass hooks. Each synchronized lifecycle
 * method first asks evaluateStateChangingOperation whether to act. That method throws when the
 * player is CLOSED, turns repeated calls into no-ops and runs any earlier steps first. The method
 * then calls its Impl hook and records the new state only after the hook returns. Media time,
 * duration, loop count and listener calls are checked by evaluateOperation. Listeners live in a
 * Vector that is locked for each add, remove and dispatch.
 */
package com.ibm.microedition.media;

import java.util.Vector;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public abstract class MediaPlayer implements Player {

	/**
	 * Codes passed to the evaluate methods to pick which state rule applies.
	 */
	public static final int OPERATION_DEALLOCATE = 1;
	public static final int OPERATION_PREFETCH = 2;
	public static final int OPERATION_REALIZE = 3;
	public static final int OPERATION_START = 4;
	public static final int OPERATION_STOP = 5;
	public static final int OPERATION_CLOSE = 6;
	public static final int OPERATION_SETMEDIATIME = 10;
	public static final int OPERATION_GETMEDIATIME = 11;
	public static final int OPERATION_GETDURATION = 12;
	public static final int OPERATION_GETCONTENTTYPE = 13;
	public static final int OPERATION_SETLOOPCOUNT = 14;
	public static final int OPERATION_ADDLISTENER = 15;
	public static final int OPERATION_REMOVELISTENER = 16;
	public static final int OPERATION_GETCONTROL = 17;
	public static final int OPERATION_GETCONTROLS = 18;

	public static final int EVT_CLOSED = 1;
	public static final int EVT_DEVICE_AVAILABLE = 2;
	public static final int EVT_DEVICE_UNAVAILABLE = 3;
	public static final int EVT_DURATION_UPDATED = 4;
	public static final int EVT_END_OF_MEDIA = 5;
	public static final int EVT_ERROR = 6;
	public static final int EVT_STARTED = 7;
	public static final int EVT_STOPPED = 8;
	public static final int EVT_VOLUME_CHANGED = 9;

	/**
	 * Holds one of the five Player state constants, since setState rejects anything else.
	 */
	private int currentState = UNREALIZED;
	/**
	 * 1 plays once, and -1 means loop forever.
	 */
	private int loopCount = 1;
	protected Vector listeners = new Vector();
	private MediaDescriptor mediaDescriptor;
	
	protected abstract void close(boolean blnInternal);
	public abstract Control getControl(String type);
	public abstract Control[] getControls();
	public abstract String getContentType();
	
	/**
	 * A MediaException from realizeImpl leaves the state UNREALIZED, because setState runs only
	 * after the hook returns.
	 */
	public synchronized void realize() throws MediaException {
		if (!evaluateStateChangingOperation(OPERATION_REALIZE)) {
			return;
		}
		realizeImpl();
		setState(REALIZED);
	}

	protected abstract void realizeImpl() throws MediaException;
	
	public synchronized void prefetch() throws MediaException {
		if (!evaluateStateChangingOperation(OPERATION_PREFETCH)) {
			return;
		}
		prefetchImpl();
		setState(PREFETCHED);
	}

	protected abstract void prefetchImpl() throws MediaException;
	
    /**
     * From UNREALIZED this cascades: start asks for prefetch and prefetch asks for realize, so
     * realizeImpl, prefetchImpl and startImpl run in that order and the state ends STARTED. The
     * nested calls re-enter this object's monitor on the same thread.
     */
    public synchronized void start() throws MediaException {
		if (!evaluateStateChangingOperation(OPERATION_START)) {
			return;
		}
		startImpl();
		setState(STARTED);
	}
    
	protected abstract void startImpl() throws MediaException;
    
    /**
     * Acts only in STARTED and returns the player to PREFETCHED; in any other open state it does
     * nothing.
     */
    public synchronized void stop() throws MediaException {
		if (!evaluateStateChangingOperation(OPERATION_STOP)) {
			return;
		}
		stopImpl();
		setState(PREFETCHED);
	}
    
	protected abstract void stopImpl() throws MediaException;
	
    /**
     * Acts only in PREFETCHED or STARTED, stopping a started player first, and leaves it REALIZED.
     * A MediaException from that stop is printed, and deallocation still goes ahead.
     */
    public synchronized void deallocate() {
		try {
			if (!evaluateStateChangingOperation(OPERATION_DEALLOCATE)) {
				return;
			}
		} catch (MediaException me) {
			me.printStackTrace();
		}
		deallocateImpl();
		setState(REALIZED);
	}
    
	protected abstract void deallocateImpl();

	/**
	 * A second close does nothing. Otherwise closeImpl runs, the state becomes CLOSED, a CLOSED
	 * event is posted and the player is unregistered from MediaEventManager, in that order.
	 */
	public synchronized void close() {
		try {
			if (!evaluateStateChangingOperation(OPERATION_CLOSE)) {
				return;
			}
		} catch (MediaException me) {
			me.printStackTrace();
		}
		closeImpl();
		setState(CLOSED);
		MediaEventManager.postEventNull(this, PlayerListener.CLOSED);
		MediaEventManager.unregisterPlayer(this);
	}

	protected abstract void closeImpl();

	/**
	 * After the state check, this base version always throws MediaException.
	 */
	public long setMediaTime(long time) throws MediaException {
		evaluateOperation(OPERATION_SETMEDIATIME);
		throw new MediaException(getTranslatedString("AbstractPlayer.msg2"));
	}
		
	public long getMediaTime() {
		evaluateOperation(OPERATION_GETMEDIATIME);
		return TIME_UNKNOWN;
	}
	
	public int getState() {
		return currentState;
	}

	public void setState(int state) throws IllegalArgumentException {
		if (state == CLOSED | state == PREFETCHED | state == REALIZED | state == STARTED | state == UNREALIZED) {
			currentState = state;
			return;
		} else {
			throw new IllegalArgumentException("State should be REALIZED|PREFETCHED|UNREALIZED|CLOSED|STARTED");
		}
	}

	public long getDuration() {
		evaluateOperation(OPERATION_GETDURATION);
		return TIME_UNKNOWN;
	}

	/**
	 * Example: setLoopCount(3) stores 3, setLoopCount(-5) stores -1, and setLoopCount(0) throws
	 * IllegalArgumentException. Not allowed while STARTED or CLOSED.
	 */
	public void setLoopCount(int count) {
		evaluateOperation(OPERATION_SETLOOPCOUNT);
		if (count == 0) {
			throw new IllegalArgumentException(getTranslatedString("AbstractPlayer.msg1"));
		} else if (count > 0) {
			loopCount = count;
		} else {
			// any negative count means loop forever
			loopCount = -1;
		}
	}

	public int getLoopCount() {
		return loopCount;
	}

	/**
	 * A null listener is ignored. The same listener can be added twice and is then notified twice,
	 * and each removePlayerListener call removes one occurrence.
	 */
	public void addPlayerListener(PlayerListener playerListener) {
		evaluateOperation(OPERATION_ADDLISTENER);
		if (playerListener == null) {
			return;
		}
		synchronized (listeners) {
			listeners.addElement(playerListener);
		}
	}

	public void removePlayerListener(PlayerListener playerListener) {
		evaluateOperation(OPERATION_REMOVELISTENER);
		if (playerListener == null) {
			return;
		}
		synchronized (listeners) {
			listeners.removeElement(playerListener);
		}
	}

	/**
	 * Returns true when the caller should run its hook and false for a no-op. It throws
	 * IllegalStateException for realize, prefetch, start, stop and deallocate when the player is
	 * CLOSED. It may itself call realize, prefetch or stop to bring the player to the state the
	 * operation needs; an unknown code returns false.
	 */
	public boolean evaluateStateChangingOperation(int operation)
			throws MediaException {
		switch (operation) {
		case OPERATION_REALIZE:
			if (getState() == CLOSED) {
				throw new IllegalStateException("IllegalStateException occured");
			}
			if (getState() == PREFETCHED || getState() == REALIZED
					|| getState() == STARTED) {
				return false;
			}
			return true;
		case OPERATION_PREFETCH:
			if (getState() == CLOSED) {
				throw new IllegalStateException("IllegalStateException occured");
			}
			if (getState() == STARTED) {
				return false;
			}
			if (getState() == PREFETCHED) {
				return false;
			}
			if (getState() == UNREALIZED) {
				realize();
			}
			return true;
		case OPERATION_START:
			if (getState() == CLOSED) {
				throw new IllegalStateException("IllegalStateException occured");
			}
			if (getState() == STARTED) {
				return false;
			}
			if (getState() == UNREALIZED || getState() == REALIZED) {
				prefetch();
			}
			return true;
		case OPERATION_STOP:
			if (getState() == CLOSED) {
				throw new IllegalStateException("IllegalStateException occured");
			}
			if (getState() == STARTED) {
				return true;
			} else {
				return false;
			}
		case OPERATION_DEALLOCATE:
			if (getState() == CLOSED) {
				throw new IllegalStateException("IllegalStateException occured");
			}
			if (!(getState() == UNREALIZED || getState() == REALIZED)) {
				if (getState() == STARTED) {
					stop();
				}
				return true;
			}
			return false;
		case OPERATION_CLOSE:
			if (getState() == CLOSED) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns true when the operation is allowed in the current state and throws
	 * IllegalStateException otherwise. Setting media time, content type and controls reject CLOSED
	 * and UNREALIZED, loop count rejects CLOSED and STARTED, and the rest reject only CLOSED.
	 * Unknown codes return false without throwing.
	 */
	public boolean evaluateOperation(int operation) {
		switch (operation) {
		case OPERATION_SETMEDIATIME:
			if (getState() == CLOSED || getState() == UNREALIZED) {
				throw new IllegalStateException(
						getTranslatedString("AbstractPlayer.msg3"));
			}
			return true;
		case OPERATION_GETMEDIATIME:
			if (getState() == CLOSED) {
				throw new IllegalStateException(
						getTranslatedString("AbstractPlayer.msg3"));
			}
			return true;
		case OPERATION_GETDURATION:
			if (getState() == CLOSED) {
				throw new IllegalStateException(
						getTranslatedString("AbstractPlayer.msg3"));
			}
			return true;
		case OPERATION_GETCONTENTTYPE:
			if (getState() == CLOSED || getState() == UNREALIZED) {
				throw new IllegalStateException(
						getTranslatedString("AbstractPlayer.msg3"));
			}
			return true;
		case OPERATION_SETLOOPCOUNT:
			if (getState() == CLOSED || getState() == STARTED) {
				throw new IllegalStateException(
						getTranslatedString("AbstractPlayer.msg3"));
			}
			return true;
		case OPERATION_ADDLISTENER:
			if (getState() == CLOSED) {
				throw new IllegalStateException(
						getTranslatedString("AbstractPlayer.msg3"));
			}
			return true;
		case OPERATION_REMOVELISTENER:
			if (getState() == CLOSED) {
				throw new IllegalStateException(
						getTranslatedString("AbstractPlayer.msg3"));
			}
			return true;
		case OPERATION_GETCONTROL:
			if (getState() == CLOSED || getState() == UNREALIZED) {
				throw new IllegalStateException(
						getTranslatedString("AbstractPlayer.msg3"));
			}
			return true;
		case OPERATION_GETCONTROLS:
			if (getState() == CLOSED || getState() == UNREALIZED) {
				throw new IllegalStateException(
						getTranslatedString("AbstractPlayer.msg3"));
			}
			return true;
		}
		return false;
	}

	/**
	 * Calls each listener in the order it was added while holding the listeners lock, so adds and
	 * removes from other threads wait until dispatch ends.
	 */
	public void fireEventHandlers(String event, Object eventData) {
		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {
				PlayerListener listener = (PlayerListener) listeners
						.elementAt(i);
				listener.playerUpdate(this, event, eventData);
			}
		}
	}
	
	public abstract int setVolumeLevelImpl(int level);
	public abstract int getVolumeLevelImpl();
	
	/**
	 * Returns the id itself when no message exists for it.
	 */
	public static String getTranslatedString(String id) {
		return MediaMessages.getString(id);	
	}

	public MediaDescriptor getMediaDescriptor() {
		return mediaDescriptor;
	}

	public void setMediaDescriptor(MediaDescriptor mediaDescriptor) {
		this.mediaDescriptor = mediaDescriptor;
	}
}
