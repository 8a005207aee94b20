package com.ibm.microedition.media;

import javax.microedition.media.TimeBase;

/**
 * The <code>TimeBase</code> interface is used by objects such as
 *  Players to determine current time for scheduling purposes.
 *
 */
public class DefaultTimeBase implements TimeBase {
    
    // The clock runs from construction until stopClock.
    boolean started = true;
    long startTime = System.currentTimeMillis();
    long initialTime = 0;

    public long getTime() {
        // The clock counts in milliseconds and reports microseconds. Example: 2 ms after
        // startClock with initialTime 0 returns 2000. A stopped clock keeps the time it stopped at.
        return started ? initialTime + ((System.currentTimeMillis() - startTime) * 1000) : initialTime;
    }
    
    public void setInitialTime(long time) {
        initialTime = time;
    }
    
    public void startClock() {
        startTime = System.currentTimeMillis();
        started = true;
    }
    
    public void stopClock() {
        initialTime += (System.currentTimeMillis() - startTime) * 1000;
        started = false;
    }

}
