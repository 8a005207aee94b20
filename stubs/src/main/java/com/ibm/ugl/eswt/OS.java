/*
 * Stand-in for the native widget platform's com.ibm.ugl.eswt.OS: only the capability query
 * that 002_com calls. The platform's capabilities are read from system properties.
 */
package com.ibm.ugl.eswt;

/**
 * Calls into the native widget platform.
 */
public class OS {

	private OS() {
	}

	/**
	 * @return capability n of the platform: the integer in the system property ugl.capability.n
	 *         (decimal, or hexadecimal after 0x), 0 when unset.
	 */
	public static int Platform_GetCapability(int n) {
		return Integer.getInteger("ugl.capability." + n, 0).intValue();
	}
}
