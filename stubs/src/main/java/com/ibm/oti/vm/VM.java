/*
 * Stand-in for the virtual machine's own class com.ibm.oti.vm.VM: only the library loading that
 * 001_com calls.
 */
package com.ibm.oti.vm;

import java.io.IOException;

/**
 * Services of the virtual machine.
 */
public final class VM {

	private VM() {
	}

	/**
	 * Loads a native library by its short name from java.library.path.
	 *
	 * @throws IOException when the library cannot be found or loaded.
	 */
	public static void loadLibrary(String libName) throws IOException {
		try {
			System.loadLibrary(libName);
		} catch (UnsatisfiedLinkError e) {
			throw new IOException(e.getMessage());
		}
	}
}
