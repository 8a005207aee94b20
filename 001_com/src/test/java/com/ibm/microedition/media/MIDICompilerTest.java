/*
 * Compiles tone sequences into Standard MIDI File bytes, checking one full translation byte for
 * byte and the messages for malformed sequences. The expected file is built with note and add,
 * each note being a note-on at delta 0 and a note-off after the note's duration in ticks.
 */
package com.ibm.microedition.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.control.ToneControl;

import org.junit.Test;

public class MIDICompilerTest {

	// Tone sequence commands beside the four that ToneControl names.
	static final byte BLOCK_START = -5, BLOCK_END = -6, PLAY_BLOCK = -7, REPEAT = -9, SILENCE = -1;

	@Test
	public void toneSequenceToStandardMidi() throws Exception {
		// The block holds two notes and is played twice; then volume 80 and a repeat of 3 for note
		// 64; then a silence of 16 ticks.
		byte[] sequence = { ToneControl.VERSION, 1, ToneControl.TEMPO, 30, ToneControl.RESOLUTION, 64,
				ToneControl.SET_VOLUME, 50,
				BLOCK_START, 0, 60, 16, 62, 16, BLOCK_END, 0,
				PLAY_BLOCK, 0, PLAY_BLOCK, 0,
				ToneControl.SET_VOLUME, 80, REPEAT, 3, 64, 8, SILENCE, 16 };
		MIDICompiler compiler = new MIDICompiler(sequence);
		compiler.parseSequence(0, sequence.length);

		List<Integer> expected = new ArrayList<Integer>();
		add(expected, 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 64);
		// Track length 8 * 8 + 11: eight notes of 8 bytes each, plus the 7-byte tempo event and
		// the 4-byte end of track.
		add(expected, 'M', 'T', 'r', 'k', 0, 0, 0, 8 * 8 + 11);
		add(expected, 0, 0xFF, 0x51, 3, 0x1E, 0x84, 0x80); // 2000000 us a quarter note: tempo 30
		for (int i = 0; i < 2; i++) {
			// The volume set before each note appears as its velocity: 50 here and 80 for the
			// repeated note.
			note(expected, 60, 16, 50);
			note(expected, 62, 16, 50);
		}
		for (int i = 0; i < 3; i++) {
			note(expected, 64, 8, 80);
		}
		// The silence becomes note 60 at velocity 0, so it takes up time but makes no sound.
		note(expected, 60, 16, 0);
		add(expected, 0, 0xFF, 0x2F, 0);
		int[] midi = compiler.getMIDIData();
		assertArrayEquals(expected.stream().mapToInt(Integer::intValue).toArray(), midi);
	}

	private static void note(List<Integer> out, int note, int duration, int velocity) {
		// Note-on (0x90) at delta 0, then after duration ticks a note-off (0x80) for the same note
		// and velocity; durations below 128 fit in one delta byte.
		add(out, 0, 0x90, note, velocity, duration, 0x80, note, velocity);
	}

	private static void add(List<Integer> out, int... values) {
		for (int v : values) {
			out.add(v);
		}
	}

	@Test
	public void malformedSequencesRefused() {
		// A sequence must open with VERSION, and TEMPO after a note is refused; a block must end
		// with its own number, and PLAY_BLOCK of an undefined block or a volume above 100 is an
		// invalid argument.
		assertRefused("Invalid tone sequence", new byte[] { 60, 8 });
		assertRefused("Invalid tone sequence", new byte[] { ToneControl.VERSION, 1, 60, 8, ToneControl.TEMPO, 30 });
		assertRefused("The block end does not match the block start",
				new byte[] { ToneControl.VERSION, 1, BLOCK_START, 0, 60, 8, BLOCK_END, 1 });
		assertRefused("Invalid tone sequence argument", new byte[] { ToneControl.VERSION, 1, PLAY_BLOCK, 3 });
		assertRefused("Invalid tone sequence argument", new byte[] { ToneControl.VERSION, 1, ToneControl.SET_VOLUME, 101 });
	}

	private static void assertRefused(String message, byte[] sequence) {
		try {
			new MIDICompiler(sequence).parseSequence(0, sequence.length);
			fail();
		} catch (IllegalArgumentException expected) {
			assertEquals(message, expected.getMessage());
		}
	}
}
