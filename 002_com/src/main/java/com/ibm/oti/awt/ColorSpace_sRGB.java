package com.ibm.oti.awt;

import java.awt.color.ColorSpace;

public class ColorSpace_sRGB extends ColorSpace {

public ColorSpace_sRGB() {
	super(5/*TYPE_RGB*/, 3);
}

/**
 * Component names are 1-based; any index outside 1 to 3 throws.
 */
public String getName(int idx) {
	switch (idx) {
		case 1: return "red";
		case 2: return "green";
		case 3: return "blue";
		default: throw new IllegalArgumentException();
	}
}

public boolean isCS_sRGB() {
	return true;
}
}
