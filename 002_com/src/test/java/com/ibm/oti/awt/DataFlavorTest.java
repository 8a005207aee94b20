/*
 * Checks how DataFlavor parses a MIME type string into a representation class and default
 * presentable name, which type strings it refuses, how equality and hashing treat the charset and
 * class parameters, and that writeExternal and readExternal round-trip a flavor.
 */
package com.ibm.oti.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.datatransfer.DataFlavor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/**
 * Runs against the DataFlavor of 002_com, which the build patches into java.datatransfer.
 */
public class DataFlavorTest {

	@Test
	public void representationClassFromTheType() {
		// The class parameter sets the representation class, and a null presentable name defaults
		// to the base type without its parameters.
		DataFlavor html = new DataFlavor("text/html; class=java.lang.String; x=1", null);
		assertEquals(String.class, html.getRepresentationClass());
		assertEquals("text/html", html.getHumanPresentableName());
		DataFlavor plain = new DataFlavor("text/plain", "Plain");
		// With no class parameter the representation class is InputStream, and getMimeType adds it
		// back as a class parameter.
		assertEquals(InputStream.class, plain.getRepresentationClass());
		assertEquals("text/plain; class=java.io.InputStream", plain.getMimeType());
		assertEquals("application/x-java-serialized-object; class=java.lang.String",
				DataFlavor.stringFlavor.getMimeType());
	}

	@Test
	public void malformedTypesRefused() {
		// Refused: a serialized-object type without a class, a type with a second slash, a type
		// with no subtype, and a class that cannot be loaded.
		for (String type : new String[] { "application/x-java-serialized-object", "text/plain/x", "text",
				"text/plain; class=no.such.Type" }) {
			try {
				new DataFlavor(type, null);
				fail(type);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void equalityCharsetAndMatch() {
		DataFlavor unicode = new DataFlavor("text/plain; charset=unicode", "a");
		// For text/plain the charset counts in equality: unicode matches plainTextFlavor, while
		// ascii or no charset does not; for text/html the charset is ignored, and equal flavors
		// have equal hash codes.
		assertTrue(unicode.equals(DataFlavor.plainTextFlavor));
		assertEquals(unicode.hashCode(), DataFlavor.plainTextFlavor.hashCode());
		assertFalse(unicode.equals(new DataFlavor("text/plain; charset=ascii", "a")));
		assertFalse(unicode.equals(new DataFlavor("text/plain", "a")));
		DataFlavor html = new DataFlavor("text/html; charset=a", null);
		assertTrue(html.equals(new DataFlavor("text/html; charset=b", null)));
		assertEquals(html.hashCode(), new DataFlavor("text/html; charset=b", null).hashCode());
		// A differing representation class makes flavors unequal even with the same MIME type and
		// charset.
		assertFalse(unicode.equals(new DataFlavor("text/plain; charset=unicode; class=java.lang.String", "a")));
		assertTrue(unicode.match(DataFlavor.plainTextFlavor));
		assertFalse(unicode.match(null));
		assertTrue(unicode.isMimeTypeEqual("text/plain"));
		// The type is compared as given, so a trailing space makes it differ.
		assertFalse(unicode.isMimeTypeEqual("text/plain "));
	}

	@Test
	public void externalizationRoundTrip() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		DataFlavor.stringFlavor.writeExternal(out);
		out.close();

		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		// writeExternal writes three UTF strings in order: the MIME type, the presentable name and
		// the representation class name.
		assertEquals(DataFlavor.stringFlavor.getMimeType(), in.readUTF());
		assertEquals("Unicode String", in.readUTF());
		assertEquals("java.lang.String", in.readUTF());

		// readExternal fills a flavor made with the no-argument constructor, which then equals the
		// original and carries its name.
		DataFlavor copy = new DataFlavor();
		copy.readExternal(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(DataFlavor.stringFlavor, copy);
		assertEquals("Unicode String", copy.getHumanPresentableName());
	}
}
