package com.ibm.microedition.media.typechecker;

import com.ibm.microedition.media.MediaConstants;
import com.ibm.microedition.media.SupportDatabase;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.media.protocol.DataSource;

/**
 * Checkers form a chain: each one either answers with a content type or defers to its successor.
 */
public abstract class AbstractTypeChecker implements MediaConstants {

	private AbstractTypeChecker nextChecker;

	private boolean success = false;

	/**
	 * @param nextChecker the checker consulted when this one finds no type
	 */
	public void setNextChecker(AbstractTypeChecker nextChecker) {
		this.nextChecker = nextChecker;
	}

	/**
	 * Runs this checker and, if it finds no type, the rest of the chain.
	 * 
	 * @param ds
	 * @return the content type, or null if no checker recognised it
	 * @throws IOException
	 */
	public final String checkContentType(DataSource ds) throws IOException {
		String contentType = check(ds);
		// The next checker is consulted only when this one returned null, so the first answer in
		// the chain wins.
		if ((nextChecker != null) & (contentType == null)) {
			contentType = nextChecker.checkContentType(ds);
		}
		return contentType;
	}

	/**
	 * Links the registered type checkers into a chain.
	 * 
	 * @return the first checker of the chain
	 */
	public static AbstractTypeChecker createContentTypeCheckerChain() {
		// Checkers are linked in the order SupportDatabase returns them, so the first entry is
		// asked first.
		AbstractTypeChecker checkerChainRoot = null;
		Vector checkers = SupportDatabase.getTypeCheckers();
		if (checkerChainRoot == null) {
			AbstractTypeChecker chainElement = (AbstractTypeChecker) checkers
					.elementAt(0);
			checkerChainRoot = chainElement;
			for (int t = 1; t < checkers.size(); t++) {
				AbstractTypeChecker currentElement = (AbstractTypeChecker) checkers
						.elementAt(t);
				chainElement.setNextChecker(currentElement);
				chainElement = currentElement;
			}
		}
		return checkerChainRoot;
	}

	/**
	 * @param ds
	 * @return the content type, or null if not recognised
	 */
	public abstract String check(DataSource ds) throws IOException;

	/**
	 * @param dataSource
	 * @return String Returns the protocol
	 *
	 */
	String getProtocol(DataSource dataSource) {
		String locator = dataSource.getLocator();
		int index = locator.indexOf(':');
		if (-1 == index)
			return null;
		return locator.substring(0, index);
	}

}
