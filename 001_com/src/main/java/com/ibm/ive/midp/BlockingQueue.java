package com.ibm.ive.midp;

/**
 * BlockingQueue is a base class for data structures that expose some
 * 'blocking' and synchronizing behaviour.  When a thread requests an
 * Object from the queue, it is blocked until one is available (i.e. a
 * thread has entered an Object onto the queue).
 *
 * The order in which the Objects are removed from the queue may vary
 * from implementation to implementation.  In the base class it is
 * FIFO, in subclasses it does not necessarily need to be so.
 *
 */
public class BlockingQueue {
  /**
   * Elements are kept in arrival order; removal always takes index 0, so the base class is FIFO.
   */
  private FastVector fVector;
  /**
   * Once set, this flag is never cleared: a closed queue drops every post and every get returns
   * null.
   */
  private boolean fIsClosed;
  
  /** 
   * Construct a BlockingQueue.
   */
  public BlockingQueue() {
    this.fVector = new FastVector();
    this.fIsClosed = false;
  }
  
  /**
   * Post an Object to the queue.  Nothing is added if the queue is closed.
   *
   * @param object The object to be added to the queue
   */
  public void postObject(Object object) {
    // A post to a closed queue is silently discarded, so the caller cannot tell that the object
    // was lost.
    synchronized(this) {
      if (this.fIsClosed) {
        return;
      } else {
        // notifyAll rather than notify, because close() and other consumers share this same
        // monitor.
        this.fVector.addElement(object);
        
        // wake up any threads waiting for objects.
        this.notifyAll();
      }
    }
  }
  
  /**
   * Retrieve the next Object from the queue, waiting once if it is empty.
   *
   * If the queue is closed or still empty after waking up, null is returned.
   */
  public Object getNextObject() {
    // A null result does not mean the queue is closed. The wait happens only once, so an
    // interrupt, or another consumer taking the object first, also returns null. Callers must
    // loop.
    synchronized(this) {
      Object result = null;
      if (this.fIsClosed) {
        return null;
      } else if (this.fVector.size() == 0) {
        try {
          // An interrupt is swallowed here and treated like a wake-up.
          this.wait();
        } catch (InterruptedException ex) {
        }
      }
      
      // now that we've been woken up we gotta
      // check if isClosed et al still hold true
      if (this.fIsClosed) {
        result = null;
      } else if (this.fVector.size() == 0) {
        result = null;
      } else {
        // we already know there are objects in the queue now, so get first object on the FIFO.
        result = this.fVector.elementAt(0);
        this.fVector.removeElementAt(0);
      }
      return result;
    }
  }
  
  
  /**
   * Retrieve the next Object from the queue or times out if
   * no object is present after a <i>timeout</i> mSec.
   *
   * If the queue is closed, null is returned.
   */
  public Object getNextObjectTimeout(int timeout) {
    // A timeout of 0 makes Object.wait block with no limit, and a negative value throws
    // IllegalArgumentException. Null is returned on timeout, on close, or when another consumer
    // won the object.
    synchronized(this) {
      Object result = null;
      if (this.fIsClosed) {
        return null;
      } else if (this.fVector.size() == 0) {
        try {
          this.wait(timeout);
        } catch (InterruptedException ex) {
        }
      }
      
      // now that we've been woken up we gotta
      // check if isClosed et al still hold true
      if (this.fIsClosed) {
        result = null;
      } else if (this.fVector.size() == 0) {
        result = null;
      } else {
        // we already know there are objects in the queue now, so get first object on the FIFO.
        result = this.fVector.elementAt(0);
        this.fVector.removeElementAt(0);
      }
      return result;
    }
  }
  
  /**
   * Retrieve the next Object from the queue without waiting.
   *
   * If the queue is closed or empty, null is returned.
   */
  public Object getNextObjectNoWait() {
    synchronized(this) {
      Object result = null;
      if (this.fIsClosed) {
        return null;
      } else if (this.fVector.size() == 0) {
        return null;
      } else {
        // we already know there are objects in the queue now, so get first object on the FIFO.
        result = this.fVector.elementAt(0);
        this.fVector.removeElementAt(0);
      }
      return result;
    }
  }

  
  /** 
   * @return true if the queue was shut down
   */
  public boolean isClosed() {
    boolean result;
    synchronized(this) {
      result = this.fIsClosed; 
    }
    return result;
  }
  
  /**
   * Close this queue.
   */
  public void close() {
    synchronized(this) {
      this.fIsClosed = true;
      // Wakes every blocked getter so each one sees the flag and returns null.
      this.notifyAll();
    }
  }

}
