/*
 * Stand-in for the JSR 135 (Mobile Media API) class of this name, which no registry serves:
 * only the members that 001_com calls or implements.
 */
package javax.microedition.media;

/**
 * An object that hands out its controls.
 */
public interface Controllable {

	Control getControl(String controlType);

	Control[] getControls();
}
