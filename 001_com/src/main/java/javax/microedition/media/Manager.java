package javax.microedition.media;

import com.ibm.microedition.media.DefaultTimeBase;
import com.ibm.microedition.media.MediaPlayer;
import com.ibm.microedition.media.MsgJSR135Common;
import com.ibm.microedition.media.MultiMediaPlayer;
import com.ibm.microedition.media.PlayToneImpl;
import com.ibm.microedition.media.SupportDatabase;
import com.ibm.microedition.media.protocol.AbstractDataSource;
import com.ibm.microedition.media.protocol.FileDataSource;
import com.ibm.microedition.media.protocol.HTTPDataSource;
import com.ibm.microedition.media.protocol.InputStreamDataSource;
import com.ibm.microedition.media.reference.GenericPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.media.protocol.DataSource;

/**
 * The Manager class is used to obtain <code>{@link Player Player}</code>
 * instances and for generating tones. It also reports the supported media
 * protocols and content types.
 * <p>
 * <code>Player</code> instances are created using one of three methods:
 * <ol>
 * <li> from a locator, </li>
 * <li> from an <code>{@link InputStream InputStream}</code>, </li>
 * <li> from a <code>{@link DataSource DataSource}</code>.</li>
 * </ol>
 */

public final class Manager {

	/**
	 * This locator is used to generate a tone
	 */
	public static final String TONE_DEVICE_LOCATOR = "device://tone";

	/**
	 * This locator is used to access the system's default MIDI synthesizer.
	 */
	public static final String MIDI_DEVICE_LOCATOR = "device://midi";

	/**
	 * Created by getSystemTimeBase on first use and shared by all callers.
	 */
	private static TimeBase timebase = null;

	/**
	 * Private constructor to restrict the instantiation of Manager class
	 * 
	 */
	private Manager() {

	}

	/**
	 * Plays a tone of a given pitch and duration. A note is given as an integer
	 * in the range 0 to 127 inclusive. The frequency of the note can be
	 * calculated from the following formula:
	 * 
	 * <pre>
	 *      SEMITONE_CONST = 17.31234049066755 = 1/(ln(2^(1/12)))
	 *      note = ln(freq/8.176)*SEMITONE_CONST
	 *  The musical note A = MIDI note 69 (0x45) = 440 Hz.
	 * </pre>
	 * 
	 * The volume is clamped to the range 0-100.
	 * 
	 * @param note -
	 *            the note to be played in a range of 0-127.
	 * @param duration -
	 *            the duration of the note to be played, in milliseconds.
	 * @param volume -
	 *            the volume of the note. Volume range is 0-100 with 100 being
	 *            the loudest and 0 being silent.
	 * 
	 * @exception MediaException -
	 *                If tone generation cannot be initiated.
	 * @exception IllegalArgumentException -
	 *                If one of the following is true:
	 *                <ol>
	 *                <li> <code> note</code> is not in the range from 0 to
	 *                127, inclusive. </li>
	 *                <li> <code> duration</code> is &le;0. </li>
	 *                </ol>
	 */
	public static void playTone(int note, int duration, int volume)
			throws MediaException {
		// Notes outside 0-127 and durations of 0 or less end in the outer else. Volume is clamped
		// rather than rejected.
		if (!(note < 0 || note > 127 || duration <= 0)) {
			if (duration <= 0) {
				throw new IllegalArgumentException(MsgJSR135Common
						.getString("Manager.NegativeDuration"));
			}
			// e.g. a volume of 150 plays at 100, and a volume of -5 plays at 0.
			if (volume < 0) {
				volume = 0;
			} else if (volume > 100) {
				volume = 100;
			}
			PlayToneImpl.playToneImpl(note, duration, volume);
		} else {
			throw new IllegalArgumentException(MsgJSR135Common
					.getString("Manager.InvalidToneNote"));
		}
	}

	/**
	 * Returns an array of content types that the implementation supports.
	 * <p>
	 * If a protocol is specified in the <code>protocol</code> argument, only
	 * the content types that the implementation supports for that protocol are
	 * returned; an unknown protocol yields an empty array. If the
	 * <code>protocol</code> argument is <code>null</code>, all content types
	 * that the implementation supports are returned.
	 * <p>
	 * Note that this method does not initiate any I/O operations, and therefore
	 * does not throw an <code>IOException</code>.
	 * 
	 * @param protocol -
	 *            the protocol or <code>null</code> for all protocols
	 *            supported.
	 * @return a non-null array of content types supported.
	 */
	public static String[] getSupportedContentTypes(String protocol) {
		// The support table maps each protocol to an array of the content types it supports.
		Hashtable table = SupportDatabase.getSupportTable();
		String[] results = new String[0];
		// A known protocol returns its own array; an unknown protocol returns the empty array.
		if (protocol != null) {

			if (table.get(protocol) != null)
				results = (String[]) table.get(protocol);
			return results;
		}
		// Types are collected as hashtable keys, so a type listed under several protocols appears
		// only once; the stored value is unused.
		Hashtable all = new Hashtable();
		Enumeration enumeration = table.elements();

		while (enumeration.hasMoreElements()) {
			String[] temp = (String[]) enumeration.nextElement();
			for (int i = 0; i < temp.length; i++) {
				all.put(temp[i], "1");
			}
		}
		Enumeration keys = all.keys();
		// The result follows hashtable key order, not registration order.
		results = new String[all.size()];
		int k = 0;
		while (keys.hasMoreElements()) {
			results[k] = (String) keys.nextElement();
			k++;
		}
		return results;
	}

	/**
	 * Returns an array of protocols that the implementation supports.
	 * <p>
	 * If a content type is specified in the <code>contentType</code>
	 * argument, only the protocols that the implementation supports for that
	 * content type are returned. If the <code>contentType</code> argument is
	 * <code>null</code>, all supported protocols are returned.
	 * <p>
	 * Note that this method does not initiate any I/O operations, and therefore
	 * does not throw an <code>IOException</code>.
	 * 
	 * @param contentType -
	 *            the content type or <code>null</code> for all content types
	 *            supported.
	 * @return a non-null array of protocols supported.
	 */
	public static String[] getSupportedProtocols(String contentType) {
		Hashtable table = SupportDatabase.getSupportTable();
		Enumeration enumeration = table.keys();
		String currentProtocol;

		// With no content type given, every protocol key in the table is returned.
		if (contentType == null) {
			String[] results = new String[table.size()];
			int k = 0;
			while (enumeration.hasMoreElements()) {
				results[k] = (String) enumeration.nextElement();
				k++;
			}
			return results;
		}

		Vector protocols = new Vector(); // Container for protocols
		while (enumeration.hasMoreElements()) {
			currentProtocol = (String) enumeration.nextElement();
			// A protocol qualifies only if its type array contains the exact, case-sensitive
			// content type.
			if (findProtocolByContentType(contentType, table
					.get(currentProtocol))) {
				protocols.addElement(currentProtocol);
			}
		}
		String[] results = new String[protocols.size()];
		for (int t = 0; t < protocols.size(); t++) {
			results[t] = (String) protocols.elementAt(t);
		}
		return results;
	}

	/*-------- Managers for Players -----------*/

	/**
	 * Creates a <code>Player</code> for the media located by the locator
	 * string. The locator may be <code>device://tone</code>,
	 * <code>device://midi</code>, or use the "file" or "http" protocol. For
	 * "file" and "http" a <code>DataSource</code> is created and queried for
	 * the content type.
	 * 
	 * @param locator -
	 *            string indicating a protocol and the location of the source to
	 *            provide media via a <code>Player</code>.
	 * @return Player A Player for the given locator.
	 * @exception MediaException -
	 *                If construction of a <code>Player</code> failed. The
	 *                protocol or content type is not supported.
	 * @exception IOException-
	 *                thrown if the <code>DataSource</code> cannot connect to
	 *                the source.
	 * @exception IllegalArgumentException-
	 *                thrown if the locator string is null.
	 *  
	 */
	public static Player createPlayer(String locator) throws IOException,
			MediaException {
		if (locator == null) {
			throw new IllegalArgumentException();
		}
		// The locator is lowercased only for matching; the data sources still receive the original
		// string.
		String locatorString = locator.toLowerCase();
		// Device locators need no data source, so their players are created with null.
		if (locatorString.equals(TONE_DEVICE_LOCATOR)) {
			return createClass("audio/x-tone-seq", null);
		} else if (locatorString.equals(MIDI_DEVICE_LOCATOR)) {
			return createClass("audio/midi", null);
		}
		// A scheme missing from the support table is rejected before any data source is built.
		String[] supportedProtocols = getSupportedProtocols(null); // all
		// protocols
		Vector protocols = new Vector();
		for (int t = 0; t < supportedProtocols.length; t++) {
			protocols.addElement(supportedProtocols[t]);
		}
		// this throws MediaException if the protocol is not supported
		if (!protocols.contains(getScheme(locatorString)))
			throw new MediaException(MediaPlayer
					.getTranslatedString("Manager.msg6")
					+ locator);
		DataSource dataSource = null;
		// Only file and http have a data source class here; any other supported scheme ends in the
		// MediaException below.
		if (getScheme(locatorString).equals("file")) {
			dataSource = new FileDataSource(locator);
		} else if (getScheme(locatorString).equals("http")) {
			dataSource = new HTTPDataSource(locator);
		}

		if (dataSource == null)
			throw new MediaException(MediaPlayer
					.getTranslatedString("Manager.msg6")
					+ locator);

		// Get the content type from the dataSource
		dataSource.connect();
		// The source stays connected only long enough to report its content type, and the player
		// receives it disconnected.
		String mimeType = dataSource.getContentType();
		dataSource.disconnect();
		// A null content type ends in a MediaException rather than a player.
		if (mimeType != null) {
			// this can throw a MediaException if a player for this media type
			// is not registered
			return createClass(mimeType, dataSource);
		} else {
			// throws a MediaException if a player cannot be found
			throw new MediaException(MsgJSR135Common
					.getString("Manager.UnableToFindPlayer"));
		}

	}

	/**
	 * Creates a <code>Player</code> to read media data from the given
	 * <code>stream</code>. The <code>typeString</code> parameter specifies
	 * the content type of the data and must not be <code>null</code>.
	 * 
	 * @param stream -
	 *            the <code>InputStream</code> for interpreting media data.
	 * @param typeString -
	 *            the type of data in the <code>InputStream</code>.
	 * @return Player: A Player for the given <code>stream</code> and
	 *         <code>typeString</code>.
	 * @exception IOException -
	 *                thrown on data read errors.
	 * @exception MediaException -
	 *                If <code>typeString</code> is null, the content type is
	 *                not supported, or construction of a <code>Player</code>
	 *                failed.
	 * @exception IllegalArgumentException -
	 *                thrown if the <code>InputStream</code> is null.
	 */
	public static Player createPlayer(InputStream stream, String typeString)
			throws IOException, MediaException {
		if (stream == null) {
			throw new IllegalArgumentException();
		}
		if (typeString == null) {
			throw new MediaException(MsgJSR135Common.getString("Manager.NullType"));
		}
		// The type is lowercased before the lookup and is stored on the data source in lowercase.
		String type = typeString.toLowerCase();
		if (type == null) {
			throw new MediaException(MediaPlayer
					.getTranslatedString("Manager.msg6")
					+ type);
		}
		// The type must be listed under some protocol in the support table before a player is
		// built.
		if (!isSupportedContentType(type))
			throw new MediaException(MediaPlayer
					.getTranslatedString("Manager.msg6")
					+ type);
		// The stream and type are wrapped in a data source, so the player is built the same way as
		// from a locator.
		AbstractDataSource dataSource = new InputStreamDataSource();
		dataSource.setInputStream(stream);
		dataSource.setContentType(type);
		return createClass(type, dataSource);

	}

	/**
	 * Creates a <code>Player</code> given the <code>DataSource</code>.
	 * 
	 * @param source -
	 *            the <code>DataSource</code> to use for creating the new
	 *            <code>Player</code> instance.
	 * @return Player: A <code>Player</code> for the given
	 *         <code>DataSource</code>.
	 * @exception IOException -
	 *                thrown on any secondary data read errors.
	 * @exception MediaException -
	 *                If construction of a <code>Player</code> failed, for
	 *                example, if content type is not supported.
	 * @exception IllegalArgumentException -
	 *                thrown if the source is null.
	 */
	public static Player createPlayer(DataSource source) throws IOException,
			MediaException {
		if (source == null) {
			throw new IllegalArgumentException();
		}
		// Connects only to read the content type and disconnects before the player takes the
		// source. Unlike the stream variant, the type is not lowercased here, so it must match the
		// table exactly.
		source.connect();
		String type = source.getContentType();
		source.disconnect();
		if (!isSupportedContentType(type))
			throw new MediaException(MediaPlayer
					.getTranslatedString("Manager.msg6")
					+ type);
		return createClass(type, source);
	}

	/**
	 * Instantiates the <code>Player</code> class registered for the given
	 * MIME type and attaches the data source to it.
	 * 
	 * @param mimeType -
	 *            the MIME type of the new <code>Player</code>
	 * @param dataSource -
	 *            the data source of the new <code>Player</code>, may be null
	 * @return Player: the new <code>Player</code>.
	 * @exception MediaException -
	 *                If no player is registered for <code>mimeType</code> or
	 *                it cannot be instantiated
	 *  
	 */
	private static Player createClass(String mimeType, DataSource dataSource)
			throws MediaException {
		// If a player for this media type is not registered throw exception
		String className = (String) (SupportDatabase.getPlayers()).get(mimeType);
		// Player classes are looked up by exact MIME type in the SupportDatabase player table.
		if (className == null) {
			throw new MediaException(MsgJSR135Common
					.getString("Manager.NoRegisteredPlayer")
					+ mimeType);
		}
		// The registered class needs a public no-arg constructor, must extend GenericPlayer and
		// must implement MultiMediaPlayer. Any failure to load, instantiate or cast it becomes a
		// MediaException that does not keep the cause.
		try {
			// Create the player
			Player player = (Player) Class.forName(className).newInstance();
			((GenericPlayer) player).setCType(mimeType);
			((MultiMediaPlayer) player).setDataSource(dataSource);
			return player;
		} catch (Exception ex) {
			throw new MediaException(MsgJSR135Common
					.getString("Manager.UnableToInstantiateClass"));
		}
	}

	/**
	 * This returns true if the contentType is found in the given array of
	 * content types of a protocol
	 *  
	 */
	private static boolean findProtocolByContentType(String contentType,
			Object types) {
		// types must be a String array; each entry is compared with a case-sensitive equals.
		for (int i = 0; i < ((String[]) types).length; i++) {
			if (((String[]) types)[i].equals(contentType)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Given a locator, this returns the protocol
	 * 
	 * @param locator
	 * @return String returns the protocol
	 */
	private static String getScheme(String locator) {
		int index = locator.indexOf(':');
		if (-1 == index) {
			return null;
		}
		return locator.substring(0, index);
	}

	/**
	 * Given a locator, this returns the schemeSpecificPart which does not
	 * include the protocol string.
	 * 
	 * @param locator
	 * @return String returns the part after the first colon
	 */
	private static String getSchemeSpecificPart(String locator) {
		int index = locator.indexOf(":");
		if (-1 == index) {
			return null;
		}
		return locator.substring(index + 1, locator.length());
	}

	/**
	 * Checks whether the media type represented by the parameter contentType is
	 * supported or not
	 *  
	 */
	private static boolean isSupportedContentType(String type) {
		// Matches case-sensitively against the union of the types of all protocols.
		String[] supportedTypes = getSupportedContentTypes(null);
		Vector types = new Vector();
		for (int t = 0; t < supportedTypes.length; t++) {
			types.addElement(supportedTypes[t]);
		}
		return types.contains(type);
	}

	/**
	 * The Manager's reference time source.
	 */
	public static TimeBase getSystemTimeBase() {
		// Created on first use; later calls return the same instance.
		if (timebase == null) {
			timebase = new DefaultTimeBase();
		}
		return timebase;
	}
}
