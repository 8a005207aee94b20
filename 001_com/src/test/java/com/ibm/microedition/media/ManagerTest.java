/*
 * Checks Manager's static lookups: which content types each protocol supports and which protocols
 * each type supports, the ways createPlayer refuses a locator, stream or type, and how a file data
 * source settles its content type, first from its header and then from its extension.
 * assertMediaException and the Call interface let each refusal be written as a one-line lambda
 * that may throw checked exceptions.
 */
package com.ibm.microedition.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.microedition.media.protocol.FileDataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void supportedContentTypesAndProtocols() {
		// The device protocol serves only tone sequences and file serves 31 types; the null query
		// gives the 32 distinct types of all protocols together.
		assertArrayEquals(new String[] { "audio/x-tone-seq" }, Manager.getSupportedContentTypes("device"));
		assertEquals(0, Manager.getSupportedContentTypes("ftp").length);
		List<String> fileTypes = Arrays.asList(Manager.getSupportedContentTypes("file"));
		assertEquals(31, fileTypes.size());
		assertTrue(fileTypes.contains("audio/x-wav"));
		List<String> all = Arrays.asList(Manager.getSupportedContentTypes(null));
		assertEquals(32, all.size());
		assertEquals(32, new HashSet<String>(all).size());
		assertTrue(all.contains("audio/x-tone-seq"));

		assertEquals(new HashSet<String>(Arrays.asList("device", "file", "http")),
				new HashSet<String>(Arrays.asList(Manager.getSupportedProtocols(null))));
		assertEquals(new HashSet<String>(Arrays.asList("file", "http")),
				new HashSet<String>(Arrays.asList(Manager.getSupportedProtocols("audio/midi"))));
		assertArrayEquals(new String[] { "device" }, Manager.getSupportedProtocols("audio/x-tone-seq"));
		// Content type lookup here is case-sensitive, so the upper-case type finds no protocol.
		assertEquals(0, Manager.getSupportedProtocols("AUDIO/MIDI").length);
	}

	@Test
	public void createPlayerRefusals() throws Exception {
		try {
			// A null locator is an IllegalArgumentException, not a MediaException.
			Manager.createPlayer((String) null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertMediaException("Protocol or content type not supported: rtsp://host/a.wav",
				() -> Manager.createPlayer("rtsp://host/a.wav"));
		try {
			// A missing file fails with an IOException before any content type check.
			Manager.createPlayer(MediaFiles.locator(new File(folder.getRoot(), "none.wav")));
			fail();
		} catch (IOException expected) {
			assertEquals("The file does not exist", expected.getMessage());
		}
		// Twenty zero bytes under an unknown extension give neither a header nor an extension to
		// go by.
		File unknown = MediaFiles.write(folder.newFile("a.xyz"), new byte[20]);
		assertMediaException("The content type cannot be determined, so no player can be found",
				() -> Manager.createPlayer(MediaFiles.locator(unknown)));
		assertMediaException("The content type is null",
				() -> Manager.createPlayer(new ByteArrayInputStream(new byte[1]), null));
		assertMediaException("Protocol or content type not supported: video/x-unknown",
				() -> Manager.createPlayer(new ByteArrayInputStream(new byte[1]), "video/x-unknown"));
	}

	@Test
	public void fileContentTypeFromHeaderThenExtension() throws Exception {
		File wave = MediaFiles.write(folder.newFile("sound.bin"), MediaFiles.wav(10));
		File midi = MediaFiles.write(folder.newFile("TUNE.MID"), new byte[20]);
		File plain = MediaFiles.write(folder.newFile("noise.bin"), new byte[20]);
		// The WAV header wins over the .bin name; the upper-case .MID name with no MIDI header
		// still gives audio/midi; a file with neither gives null.
		assertEquals("audio/wav", contentType(wave));
		assertEquals("audio/midi", contentType(midi));
		assertNull(contentType(plain));
	}

	private static String contentType(File file) throws IOException {
		FileDataSource source = new FileDataSource(MediaFiles.locator(file));
		// The file name taken from the locator is the absolute path the locator was built from.
		assertEquals(file.getAbsolutePath(), source.getFullFileName());
		source.connect();
		try {
			return source.getContentType();
		} finally {
			// Disconnect runs even when getContentType throws, so the file is not left open.
			source.disconnect();
		}
	}

	/**
	 * Unlike Runnable, run may throw checked exceptions such as MediaException and IOException.
	 */
	interface Call {
		void run() throws Exception;
	}

	static void assertMediaException(String message, Call call) throws Exception {
		try {
			call.run();
			fail("no MediaException");
		} catch (MediaException expected) {
			assertEquals(message, expected.getMessage());
		}
	}
}
