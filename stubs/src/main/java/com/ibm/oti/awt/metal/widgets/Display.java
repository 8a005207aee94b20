/*
 * Stand-in for the native widget platform's display, com.ibm.oti.awt.metal.widgets.Display:
 * 002_com only names the type (Util.getDisplay returns it), so it has no members.
 */
package com.ibm.oti.awt.metal.widgets;

/**
 * The display that the platform's widgets live on.
 */
public class Display {
}
