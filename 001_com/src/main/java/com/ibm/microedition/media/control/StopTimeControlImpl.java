package com.ibm.microedition.media.control;

import com.ibm.microedition.media.MediaEventManager;
import com.ibm.microedition.media.MsgJSR135Reference;
import com.ibm.microedition.media.MultiMediaPlayer;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.StopTimeControl;

/**
 * Implementation of <code>javax.microedition.media.control<code>
 * Impl class for <code>javax.microedition.media.control.StopTimeControl</code>
 * 
 */
public class StopTimeControlImpl implements StopTimeControl, Runnable{

	private MultiMediaPlayer player;

	/**
	 * Long.MAX_VALUE means no stop time is pending, and doStopPlayer resets the field to it.
	 */
	private volatile long stopTime = Long.MAX_VALUE;
	// for stop_time purpose
	private volatile boolean running = false;

	/**
	 * Creates a new instance of StopTimeControlImpl
	 */
	public StopTimeControlImpl(MultiMediaPlayer player){
		this.player = player;	
	}

	public long getStopTime(){

		return stopTime;
	}


	/**
	 * Sets the stop time for this player.
	 * If the player is started and the current media time is greater or equal to the
	 * stopTime specified, the player is stopped immediately.
	 * If the player is realized, it is prefetched first.
	 * 
	 * @see javax.microedition.media.control#setStopTime(long)
	 * 
	 */
	public synchronized void setStopTime(long time){
		// javax.microedition.media.control StopTimeControl spec:
		// If the media time specified is less than the time to which
		//   this player has already progressed,
		// the player performs the stop request immediately.

		if (player.getState() == Player.STARTED){

			// javax.microedition.media.control StopTimeControl spec:
			// If setStopTime() is called and
			// a previous stop time was already set using setStopTime() and
			// the stop time has not yet been reached,
			// this is an error.

			boolean timeRequestNotExecuted = time != Long.MAX_VALUE; 
			// The call throws only when both the new and the pending stop time are real values.
			// Passing Long.MAX_VALUE therefore replaces a pending stop time without error.
			boolean stopTimeNotExecuted = stopTime != Long.MAX_VALUE;
			if (timeRequestNotExecuted & stopTimeNotExecuted){
				throw new IllegalStateException(MsgJSR135Reference.getString("StopTimeControlImpl.StopTimeAlreadySet"));
			}
			
			// If the time has already been reached, the player stops at once and no stop time is
			// kept.
			if (time <= player.getMediaTime()){
				doStopPlayer();
				return;
			}
		}
		
		// A failed prefetch is only printed, and the stop time is still stored.
		if (player.getState() == Player.REALIZED){
			// Prefetch so that no resource allocation fails later.
			try {
				player.prefetch();
			} catch (MediaException me) {
				me.printStackTrace();
			}
		}

		// then change stop time....
		this.stopTime = time;
		startCheckPlayerTime();
	}

	/**
	 * While the running flag is set, only one polling thread exists. Later calls just change
	 * stopTime, and the thread that is already running picks up the new value.
	 */
	protected void startCheckPlayerTime(){
		if (!running){
			Thread t = new Thread(this);
			running = true;
			t.start();
		}
	}

	/**
	 * Listeners receive STOPPED_AT_TIME even when stop() threw. The event carries the media time
	 * read after stopping.
	 */
	private void doStopPlayer(){
		try {
			player.stop();

		} catch (MediaException e) {
			e.printStackTrace();
		}
		// Notify player listeners
		MediaEventManager.postEventLong(player,
				PlayerListener.STOPPED_AT_TIME, player.getMediaTime());
		
		// Set stop time back to INFINITY
		this.stopTime = Long.MAX_VALUE;
		
	}
	/**
	 * Polls the media time until the stop time is reached
	 * or the player is closed.
	 */
	public void run(){

		// Polling every 500 ms means a stop can land up to about half a second after the requested
		// time. The thread ends after one stop or when the player closes, and the next setStopTime
		// starts a new one.
		while (running){
			if (stopTime <= player.getMediaTime()){// when player passes the time to stop...
				doStopPlayer();
				running = false; // Finish this thread
			}
			if (player.getState() == Player.CLOSED){
				running = false; //Finish this Thread
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e){}
		}
	}

}
