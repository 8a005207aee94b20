/*
 * Never recognises any source, so the chain always passes on to the next checker.
 */
package com.ibm.microedition.media.typechecker;

import javax.microedition.media.protocol.DataSource;

public class MP3ContentTypeChecker extends AbstractTypeChecker {

	public String check(String fullFileName) {

		return null;
	}

	public String check(DataSource ds) {
		return null;
	}

}
