/*
 * Stand-in for the JSR 135 (Mobile Media API) class of this name, which no registry serves:
 * only the members that 001_com calls or implements.
 */
package javax.microedition.media;

/**
 * A marker for the objects that control a player or a data source.
 */
public interface Control {
}
