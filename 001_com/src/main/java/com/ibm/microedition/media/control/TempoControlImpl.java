/*
 * Adds a tempo value on top of the inherited rate control, kept only in this object. setTempo
 * clamps negatives to 0 and stores the result, and resetTempo restores 120000.
 */
package com.ibm.microedition.media.control;

import javax.microedition.media.control.TempoControl;

/**
 * Implementation of <code>javax.microedition.media.control<code>
 * Impl class for <code>javax.microedition.media.control.TempoControl</code>
 * 
 */
public class TempoControlImpl extends RateControlImpl implements TempoControl{
	private int minTempo = 0;
	int defaultTempo = 120000;
	int currentTempo = defaultTempo;

	public int getTempo(){
		System.out.println("gettempo:" + currentTempo);

		return currentTempo;

	}

	public int setTempo(int milliTempo){
		
		// Only the lower bound is enforced: -10 becomes 0, and any large value is kept as given.
		if(milliTempo < minTempo){
			milliTempo = minTempo;
		}
		currentTempo = milliTempo;
		System.out.println("settempo:" + currentTempo);
		
		return currentTempo;
	}

	public void resetTempo(){
		System.out.println("Reset tempo:" + defaultTempo);
		currentTempo = defaultTempo;
	}
}
