/*
 * Turns the platform's restriction flags into system properties. load asks the native layer for
 * capability 4 and, for each bit that is set, puts the matching isRestricted key with the value
 * "true" into the caller's table. Keys whose bits are clear are never written, so any value the
 * table already held for them stays.
 */
package com.ibm.oti.awt;

import com.ibm.ugl.eswt.OS;

import java.util.Hashtable;

public class SystemPropertyLoader {


	public static final String Java_Specification_Name = "java.specification.name";
	public static final String Java_Specification_Vendor = "java.specification.vendor";
	public static final String Java_Specification_Version = "java.specification.version";
	public static final String Java_Version = "java.version";

	/**
	 * Each key below is written only as "true", and only when its bit is set in the capability
	 * word.
	 */
	static private final String AlphaComposite_SRC_OVER = "java.awt.AlphaComposite.SRC_OVER.isRestricted";
	static private final String Component_setCursor = "java.awt.Component.setCursor.isRestricted";
	static private final String Frame_setLocation = "java.awt.Frame.setLocation.isRestricted";
	static private final String Frame_setResizable = "java.awt.Frame.setResizable.isRestricted";
	static private final String Frame_setSize = "java.awt.Frame.setSize.isRestricted";
	static private final String Frame_setState = "java.awt.Frame.setState.isRestricted";
	static private final String Frame_setTitle = "java.awt.Frame.setTitle.isRestricted";
	static private final String Dialog_setLocation = "java.awt.Dialog.setLocation.isRestricted";
	static private final String Dialog_setResizable = "java.awt.Dialog.setResizable.isRestricted";
	static private final String Dialog_setSize = "java.awt.Dialog.setSize.isRestricted";
	static private final String Dialog_setTitle = "java.awt.Dialog.setTitle.isRestricted";
	static private final String TextField_setEchoChar = "java.awt.TextField.setEchoChar.isRestricted";

/**
 * Only adds entries and never removes any. properties must be non-null whenever a bit is set,
 * since put is called on it. Hashtable.put replaces any earlier value for the same key.
 */
public static void load(Hashtable properties)
{
	// Capability 4 holds the platform's restriction flags
	int r = OS.Platform_GetCapability(4);
	// A zero word skips every test, so the table is left exactly as it was passed in.
	if (r != 0) {
		// The Frame bits are not in the order of the keys. For example, r = 0x14 marks both
		// Frame_setLocation (0x10) and Frame_setSize (0x04).
		if ((r & 0x01) == 0x01) properties.put(AlphaComposite_SRC_OVER, "true");
		if ((r & 0x02) == 0x02) properties.put(Component_setCursor, "true");
		if ((r & 0x10) == 0x10) properties.put(Frame_setLocation, "true");
		if ((r & 0x08) == 0x08) properties.put(Frame_setResizable, "true");
		if ((r & 0x04) == 0x04) properties.put(Frame_setSize, "true");
		if ((r & 0x20) == 0x20) properties.put(Frame_setState, "true");
		if ((r & 0x40) == 0x40) properties.put(Frame_setTitle, "true");

		// Dialog flags sit in the second byte, from 0x0100 to 0x0800. For example, r = 0x0300
		// marks Dialog_setSize and Dialog_setResizable. Bits above 0x0800 are not tested.
		if ((r & 0x0400) == 0x0400) properties.put(Dialog_setLocation, "true");
		if ((r & 0x0200) == 0x0200) properties.put(Dialog_setResizable, "true");
		if ((r & 0x0100) == 0x0100) properties.put(Dialog_setSize, "true");
		if ((r & 0x0800) == 0x0800) properties.put(Dialog_setTitle, "true");
		if ((r & 0x80) == 0x80) properties.put(TextField_setEchoChar, "true");
	}
}

}
