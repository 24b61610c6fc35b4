/*
 * Robolectric tests of the sound code. A raw resource name resolves to the app's R.raw id, or
 * throws. SoundPoolPlayer loads each name once and plays it through a shadowed SoundPool.
 */
package nl.veltabex.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import nl.veltabex.laserharp.release.R;

@RunWith(RobolectricTestRunner.class)
public class SoundLibraryTest {

	@Before
	public void appContext() {
		// The sound code reads resources through this static context, so it must be set before
		// each test.
		AppContext.context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void resourceNamesGiveTheAppsRawIds() {
		// The ".wav" is dropped and the rest is looked up as a raw resource.
		assertEquals(R.raw.harp1, ResourceIds.getResourceId("raw/harp1.wav"));
		try {
			ResourceIds.getResourceId("raw/harp10.wav");
			fail();
		} catch (RuntimeException e) {
			// The error message quotes the name without its extension.
			assertTrue(e.getMessage(), e.getMessage().contains("'raw/harp10'"));
		}
	}

	@Test
	public void aSoundIsLoadedOnceThenPlayed() {
		SoundPoolPlayer player = new SoundPoolPlayer(2);
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(player, "soundPool"));
		int id = player.loadSound("raw/harp2.wav", 0);
		// Loading the same name again returns the cached id, and a new name gets the next one.
		assertEquals(id, player.loadSound("raw/harp2.wav", 0));
		assertEquals(id + 1, player.loadSound("raw/harp3.wav", 0));
		// Clearing the load record means only the play() below can mark harp2 as played.
		pool.clearPlayed();

		int stream = player.play(id, 1f, 1f, 0, 0, 1f);
		// SoundPool returns 0 when a play fails.
		assertTrue(stream != 0);
		assertTrue(pool.wasResourcePlayed(R.raw.harp2));
		player.setVolume(stream, 0.5f, 0.5f);
		player.stop(stream);
		player.release();
	}
}
