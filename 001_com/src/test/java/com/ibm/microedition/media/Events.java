package com.ibm.microedition.media;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Records the events a player delivers, with the thread that delivered them.
 */
public class Events implements PlayerListener {

	private final List<String> events = new ArrayList<String>();
	private final Thread caller = Thread.currentThread();

	public synchronized void playerUpdate(Player player, String event, Object eventData) {
		assertNotEquals(caller, Thread.currentThread());
		events.add(event);
		notifyAll();
	}

	/** Waits until the event has come count times in all. */
	public synchronized void await(String event, int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (count(event) < count) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				fail("no " + event + " in " + events);
			}
			wait(left);
		}
	}

	public synchronized int count(String event) {
		int n = 0;
		for (String e : events) {
			if (e.equals(event)) {
				n++;
			}
		}
		return n;
	}
}
