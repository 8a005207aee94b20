/*
 * Checks the data sources one by one: an input stream source that must be connected before use and
 * cannot reconnect after disconnect, an HTTP source that takes its content type from the response
 * header and refuses a 404, an HTTP source whose disconnect closes the socket, and the MIDI
 * content type checker, which looks at a file's bytes rather than its name. The HTTP tests run
 * against loopback servers that are stopped or closed when the test ends.
 */
package com.ibm.microedition.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ibm.microedition.media.protocol.FileDataSource;
import com.ibm.microedition.media.protocol.HTTPDataSource;
import com.ibm.microedition.media.protocol.InputStreamDataSource;
import com.ibm.microedition.media.typechecker.MidiContentTypeChecker;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import javax.microedition.media.protocol.SourceStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataSourceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void inputStreamDataSource() throws IOException {
		InputStreamDataSource source = new InputStreamDataSource();
		try {
			source.getContentType();
			fail();
		} catch (IllegalStateException expected) {
			assertEquals("The input stream data source is not connected", expected.getMessage());
		}
		source.setInputStream(new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		source.setContentType("audio/x-wav");
		source.connect();
		assertEquals("audio/x-wav", source.getContentType());
		byte[] read = new byte[8];
		SourceStream stream = source.getStreams()[0];
		// Three bytes are available, so a read of eight returns 3, and the next read returns -1 at
		// the end of the stream.
		assertEquals(3, stream.read(read, 0, 8));
		assertEquals(-1, stream.read(read, 0, 8));
		source.disconnect();
		// Disconnect drops the input stream, so connecting again fails until a new stream is set.
		try {
			source.connect();
			fail();
		} catch (IOException expected) {
			assertEquals("The data source has no input stream", expected.getMessage());
		}
	}

	@Test
	public void httpDataSourceTypeFromHeaderAndRefusal() throws IOException {
		byte[] data = MediaFiles.wav(10);
		HttpServer server = MediaFiles.serve(data, "audio/x-wav");
		try {
			// The path ends in ".bin", so the type can only come from the Content-Type header the
			// server sends.
			HTTPDataSource source = new HTTPDataSource(MediaFiles.url(server, "/a.bin"));
			source.connect();
			assertEquals("audio/x-wav", source.getContentType());
			// The buffer is ten bytes larger than the data, so the returned count shows the whole
			// body came in one read and nothing more.
			byte[] read = new byte[data.length + 10];
			assertEquals(data.length, source.getStreams()[0].read(read, 0, read.length));
			assertArrayEquals(data, Arrays.copyOf(read, data.length));
			source.disconnect();
			try {
				// The test server answers 404 for any path ending in "/missing".
				new HTTPDataSource(MediaFiles.url(server, "/missing")).connect();
				fail();
			} catch (IOException expected) {
				assertEquals("The URL cannot be read", expected.getMessage());
			}
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void httpDisconnectClosesTheConnection() throws Exception {
		// A plain loopback server socket answers here instead of HttpServer, so the test can watch
		// the connection itself close.
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			HTTPDataSource source = new HTTPDataSource("http://127.0.0.1:" + listener.getLocalPort() + "/a.wav");
			// The client connects, reads the four body bytes and disconnects on its own thread,
			// while this thread plays the server.
			Thread client = new Thread(() -> {
				try {
					source.connect();
					source.getStreams()[0].read(new byte[4], 0, 4);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
				source.disconnect();
			});
			client.start();
			try (Socket socket = listener.accept()) {
				BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				// Reads the request headers up to the blank line that ends them.
				while (!request.readLine().isEmpty()) {
				}
				// A minimal response whose body is the four bytes "RIFF".
				socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4\r\n\r\nRIFF".getBytes());
				client.join(5000);
				// The timeout makes a connection left open fail the read after 5 s instead of
				// hanging; -1 means the client closed its side.
				socket.setSoTimeout(5000);
				assertEquals(-1, request.read());
			}
		}
	}

	@Test
	public void midiContentTypeChecker() throws IOException {
		// A MIDI header: "MThd", header length 6, format 0, one track, 64 ticks per quarter note.
		byte[] midi = { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 64 };
		File tune = MediaFiles.write(folder.newFile("tune.bin"), midi);
		File wave = MediaFiles.write(folder.newFile("sound.mid"), MediaFiles.wav(10));
		MidiContentTypeChecker checker = new MidiContentTypeChecker();
		// The checker goes by content: the .bin file with a MIDI header is audio/midi, while the
		// .mid file holding WAV data gives null.
		assertEquals("audio/midi", checker.check(new FileDataSource(MediaFiles.locator(tune))));
		assertNull(checker.check(new FileDataSource(MediaFiles.locator(wave))));
	}
}
