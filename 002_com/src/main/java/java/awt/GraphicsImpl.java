/*
 * Draws onto a native graphics handle that comes either from a component's peer or from an image
 * peer, and implements the AWT Graphics operations on top of it. Most drawing methods follow the
 * same path: they shift user coordinates by originX/originY, synchronize on lock, return early
 * when isValid() fails, and then call into OS. Color, XOR color, font and clip are kept in Java
 * fields, and the native handle is updated only when a value actually changes. The clip is stored
 * already shifted by the origin. After dispose() zeroes the handle, every locked drawing call
 * becomes a no-op.
 */
package java.awt;

import com.ibm.oti.awt.GraphicsHandler;
import com.ibm.oti.awt.image.BufferedImageHandler;
import com.ibm.oti.awt.image.IImageImpl;
import com.ibm.oti.awt.metal.graphics.FontPeer;
import com.ibm.oti.awt.metal.image.ImagePeer;
import com.ibm.ugl.eswt.OS;

import java.awt.image.ImageObserver;

/*Graphics peer.*/
/*package*/abstract class GraphicsImpl extends Graphics2D {
static {
	// Runs once when the class is initialized and registers the factory with GraphicsHandler.
	GraphicsHandler.setGraphicsFactory(new GraphicsFactory());
}

/**
 * Calling this empty static method forces class initialization, which runs the static block above.
 */
static void reference() {
	/* Get the class to get initilization */
}

/**
 * Guards peerHandle and the native calls made with it, so that dispose and drawing on other
 * threads never interleave on one handle.
 */
Object lock = new Object();
/**
 * Zero means there is no usable native graphics; isValid() treats that as invalid.
 */
int peerHandle; //Graphics_ peerType
Component component;
IImageImpl image;
/**
 * Offset added to every user coordinate; translate() accumulates into it, and the stored clip
 * already includes it.
 */
int originX, originY;
Color color;
/*
 * The <code>xorColor</code> is the color that paint operations are to use to xor the pixel values
 * in the component with.
 * If it is <code>null</code> then paint xor mode is off.
 */
Color xorColor;
Font font;
/**
 * Cached metrics for the current font; setFont clears the cache.
 */
FontMetrics fontMetrics;
/**
 * Clip rectangle in device coordinates, i.e. with the origin already added; null means no clip.
 */
Rectangle clip;
/**
 * The last color pushed to the native handle, after XOR adjustment, so updateNativeColor can skip
 * redundant native calls.
 */
private Color nativeColor;

/**
 * Create a new GraphicsImpl for the given component.
 */
GraphicsImpl(Component component) {
	this.component = component;
	// The handle must be set before setColor and setFont below, because both push to native only
	// when isValid() passes.
	this.peerHandle = OS.Control_NewGraphics (component.peer);
	// For containers the origin is moved back by the insets, e.g. insets left 4 and top 20 give an
	// origin of (-4, -20).
	if (component instanceof Container) {
		Insets insets = ((Container) component).getInsetsImpl();
		originX = -insets.left;
		originY = -insets.top;
	}
	setColor(component.getForeground());
	setFont(component.getFont());
}

/**
 * Opens a fresh native handle on the same image or component, then replays the source's state onto
 * it; the color is set before XOR mode so that setXORMode pushes the adjusted color.
 */
GraphicsImpl(GraphicsImpl graphics){
	if (graphics.image != null) {
		this.peerHandle = createGraphics(graphics.image);
	} else {
		this.peerHandle = OS.Control_NewGraphics (graphics.component.peer);
	}
	this.component = graphics.component;
	this.image = graphics.image;
	this.originX = graphics.originX;
	this.originY = graphics.originY;
	setColor(graphics.color);
	if (graphics.xorColor != null) setXORMode(graphics.xorColor);
	setFont(graphics.font);
	setClip(graphics.clip);
}

/**
 * The component may be null here, in which case color and font stay null until set, and
 * getColor/getFont fall back to black and a decoded default font.
 */
GraphicsImpl(Component component, IImageImpl image) {
	this.peerHandle = createGraphics(image);
	this.component = component;
	this.image = image;
	if (component != null) {
		setColor(component.getForeground());
		setFont(component.getFont());
	}
}

private int createGraphics(IImageImpl image) {
	com.ibm.oti.awt.metal.image.ImagePeer imagePeer = image.getImagePeer();
	return imagePeer.newGraphicsPeer();
}

/**
 * Fills with the component's background, or white when there is none; addWithoutOverflow keeps
 * large offsets from wrapping around.
 */
public void clearRect(int x, int y, int width, int height) {
	if (width <= 0 || height <= 0) return;
	Color background = getDefaultBackground();
	if(background == null) {
		background = Color.white;
	}	

	synchronized (lock) {
		if (!isValid()) return;
		int colorHandle = background.getPeer();
		OS.Graphics_FillBackground (this.peerHandle, colorHandle, this.addWithoutOverflow(originX, x), addWithoutOverflow(originY, y), width, height);
	}
}

/**
 * Return the default background color for the receiver, or <code>null</code> if none is defined.
 * Subclasses may override this method.
 */
Color getDefaultBackground() {
	if (component != null)
		return component.getBackground();
	return null;
}

public void clipRect(int x, int y, int width, int height) {
	// Negative sizes become an empty rectangle at the origin, so the intersection below yields an
	// empty clip. Example: clip (0,0,100,100) with clipRect(50,50,100,100) at origin 0 gives
	// (50,50,50,50).
	if (width < 0 || height < 0) x = y = width = height = 0;
	Rectangle newClip = new Rectangle(x + originX, y + originY, width, height);
	if (clip == null) {
		setClip(newClip);
	} else {
		setClip(clip.intersection(newClip));
	}
}

public void copyArea(int x, int y, int width, int height, int dx, int dy) {
	// A negative source start is clamped to 0 and the width and dx are reduced by the same amount,
	// e.g. x=-5, width=20, dx=10 becomes x=0, width=15, dx=5.
	if (x < 0) {
		width += x;
		dx += x;
		x = 0;
	}
	if (y < 0) {
		height += y;
		dy += y;
		y = 0;
	}
	if (width <= 0 || height <= 0) return;
	if (dx == 0 && dy == 0) return;
	synchronized (lock) {
		if (!isValid()) return;
		OS.Graphics_CopyArea (this.peerHandle, this.originX + x, this.originY + y, width, height, this.originX + x + dx, this.originY + y + dy);
	}
}

/**
 * For image-backed graphics this locks the image first and leaves the handle untouched if the
 * image has no primitive peer. For component graphics the release happens under the component's
 * peer read lock. When the handle is already 0, a repeated call does nothing.
 */
public void dispose() {
	if (image != null) {
		synchronized (image) {
			if (image.getPrimitiveImagePeer() == null) return;
			if (this.peerHandle == 0) return;
			synchronized (lock) {
				OS.Graphics_Dispose (peerHandle);
				peerHandle = 0;
			}
		}
	} else {
		if (component != null) {
			component.acquirePeerReadLock();
			try {
				synchronized (lock) {
					if (peerHandle != 0) {
						OS.Graphics_Dispose (peerHandle);
						peerHandle = 0;
					}
				}
			} finally {
				component.releasePeerReadLock();
			}
		} else if (peerHandle != 0) {
			synchronized (lock) {
				OS.Graphics_Dispose (peerHandle);
				peerHandle = 0;
			}
		}
	}
}

/**
 * When raised, the top and left edges are drawn brighter and the bottom and right edges darker;
 * when sunken, the other way round. Every color goes through getAdjustedColor so XOR mode still
 * applies, and the native foreground is restored at the end.
 */
public void draw3DRect(int x, int y, int width, int height, boolean raised) {
	if (width < 0 || height < 0) return;
	synchronized (lock) {
		if (!isValid()) return;
		x += originX;
		y += originY;
		Color originalColor = getAdjustedColor(color);
		Color darkerColor = getAdjustedColor(color.darker());
		Color brighterColor = getAdjustedColor(color.brighter());
		if (raised) {
			OS.Graphics_SetForeground (this.peerHandle, brighterColor.getPeer());
		} else {
			OS.Graphics_SetForeground (this.peerHandle, darkerColor.getPeer());
		}
		// Top-right and bottom-left corners; with x=0 and width=10 the outline spans columns 0
		// through 10.
		int trX = x + width;
		int trY = y;
		int blX = x;
		int blY = y + height;
		OS.Graphics_DrawLine (this.peerHandle, x, y, trX - 1, trY);
		OS.Graphics_DrawLine (this.peerHandle, x, y + 1, blX, blY);
		if (raised) {
			OS.Graphics_SetForeground (this.peerHandle, darkerColor.getPeer());
		} else {
			OS.Graphics_SetForeground (this.peerHandle, brighterColor.getPeer());
		}
		OS.Graphics_DrawLine (this.peerHandle, trX, blY, trX, trY);
		OS.Graphics_DrawLine (this.peerHandle, trX - 1, blY, blX + 1, blY);
		OS.Graphics_SetForeground (this.peerHandle, originalColor.getPeer());
	}
}

public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
	if (arcAngle == 0) return;
	if (width <= 0 || height <= 0) return;
	if (width == 1 && height == 1) {
		drawLine(x, y, x, y);
		return;
	}
	synchronized (lock) {
		if (!isValid()) return;
		// Outline shapes pass sizes one larger than requested, as do drawOval, drawRect,
		// drawRoundRect, fillArc and fillOval. fillRect and fillRoundRect pass the size unchanged.
		OS.Graphics_DrawArc (this.peerHandle, this.originX + x, this.originY + y, width + 1, height + 1, startAngle, arcAngle);
	}
}

/**
 * Returns false when the image has no peer yet for this observer. The image is locked before lock,
 * the same order the other drawImage variants use. The optional background fill takes the image's
 * own bounds.
 */
public boolean drawImage(Image image, int x, int y, Color color, ImageObserver imageObserver) {
	boolean result = false;
	IImageImpl iimage = BufferedImageHandler.createIImageImpl(image);
	if (iimage != null) {
		synchronized (image) {
			com.ibm.oti.awt.metal.image.ImagePeer imagePeer = iimage.getImagePeer(imageObserver);
			if (imagePeer != null) {
				Rectangle r = imagePeer.getBounds ();
				synchronized (lock) {
					if (!isValid()) return false;
					if (color != null) {
						OS.Graphics_FillBackground (this.peerHandle, color.getPeer(), this.originX + x, this.originY + y, r.width, r.height);
					}
					OS.Graphics_DrawImage (this.peerHandle, imagePeer.fPeerHandle, this.originX + x, this.originY + y);
					result = true;
				}
			}
		}
	}
	return result;
}

public boolean drawImage(Image image, int x, int y, ImageObserver imageObserver) {
	return drawImage(image, x, y, null, imageObserver);
}

public boolean drawImage(Image image, int x, int y, int width, int height, Color color, ImageObserver imageObserver) {
	boolean result = false;
	IImageImpl iimage = BufferedImageHandler.createIImageImpl(image);
	if (iimage != null) {
		synchronized (image) {
			com.ibm.oti.awt.metal.image.ImagePeer imagePeer = iimage.getImagePeer(imageObserver);
			if (imagePeer != null) {
				Rectangle r = imagePeer.getBounds ();
				// A zero size reports success without drawing. A negative size is derived from the
				// image: both negative gives the natural size, and one negative keeps the aspect
				// ratio. For example, a 200x100 image with width -1 and height 50 gets width
				// 200*50/100 = 100.
				if (width == 0 || height == 0) return true;
				if (width < 0 && height < 0) {
					width = r.width;
					height = r.height;
				}
				else if (width < 0) width = r.width * height / r.height;
				else if (height < 0) height = r.height * width / r.width;
				synchronized (lock) {
					if (!isValid()) return false;
					if (color != null) {
						OS.Graphics_FillBackground (this.peerHandle, color.getPeer(), this.originX + x, this.originY + y, width, height);
					}
					OS.Graphics_DrawImageRegion (this.peerHandle, imagePeer.fPeerHandle, 0, 0, r.width, r.height, this.originX + x, this.originY + y, width, height);
					result = true;
				}
			}
		}
	}
	return result;
}

public boolean drawImage(Image image, int x, int y, int width, int height, ImageObserver imageObserver) {
	return drawImage(image, x, y, width, height, null, imageObserver);
}

public boolean drawImage(Image image, int dstX1, int dstY1, int dstX2, int dstY2, int srcX1, int srcY1, int srcX2, int srcY2, Color color, ImageObserver imageObserver) {
	// An empty destination succeeds immediately, before the image is even converted.
	if (dstX1 == dstX2 || dstY1 == dstY2) return true;
	boolean result = false;
	IImageImpl iimage = BufferedImageHandler.createIImageImpl(image);
	if (iimage != null) {
		synchronized (image) {
			com.ibm.oti.awt.metal.image.ImagePeer imagePeer = iimage.getImagePeer(imageObserver);
			if (imagePeer == null) return result;
			com.ibm.oti.awt.metal.image.ImagePeer drawnImage = imagePeer;
			int srcX = srcX1, srcY = srcY1, srcW = srcX2 - srcX1, srcH = srcY2 - srcY1;
			int dstX = dstX1, dstY = dstY1, dstW = dstX2 - dstX1, dstH = dstY2 - dstY1;
			if (srcW == 0 || srcH == 0 || dstW == 0 || dstH == 0) return true;
			// Each side of the comparison is the sign of a span (+1 or -1), so a flip is needed
			// where source and destination run opposite ways. For example, source 0→100 with
			// destination 100→0 gives +1 versus -1, so hFlip is true.
			boolean hFlip = srcW / (srcW > 0 ? srcW : -srcW) != dstW / (dstW > 0 ? dstW : -dstW),
					vFlip = srcH / (srcH > 0 ? srcH : -srcH) != dstH / (dstH > 0 ? dstH : -dstH);
			// Spans are normalized to positive sizes anchored at the smaller corner, so the bounds
			// arithmetic below works on ordinary rectangles.
			if (srcW < 0) {
				srcX += srcW;
				srcW = -srcW;
			}
			if (srcH < 0) {
				srcY += srcH;
				srcH = -srcH;
			}
			Rectangle imageRect = imagePeer.getBounds ();
			Rectangle sourceRect = new Rectangle(srcX, srcY, srcW, srcH);
			Rectangle newRect = sourceRect.intersection(imageRect);
			if (newRect.isEmpty()) return true;
			if (dstW < 0) {
				dstX += dstW;
				dstW = -dstW;
			}
			if (dstH < 0) {
				dstY += dstH;
				dstH = -dstH;
			}
			// If the source runs past the image, the destination shrinks by the same scale. For an
			// image width of 100, srcX=-20, srcW=100 and dstW=200: rel=2, the visible width is 80,
			// so dstW=160 and dstX moves right by 40.
			if (srcX + srcW > imageRect.width || srcX < imageRect.x) {
				float rel = (float)dstW / srcW;
				dstW = (int)(rel * newRect.width);
				if (dstW == 0) return true;
				if(srcX < imageRect.x) {
					int insetX = imageRect.x - srcX;
					dstX += (int)(rel * insetX);
				}
			}
			if (srcY + srcH > imageRect.height || srcY < imageRect.y) {
				float rel = (float)dstH / srcH;
				dstH = (int)(rel * newRect.height); //adjust destination height
				if (dstH == 0) return true;
				if(srcY < imageRect.y) {
					int insetY = imageRect.y - srcY;
					dstY += (int)(rel * insetY);
				}
			}
			// flip copies only the visible region into a new peer, so the source offsets become 0
			// for that copy, which is disposed after drawing.
			if (hFlip || vFlip) {
				//if both flipH and flipV are false, we do not need the
				//flipH/V function. this flipH/V function in ImagePeer will create a new ImagePeer
				drawnImage = imagePeer.flip(hFlip, vFlip, newRect.x, newRect.y, newRect.width, newRect.height);
				newRect.x = 0;
				newRect.y = 0;
			}
			
			synchronized (lock) {
				if (!isValid()) return false;
				if (color != null) {
					OS.Graphics_FillBackground (this.peerHandle, color.getPeer(), this.originX + dstX, this.originY + dstY, dstW, dstH);
				}
				OS.Graphics_DrawImageRegion (this.peerHandle, drawnImage.fPeerHandle, newRect.x, newRect.y, newRect.width, newRect.height, this.originX + dstX, this.originY +dstY, dstW, dstH);
			}
			
			if (drawnImage != imagePeer) {
				drawnImage.dispose();
			}
			result = true;
		}
	}
	return result;
}

public boolean drawImage(Image image, int dstX1, int dstY1, int dstX2, int dstY2, int srcX1, int srcY1, int srcX2, int srcY2, ImageObserver imageObserver) {
	return drawImage(image, dstX1, dstY1, dstX2, dstY2, srcX1, srcY1, srcX2, srcY2, null, imageObserver);
}

public void drawLine(int x1, int y1, int x2, int y2) {
	synchronized (lock) {
		if (!isValid()) return;
		// Unlike clearRect, this addition is not clamped against overflow.
		OS.Graphics_DrawLine (this.peerHandle, this.originX + x1, this.originY + y1, this.originX + x2, this.originY + y2);
	}
}

public void drawOval(int x, int y, int width, int height) {
	if (width < 0 || height < 0) return;
	if (width == 0 && height == 0) return;
	synchronized (lock) {
		if (!isValid()) return;
		OS.Graphics_DrawOval (this.peerHandle, this.originX + x, this.originY + y, width + 1, height + 1);
	}
}

/**
 * translate builds an interleaved x,y array, so points.length is 2*npoints.
 */
public void drawPolygon(int[] xpoints, int[] ypoints, int npoints) {
	synchronized (lock) {
		if (!isValid()) return;
		int[] points = translate(xpoints, ypoints, npoints);
		OS.Graphics_DrawPolygon (this.peerHandle, points, points.length);
	}
}

public void drawPolyline(int[] xpoints, int[] ypoints, int npoints) {
	synchronized (lock) {
		if (!isValid()) return;
		int[] points = translate(xpoints, ypoints, npoints);
		OS.Graphics_DrawPolyline (this.peerHandle, points, points.length);
	}
}

public void drawRect(int x, int y, int width, int height) {
	if (width < 0 || height < 0) return;
	// A zero-size rectangle is drawn as a single point.
	if (width == 0 && height == 0) {
		drawLine(x, y, x, y);
		return;
	}
	synchronized (lock) {
		if (!isValid()) return;
		OS.Graphics_DrawRectangle (this.peerHandle, this.originX + x, this.originY + y, width + 1, height + 1);
	}
}

public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
	if (width <= 0 || height <= 0) return;
	if (width == 1 && height == 1) {
		drawLine(x, y, x, y);
		return;
	}
	// Negative arc sizes are clamped to 0.
	if (arcWidth < 0) arcWidth = 0;
	if (arcHeight < 0) arcHeight = 0;
	synchronized (lock) {
		if (!isValid()) return;
		OS.Graphics_DrawRoundRectangle (this.peerHandle, this.originX + x, this.originY + y, width + 1, height + 1, arcWidth, arcHeight);
	}
}

/**
 * y is the text baseline, but the native call is given the top of the text, so ascent plus leading
 * is subtracted. For example, ascent 12 and leading 2 at y=20 give 6. Without a font both are 0.
 */
public void drawString(String string, int x, int y) {
	if (string == null) return;
	synchronized (lock) {
	if (!isValid()) return;
	int ascent = 0, leading = 0;
	if (font != null) {
		FontPeer peer = font.getPeer();
		ascent = peer.getAscent();
		leading = peer.getLeading();
	}
	OS.Graphics_DrawString (this.peerHandle, string, this.originX + x, this.originY + y - (ascent + leading), 8);
	}
}

/**
 * Fills width-1 by height-1 with the current color, or with the darker color when sunken, plus one
 * pixel at the bottom-left corner. It then draws the right and bottom edges darker when raised, or
 * in the current color when sunken, and finally restores the native colors.
 */
public void fill3DRect(int x, int y, int width, int height, boolean raised) {
	if (width <= 0 || height <= 0) return;
	synchronized (lock) {
		if (!isValid()) return;
		x += originX;
		y += originY;
		Color originalColor = getAdjustedColor(color);
		Color darkerColor = getAdjustedColor(color.darker());
		if (!raised) {
			OS.Graphics_SetForeground (this.peerHandle, darkerColor.getPeer());
			OS.Graphics_SetBackground (this.peerHandle, darkerColor.getPeer());
		}
		OS.Graphics_FillRectangle (this.peerHandle, x, y, width - 1, height - 1);
		OS.Graphics_DrawLine (this.peerHandle, x, y + height - 1, x, y + height - 1);
		if (raised) {
			OS.Graphics_SetForeground (this.peerHandle, darkerColor.getPeer());
		} else {
			OS.Graphics_SetForeground (this.peerHandle, originalColor.getPeer());
			OS.Graphics_SetBackground (this.peerHandle, originalColor.getPeer());
		}
		OS.Graphics_DrawLine (this.peerHandle, x + width - 1, y, x + width - 1, y + height - 1);
		OS.Graphics_DrawLine (this.peerHandle, x + width - 2, y + height - 1, x + 1, y + height - 1);
		if (raised) {
			OS.Graphics_SetForeground (this.peerHandle, originalColor.getPeer());
		}
	}
}

public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
	if (arcAngle == 0) return;
	if (width <= 0 || height <= 0) return;
	if (width == 1 && height == 1) {
		drawLine(x, y, x, y);
		return;
	}
	synchronized (lock) {
		if (!isValid()) return;
		OS.Graphics_FillArc (this.peerHandle, this.originX + x, this.originY + y, width + 1, height + 1, startAngle, arcAngle);
	}
}

public void fillOval(int x, int y, int width, int height) {
	if (width <= 0 || height <= 0) return;
	if (width == 1 && height == 1) {
		drawLine(x, y, x, y);
		return;
	}
	synchronized (lock) {
		if (!isValid()) return;
		OS.Graphics_FillOval (this.peerHandle,this.originX + x, this.originY + y, width + 1, height + 1);
	}
}

public void fillPolygon(int[] xpoints, int[] ypoints, int npoints) {
	synchronized (lock) {
		if (!isValid()) return;
		int[] points = translate(xpoints, ypoints, npoints);
		OS.Graphics_FillPolygon (this.peerHandle, points, points.length);
	}
}

public void fillRect(int x, int y, int width, int height) {
	if (width <= 0 || height <= 0) return;
	synchronized (lock) {
		if (!isValid()) return;
		OS.Graphics_FillRectangle (this.peerHandle, this.originX + x, this.originY + y, width, height);
	}
}

public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
	if (width <= 0 || height <= 0) return;
	if (width == 1 && height == 1) {
		drawLine(x, y, x, y);
		return;
	}
	if (arcWidth < 0) arcWidth = 0;
	if (arcHeight < 0) arcHeight = 0;
	synchronized (lock) {
		if (!isValid()) return;
		OS.Graphics_FillRoundRectangle (this.peerHandle, this.originX + x, this.originY + y, width, height, arcWidth, arcHeight);
	}
}

/**
 * Returns the bounds rectangle rather than a general shape, converted back to user coordinates;
 * null when no clip is set.
 */
public Shape getClip() {
	return getClipBounds();
}

public Rectangle getClipBounds() {
	if (clip == null) return null;
	return new Rectangle(clip.x - originX, clip.y - originY, clip.width, clip.height);
}

public Color getColor() {
	return color == null ? Color.black : color;
}

/**
 * A missing font is filled in lazily with the decoded default.
 */
public Font getFont() {
	if (font != null) return font;
	setFont(Font.decode(""));
	return font;
}

public FontMetrics getFontMetrics() {
	if (fontMetrics == null) fontMetrics = getFontMetrics(getFont());
	return fontMetrics; 
}

public FontMetrics getFontMetrics(Font font) {
	return new FontMetricsImpl(font);
}

/**
 * With no clip set, the whole surface is drawable, so this reports true.
 */
public boolean hitClip(int x, int y, int width, int height) {
	if (clip == null) return true;
	int newX = x + originX;
	int newY = y + originY;
	return clip.intersects(new Rectangle(newX, newY, width, height));
}

/**
 * Image-backed graphics have no component and stay valid until disposed; component graphics also
 * require the component to be displayable.
 */
boolean isValid() {
	if (peerHandle == 0) return false;
	if (component == null || component.isDisplayable()) return true;
	return false;
}

/**
 * Converts user coordinates to the device coordinates in which clip is stored.
 */
public void setClip(int x, int y, int width, int height) {
	setClip(new Rectangle(x + originX, y + originY, width, height));
}

/**
 * Only an identical instance is skipped; an equal but distinct rectangle is applied again.
 */
void setClip(Rectangle clip) {
	if (this.clip == clip)
		return;
	this.clip = clip;
	setClipImpl(clip);
}

void setClipImpl(Rectangle clip) {
	synchronized (lock) {
		if (!isValid()) return;
		if (clip != null) {
			// Negative sizes are clamped to 0 before reaching native code.
			OS.Graphics_SetClipping (this.peerHandle, clip.x, clip.y, clip.width < 0 ? 0 : clip.width, clip.height < 0 ? 0 : clip.height);
		} else {
			OS.Graphics_ClearClipping (this.peerHandle);
		}
	}
}

public void setClip(Shape shape) {
	if (shape == null) {
		setClip(null);
		return;
	}
	// Only Rectangle clips are supported; any other shape is rejected.
	if (!(shape instanceof Rectangle)) throw new IllegalArgumentException();
	Rectangle newClip = (Rectangle)shape;
	setClip(newClip.x, newClip.y, newClip.width, newClip.height);
}

/**
 * Null means black. Both identity and equality are checked, so repeated calls with equal colors do
 * not reach native code.
 */
public void setColor(Color color) {
	if (color == null) color = Color.black;
	if (this.color == color) return;
	if (color.equals(this.color)) return;
	this.color = color;
	updateNativeColor(color);
}

/**
 * Compares the XOR-adjusted color with nativeColor, so a change of XOR mode alone still triggers
 * an update. Foreground and background are set together, and a color whose peer is 0 is recorded
 * without being pushed.
 */
void updateNativeColor(Color newColor) {
	synchronized (lock) {
		if (!isValid()) return;
		newColor = getAdjustedColor(newColor);
		if (newColor.equals(nativeColor)) return;
		nativeColor = newColor;
		int colorPeer = newColor.getPeer ();
		if (colorPeer != 0) {
			OS.Graphics_SetBackground (this.peerHandle, colorPeer);
			OS.Graphics_SetForeground (this.peerHandle, colorPeer);
		}
	}
}

/**
 * In XOR mode, the value sent to native is the bitwise XOR of the paint color's value and the XOR
 * color's value.
 */
Color getAdjustedColor(Color newColor) {
	if (xorColor != null) {
		return new Color(newColor.value ^ xorColor.value);
	}
	return newColor;
}

/**
 * The metrics cache is cleared on every real change, so getFontMetrics recomputes them for the new
 * font.
 */
public void setFont(Font font) {
	if (font == null) {
		font = Font.decode("");
	}
	if (this.font == font) return;
	if (font.equals(this.font)) return;
	this.font = font;
	fontMetrics = null;
	if (this.font != null) {
		synchronized (lock) {
			if (!isValid()) return;
			OS.Graphics_SetFont (this.peerHandle, font.getPeer().fPeerHandle);
		}
	}
}

/**
 * Sets the paint mode of this graphics context to overwrite the destination with the current
 * color.
 */
public void setPaintMode() {
	// xorColor is cleared before updateNativeColor so that the unadjusted color is pushed.
	if (xorColor == null) return;
	xorColor = null;
	updateNativeColor(color);
	synchronized (lock) {
		if (!isValid()) return;
		OS.Graphics_SetXORMode (this.peerHandle, false);
	}
}

/**
 * Sets the paint mode of this graphics context to alternate between the current color and
 * a specified XOR color.
 */
public void setXORMode(Color xorColor) {
	// The field is assigned before updateNativeColor so the pushed color is XOR-adjusted; only an
	// identical instance is treated as unchanged.
	if (xorColor == null) throw new IllegalArgumentException();
	if(this.xorColor == xorColor)
		return;
	this.xorColor = xorColor;
	synchronized (lock) {
		if (!isValid()) return;
		OS.Graphics_SetXORMode (this.peerHandle, true);
	}
	updateNativeColor(color);
}

/**
 * Only later coordinates are affected; the stored clip is in device coordinates and does not move.
 */
public void translate(int x, int y) {
	originX += x;
	originY += y;
}

/**
 * Produces the interleaved x0,y0,x1,y1… array that the native polygon calls take, with each value
 * shifted by the origin.
 */
int[] translate(int[] xpoints, int[] ypoints, int npoints) {
	int[] points = new int[npoints * 2];
	for (int i = 0, count = 0; i < npoints; i++) {
		points[count++] = addWithoutOverflow (xpoints[i], originX);
		points[count++] = addWithoutOverflow (ypoints[i], originY);
	}
	return points;
}

/**
 * Adds the two values in long arithmetic and clamps the result to the int range, e.g.
 * Integer.MAX_VALUE + 10 yields Integer.MAX_VALUE instead of a negative number.
 */
static int addWithoutOverflow (int value1, int value2) {
	long x = value1;
	x += value2;
	x = Math.max (Integer.MIN_VALUE, Math.min (x, Integer.MAX_VALUE));
	return (int)x;
}
}
