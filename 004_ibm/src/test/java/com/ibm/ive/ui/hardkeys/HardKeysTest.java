/*
 * Checks HardKeys, the singleton that maps named keys to numeric ids and passes presses to the
 * listeners registered for each id. The second test feeds presses by appending decimal codes, one
 * per line, to the file named by the HARDKEYS_INPUT environment variable. Presses arrive
 * asynchronously, so the test polls the listeners' records instead of checking right after
 * writing.
 */
package com.ibm.ive.ui.hardkeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class HardKeysTest {

	@Test
	public void keyNamesAndIdsBothWays() {
		HardKeys keys = HardKeys.getInstance();
		List<String> names = Arrays.asList(keys.getKeyNames());
		assertEquals(8, names.size());
		for (String name : names) {
			// Every listed name must map to an id and back to the same name.
			assertEquals(name, keys.getKeyName(keys.getKeyId(name)));
		}
		assertEquals(0x101, keys.getKeyId("call"));
		assertEquals("end", keys.getKeyName(0x102));
		// An unknown id gives null, while an unknown name throws with the message checked below.
		assertNull(keys.getKeyName(999));
		try {
			keys.getKeyId("jog");
			fail();
		} catch (IllegalArgumentException expected) {
			assertEquals("The key 'jog' does not have a registered key id", expected.getMessage());
		}
	}

	static class Presses implements HardKeyListener {
		/**
		 * A copy-on-write list, because presses are recorded by the delivering thread while the
		 * test thread reads them.
		 */
		final List<Integer> codes = new CopyOnWriteArrayList<Integer>();

		public void keyPressed(int keyCode) {
			codes.add(keyCode);
		}
	}

	@Test
	public void pressesReachTheListenersOfTheirKey() throws Exception {
		String input = System.getenv("HARDKEYS_INPUT");
		// Creates or truncates the input file, so this test starts with no presses.
		new FileWriter(input).close();
		HardKeys keys = HardKeys.getInstance();
		int call = keys.getKeyId("call");
		int end = keys.getKeyId("end");
		Presses first = new Presses();
		Presses second = new Presses();
		Presses other = new Presses();
		keys.addListener(call, first);
		// Registering first twice still gets it only one delivery per press, as the check after
		// the presses shows.
		keys.addListener(call, first);
		keys.addListener(call, second);
		// Removes itself on its first press; the listener after it still hears that press.
		keys.addListener(end, new HardKeyListener() {
			public void keyPressed(int keyCode) {
				keys.removeListener(keyCode, this);
			}
		});
		keys.addListener(end, other);

		press(input, call);
		// No listener is registered for this id, so no list may record it.
		press(input, 0x1FF);
		press(input, end);
		awaitSize(other, 1);
		awaitSize(second, 1);
		assertEquals(Arrays.asList(call), first.codes);
		assertEquals(Arrays.asList(end), other.codes);

		keys.removeListener(call, first);
		press(input, call);
		awaitSize(second, 2);
		// Waiting on second proves the press was delivered; the extra pause gives a wrongly kept
		// first listener time to show up.
		Thread.sleep(200);
		assertEquals(1, first.codes.size());

		keys.removeListener(call, second);
		keys.removeListener(end, other);
		press(input, end);
		// With no listeners left on end, nothing can signal delivery, so a fixed pause comes
		// before the check.
		Thread.sleep(300);
		assertEquals(1, other.codes.size());
	}

	private static void press(String input, int code) throws IOException {
		try (FileWriter out = new FileWriter(input, true)) {
			out.write(code + "\n");
		}
	}

	private static void awaitSize(Presses presses, int size) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about 5 seconds, then requires the exact size, so extra
		// deliveries also fail.
		for (int i = 0; i < 100 && presses.codes.size() < size; i++) {
			Thread.sleep(50);
		}
		assertTrue(presses.codes.toString(), presses.codes.size() == size);
	}
}
