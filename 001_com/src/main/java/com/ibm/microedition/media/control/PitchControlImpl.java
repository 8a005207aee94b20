package com.ibm.microedition.media.control;

import com.ibm.oti.vm.VM;

import java.io.IOException;

import javax.microedition.media.control.PitchControl;

/**
 * Implementation of <code>javax.microedition.media.control<code>
 * Impl class for <code>javax.microedition.media.control.PitchControl</code>
 * 
 */
public class PitchControlImpl  implements PitchControl{

	/**
	 * Limits of plus or minus 48000 millisemitones, that is 48 semitones either way.
	 */
	private int maxPitch = 48000;
	private int minPitch = -48000;

	private int currentPitch = 0;


	/*
	 * TODO Note: maxPitch should be the value for the current player and
	 * when you change the player the maxPitch should be recalculated for
	 * the new maxPitch value for the new player which may be different from
	 * the old one!
	 */
	public int getMaxPitch() {
		return maxPitch; 
	}


	/*
	 * TODO Note: minPitch & maxPitch should be the same absolute value
	 */
	public int getMinPitch() {
		return minPitch;
	}


	/*
	 * TODO take in account whether the player is started or not. Also should use
	 * the real value only if the value is different of getPitch(). And also for
	 * enterprise edition returns the value that was set when it's playing.
	 */

	public int getPitch() {
		return currentPitch;

	}



	/*
	 * Out of range values are clamped; other non-zero values are added
	 * to the current pitch. The resulting pitch is passed to the native layer.
	 */

	public int setPitch(int millisemitones) {

		// A request outside the range sets the pitch to the limit, and zero resets it. Only a
		// non-zero in-range value is added to the current pitch: with 1000 stored, setPitch(2000)
		// gives 3000.
		if (millisemitones < minPitch) {
			currentPitch = minPitch;
		} else if (millisemitones > maxPitch){
			currentPitch = maxPitch;
		} else if (millisemitones == 0) {
			currentPitch = 0;
		} else { // increment value of the same sign
			currentPitch += millisemitones;

			// The sum can pass a limit (40000 + 20000 = 60000 becomes 48000). Both terms stay
			// within 48000, so int overflow cannot occur.
			if (currentPitch > maxPitch){
				currentPitch = maxPitch;
			}
			if (currentPitch < minPitch){
				currentPitch = minPitch;
			}

		}
		// native method to set the pitch with this value
		nSetPitch(currentPitch);

		return currentPitch;
	}


	private native int nGetPitch(); 
	private native int nSetPitch(int millisemitones);

	static {
		// A load failure is only printed, so the class still initializes.
		try{

			VM.loadLibrary("dummycontrols");

		} catch(IOException ioex){
			ioex.printStackTrace();

		}
	}
}
