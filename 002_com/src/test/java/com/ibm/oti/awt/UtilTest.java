/*
 * Checks Util in three areas. It covers the settings Util reads and the system properties it sets
 * when its class is initialized, the typed property getters with their fallback rules, and the
 * conversions between AWT and native key codes, modifier bits and mouse button masks. The getter
 * test reuses one property key, rewriting it between checks and clearing it at the end.
 */
package com.ibm.oti.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.Test;

public class UtilTest {

	@Test
	public void settingsReadWhenInitialized() {
		// The build sets com.ibm.oti.awt.Verbose and java.protocol.handler.pkgs for this JVM.
		assertTrue(Util.isVerbose());
		assertFalse(Util.isDebugGraphics());
		assertTrue(Util.canShowSecondaryWindows());
		// These checks come after a Util call, which forces class initialization. The test expects
		// Util's package to be appended to the build's value after a '|'.
		assertEquals("org.example.handlers|com.ibm.oti.awt", System.getProperty("java.protocol.handler.pkgs"));
		assertEquals("java.awt.ToolkitImpl", System.getProperty("awt.toolkit"));
	}

	@Test
	public void propertiesFallBackToTheirDefaults() {
		String key = "util.test.value";
		// Cleared first, so a value left behind by an earlier test cannot hide the defaults.
		System.clearProperty(key);
		assertEquals(7, Util.getIntProperty(key, 7));
		assertTrue(Util.getBooleanProperty(key, true));
		assertEquals("d", Util.getStringProperty(key, "d"));
		// None of these is taken: empty, non-numeric, zero and negative text each give the default
		// 7. The value itself serves as the failure message.
		for (String value : new String[] { "", "abc", "0", "-5" }) {
			System.setProperty(key, value);
			assertEquals(value, 7, Util.getIntProperty(key, 7));
		}
		// An empty string counts as unset for the boolean and string getters too.
		System.setProperty(key, "");
		assertTrue(Util.getBooleanProperty(key, true));
		assertEquals("d", Util.getStringProperty(key, "d"));
		System.setProperty(key, "12");
		assertEquals(12, Util.getIntProperty(key, 7));
		// A set value that is not true reads as false rather than as the default, so "yes" gives
		// false even with a default of true.
		System.setProperty(key, "yes");
		assertFalse(Util.getBooleanProperty(key, true));
		assertEquals("yes", Util.getStringProperty(key, "d"));
		// Case does not matter: TRUE gives true over a default of false.
		System.setProperty(key, "TRUE");
		assertTrue(Util.getBooleanProperty(key, false));
		System.clearProperty(key);
	}

	@Test
	public void keyModifierAndButtonConversions() {
		// Expected native code for each AWT key; a key with no native counterpart, here
		// VK_DECIMAL, gives -1.
		assertEquals(1002, Util.convertAWTToNativeKeycode(KeyEvent.VK_ENTER));
		assertEquals(65, Util.convertAWTToNativeKeycode(KeyEvent.VK_A));
		assertEquals(1023, Util.convertAWTToNativeKeycode(KeyEvent.VK_F1));
		assertEquals(1072, Util.convertAWTToNativeKeycode(KeyEvent.VK_NUMPAD0));
		assertEquals(45, Util.convertAWTToNativeKeycode(KeyEvent.VK_SUBTRACT));
		assertEquals(-1, Util.convertAWTToNativeKeycode(KeyEvent.VK_DECIMAL));

		// Expected conversions between native modifier and button bits and AWT masks.
		assertEquals(InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, Util.convertToAWTKeyModifiers(0x06));
		assertEquals(InputEvent.ALT_MASK, Util.convertToAWTKeyModifiers(0x01 | 0x08));
		assertEquals(InputEvent.BUTTON1_MASK | InputEvent.BUTTON3_MASK, Util.convertToAWTButtonMasks(0x28 | 0x01));
		// SHIFT_MASK is not a button, so it must add nothing to the native button mask.
		assertEquals(0x28, Util.convertToNativeButtonMasks(InputEvent.BUTTON1_MASK | InputEvent.BUTTON3_MASK
				| InputEvent.SHIFT_MASK));
		// Converting native to AWT and back must give the original button bits.
		assertEquals(0x10, Util.convertToNativeButtonMasks(Util.convertToAWTButtonMasks(0x10)));
	}
}
