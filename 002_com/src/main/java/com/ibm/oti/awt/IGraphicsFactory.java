/*
 * Abstracts how Graphics objects are created for a component within a parent, or for a component
 * or configuration drawing onto an image, and how they are released.
 */
package com.ibm.oti.awt;

import com.ibm.oti.awt.image.IImageImpl;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;

public interface IGraphicsFactory {
	Graphics createGraphics(Component component, Component parent);
	Graphics createGraphics(Component component, IImageImpl image);
	Graphics createGraphics(GraphicsConfiguration gc, IImageImpl image);
	void disposeGraphics(Object aGraphics);
}
