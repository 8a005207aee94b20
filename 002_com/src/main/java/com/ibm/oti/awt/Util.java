package com.ibm.oti.awt;

import com.ibm.oti.awt.metal.widgets.Display;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;

/**
 * Static holder of AWT settings read from system properties when the class is initialized, plus
 * frame tracking and event conversion helpers.
 */
public class Util {

	private static boolean gShowSecondaryWindows = true;
	private static boolean gVerbose = false;
	private static boolean gDebugGraphics = false;
	private static boolean gDebugGraphicsGUI = false;

	/**
	 * getDefaultScrollbarSize hands out this same instance, so a change made through it changes
	 * the default for every later caller.
	 */
	private static Dimension gDefaultScrollbarSize = new Dimension(50, 15);
	/**
	 * Starts on; flipped by togglePocketPCMouseMovementEvent.
	 */
	private static boolean gGenerateMouseDraggedOnPocketPC = true;

	// Allows testing to choose whether applet instances start in syncronous or asyncronous fashion
	public static boolean gStartAppletsSynchronously = true;

	// Allows testing to determine whether the Full Screen style behavior is emulated for newly framed flush windows
	public static boolean gFullScreenWindowBehavior = false;
	
	// tests to determine if this is a PocketPC or not. internal for testing
	public static boolean gPocketPCOK = false;

	// Whether peer exceptions should be thrown.
	public static boolean gThrowPeerExceptions = false;

	// Set to false at shutdown so the AWT thread can shutdown.
	public static boolean gAWTEventLoopRunning = true;

	/**
	 * Overridden from com.ibm.oti.awt.NoInheritForegroundColor when the class is initialized.
	 */
	public static boolean gNoInheritForegroundColor = false;

	// populated/depopulated as frames are added/removed
	private static ArrayList framesWithPeers = new ArrayList();

static {
	// Runs once, on class initialization, so these property settings are in place before any other
	// member of this class is used.
	Util.loadProperties();
}

/**
 * Calling this triggers the static initializer if it has not already run.
 */
public static void reference() {
	/*
	 * Does nothing, simply forces a reference to this class.
	 */
}

private static void loadProperties() {
	// Force the use of the Toolkit implementation
	Util.setStringProperty("awt.toolkit", "java.awt.ToolkitImpl");

	Util.setStringProperty("awt.image.incrementalDraw", "false");

	// Add com.ibm.oti.awt protocol handlers to the defaults
	String protocolHandler = Util.getStringProperty("java.protocol.handler.pkgs", null);
	// Appended only when the property already has a value that does not contain the package name;
	// if it is unset it stays unset. Example: "a.b" becomes "a.b|com.ibm.oti.awt".
	if ((protocolHandler != null) && (protocolHandler.indexOf("com.ibm.oti.awt") == -1)) {
		Util.setStringProperty("java.protocol.handler.pkgs", protocolHandler + "|com.ibm.oti.awt");
	}

	// Load properties that can be modified by the user
	gShowSecondaryWindows = Util.getBooleanProperty("com.ibm.oti.awt.ShowSecondaryWindows", gShowSecondaryWindows);
	gVerbose = Util.getBooleanProperty("com.ibm.oti.awt.Verbose", gVerbose);
	gDebugGraphics = Util.getBooleanProperty("com.ibm.oti.awt.DebugGraphics", gDebugGraphics);
	gDebugGraphicsGUI = Util.getBooleanProperty("com.ibm.oti.awt.DebugGraphicsGUI", gDebugGraphicsGUI);
	// Printed once, at class initialization.
	if (!gShowSecondaryWindows) {
		System.out.println("Secondary Windows disabled due to System property com.ibm.oti.awt.ShowSecondaryWindows");
	}

	gStartAppletsSynchronously = Util.getBooleanProperty("com.ibm.oti.awt.StartAppletsSynchronously", gStartAppletsSynchronously);

	// Wether to emulate a Full Screen style window behavior (intended for testing purposes)
	gFullScreenWindowBehavior = Util.getBooleanProperty("com.ibm.oti.awt.FullScreenWindowBehavior", gFullScreenWindowBehavior);
	gPocketPCOK = Util.getBooleanProperty("com.ibm.oti.awt.PocketPCOK", gPocketPCOK);
	gNoInheritForegroundColor = Util.getBooleanProperty("com.ibm.oti.awt.NoInheritForegroundColor", gNoInheritForegroundColor);
}

public static boolean canShowSecondaryWindows() {
	return gShowSecondaryWindows;
}

/**
 * Returns the default size of scrollbars.
 * TODO: Determine real size for current device.
 */
public static Dimension getDefaultScrollbarSize() {
	return gDefaultScrollbarSize;
}

/**
 * Returns the int value of the specified property.
 *
 * @param key the key of the property
 * @param defaultValue the default value
 * @return the value of the property, or defaultValue when not set, empty or not a positive number
 * @exception java.lang.IllegalArgumentException
 * @exception java.lang.NullPointerException
 */
public static int getIntProperty(final String key, int defaultValue) {
	int value;

	// doPrivileged means the read is checked against this class's permissions instead of every
	// caller's.
	String string = (String) AccessController.doPrivileged(new PrivilegedAction() {
		public Object run() {
			return System.getProperty(key);
		}
	});

	if (string == null) return defaultValue;
	if (string.length() == 0) return defaultValue;

	try {
		value = Integer.parseInt(string);
	} catch (NumberFormatException exception) {
		value = defaultValue;
	}
	// Zero and negatives also fall back. Example: "-5", "0" and "abc" all give defaultValue, and
	// "12" gives 12.
	if (value <= 0) value = defaultValue;
	return value;
}

/**
 * Returns the boolean value of the specified property.
 *
 * @param key the key of the property
 * @param defaultValue the default value
 * @return the value of the property, or defaultValue when not set or empty
 * @exception java.lang.IllegalArgumentException
 * @exception java.lang.NullPointerException
 */
public static boolean getBooleanProperty(final String key, boolean defaultValue) {
	String string = (String) AccessController.doPrivileged(new PrivilegedAction() {
		public Object run() {
			return System.getProperty(key);
		}
	});

	if (string == null) return defaultValue;
	if (string.length() == 0) return defaultValue;

	// Only "true", in any letter case, gives true. Any other non-empty text, such as "yes", gives
	// false, not defaultValue.
	return Boolean.valueOf(string).booleanValue();
}

/**
 * Returns the String value of the specified property.
 *
 * @param key the key of the property
 * @param defaultValue the default value
 * @return the value of the property, or defaultValue when not set or empty
 * @exception java.lang.IllegalArgumentException
 * @exception java.lang.NullPointerException
 */
public static String getStringProperty(final String key, String defaultValue) {
	String string = (String) AccessController.doPrivileged(new PrivilegedAction() {
		public Object run() {
			return System.getProperty(key);
		}
	});

	if (string == null) return defaultValue;
	// An empty value counts as unset, so a property cannot replace a non-empty default with an
	// empty string.
	if (string.length() == 0) return defaultValue;

	return string;
}

/**
 * Sets the value of the specified property.
 *
 * @param key the key of the property
 * @param value the value of the property
 * @exception java.lang.IllegalArgumentException
 * @exception java.lang.NullPointerException
 */
public static void setStringProperty(final String key, final String value) {
	AccessController.doPrivileged(new PrivilegedAction() {
		public Object run() {
			// A null key or value makes System.setProperty throw NullPointerException. The
			// previous value it returns is discarded.
			return System.setProperty(key, value);
		}
	});
}


/**
 * Returns true when components should not inherit the foreground colour
 * of their parent.
 */
public static boolean noInheritForegroundColor() {
	return gNoInheritForegroundColor;
}

/**
 * Returns true if debugging is turned on for graphics.
 */
public static boolean isDebugGraphics() {
	return gDebugGraphics;
}

/**
 * Returns true if debugging is turned on for the GUI widgets.
 */
public static boolean isDebugGraphicsGUI() {
	return gDebugGraphicsGUI;
}

/**
 * Returns true when verbose output is enabled.
 */
public static boolean isVerbose() {
	return gVerbose;
}

/**
 * Returns true when the Full Screen style window behavior is to be emulated
 */
public static boolean useFullScreenWindowBehavior() {
	return gFullScreenWindowBehavior;
}

/**
 * Toggles whether mouse dragged events are generated on PocketPC.
 */
public static void togglePocketPCMouseMovementEvent() {
	// Each call inverts the current state, so two calls restore it.
	gGenerateMouseDraggedOnPocketPC = !gGenerateMouseDraggedOnPocketPC;
}

/**
 * Exposed to say whether mouse moved and mouse dragged events are currently generated with mouse down/up events in PocketPC builds.
 */
public static boolean isGenerateMouseDraggedOnPocketPC() {
	return gGenerateMouseDraggedOnPocketPC;
}

/**
 * Prints to standard output every time, whatever the verbose flag says.
 */
public static void notImplementedYet(String classname, String message) {
	System.out.println("Not implemented - " + classname + " " + message);
}

public static void notImplementedYet() {
	// Does nothing
}

public static Display getDisplay() {
	// Throws ClassCastException if the default toolkit does not implement IToolkitImpl, for
	// instance when awt.toolkit names another toolkit.
	return ((IToolkitImpl)Toolkit.getDefaultToolkit()).getDisplay();
}

/*
 * Shutdown AWT in a clean manner.
 */
public static void shutdownAWT() {
	// Only clears the flag. Nothing in this class sets it back to true, so shutdown cannot be
	// undone.
	gAWTEventLoopRunning = false;
}

/*
 * Whether the AWT thread should keep running.
 */
public static boolean keepAWTEventLoopRunning() {
	return (gAWTEventLoopRunning);
}

/**
 * Add a Frame to the state managed by the toolkit
 */
public static void addFrame(Frame f) {
	synchronized(framesWithPeers) {
		// Duplicates are kept: a frame added twice needs two removals, since remove drops only the
		// first match.
		framesWithPeers.add(f);
	}

}

/**
 * Remove a Frame from the state managed by the toolkit
 */
public static void removeFrame(Frame f) {
	synchronized(framesWithPeers) {
		framesWithPeers.remove(f);
	}
}

/**
 * Disposes all Frames managed by the toolkit
 */
public static void disposeAllFrames() {
	synchronized (framesWithPeers) {
		// The loop ends only when the list is empty, so f.dispose() must take f out of the list,
		// for instance through removeFrame; otherwise it repeats on the same frame. removeFrame
		// works from this thread because the lock is reentrant, but another thread calling it
		// would block until this method returns.
		while(!framesWithPeers.isEmpty()) {
			Frame f = (Frame)framesWithPeers.get(0);
			f.dispose();
		}
	}
}

/**
 * Return the number of Frames with peers
 */
public static int getActiveFrameCount() {
	synchronized (framesWithPeers) {
		return framesWithPeers.size();
	}
}


/**
 * Native modifier bits: 0x01 alt, 0x02 shift, 0x04 ctrl; all other bits are dropped. Example: 0x06
 * gives SHIFT_MASK | CTRL_MASK.
 */
public static int convertToAWTKeyModifiers(int modifiers) {
	int rc = 0;

	if ((modifiers & 0x02) != 0) rc |= InputEvent.SHIFT_MASK;
	if ((modifiers & 0x04) != 0) rc |= InputEvent.CTRL_MASK;
	if ((modifiers & 0x01) != 0) rc |= InputEvent.ALT_MASK;

	return rc;
}

/**
 * Native bits 0x08, 0x10 and 0x20 map to buttons 1 to 3, and key modifier bits are ignored.
 * Example: 0x28 gives BUTTON1_MASK | BUTTON3_MASK.
 */
public static int convertToAWTButtonMasks(int modifiers) {
	int rc = 0;

	if ((modifiers & 0x08) != 0) rc |= InputEvent.BUTTON1_MASK;
	if ((modifiers & 0x10) != 0) rc |= InputEvent.BUTTON2_MASK;
	if ((modifiers & 0x20) != 0) rc |= InputEvent.BUTTON3_MASK;

	return rc;
}

/**
 * Inverse of convertToAWTButtonMasks for buttons 1 to 3; all other bits are dropped, so a round
 * trip keeps only button bits.
 */
public static int convertToNativeButtonMasks(int jbuttonmods) {
	int rc = 0;

	if ((jbuttonmods & MouseEvent.BUTTON1_MASK) != 0) rc |= 0x08;
	if ((jbuttonmods & MouseEvent.BUTTON2_MASK) != 0) rc |= 0x10;
	if ((jbuttonmods & MouseEvent.BUTTON3_MASK) != 0) rc |= 0x20;

	return rc;
}

/**
 * Printable keys map to their character code and special keys map to codes from 1000 up. Keys not
 * listed give -1.
 */
public static int convertAWTToNativeKeycode(int keycode) {

    switch (keycode) {
        case KeyEvent.VK_ENTER:
            return 1002;
        case KeyEvent.VK_BACK_SPACE:
            return 1000;
        case KeyEvent.VK_TAB:
            return 1001;

        case KeyEvent.VK_SHIFT:
            return 1017;
        case KeyEvent.VK_CONTROL:
            return 1019;
        case KeyEvent.VK_ALT:
            return 1018;
        case KeyEvent.VK_PAUSE:
            return 1006;

        case KeyEvent.VK_CAPS_LOCK:
            return 1020;
        case KeyEvent.VK_ESCAPE:
            return 1003;
        case KeyEvent.VK_SPACE:
            return 32;
        case KeyEvent.VK_PAGE_UP:
            return 1009;
        case KeyEvent.VK_PAGE_DOWN:
            return 1010;
        case KeyEvent.VK_END:
            return 1008;
        case KeyEvent.VK_HOME:
            return 1007;

        case KeyEvent.VK_LEFT:
            return 1013;
        case KeyEvent.VK_UP:
            return 1015;
        case KeyEvent.VK_RIGHT:
            return 1014;
        case KeyEvent.VK_DOWN:
            return 1016;

        case KeyEvent.VK_COMMA:
            return 44;
        case KeyEvent.VK_MINUS:
            return 45;
        // Gives 45, the same code as VK_MINUS, so the two minus keys cannot be told apart once
        // converted.
        case KeyEvent.VK_SUBTRACT:	// Keypad minus
            return ('-');		// TODO: Use keypad -		
        case KeyEvent.VK_PERIOD:
            return 46;
        case KeyEvent.VK_SLASH:
            return 47;

        // The AWT codes for VK_0 to VK_9 and VK_A to VK_Z already equal '0' to '9' and 'A' to 'Z',
        // so these cases return their input, for instance VK_A gives 65.
        case KeyEvent.VK_0:
            return 48;
        case KeyEvent.VK_1:
            return 49;
        case KeyEvent.VK_2:
            return 50;
        case KeyEvent.VK_3:
            return 51;
        case KeyEvent.VK_4:
            return 52;
        case KeyEvent.VK_5:
            return 53;
        case KeyEvent.VK_6:
            return 54;
        case KeyEvent.VK_7:
            return 55;
        case KeyEvent.VK_8:
            return 56;
        case KeyEvent.VK_9:
            return 57;

        case KeyEvent.VK_SEMICOLON:
            return 59;
        case KeyEvent.VK_EQUALS:
            return 61;

        case KeyEvent.VK_A:
            return 65;
        case KeyEvent.VK_B:
            return 66;
        case KeyEvent.VK_C:
            return 67;
        case KeyEvent.VK_D:
            return 68;
        case KeyEvent.VK_E:
            return 69;
        case KeyEvent.VK_F:
            return 70;
        case KeyEvent.VK_G:
            return 71;
        case KeyEvent.VK_H:
            return 72;
        case KeyEvent.VK_I:
            return 73;
        case KeyEvent.VK_J:
            return 74;
        case KeyEvent.VK_K:
            return 75;
        case KeyEvent.VK_L:
            return 76;
        case KeyEvent.VK_M:
            return 77;
        case KeyEvent.VK_N:
            return 78;
        case KeyEvent.VK_O:
            return 79;
        case KeyEvent.VK_P:
            return 80;
        case KeyEvent.VK_Q:
            return 81;
        case KeyEvent.VK_R:
            return 82;
        case KeyEvent.VK_S:
            return 83;
        case KeyEvent.VK_T:
            return 84;
        case KeyEvent.VK_U:
            return 85;
        case KeyEvent.VK_V:
            return 86;
        case KeyEvent.VK_W:
            return 87;
        case KeyEvent.VK_X:
            return 88;
        case KeyEvent.VK_Y:
            return 89;
        case KeyEvent.VK_Z:
            return 90;

        case KeyEvent.VK_OPEN_BRACKET:
            return 91;
        case KeyEvent.VK_BACK_SLASH:
            return 92;
        case KeyEvent.VK_CLOSE_BRACKET:
            return 93;

        // Keypad digits get their own range, 1072 to 1081, unlike the top-row digits, which give
        // 48 to 57.
        case KeyEvent.VK_NUMPAD0:
            return 1072;
        case KeyEvent.VK_NUMPAD1:
            return 1073;
        case KeyEvent.VK_NUMPAD2:
            return 1074;
        case KeyEvent.VK_NUMPAD3:
            return 1075;
        case KeyEvent.VK_NUMPAD4:
            return 1076;
        case KeyEvent.VK_NUMPAD5:
            return 1077;
        case KeyEvent.VK_NUMPAD6:
            return 1078;
        case KeyEvent.VK_NUMPAD7:
            return 1079;
        case KeyEvent.VK_NUMPAD8:
            return 1080;
        case KeyEvent.VK_NUMPAD9:
            return 1081;

        // Keypad multiply, add and divide give 1067, 1068 and 1071; keypad subtract gives 45
        // instead of a code in this range.
        case KeyEvent.VK_MULTIPLY:
            return 1067;
        case KeyEvent.VK_ADD:
            return 1068;
        case KeyEvent.VK_DIVIDE:
            return 1071;
        case KeyEvent.VK_DELETE:
            return 1012;
        case KeyEvent.VK_NUM_LOCK:
            return 1021;
        case KeyEvent.VK_SCROLL_LOCK:
            return 1022;
        case KeyEvent.VK_F1:
            return 1023;
        case KeyEvent.VK_F2:
            return 1024;
        case KeyEvent.VK_F3:
            return 1025;
        case KeyEvent.VK_F4:
            return 1026;
        case KeyEvent.VK_F5:
            return 1027;
        case KeyEvent.VK_F6:
            return 1028;
        case KeyEvent.VK_F7:
            return 1029;
        case KeyEvent.VK_F8:
            return 1030;
        case KeyEvent.VK_F9:
            return 1031;
        case KeyEvent.VK_F10:
            return 1032;
        case KeyEvent.VK_F11:
            return 1033;
        case KeyEvent.VK_F12:
            return 1034;
        case KeyEvent.VK_F13:
            return 1035;
        case KeyEvent.VK_F14:
            return 1036;
        case KeyEvent.VK_F15:
            return 1037;
        case KeyEvent.VK_F16:
            return 1038;
        case KeyEvent.VK_F17:
            return 1039;
        case KeyEvent.VK_F18:
            return 1040;
        case KeyEvent.VK_F19:
            return 1041;
        case KeyEvent.VK_F20:
            return 1042;
        case KeyEvent.VK_F21:
            return 1043;
        case KeyEvent.VK_F22:
            return 1044;
        case KeyEvent.VK_F23:
            return 1045;
        case KeyEvent.VK_F24:
            return 1046;
        case KeyEvent.VK_PRINTSCREEN:
            return 1005;
        case KeyEvent.VK_INSERT:
            return 1011;
        case KeyEvent.VK_HELP:
            return 1062;

        case KeyEvent.VK_BACK_QUOTE:
            return 96;
        case KeyEvent.VK_QUOTE:
            return 39;

        // Keypad arrows reuse the main arrow codes 1013 to 1016, so the two sets cannot be told
        // apart once converted.
        case KeyEvent.VK_KP_UP:
            return 1015;
        case KeyEvent.VK_KP_DOWN:
            return 1016;
        case KeyEvent.VK_KP_LEFT:
            return 1013;
        case KeyEvent.VK_KP_RIGHT:
            return 1014;

        // Punctuation keys map to their character values
        case KeyEvent.VK_AMPERSAND:
            return 38;
        case KeyEvent.VK_ASTERISK:
            return 42;
        case KeyEvent.VK_QUOTEDBL:
            return 34;
        case KeyEvent.VK_BRACELEFT:
            return 123;
        case KeyEvent.VK_BRACERIGHT:
            return 125;
        case KeyEvent.VK_AT:
            return 64;
        case KeyEvent.VK_COLON:
            return 58;
        case KeyEvent.VK_CIRCUMFLEX:
            return 94;
        case KeyEvent.VK_DOLLAR:
            return 36;
        case KeyEvent.VK_EXCLAMATION_MARK:
            return 33;
        case KeyEvent.VK_LEFT_PARENTHESIS:
            return 40;
        case KeyEvent.VK_PLUS:
            return 43;
        case KeyEvent.VK_RIGHT_PARENTHESIS:
            return 41;
        case KeyEvent.VK_UNDERSCORE:
            return 95;

        // This also covers keys that are not listed, such as VK_DECIMAL and VK_SEPARATOR.
        default:
            // Key has no native equivalent
            return -1;
    }
}
}
