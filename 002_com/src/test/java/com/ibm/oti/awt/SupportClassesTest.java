/*
 * Checks three AWT support pieces. SystemPropertyLoader turns a capability system property into
 * restriction flags. GraphicsHandler hands each create and dispose call to an installed
 * IGraphicsFactory. ColorSpace_sRGB behaves like the platform's sRGB space. The first test changes
 * a JVM-wide system property and clears it in a finally block, so the later load sees no such
 * property.
 */
package com.ibm.oti.awt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.oti.awt.image.IImageImpl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

public class SupportClassesTest {

	@Test
	public void restrictedCallsFromCapabilityFlags() {
		Hashtable<Object, Object> properties = new Hashtable<Object, Object>();
		// The capability comes from a system property, so it is set only for the one load call and
		// cleared in finally, even when load throws.
		System.setProperty("ugl.capability.4", "0x0105");
		try {
			SystemPropertyLoader.load(properties);
		} finally {
			System.clearProperty("ugl.capability.4");
		}
		// The test expects exactly these three restriction entries from that capability value and
		// nothing else.
		assertEquals(3, properties.size());
		assertEquals("true", properties.get("java.awt.AlphaComposite.SRC_OVER.isRestricted"));
		assertEquals("true", properties.get("java.awt.Frame.setSize.isRestricted"));
		assertEquals("true", properties.get("java.awt.Dialog.setSize.isRestricted"));

		// With the property cleared, the test expects load to add nothing to a fresh table.
		Hashtable<Object, Object> none = new Hashtable<Object, Object>();
		SystemPropertyLoader.load(none);
		assertTrue(none.isEmpty());
	}

	@Test
	public void graphicsHandlerHandsEachCallToTheFactory() {
		final Graphics graphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		// Records the kind of each factory call followed by its arguments, so one list check at
		// the end covers both the call order and the arguments passed.
		final List<Object> calls = new ArrayList<Object>();
		// GraphicsHandler is used only through static methods, so the factory set here is the one
		// that serves the calls below.
		GraphicsHandler.setGraphicsFactory(new IGraphicsFactory() {
			public Graphics createGraphics(Component component, Component parent) {
				calls.addAll(Arrays.asList("component", component, parent));
				return graphics;
			}

			public Graphics createGraphics(Component component, IImageImpl image) {
				calls.addAll(Arrays.asList("image", component, image));
				return graphics;
			}

			public Graphics createGraphics(GraphicsConfiguration gc, IImageImpl image) {
				calls.addAll(Arrays.asList("configuration", gc, image));
				return graphics;
			}

			public void disposeGraphics(Object aGraphics) {
				calls.addAll(Arrays.asList("dispose", aGraphics));
			}
		});
		Component component = new Container();
		Component parent = new Container();
		// An empty anonymous IImageImpl is enough, because the factory only passes it along and
		// the test compares it by identity.
		IImageImpl image = new IImageImpl() {
		};
		assertSame(graphics, GraphicsHandler.createGraphics(component, parent));
		assertSame(graphics, GraphicsHandler.createGraphics(component, image));
		// The cast picks the GraphicsConfiguration overload; a bare null would fit both it and the
		// Component overload, and the compiler rejects that as ambiguous.
		assertSame(graphics, GraphicsHandler.createGraphics((GraphicsConfiguration) null, image));
		// Dispose must hand the same Graphics object through to the factory.
		GraphicsHandler.disposeGraphics(graphics);
		assertEquals(Arrays.asList("component", component, parent, "image", component, image,
				"configuration", null, image, "dispose", graphics), calls);
	}

	@Test
	public void sRGBColorSpace() {
		ColorSpace space = new ColorSpace_sRGB();
		assertEquals(ColorSpace.TYPE_RGB, space.getType());
		assertEquals(3, space.getNumComponents());
		assertEquals("red", space.getName(0));
		assertEquals("blue", space.getName(2));
		// Component indexes outside 0..2, one below and one above, must each throw
		// IllegalArgumentException.
		for (int wrong : new int[] { -1, 3 }) {
			try {
				space.getName(wrong);
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
		float[] colour = { 0.2f, 0.5f, 0.8f };
		// toRGB and fromRGB must return the input unchanged, with zero tolerance.
		assertArrayEquals(colour, space.toRGB(colour), 0f);
		assertArrayEquals(colour, space.fromRGB(colour), 0f);
		float[] xyz = space.toCIEXYZ(colour);
		// The XYZ values must match the platform's own sRGB space exactly, while the way back only
		// has to land within 0.01 per component.
		assertArrayEquals(ColorSpace.getInstance(ColorSpace.CS_sRGB).toCIEXYZ(colour), xyz, 0f);
		assertArrayEquals(colour, space.fromCIEXYZ(xyz), 0.01f);
	}
}
