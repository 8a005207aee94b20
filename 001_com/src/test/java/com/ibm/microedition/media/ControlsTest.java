/*
 * Exercises the player controls on short WAV players written to a temporary folder: volume and
 * mute, a stop time that halts a started player, the system and default time bases together with
 * what a closed player refuses, and the clamping rules of the pitch, rate and tempo controls,
 * which are built directly without a player. Each player test registers an Events listener to wait
 * for events delivered on another thread, and closes its player at the end.
 */
package com.ibm.microedition.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.microedition.media.control.PitchControlImpl;
import com.ibm.microedition.media.control.RateControlImpl;
import com.ibm.microedition.media.control.TempoControlImpl;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.TimeBase;
import javax.microedition.media.control.StopTimeControl;
import javax.microedition.media.control.VolumeControl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ControlsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * MediaFiles.wav writes 8 bytes per millisecond, so wavPlayer(100) plays 800 data bytes, a
	 * tenth of a second; each call writes a fresh temporary file, so players never share data.
	 */
	private Player wavPlayer(int millis) throws IOException, MediaException {
		return Manager.createPlayer(MediaFiles.locator(MediaFiles.write(folder.newFile(), MediaFiles.wav(millis))));
	}

	@Test
	public void volumeLevelAndMute() throws Exception {
		Player player = wavPlayer(100);
		Events events = new Events();
		player.addPlayerListener(events);
		player.realize();
		VolumeControl volume = (VolumeControl) player.getControl("javax.microedition.media.control.VolumeControl");
		// Before any level is set the control reports -1; 150 comes back clamped to 100, and
		// setting the level leaves the realized player prefetched.
		assertEquals(-1, volume.getLevel());
		assertEquals(100, volume.setLevel(150));
		assertEquals(Player.PREFETCHED, player.getState());
		assertEquals(0, volume.setLevel(-5));
		assertEquals(40, volume.setLevel(40));
		volume.setMute(true);
		assertTrue(volume.isMuted());
		assertEquals(40, volume.getLevel());
		// While muted, a new level is recorded and reported, but the player's own level stays at 0
		// until unmute brings back 60.
		assertEquals(60, volume.setLevel(60));
		assertEquals(0, ((MediaPlayer) player).getVolumeLevelImpl());
		volume.setMute(false);
		assertFalse(volume.isMuted());
		assertEquals(60, volume.getLevel());
		assertEquals(60, ((MediaPlayer) player).getVolumeLevelImpl());
		// Waits until at least five VOLUME_CHANGED events have come.
		events.await(PlayerListener.VOLUME_CHANGED, 5);
		player.close();
	}

	@Test
	public void stopTimeStopsStartedPlayer() throws Exception {
		Player player = wavPlayer(4000);
		Events events = new Events();
		player.addPlayerListener(events);
		player.start();
		StopTimeControl stopTime = (StopTimeControl) player.getControl("StopTimeControl");
		// Stop times are in microseconds, so 1200000 is 1.2 s into the 4 s file; a second stop
		// time set before the first is reached is refused.
		stopTime.setStopTime(1200000);
		try {
			stopTime.setStopTime(1500000);
			fail();
		} catch (IllegalStateException expected) {
			assertEquals("A stop time is already set and not yet reached", expected.getMessage());
		}
		events.await(PlayerListener.STOPPED_AT_TIME, 1);
		assertEquals(Player.PREFETCHED, player.getState());
		// The player stops at or after 1.2 s and before the end of the 4 s media, and the control
		// then reports Long.MAX_VALUE again.
		long at = player.getMediaTime();
		assertTrue(String.valueOf(at), at >= 1200000 && at < 4000000);
		assertEquals(Long.MAX_VALUE, stopTime.getStopTime());
		player.close();
	}

	@Test
	public void timeBasesAndClosedPlayer() throws Exception {
		TimeBase system = Manager.getSystemTimeBase();
		assertSame(system, Manager.getSystemTimeBase());
		long before = system.getTime();
		Thread.sleep(5);
		assertTrue(system.getTime() > before);
		DefaultTimeBase clock = new DefaultTimeBase();
		clock.startClock();
		Thread.sleep(20);
		clock.stopClock();
		long stopped = clock.getTime();
		// DefaultTimeBase counts microseconds while its clock runs, so 20 ms of sleep gives at
		// least 20000, and the time stays put once the clock is stopped.
		assertTrue(String.valueOf(stopped), stopped >= 20000);
		Thread.sleep(20);
		assertEquals(stopped, clock.getTime());

		Player player = wavPlayer(100);
		player.realize();
		player.setTimeBase(new DefaultTimeBase());
		// Null puts back a default time base; a time base of any other class, like the lambda
		// below, is refused with a MediaException.
		player.setTimeBase(null);
		assertTrue(player.getTimeBase() instanceof DefaultTimeBase);
		try {
			player.setTimeBase(() -> 0);
			fail();
		} catch (MediaException expected) {
			assertTrue(expected.getMessage().endsWith(" cannot be set as the player's time base"));
		}
		player.close();
		// After close, each of these calls throws IllegalStateException with the same message, and
		// start is refused too.
		for (Runnable call : new Runnable[] { () -> player.getDuration(), () -> player.setLoopCount(2),
				() -> player.getTimeBase() }) {
			try {
				call.run();
				fail();
			} catch (IllegalStateException expected) {
				assertEquals("The operation is not allowed in the player's current state", expected.getMessage());
			}
		}
		try {
			player.start();
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void pitchRateAndTempoRules() {
		PitchControlImpl pitch = new PitchControlImpl();
		// The pitch control does not always return the requested value: 2000 comes back as 3000,
		// 47000 as the maximum of 48000, and -50000 as its negative.
		assertEquals(1000, pitch.setPitch(1000));
		assertEquals(3000, pitch.setPitch(2000));
		assertEquals(48000, pitch.setPitch(47000));
		assertEquals(-48000, pitch.setPitch(-50000));
		assertEquals(0, pitch.setPitch(0));
		assertEquals(48000, pitch.getMaxPitch());

		RateControlImpl rate = new RateControlImpl();
		// Rate starts at 100000 and is held within 0 to 2000000; tempo is held at 0 or above, and
		// resetTempo returns it to 120000.
		assertEquals(100000, rate.getRate());
		assertEquals(0, rate.setRate(-1));
		assertEquals(2000000, rate.setRate(3000000));
		assertEquals(50000, rate.setRate(50000));
		assertEquals(50000, rate.getRate());

		TempoControlImpl tempo = new TempoControlImpl();
		assertEquals(0, tempo.setTempo(-5));
		assertEquals(240000, tempo.setTempo(240000));
		tempo.resetTempo();
		assertEquals(120000, tempo.getTempo());
	}
}
