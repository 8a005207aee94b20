/*
 * Translates message keys into localized text read lazily from a properties resource. getString
 * loads the table on first use through loadMessages, which picks the most specific resource for
 * the current language, region and variant. load then parses that stream into a Hashtable from key
 * to value. The table sits in a static field shared by all callers, and a key with no entry, or an
 * IOException while loading, yields the key itself.
 */
package com.ibm.microedition.media;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

class MediaMessages {

	/**
	 * Null until the first getString call; it stays null, and loading is tried again on the next
	 * call, if loading threw an IOException.
	 */
	private static Hashtable messages = null;

	public static String getString(String msg) {
		if (messages == null) {
			try {
				messages = loadMessages("com/ibm/microedition/media/ExternalMessages");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (messages == null) {
				return msg;
			}
		}
		// An unknown key comes back unchanged; for example, getString("X") gives "X" when the
		// table has no entry for X.
		String resource = (String) messages.get(msg);
		if (resource == null) {
			return msg;
		}
		return resource;
	}

	/**
	 * Tries resources from most to least specific and parses the first one found:
	 * name_lang_region_variant (only when user.variant is set), name_lang_region, name_lang, then
	 * name.properties. A missing language defaults to en and a missing region to US, so with
	 * neither set the first lookup is name_en_US.properties.
	 */
	public static Hashtable loadMessages(String resourceName)
			throws IOException {
		InputStream resourceStream;
		String language = System.getProperty("user.language");
		if (language == null) {
			language = "en";
		}

		String region = System.getProperty("user.region");
		if (region == null) {
			region = "US";
		}

		String variant = System.getProperty("user.variant");
		if (variant != null) {
			String resName = new StringBuffer(String.valueOf(resourceName))
					.append("_").append(language).append("_").append(region)
					.append("_").append(variant).append(".properties")
					.toString();
			resourceStream = ClassLoader.getSystemResourceAsStream(resName);
			if (resourceStream != null) {
				return load(resourceStream);
			}
		}

		String resName = new StringBuffer(String.valueOf(resourceName))
				.append("_").append(language).append("_").append(region)
				.append(".properties").toString();
		resourceStream = ClassLoader.getSystemResourceAsStream(resName);
		if (resourceStream != null) {
			return load(resourceStream);
		}

		resName = new StringBuffer(String.valueOf(resourceName)).append("_")
				.append(language).append(".properties").toString();
		resourceStream = ClassLoader.getSystemResourceAsStream(resName);
		if (resourceStream != null) {
			return load(resourceStream);
		}

		resourceStream = ClassLoader.getSystemResourceAsStream(new StringBuffer(
				String.valueOf(resourceName)).append(".properties").toString());
		return load(resourceStream);
	}

	/**
	 * Parses properties-style text one character at a time. A key ends at the first unescaped '='
	 * or ':' or at whitespace after it, and whitespace around the separator is skipped. Backslash
	 * escapes are decoded, and each line ending stores the pair. Example: "key = value" stores key
	 * mapped to value, while a line holding only "flag" stores nothing, because no separator ever
	 * sets keyLength.
	 */
	private static Hashtable load(InputStream resourceStream) throws IOException {
		final int NONE = 0, SLASH = 1, UNICODE = 2, CONTINUE = 3;
		final int DONE = 4, IGNORE = 5;
		Hashtable messages = new Hashtable();

		int mode = NONE;
		int unicode = 0;
		int count = 0;

		char buf[] = new char[40];
		int offset = 0;
		int keyLength = -1;
		boolean firstChar = true;

		int nextChar;
		while ((nextChar = resourceStream.read()) != -1) {
			if (offset == buf.length) {
				char newBuf[] = new char[buf.length * 2];
				System.arraycopy(buf, 0, newBuf, 0, offset);
				buf = newBuf;
			}
			// Up to four hex digits build one character; for example, digits 0, 0, 4, 1 give 0x41.
			// A non-hex character ends the escape early with the partial value, and that character
			// is dropped unless it is a newline.
			if (mode == UNICODE) {
				int digit = Character.digit((char) nextChar, 16);
				if (digit >= 0) {
					unicode = (unicode << 4) + digit;
					if (++count < 4) {
						continue;
					}
				}
				mode = NONE;
				buf[offset++] = (char) unicode;
				if (nextChar != '\n') {
					continue;
				}
			}
			if (mode == SLASH) {
				mode = NONE;
				switch (nextChar) {
				case '\r':
					mode = CONTINUE; // Look for a following \n
					continue;
				case '\n':
					mode = IGNORE; // Ignore whitespace on the next line
					continue;
				case 'b':
					nextChar = '\b';
					break;
				case 'f':
					nextChar = '\f';
					break;
				case 'n':
					nextChar = '\n';
					break;
				case 'r':
					nextChar = '\r';
					break;
				case 't':
					nextChar = '\t';
					break;
				case 'u':
					mode = UNICODE;
					unicode = count = 0;
					continue;
				}
			} else {
				switch (nextChar) {
				case '#':
				case '!':
					if (firstChar) {
						while ((nextChar = resourceStream.read()) != -1) {
							if (nextChar == '\r' || nextChar == '\n') {
								break;
							}
						}
						continue;
					}
					break;
				case '\n':
					if (mode == CONTINUE) // on \r\n
					{
						mode = IGNORE;
						continue;
					}
					// fall into the next case
				case '\r':
					mode = NONE;
					firstChar = true;
					if (keyLength >= 0) /* if valid key */{
						String temp = new String(buf, 0, offset);
						messages.put(temp.substring(0, keyLength), temp
								.substring(keyLength));
					}
					keyLength = -1;
					offset = 0;
					continue;
				case '\\':
					mode = SLASH;
					continue;
				case ':':
				case '=':
					if (keyLength == -1) { // if parsing the key
						keyLength = offset;
						continue;
					}
					break;

				}// end switch
				if (isWhitespace((char) nextChar)) {
					if (mode == CONTINUE) {
						mode = IGNORE;
					}
					// if key length == 0 or value length == 0
					if (offset == 0 || offset == keyLength || mode == IGNORE) {
						continue;
					}
					if (keyLength == -1) { // if parsing the key
						mode = DONE;
						continue;
					}
				}
				if (mode == IGNORE || mode == CONTINUE) {
					mode = NONE;
				}
			}
			firstChar = false;
			if (mode == DONE) {
				keyLength = offset;
				mode = NONE;
			}
			buf[offset++] = (char) nextChar;
		}
		if (keyLength >= 0) {
			String temp = new String(buf, 0, offset);
			messages.put(temp.substring(0, keyLength), temp
					.substring(keyLength));
		}
		resourceStream.close();
		return messages;
	}

	static boolean isWhitespace(char c) {
		if ((c >= 0x001C && c <= 0x0020) || (c >= 0x0009 && c <= 0x000d)) {
			return true;
		}
		if (c < 0x2000) {
			return false;
		}
		if (c <= 0x200B || c == 0x2028 || c == 0x2029
				|| c == 0x3000) {
			return true;
		}
		return false;
	}
}
