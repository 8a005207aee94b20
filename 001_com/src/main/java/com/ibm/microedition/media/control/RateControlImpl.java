/*
 * Keeps a playback rate in milli-units, clamped to 0..2000000 and starting at 100000. Each new
 * rate is passed to a native routine from the library loaded in the static block, and the clamped
 * value is returned.
 */
package com.ibm.microedition.media.control;

import com.ibm.oti.vm.VM;

import java.io.IOException;

import javax.microedition.media.control.RateControl;

/**
 * Implementation of <code>javax.microedition.media.control<code>
 * Impl class for <code>javax.microedition.media.control.RateControl</code>
 * 
 */
public class RateControlImpl  implements RateControl{
	private int maxRate = 2000000;
	private int minRate = 0;
	private int currentRate = 100000;

	public int getMaxRate(){
		return maxRate;
	}

	public int getMinRate(){
		return minRate;
	}

	public int getRate(){
		return currentRate;
	}
	public int setRate(int millirate){
		System.out.println("rate:" + millirate);
		// Clamping example: 2500000 becomes 2000000, and -5 becomes 0.
		if(millirate < minRate){
			millirate = minRate;
		}
		if(millirate > maxRate){
			millirate = maxRate;
		}

		// The native call comes before currentRate is updated, so if it throws, the old rate
		// stays; its return value is ignored.
		nSetRate(millirate);
		currentRate = millirate;

		return(currentRate);
	}

	private native int nGetRate(); 
	private native int nSetRate(int millirate);

	static {
		try{
			VM.loadLibrary("dummycontrols");
		} catch(IOException ioex){
			ioex.printStackTrace();
		}
	}
}
