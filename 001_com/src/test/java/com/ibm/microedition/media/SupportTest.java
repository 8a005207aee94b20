/*
 * Checks two support classes: the meta data control, which has a fixed set of keys and refuses
 * unknown ones, and BlockingQueue, which hands objects out in the order posted, blocks when empty
 * until a post arrives, and drops posts once closed.
 */
package com.ibm.microedition.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ibm.ive.midp.BlockingQueue;
import com.ibm.microedition.media.control.MetaDataControlImpl;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class SupportTest {

	@Test
	public void metaDataKeys() {
		MetaDataControlImpl control = new MetaDataControlImpl();
		assertEquals(new HashSet<String>(Arrays.asList("Key1", "Key2")),
				new HashSet<String>(Arrays.asList(control.getKeys())));
		assertEquals("Value2", control.getKeyValue("Key2"));
		try {
			control.getKeyValue("Key3");
			fail();
		} catch (IllegalArgumentException expected) {
			assertEquals("The meta data key is unknown", expected.getMessage());
		}
	}

	@Test
	public void blockingQueueIsFifoAndWaits() throws Exception {
		final BlockingQueue queue = new BlockingQueue();
		for (int i = 0; i < 40; i++) {
			queue.postObject(Integer.valueOf(i));
		}
		for (int i = 0; i < 40; i++) {
			assertEquals(Integer.valueOf(i), queue.getNextObject());
		}
		assertNull(queue.getNextObjectNoWait());
		// Posts after 200 ms, so getNextObject below must block until then rather than return
		// null.
		Thread poster = new Thread() {
			public void run() {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
				queue.postObject("later");
			}
		};
		poster.start();
		assertEquals("later", queue.getNextObject());
		queue.close();
		// After close a post is dropped, so the queue stays empty.
		queue.postObject("dropped");
		assertNull(queue.getNextObjectNoWait());
	}
}
