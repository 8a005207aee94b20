package com.ibm.oti.awt;

import com.ibm.oti.awt.image.IImageImpl;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;

/*

This class serves as the pivot point for all communication between the
factory and the guts of the AWT implementation.

*/

public class GraphicsHandler {

	/**
	 * Stays null until setGraphicsFactory is called, so every static method below throws
	 * NullPointerException if used before then.
	 */
	private static IGraphicsFactory gGraphicsFactory;

public static void setGraphicsFactory(IGraphicsFactory factory) {
	gGraphicsFactory = factory;
}

public static Graphics createGraphics(Component component, Component parent) {
	return gGraphicsFactory.createGraphics(component, parent);
}

public static Graphics createGraphics(Component component, IImageImpl image) {
	return gGraphicsFactory.createGraphics(component, image);
}

public static Graphics createGraphics(GraphicsConfiguration gc, IImageImpl image) {
	return gGraphicsFactory.createGraphics(gc, image);
}

/**
 * The factory receives whatever object is passed in.
 */
public static void disposeGraphics(Object aGraphics) {
	gGraphicsFactory.disposeGraphics(aGraphics);
}

}
