package com.ibm.oti.awt;

import java.awt.color.ColorSpace;

public class ColorSpace_sRGB extends ColorSpace {

public ColorSpace_sRGB() {
	super(TYPE_RGB, 3);
}

/**
 * Component names are 0-based, as in ColorSpace; any index outside 0 to 2 throws.
 */
public String getName(int idx) {
	switch (idx) {
		case 0: return "red";
		case 1: return "green";
		case 2: return "blue";
		default: throw new IllegalArgumentException();
	}
}

public boolean isCS_sRGB() {
	return true;
}

/**
 * sRGB is its own RGB, so the components are returned as a copy.
 */
public float[] toRGB(float[] colorvalue) {
	return colorvalue.clone();
}

public float[] fromRGB(float[] rgbvalue) {
	return rgbvalue.clone();
}

/**
 * CIEXYZ goes through the JDK's own sRGB space.
 */
public float[] toCIEXYZ(float[] colorvalue) {
	return ColorSpace.getInstance(CS_sRGB).toCIEXYZ(colorvalue);
}

public float[] fromCIEXYZ(float[] colorvalue) {
	return ColorSpace.getInstance(CS_sRGB).fromCIEXYZ(colorvalue);
}
}
