package com.ibm.j9.jce.provider;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The provider's messages, from ExternalMessages.properties beside this class.
 */
public class Msg {

	private static final ResourceBundle bundle = ResourceBundle.getBundle("com.ibm.j9.jce.provider.ExternalMessages");

	/**
	 * @return the message of the key, or the key itself when it has none.
	 */
	public static String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
