/*
 * Stand-in for the JSR 135 (Mobile Media API) class of this name, which no registry serves:
 * only the members that 001_com calls or implements.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * The meta data of the media, as keys and values.
 */
public interface MetaDataControl extends Control {

	String[] getKeys();

	String getKeyValue(String key);
}
