/*
 * Plays media to the end through players created from a file locator, an input stream, a data
 * source of the test's own, HTTP and the tone device, and checks seeking, stopping, looping, the
 * refusals along the way and the lifetime of event threads. Most tests go through playToEnd, which
 * prefetches, checks duration and content type, waits for STARTED and END_OF_MEDIA through an
 * Events listener, then closes. Two tests read private static fields of MediaEventManager by
 * reflection: the event thread and the list of open players.
 */
package com.ibm.microedition.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.microedition.media.reference.MidiTonePlayer;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.ToneControl;
import javax.microedition.media.protocol.ContentDescriptor;
import javax.microedition.media.protocol.DataSource;
import javax.microedition.media.protocol.SourceStream;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * Runs by name, so that eventThreadsEndOnceTheirPlayersClose comes before the tone tests: the
 * shared tone player of PlayToneImpl stays registered from its first use on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlaybackTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File wavFile(int millis) throws IOException {
		return MediaFiles.write(folder.newFile(), MediaFiles.wav(millis));
	}

	/** Plays to the end and closes, checking the events and the duration on the way. */
	private static void playToEnd(Player player, long duration) throws Exception {
		Events events = new Events();
		player.addPlayerListener(events);
		// Prefetching first lets getDuration report the full length; durations are in
		// microseconds, so a 400 ms file gives 400000.
		player.prefetch();
		assertEquals(duration, player.getDuration());
		assertTrue(player.getContentType().startsWith("audio/"));
		player.start();
		events.await(PlayerListener.STARTED, 1);
		events.await(PlayerListener.END_OF_MEDIA, 1);
		// A player that reaches the end drops back to PREFETCHED rather than staying started.
		assertEquals(Player.PREFETCHED, player.getState());
		player.close();
		events.await(PlayerListener.CLOSED, 1);
		assertEquals(Player.CLOSED, player.getState());
	}

	@Test
	public void wavFileFromLocator() throws Exception {
		Player player = Manager.createPlayer(MediaFiles.locator(wavFile(400)));
		playToEnd(player, 400000);
	}

	@Test
	public void wavFromInputStream() throws Exception {
		InputStream in = new FileInputStream(wavFile(400));
		// The type is given in upper case and is still accepted.
		playToEnd(Manager.createPlayer(in, "AUDIO/X-WAV"), 400000);
	}

	@Test
	public void wavFromOwnDataSource() throws Exception {
		playToEnd(Manager.createPlayer(new BytesSource(MediaFiles.wav(400))), 400000);
		// The same source but with every read failing: prefetch turns the IOException into a
		// MediaException with the same message and leaves the player REALIZED.
		Player unreadable = Manager.createPlayer(new BytesSource(MediaFiles.wav(400)) {
			public int read(byte[] b, int off, int len) throws IOException {
				throw new IOException("The source cannot be read");
			}
		});
		try {
			unreadable.prefetch();
			fail();
		} catch (MediaException expected) {
			assertEquals("The source cannot be read", expected.getMessage());
		}
		assertEquals(Player.REALIZED, unreadable.getState());
		unreadable.close();
	}

	@Test
	public void wavOverHttpWithoutSeeking() throws Exception {
		HttpServer server = MediaFiles.serve(MediaFiles.wav(400), "audio/wav");
		try {
			Player player = Manager.createPlayer(MediaFiles.url(server, "/a.wav"));
			player.prefetch();
			try {
				// An HTTP source cannot seek, so even setting the media time to 0 is refused, yet
				// playback from the start still works.
				player.setMediaTime(0);
				fail();
			} catch (MediaException expected) {
				assertEquals("The media time of an HTTP source cannot be set", expected.getMessage());
			}
			playToEnd(player, 400000);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void toneSequenceThroughToneControl() throws Exception {
		Player player = Manager.createPlayer("device://tone");
		player.realize();
		ToneControl tones = (ToneControl) player.getControl("ToneControl");
		// 64 ticks a quarter note at 2 s a quarter note: 16 ticks last 0.5 s.
		tones.setSequence(new byte[] { ToneControl.VERSION, 1, ToneControl.TEMPO, 30,
				ToneControl.RESOLUTION, 64, 60, 16, 62, 8 });
		player.prefetch();
		try {
			// Once the player is prefetched, a new sequence is refused.
			tones.setSequence(new byte[] { ToneControl.VERSION, 1, 60, 8 });
			fail();
		} catch (IllegalStateException expected) {
			assertEquals("The sequence cannot be set once the player is prefetched", expected.getMessage());
		}
		// The sequence lasts 16 + 8 ticks, 0.5 s + 0.25 s, so the duration is 750000 microseconds.
		playToEnd(player, 750000);
	}

	@Test
	public void playToneChecksNoteAndDuration() throws Exception {
		// A volume of 150 is accepted; only a note outside 0 to 127 or a duration of 0 is refused.
		Manager.playTone(60, 100, 150);
		for (int[] wrong : new int[][] { { 128, 100 }, { 60, 0 } }) {
			try {
				Manager.playTone(wrong[0], wrong[1], 50);
				fail();
			} catch (IllegalArgumentException expected) {
				assertEquals("The note must be 0 to 127 and the duration above 0", expected.getMessage());
			}
		}
	}

	@Test
	public void loopCountTwoEndsTwice() throws Exception {
		Player player = Manager.createPlayer(MediaFiles.locator(wavFile(300)));
		Events events = new Events();
		player.addPlayerListener(events);
		player.setLoopCount(2);
		player.start();
		events.await(PlayerListener.END_OF_MEDIA, 2);
		// The extra second shows that no third END_OF_MEDIA follows the two loops.
		Thread.sleep(1000);
		assertEquals(2, events.count(PlayerListener.END_OF_MEDIA));
		player.close();
	}

	@Test
	public void seekStopAndStartAgain() throws Exception {
		Player player = Manager.createPlayer(MediaFiles.locator(wavFile(1500)));
		Events events = new Events();
		player.addPlayerListener(events);
		try {
			player.realize();
			// Media time cannot be set on a player that is only realized.
			player.setMediaTime(0);
			fail();
		} catch (MediaException expected) {
			assertEquals("The media time can be set only when the player is prefetched or started",
					expected.getMessage());
		}
		player.prefetch();
		// Seeking clamps to the media: 9000000 gives the 1500000 duration and -10 gives 0.
		assertEquals(1500000, player.setMediaTime(9000000));
		assertEquals(1500000, player.getMediaTime());
		assertEquals(0, player.setMediaTime(-10));
		player.start();
		player.stop();
		events.await(PlayerListener.STOPPED, 1);
		assertEquals(Player.PREFETCHED, player.getState());
		long stoppedAt = player.getMediaTime();
		// Stop halts the media time somewhere inside the 1.5 s, and it stays there while the
		// player is stopped.
		assertTrue(stoppedAt > 0 && stoppedAt < 1500000);
		Thread.sleep(300);
		assertEquals(stoppedAt, player.getMediaTime());
		player.start();
		// Starting again resumes and reaches the end exactly once.
		events.await(PlayerListener.END_OF_MEDIA, 1);
		Thread.sleep(1000);
		assertEquals(1, events.count(PlayerListener.END_OF_MEDIA));
		player.close();
	}

	@Test
	public void stopWaitsForThePlayerEvenWhenInterrupted() throws Exception {
		Player player = Manager.createPlayer(MediaFiles.locator(wavFile(3000)));
		player.start();
		// The thread is interrupted before stop, which must still wait until the player has
		// stopped, as the unchanged media time shows; Thread.sleep below would throw if the
		// interrupt flag were still set, so the test also needs it cleared by then.
		Thread.currentThread().interrupt();
		player.stop();
		long stoppedAt = player.getMediaTime();
		Thread.sleep(300);
		assertEquals(stoppedAt, player.getMediaTime());
		player.close();
	}

	@Test
	public void eventThreadsEndOnceTheirPlayersClose() throws Exception {
		final String locator = MediaFiles.locator(wavFile(100));
		final List<Object> opened = new CopyOnWriteArrayList<Object>();
		Player first = Manager.createPlayer(locator);
		// Closing the only player ends its event thread; the listener then opens the next player
		// from that thread, which starts the next event thread.
		first.addPlayerListener((player, event, eventData) -> {
			try {
				opened.add(Thread.currentThread());
				opened.add(Manager.createPlayer(locator));
				// gEventThread is read inside the listener after the second player was created, so
				// it holds the event thread that the new player started.
				Field field = MediaEventManager.class.getDeclaredField("gEventThread");
				field.setAccessible(true);
				opened.add(field.get(null));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		first.close();
		long end = System.currentTimeMillis() + 5000;
		// Waits up to 5 s for the listener's three entries: the old event thread, the new player
		// and the new event thread.
		while (opened.size() < 3 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		((Player) opened.get(1)).close();
		// Both event threads must end: the first once the first player closed, the second once the
		// new player closes.
		for (Object thread : new Object[] { opened.get(0), opened.get(2) }) {
			((Thread) thread).join(5000);
			assertFalse(((Thread) thread).isAlive());
		}
	}

	@Test
	public void playToneAsToneSequencePlaysAndClosesItself() throws Exception {
		// The call registers one tone player with the event manager, which must close itself
		// within 10 s after the 300 ms tone.
		PlayToneImpl.playToneAsToneSequence(60, 300, 50);
		assertEquals(1, tonePlayersOpen());
		long end = System.currentTimeMillis() + 10000;
		while (tonePlayersOpen() > 0 && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertEquals(0, tonePlayersOpen());
	}

	/** The tone sequence players registered with the event manager. */
	private static int tonePlayersOpen() throws Exception {
		Field field = MediaEventManager.class.getDeclaredField("gOpenPlayers");
		field.setAccessible(true);
		int n = 0;
		// Only MidiTonePlayer entries count, so other players still registered do not change the
		// result.
		for (Object player : (Vector<?>) field.get(null)) {
			if (player instanceof MidiTonePlayer) {
				n++;
			}
		}
		return n;
	}

	/** A data source of the test's own over bytes in memory; each connect reads them anew. */
	static class BytesSource extends DataSource implements SourceStream {
		private final byte[] data;
		private InputStream in;

		BytesSource(byte[] data) {
			// The locator string is only passed to DataSource; connect and read never use it.
			super("memory:sound");
			this.data = data;
		}

		public String getContentType() {
			return "audio/wav";
		}

		public void connect() {
			in = new ByteArrayInputStream(data);
		}

		public void disconnect() {
			in = null;
		}

		public void start() {
		}

		public void stop() {
		}

		public SourceStream[] getStreams() {
			return new SourceStream[] { this };
		}

		public Control getControl(String type) {
			return null;
		}

		public Control[] getControls() {
			return new Control[0];
		}

		public ContentDescriptor getContentDescriptor() {
			return new ContentDescriptor(getContentType());
		}

		public long getContentLength() {
			return data.length;
		}

		/**
		 * Reads from the stream the last connect made.
		 */
		public int read(byte[] b, int off, int len) throws IOException {
			return in.read(b, off, len);
		}

		public int getTransferSize() {
			// -1 reports no preferred transfer size.
			return -1;
		}

		public long seek(long where) {
			// seek and tell always return 0, and seek type 0 is SourceStream.NOT_SEEKABLE, so the
			// source declares it cannot seek and seek never moves the stream.
			return 0;
		}

		public long tell() {
			return 0;
		}

		public int getSeekType() {
			return 0;
		}
	}
}
