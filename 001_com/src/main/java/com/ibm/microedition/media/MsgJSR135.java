/*
 * Loads localized message tables for the media package from properties resources on the system
 * class path. loadMessages chooses the most specific resource for the user.language, user.region
 * and user.variant properties and hands its stream to load. load parses the stream into a
 * Hashtable from key to value and closes it. loadMessages is protected and static, so
 * MsgJSR135Common and MsgJSR135Reference each load and cache their own resource through it.
 */
package com.ibm.microedition.media;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class MsgJSR135 {

	/**
	 * Lookup order for a name N, with defaults en and US: N_lang_region_variant.properties only if
	 * user.variant is set, then N_lang_region, then N_lang, and finally N.properties; the first
	 * resource found is parsed. Example: language de with no region tries N_de_US.properties, then
	 * N_de.properties, then N.properties.
	 */
	protected static Hashtable loadMessages(String resourceName)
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
	 * A small state machine. mode records whether the previous character was a backslash, an
	 * escape is being read, a continued line's leading whitespace is being skipped, or a key just
	 * ended at whitespace. keyLength stays -1 while the key is being read and afterwards marks
	 * where the value starts in buf, so each stored entry is buf split at keyLength.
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
			// buf doubles when full, so a 100-character line grows it from 40 to 80 to 160.
			if (offset == buf.length) {
				char newBuf[] = new char[buf.length * 2];
				System.arraycopy(buf, 0, newBuf, 0, offset);
				buf = newBuf;
			}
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
				// A comment line starts with # or ! as its first non-blank character, because
				// leading whitespace is skipped before firstChar is cleared. The rest of the line,
				// including its terminator, is consumed.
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
		// A last line with no line terminator is still stored.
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
		if (c <= 0x200B || c == 0x2028 || c == 0x2029 || c == 0x3000) {
			return true;
		}
		return false;
	}

}
