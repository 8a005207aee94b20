package java.awt;

import com.ibm.oti.awt.MessageStrings;
import com.ibm.oti.awt.Util;
import com.ibm.ugl.eswt.OS;

import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * The Window class.
 *
 * A top-level window backed by a native shell. A window keeps a list
 * of its child windows, which are hidden, disposed and removed together
 * with it.
 *
 * @see Frame
 * @see Dialog
 * @see FileDialog
 */
public class Window extends Container {
    /**
     * OPEN, ACTIVE and ICONIC below are distinct bits of state, so each can be set and cleared
     * without touching the others.
     */
    static final long serialVersionUID = 4497834738069338734L;
/**
 * @serial
 */       
WindowListener windowListener;
transient GraphicsConfiguration graphicsConfiguration = null;

/**
 * @serial
 */       
FocusManager focusMgr;

/**
 * @serial
 */       
int state;

static final int    OPEN                   = 1;

static final int    ACTIVE                 = 2;

static final int    ICONIC                 = 4;

/**
 * Private package-local constructor
 */
Window(GraphicsConfiguration config) {
    // Package-local constructor and the only one that takes no parent. The public constructors all
    // reach it and then insist on a parent.
    super(new BorderLayout());
    focusMgr = new FocusManager(this);
    visible = false;
    graphicsConfiguration = config;
}

/**
 * Constructs a new window.
 *
 * @param      parent   the parent of this window.
 * @exception  IllegalArgumentException  if <code>parent</code> is null.
 */
public Window(Frame parent) {
    this((Window) parent);
}

/**
 * Constructs a new window.
 *
 * @param      parent   the parent of this window.
 * @exception  IllegalArgumentException  if <code>parent</code> is null.
 */
public Window(Window parent) {
    // Uses the default configuration of the default screen device.
    this(parent,GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
}

/**
 * Constructs a new window.
 *
 * @param      parent   the parent of this window.
 * @param      config the graphics configuration of the target screen device.
 * @exception  IllegalArgumentException  if <code>parent</code> is null.
 */
public Window(Window parent, GraphicsConfiguration config) {
    this(config);
    // The check runs after this(config), so the layout and focus manager already exist when it
    // throws. The parent's window list is left untouched.
    if (parent == null) {
	throw new IllegalArgumentException();
    }
    this.parent = parent;
    // Registering with the parent lets the parent's hide, dispose and removeNotify reach this
    // window too.
    parent.addWindow(this);
}

/**
 * Windows are never lightweight.
 */
public boolean isLightweight() {
    return false;
}

/** 
 * Set to true, indicating that a window is opaque if it is not transparent.
 * @return always true.
 */
public boolean isOpaque() {
    return true;
}

/**
 *  Only sets the bounds if not FullScreen mode
 */
public void setBounds(int x, int y, int width, int height) {
    // In full-screen window behavior every call to this method is ignored.
    if (!Util.useFullScreenWindowBehavior()) {
        super.setBounds(x,y,width,height);
    }
}

/**
 * Creates the peer if needed, sizes the window to its preferred size
 * and lays out its contents.
 */
public void pack() {
    synchronized (getTreeLock()) {
	// A peer is needed before the preferred size is measured, so it is created here if missing.
	if (peer == 0) {
	    addNotify();
	}
	// Invalidating first makes getPreferredSize and validate work from a fresh layout.
	invalidate();
  	Dimension d = getPreferredSize();
	setSize(d);
	validate();
    }
}


/**
* Shows or hides the window. When shown before it has been opened,
* assigns the initial focus and posts a WINDOW_OPENED event.
*/
void _show(boolean visibility) {
  // Showing creates the peer if needed; hiding never creates one.
  if(visibility && peer==0)addNotify();
  if (visibility) validate();
  // The superclass is called only on a real change of visibility. toFront and the open check below
  // still run on every show.
  if (visibility != isVisible()) {
  super._show(visibility); 
  }
  if (visibility) {
  toFront();
  // OPEN is set in dispatchEventImpl when WINDOW_OPENED is dispatched, not here.
  if ( (state & OPEN) == 0 ) {
  boolean transfer = false;
  FocusManager m = getFocusManager();
  // Only the check of the last requested focus runs under the focus manager's lock; the transfer
  // runs outside it.
  synchronized (m) {
  if ( m.getLastRequested() == null ) transfer = true;
  }
  // Initial focus goes to a child only when no component has requested focus yet.
  if ( transfer )transferFocusToImmediateChild(true);
  postEvent(new WindowEvent(this, WindowEvent.WINDOW_OPENED));
    }
  }
}

public void show() {
  super.show();

}

public void hide() {
  // Child windows are hidden before this window.
  if (windows != null) {
  Window child;
  for (int i = 0; i < windows.size(); i++) {
  child = (Window)windows.elementAt(i);
  child.hide();
  }
  }
  super.hide();
}

/**
 * Finalize this window.  This method will finalize this window by invoking
 * <code>dispose()</code>.<p>
 * 
 * @see #dispose 
 */
protected void finalize() throws Throwable {
// Dispose is queued on the event queue rather than run on the finalizing thread.
EventQueue.invokeLater(new Runnable() {
public void run() {
dispose();
}
});
}
/**
* Disposes all child windows, closes and removes the peer, removes this window
* from its parent's list and posts a WINDOW_CLOSED event.
*/
public void dispose() {
synchronized (getTreeLock()) {
if (windows != null) {
Window child;
// Iterates over a clone because each child's dispose calls removeWindow on this window. That call
// shrinks windows and may set it to null.
Enumeration children = ((Vector)windows.clone()).elements();
while (children.hasMoreElements()) {
child = (Window)children.nextElement();
child.dispose();
}
}
// The shell is closed and the peer removed only when a peer exists. The parent unlink and
// WINDOW_CLOSED happen either way.
if (!isPeerNull()) {
_closeWindow();
removeNotify();
}
if (parent != null) {
((Window)parent).removeWindow(this);
}
postEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSED));
}
}

void _closeWindow() {

  setVisible(false);
 
  if (peer != 0) {
	    OS.Shell_Close( peer );
  }
}

/**
 * Brings this window to the top of the windows in the managed region
 * of the display. 
 */
public void toFront() {
  // The read lock is held across both the peer check and the native call.
  acquirePeerReadLock();
  try {
    if (peer != 0) OS.Control_MoveAbove( peer, 0 );
  } finally {
    releasePeerReadLock();
    }
  }


/**
 * Removes a child window from this window's list of windows.
 *
 * @param      child   child window to remove from the window list
 */

synchronized void removeWindow(Window child) {
	// windows is reset to null when its last element goes, so null means no child windows. Every
	// reader checks for null.
	if ((windows != null) && 
        (windows.removeElement(child)) && 
        (windows.size() == 0)) {
	    windows = null;
	}
}
        
/**
 * Removes the peers of all child windows before calling
 * super.removeNotify().
 */
public void removeNotify() {
    // Child peers are removed before this window's own peer.
    if (windows != null) {
        for (int i = 0; i < windows.size(); i++) {
            Window child = (Window)windows.elementAt(i);
            child.removeNotify();
        }
    }
    super.removeNotify();
}


/**
 * Sets the bounds of the native peer.
 */
void _setPeerBounds(int x,int y,int width,int height) {
  if (peer != 0) {
	    OS.Control_SetBounds( peer, x,y,width,height );
  }
}

/**
 * Moves this window to the back of the windows in the managed region
 * of the display.
 */
public void toBack() {
 acquirePeerReadLock();
  try {
    if (peer != 0) OS.Control_MoveBelow( peer,0);
  } finally {
    releasePeerReadLock();
    }

}

void adjustZOrder() {
}

public Toolkit getToolkit() {
	return Toolkit.getDefaultToolkit();
    }   

public final String getWarningString() {
   	// Without a security manager there is never a warning string.
   	SecurityManager s = System.getSecurityManager();
	if (s == null) return null;
	// The property is read inside doPrivileged. The MessageStrings text is the default when
	// awt.appletWarning is unset.
	if (! s.checkTopLevelWindow(this)) {
	    return (String) AccessController.doPrivileged(
			  new PrivilegedAction() {
			      public Object run() {
    				  return System.getProperty("awt.appletWarning", 
						   MessageStrings.getString("BBAWTUnsignedJavaAppletWindow"));
			      }
			  }
                          );
	} 
	return null;
}

Window getWindow() {
  return this;
}

/**
 * Gets the locale for this window.  If this window does not
 * have a locale, the default locale is returned.
 */
public Locale getLocale() {
    if (locale != null) return locale;
    return(Locale.getDefault());
}

/**
 * Adds the specified window listener to receive window events
 * from this window.
 *
 * @param      window   the window listener.
 */
public synchronized void addWindowListener(WindowListener window) {
    // The listener is passed to addEventListener and also kept in the multicaster that
    // processWindowEvent calls.
    addEventListener(window);
    windowListener = AWTEventMulticaster.add(windowListener, window);
}

/**
 * Removes the specified window listener so it no longer receives window
 * events from this window.
 *
 * @param window the window listener
 */
public synchronized void removeWindowListener(WindowListener window) {
    windowListener = AWTEventMulticaster.remove(windowListener, window);
}

/**
 * Processes events on this window.
 *
 * @param      e the event
 * @see        #processWindowEvent(WindowEvent)
 */
protected void processEvent(AWTEvent e) {
    // Events that are not enabled are dropped before any listener sees them.
    if (! isEventEnabled(e)) {
	return;
    }
    if (e instanceof WindowEvent) {
	processWindowEvent((WindowEvent)e);
    } else {
	super.processEvent(e);
    }
}

/**
 * Process window events occurring on this window.
 *
 * @param      e the window event.
 * @see        java.awt.event.WindowEvent
 */
protected void processWindowEvent(WindowEvent e) {
    if (windowListener == null) return;
    switch(e.getID()) {
	case WindowEvent.WINDOW_OPENED:
	    windowListener.windowOpened(e);
	    break;

	case WindowEvent.WINDOW_CLOSING:
	    windowListener.windowClosing(e);
	    break;

	case WindowEvent.WINDOW_CLOSED:
	    windowListener.windowClosed(e);
	    break;

	case WindowEvent.WINDOW_ICONIFIED:
	    windowListener.windowIconified(e);
	    break;

	case WindowEvent.WINDOW_DEICONIFIED:
	    windowListener.windowDeiconified(e);
	    break;

	case WindowEvent.WINDOW_ACTIVATED:
	    windowListener.windowActivated(e);
	    break;

	case WindowEvent.WINDOW_DEACTIVATED:
	    windowListener.windowDeactivated(e);
	    break;
    }
}

void dispatchEventImpl(AWTEvent e) {
    int id = e.getID();
    // A resize lays the window out again at once, before the superclass dispatches the event.
    if (e instanceof ComponentEvent) {
	switch (id) {
	case ComponentEvent.COMPONENT_RESIZED:
	    invalidate();
	    validate();
	    break;
	}
    }
    // The state bits are updated before super.dispatchEventImpl runs.
    if (e instanceof WindowEvent) {
  switch (id) {
	case WindowEvent.WINDOW_OPENED:
        state |= OPEN;
        break;
	case WindowEvent.WINDOW_CLOSED:
        state &= ~OPEN;
        break;
	case WindowEvent.WINDOW_ICONIFIED:
        state |= ICONIC;
        break;
	case WindowEvent.WINDOW_DEICONIFIED:
        state &= ~ICONIC;
        break;
	case WindowEvent.WINDOW_ACTIVATED:
	    state |= ACTIVE;
	    // On activation with no earlier focus, focus is moved forward.
	    if (getFocusManager().getLastFocus() == null) {
	        transferFocus(true);
	    }
	    break;
	case WindowEvent.WINDOW_DEACTIVATED:
	    state &= ~ACTIVE;
	    break;
        }
    }   
    
    super.dispatchEventImpl(e);
}

/**
 * Returns the focus owning component for this window, or
 * <code>null</code> if this window is not active.
 * 
 * @return              the component that owns the focus 
 *                      for this window
 */
public Component getFocusOwner() {
    // Only an active window reports a focus owner.
    if ((state & ACTIVE) > 0) {
	return getFocusManager().getCurrentFocus();
    } else {
	return null;
    }
}

FocusManager getFocusManager() {
    return focusMgr;
}

/**
 * Posts the event to this window.
 */
public boolean postEvent(Event e) {
    return handleEvent(e);
}

/**
 * Returns whether this window is visible.
 */
public boolean isShowing() {
  // Depends only on this window's own visibility flag.
  return isVisible();
}

/**
 * Returns whether the specified event is in this window's event mask.
 */
boolean isEventEnabled(AWTEvent e) {
    if (e instanceof WindowEvent) {
	// Window events are enabled either by the event mask or by any registered window listener.
	if ((eventMask & AWTEvent.WINDOW_EVENT_MASK) != 0 ||
	    windowListener != null) {
	    return true;
	}
	return false;
     }
    return super.isEventEnabled(e);
}

/**
 * Gets the <code>GraphicsConfiguration</code> associated with this
 * <code>Window</code>.
 * @return the <code>GraphicsConfiguration</code> that is associated with
 * this <code>Window</code>.
 * @see java.awt.GraphicsConfiguration
 */

public GraphicsConfiguration getGraphicsConfiguration() {
    if (graphicsConfiguration != null) {
        return graphicsConfiguration;
    }
    else {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
    } 
}

private void resizeCallback(int x, int y) {
	_postResizeEvent(x,y);
}

private void moveCallback(int x, int y) {
	_postMoveEvent(x,y);
}

void shellCallback(int reason) {
  // Only the five shell reasons below become events. Every other reason is ignored, including
  // WINDOW_OPENED and WINDOW_CLOSED, which _show and dispose post themselves.
  int eventID = 0;
  switch (reason) {
  case WindowEvent.WINDOW_CLOSING :
  	  eventID = WindowEvent.WINDOW_CLOSING;
	  break;
  case WindowEvent.WINDOW_ICONIFIED : 
  	  eventID =  WindowEvent.WINDOW_ICONIFIED;
  	  break;                  
  case WindowEvent.WINDOW_DEICONIFIED : 
  	  eventID = WindowEvent.WINDOW_DEICONIFIED;
  	  break;
  case WindowEvent.WINDOW_ACTIVATED :
  	  eventID = WindowEvent.WINDOW_ACTIVATED;
  	  break;   
  case WindowEvent.WINDOW_DEACTIVATED : 
  	  eventID = WindowEvent.WINDOW_DEACTIVATED;
  	  break;                 
  default :
  		return;
  }
 
  WindowEvent event = new WindowEvent(this, eventID);
  postEvent(event);
}
  int _createPeer(Container parent) throws AWTError {
      int newPeer;
      // The parent's peer is created under its tree lock, so the new shell always has a native
      // parent.
      synchronized (parent.getTreeLock()) {
	    // Ensure the parent has a peer
	    if (parent.peer == 0) {
	        parent.addNotify();
	    }
	    newPeer = _newPeer(parent);
	}
      return newPeer;
    }
    
int _newPeer(Container parent) {
	    return OS.Shell_NewChild(parent.peer, 8);
    }
    
    void removeFocus() {};
/**
 * Transfers the focus to the next or previous component.
 */
boolean transferFocus(boolean isForward) {
	return requestFocusChange(isForward);
}

 void transferFocusToImmediateChild(boolean doForward) {
  int incr;
  int iter;
  int last;
  // last is one step past the final index, so the loop stops on i != last. Example: with 3
  // components, forward visits 0, 1, 2 and stops at 3; backward visits 2, 1, 0 and stops at -1.
  if (doForward) { iter = 0; last = ncomponents; incr = 1; }
  else { iter = ncomponents-1; last = -1; incr = -1; }
  for (int i = iter; i != last; i += incr) {
  Component comp = component[i];
  if (comp.requestFocusChange(doForward)) {
  return;
  }
  }
  if (ncomponents > 0) {
  // if no children accept, and we have children, give focus to first child
  component[0].requestFocus();
  } else {
  // no children; request the focus for this window
  requestFocus();
  }
} 
   
    void _postResizeEvent(int x, int y) {
    	// An unchanged size posts nothing. On a real change, the cached insets are dropped.
    	if (width == x && height == y) return;		
    	width = x;
	height = y;
	insets = null;
 	ComponentEvent evt = new ComponentEvent(this, ComponentEvent.COMPONENT_RESIZED);
	postEvent(evt);
    }

/*
 * Maintains a list of child Windows.
 */
transient Vector windows;
  
  /**
   * Adds a child window to the list of windows
   * managed by this window.
   *
   * @param window
   *
   */

synchronized void addWindow(Window window) {
	// The list is created lazily on the first child.
	if (windows == null) {
	    windows = new Vector();
	}
	windows.addElement(window);
    }
    
/**
 * The windows serialized Data Version.
 *
 * @serial
 */
int windowSerializedDataVersion;

String warningString;

    /**
     * Writes default serializable fields to stream, followed by
     * the window listeners as optional data.
     *
     * @param s the <code>ObjectOutputStream</code> to write to
		 * @serialData <code>null</code> terminated sequence of 
		 *   0 or more pairs; the pair consists of a <code>String</code>
		 *   and an <code>Object</code>; the <code>String</code> 
		 *   indicates the type of object and is one of the following:
		 *   <code>windowL</code> <code>Window</code>Listener
     * @see AWTEventMulticaster#save(java.io.ObjectOutputStream, java.lang.String, java.util.EventListener)
     * @see #readObject(ObjectInputStream)
     */
    private void writeObject(ObjectOutputStream s)
	throws IOException {
	s.defaultWriteObject();
	// Listeners go out as key/value pairs ended by a null, the layout readObject expects.
	AWTEventMulticaster.save(s, "windowL", windowListener);
   	s.writeObject(null);
    }

    /**
     * Read the ObjectInputStream.
     * Unrecognized keys or values will be ignored.
     *
     * @param s the <code>ObjectInputStream</code> to read
     * @see #removeWindowListener(WindowListener)
     * @see #addWindowListener(WindowListener)
     * @see #writeObject(ObjectOutputStream)
     */
    private void readObject(ObjectInputStream s)
      throws IOException, ClassNotFoundException
    {
	s.defaultReadObject();

	 Object keyOrNull;

    	// The value is read even for an unknown key, so the stream stays aligned on the next key.
    	while(null != (keyOrNull = s.readObject())) {
            // Interned so that == against the string literal below compares contents.
            String key = ((String)keyOrNull).intern();
	    Object objectOrNull = s.readObject();
            
	    if (key == "windowL")
		addWindowListener((WindowListener)objectOrNull);
        }
    }
  
  /**
   * Sets the x,y location and posts a COMPONENT_MOVED event.
   */
  void _postMoveEvent(int x, int y) {
    // Unlike a resize, a move always posts an event, even to the same position.
    this.x = x;
    this.y = y;
  	ComponentEvent evt = new ComponentEvent(this, ComponentEvent.COMPONENT_MOVED);
	postEvent(evt);
  }
  
    String classNonlocalizedName() {
	return "win";
    }
  
}
