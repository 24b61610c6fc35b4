/*
 * Plays the harp by feeding frames with a band over chosen notes and reads which sounds the
 * SoundPool shadow recorded. The timings use real sleeps, because strikes, dropped tracks and
 * fades are measured on the wall clock. The tests cover the colour, coverage, one-scan-line and
 * missed-frame rules, and one test swaps in a recording SoundEngine to follow a fade.
 */
package nl.veltabex.laserharp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import nl.veltabex.laserharp.release.R;
import nl.veltabex.sound.SoundEngine;

public class PlayHarpTest extends AppTestBase {
	/** Note 0 plays harp9 ... note 8 plays harp1. */
	static final int[] RAW = { R.raw.harp9, R.raw.harp8, R.raw.harp7, R.raw.harp6, R.raw.harp5,
			R.raw.harp4, R.raw.harp3, R.raw.harp2, R.raw.harp1 };

	/** The app reads the wall clock. */
	static void later(int ms) {
		// The sleep takes real time, so the app's 50 ms and 500 ms thresholds can pass.
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** The sounds that were played since the last call, as note indexes. */
	static List played(MainActivity activity) {
		// Reaches the private soundPool through reflection to read what its shadow recorded.
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(activity.noteTracker.audio, "soundPool"));
		List notes = new ArrayList();
		for (int i = 0; i < 9; i++)
			if (pool.wasResourcePlayed(RAW[i]))
				notes.add(i);
		// Clearing the record means the next call reports only newer plays.
		pool.clearPlayed();
		return notes;
	}

	/** Past the baseline and calibration frames, with the sounds' trial plays forgotten. */
	static MainActivity calibrated(MainActivity activity) {
		CameraHost.calibrate(activity);
		// Sounds played during calibration are discarded here.
		played(activity);
		return activity;
	}

	/** Something over [from, to] in two frames 60 ms apart: a strike needs its note for 50 ms. */
	static void hold(MainActivity activity, int[] colour, float from, float to, float... depths) {
		CameraHost.feed(activity, CameraHost.band(colour, from, to, depths));
		// 60 ms is more than the 50 ms a strike needs.
		later(60);
		CameraHost.feed(activity, CameraHost.band(colour, from, to, depths));
	}

	static void holdOverNote(MainActivity activity, int[] colour, int i) {
		// Keeps a tenth of the note's width free at each side, so the band covers the middle 80 %
		// of it.
		float margin = note(i).getWidth() / 10;
		hold(activity, colour, note(i).left + margin, note(i).right - margin, CameraHost.scanDepths());
	}

	@Test
	public void handOverANotePlaysThatNote() {
		MainActivity activity = calibrated(CameraHost.start());

		holdOverNote(activity, CameraHost.BRIGHT, 3);
		assertEquals(Arrays.asList(3), played(activity));
	}

	@Test
	public void aHandThatDiffersOnlyInColourPlaysItsNote() {
		MainActivity activity = calibrated(CameraHost.start());

		holdOverNote(activity, CameraHost.COLOURED, 4);
		assertEquals(Arrays.asList(4), played(activity));
	}

	@Test
	public void playsAgainAfterTheAppWasStoppedAndStarted() {
		ActivityController<MainActivity> controller = CameraHost.launch();
		// Stopping and starting again before any play must leave the harp working.
		CameraHost.restart(controller);
		MainActivity activity = calibrated(controller.get());

		holdOverNote(activity, CameraHost.BRIGHT, 6);
		assertEquals(Arrays.asList(6), played(activity));
	}

	@Test
	public void aHandMissedInSingleFramesKeepsItsStrike() {
		MainActivity activity = calibrated(CameraHost.start());
		holdOverNote(activity, CameraHost.BRIGHT, 5);
		assertEquals(Arrays.asList(5), played(activity));

		// Each miss is one frame; the second comes well after the hand was matched again.
		for (int miss = 0; miss < 2; miss++) {
			// A single grey frame is one missed frame for the hand.
			CameraHost.feed(activity, CameraHost.frame(100));
			holdOverNote(activity, CameraHost.BRIGHT, 5);
		}
		// Neither miss makes the note play again.
		assertEquals(Arrays.asList(), played(activity));
	}

	@Test
	public void aHandPlaysOnlyANoteThatTakesMoreThan30PercentOfIt() {
		MainActivity activity = calibrated(CameraHost.start());

		// From note 2's centre to note 6's: note 4 under its centre takes 26% of it.
		hold(activity, CameraHost.BRIGHT, note(2).getCenter(), note(6).getCenter(), CameraHost.scanDepths());
		// No note gets more than 30 % of the band, so nothing plays.
		assertEquals(Arrays.asList(), played(activity));
	}

	@Test
	public void somethingOnOneScanLineOnlyPlaysNothing() {
		MainActivity activity = calibrated(CameraHost.start());

		// The band is drawn at depth 0 only, which reaches one of the two scan lines.
		hold(activity, CameraHost.BRIGHT, note(4).left + 2, note(4).right - 2, 0);
		assertEquals(Arrays.asList(), played(activity));
	}

	@Test
	public void aHandThatLeavesFadesItsSoundOut() {
		MainActivity activity = CameraHost.start();
		final List volumes = new ArrayList();
		final List stopped = new ArrayList();
		// The recording engine logs each play and volume change by left volume, and returns stream
		// 7 for every play.
		activity.noteTracker.audio = new SoundEngine() {
			public int play(int soundID, float left, float right, int priority, int loop, float rate) {
				volumes.add(left);
				return 7;
			}

			public int loadSound(String name, int priority) {
				return 0;
			}

			public void release() {
			}

			public void stop(int streamID) {
				stopped.add(streamID);
			}

			public void setVolume(int streamID, float left, float right) {
				// Every volume change must go to the stream that play returned.
				assertEquals(7, streamID);
				volumes.add(left);
			}
		};
		CameraHost.calibrate(activity);
		holdOverNote(activity, CameraHost.BRIGHT, 1);
		// One strike, played at full volume.
		assertEquals(Arrays.asList(1f), volumes);

		// A track is dropped after 50 ms without a match; the fade then runs for 500 ms.
		for (int ms : new int[] { 60, 150, 150, 250 }) {
			// Grey frames follow the hold at 0, 60, 210, 360 and 610 ms. The track is dropped at
			// 60 ms, and 550 ms later, at 610, the 500 ms fade is over.
			CameraHost.feed(activity, CameraHost.frame(100));
			assertEquals(Arrays.asList(), stopped);
			later(ms);
		}
		CameraHost.feed(activity, CameraHost.frame(100));
		// The stream is stopped only once the fade has run out.
		assertEquals(Arrays.asList(7), stopped);
		// Played at 1, the fade's first step at 1, two lower steps, then 0.
		assertEquals(5, volumes.size());
		assertEquals(1f, volumes.get(1));
		// Each fade step after the first is quieter than the one before.
		for (int i = 2; i < 5; i++)
			assertTrue(volumes.toString(), (Float) volumes.get(i) < (Float) volumes.get(i - 1));
		assertEquals(0f, volumes.get(4));
	}
}
