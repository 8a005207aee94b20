package com.ibm.oti.awt;

import com.ibm.oti.awt.metal.widgets.Display;

/**
 * The platform's own toolkit, which hands out the display its widgets live on.
 */
public interface IToolkitImpl {
	Display getDisplay();
}
