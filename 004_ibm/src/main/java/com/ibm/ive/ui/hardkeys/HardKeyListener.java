package com.ibm.ive.ui.hardkeys;

/**
 * Interface for listening to hard key  press events.
 * 
 * This interface is implemented by applications 
 */
public interface HardKeyListener {

	/**
	 * Method that is called when a key with a hooked key code is pressed.
	 * 
	 * @param keyCode The hardware key code.
	 */
	public void keyPressed(int keyCode);
	
}
