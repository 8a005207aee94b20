package com.ibm.microedition.media;

import javax.microedition.media.TimeBase;

/**
 * The <code>TimeBase</code> interface is used by objects such as
 *  Players to determine current time for scheduling purposes.
 *
 */
public class DefaultTimeBase implements TimeBase {
    
    boolean started;
    long startTime = System.currentTimeMillis();
    long initialTime = 0;

    public long getTime() {
        // The clock counts in milliseconds and reports microseconds. Example: 2 ms after
        // startClock with initialTime 0 returns 2000.
        return initialTime + ((System.currentTimeMillis() - startTime) * 1000);
    }
    
    public void setInitialTime(long time) {
        initialTime = time;
    }
    
    public void startClock() {
        startTime = System.currentTimeMillis();
        started = true;
    }
    
    public void stopClock() {
        initialTime += System.currentTimeMillis() - startTime;
        started = false;
    }

}
