package com.ibm.oti.awt.image;

/**
 * An image of the platform's own, which GraphicsHandler hands on to the graphics factory.
 */
public interface IImageImpl {
}
