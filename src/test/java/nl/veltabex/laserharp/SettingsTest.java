/*
 * Robolectric tests that the settings screen and the shared MainActivity.harpState stay in step
 * both ways. A slider move writes the config, rebuilds the harp's scan lines and reaches the
 * preview. A config change made while the screen was paused shows on the sliders after resume.
 */
package nl.veltabex.laserharp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import nl.veltabex.laserharp.handtracking.ScanLine;
import nl.veltabex.laserharp.release.R;

public class SettingsTest extends AppTestBase {

	static SeekBar slider(SettingsActivitty activity, int id) {
		return (SeekBar) activity.findViewById(id);
	}

	@Test
	public void aSliderChangeReachesTheConfigAndThePreview() {
		SettingsActivitty activity = Robolectric.buildActivity(SettingsActivitty.class).setup().get();
		// These are the starting positions of the height and sensitivity sliders.
		assertEquals(40, slider(activity, R.id.scanHeight).getProgress());
		assertEquals(50, slider(activity, R.id.scanSensitivity).getProgress());

		// The sensitivity slider passes its progress straight through as the scan offset, so 30
		// gives 30.
		slider(activity, R.id.scanSensitivity).setProgress(30);
		// The height slider moves in steps of four: 81 gives a scan height of 20, and below, a
		// height of 7 shows as 28.
		slider(activity, R.id.scanHeight).setProgress(81);
		assertEquals(30, MainActivity.harpState.getScanOffset());
		assertEquals(20, MainActivity.harpState.getScanHeight());
		List offsets = new ArrayList();
		// The two scan lines the harp rebuilt from the new offset are expected to sit at 15 and 0.
		for (Object line : activity.harp.getScanLines())
			offsets.add(((ScanLine) line).getOffset());
		assertEquals(Arrays.asList(15f, 0f), offsets);
		HandPositionView preview = (HandPositionView) activity.findViewById(R.id.settingspreview);
		// The preview's private fields are read by reflection to prove it holds the very same harp
		// and note layout objects, not copies.
		assertSame(activity.harp, ReflectionHelpers.getField(preview, "harp"));
		assertSame(MainActivity.harpState.getNoteLayout(), ReflectionHelpers.getField(preview, "noteLayout"));
	}

	@Test
	public void theSlidersShowAConfigChangedWhileTheScreenWasPaused() {
		ActivityController<SettingsActivitty> controller = Robolectric.buildActivity(SettingsActivitty.class).setup();
		// The config is changed between pause and resume, so the sliders must reread it on resume
		// to pass.
		controller.pause();
		MainActivity.harpState.setScanHeight(7);
		MainActivity.harpState.setScanOffset(33);
		controller.resume();
		assertEquals(28, slider(controller.get(), R.id.scanHeight).getProgress());
		assertEquals(33, slider(controller.get(), R.id.scanSensitivity).getProgress());
	}
}
