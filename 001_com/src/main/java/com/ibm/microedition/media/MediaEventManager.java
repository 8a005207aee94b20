package com.ibm.microedition.media;

import com.ibm.ive.midp.BlockingQueue;

import java.util.Vector;

import javax.microedition.media.control.VolumeControl;

/**
 * Maintains the set of available player instances & issues events
 *  in its own thread, rather than in apps thread.
 *
 */
public class MediaEventManager {

  private static BlockingQueue gEventQueue;
  private static Thread gEventThread;
  private static Vector gOpenPlayers;
  
  private static boolean activeplayers = false;
  private static Object lastEventInQueue = new Object();

  /**
   * Registers a player, starting the event thread if no players are active.
   * @param player
   */
  public static synchronized void registerPlayer(MediaPlayer player) {    
    // The first registration, or the first after the last player was unregistered, creates a fresh
    // queue, player list and dispatch thread. Posting before any registration finds no queue.
    // Each dispatch thread drains only its own queue, up to that queue's marker.
    if(activeplayers == false) {
      final BlockingQueue queue = gEventQueue = new BlockingQueue();
      gOpenPlayers = new Vector();
    
      gEventThread = new Thread() {
        public void run() {
          runEventThread(queue);
        }
      };

      gEventThread.start();
    }
    synchronized (gOpenPlayers) {  
      gOpenPlayers.addElement(player);
      activeplayers = true;
    }
  }


  /**
   * Method unregisterPlayer.
   * @param player
   */
  public static synchronized void unregisterPlayer(MediaPlayer player) {    
    synchronized (gOpenPlayers) {      
        gOpenPlayers.removeElement(player);  
        // The one-element marker array is how the event thread tells a wake-up apart from a
        // three-element player event.
        if (gOpenPlayers.isEmpty()) {
          //put a single-element marker event to wake the event thread so it can exit.
            gEventQueue.postObject(new Object[]{lastEventInQueue});
            activeplayers = false;
        }
    }
  }


  /**
   * Method cleanUp.
   */
  public static synchronized void cleanUp() {
    for (int i = 0; i < gOpenPlayers.size(); i++) {
      MediaPlayer player = (MediaPlayer)gOpenPlayers.elementAt(i);
      if (player != null) {
        player.close(true);
      }
    }
    // activeplayers is left unchanged here, so the dispatch thread keeps running until
    // unregisterPlayer empties the list.
    gOpenPlayers.removeAllElements();
  }


  private static void runEventThread(BlockingQueue queue) {  
    /*
    * This method is responsible for dispatching all player events to their
    * associated listeners.
    */
    boolean markerSeen = false;
    do {
      try {
        // block until the next event comes.
        final Object event[] = (Object[])queue.getNextObject();

        // getNextObject can return null without the queue being closed, for example after an
        // interrupt, so the loop simply waits again.
        if (event == null) {
          continue; /* Bad event post is dropped quickly and quietly */
        }
        markerSeen = event.length == 1;

        if (event.length == 1) {
          // Wakes any thread waiting on the marker object. The lock must be held, or notifyAll
          // throws IllegalMonitorStateException.
          synchronized (lastEventInQueue) {
            event[0].notifyAll();
          }
        } else {      
          MediaPlayer player = (MediaPlayer)event[0];
          String eventName = (String)event[1];      
          Object eventData = event[2];
          if (player != null) {
            player.fireEventHandlers(eventName, eventData);
          }
        }
      } catch (Throwable th) {        
        /* Catch all severities so this event thread keeps running. */
        System.out.println(" Exception caught: " + th);
      }
      // The loop exits only at the marker event, which is the last one posted to this queue, so
      // the events posted before the marker are still dispatched.
      Thread.yield();
    } while (!markerSeen);
  
  }


  /**
   * Post an event for playerEvents(player, eventId, eventData).
   * @param mediaPlayer The source of the event.
   * @param eventId event id
   * @param eventData Event object
   */
  private static void postEvent(MediaPlayer mediaPlayer, String eventId, Object eventData) {
    synchronized (gEventQueue) {
      // Events are always {player, eventId, eventData}; a null player is skipped by the dispatch
      // thread.
      gEventQueue.postObject(new Object[]{mediaPlayer, eventId, eventData});      
    }
  }


  /**
   * Method postEventNull.
   * @param mediaPlayer
   * @param eventId
   */
  public static void postEventNull(MediaPlayer mediaPlayer, String eventId) {
    postEvent(mediaPlayer, eventId, null);
  }


  /**
   * Method postEventString.
   * @param mediaPlayer
   * @param eventId
   * @param eventData
   */
  public static void postEventString(MediaPlayer mediaPlayer, String eventId, String eventData) {
    postEvent(mediaPlayer, eventId, eventData);
  }


  /**
   * Method postEventLong.
   * @param mediaPlayer
   * @param eventId
   * @param eventData
   */
  public static void postEventLong(MediaPlayer mediaPlayer, String eventId, long eventData) {
    postEvent(mediaPlayer, eventId, new Long(eventData));
  }


  /**
   * Method postEventVolumeControl.
   * @param mediaPlayer
   * @param eventId
   * @param volumeControl
   */
  public static void postEventVolumeControl(MediaPlayer mediaPlayer, String eventId, VolumeControl volumeControl) {
    postEvent(mediaPlayer, eventId, volumeControl);
  }
  
}
