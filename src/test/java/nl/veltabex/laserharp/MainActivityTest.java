/*
 * Checks that a start with a front camera adds a CameraPreview, sets the NV21 preview format and
 * loads nine distinct sounds. Without any registered camera, the activity still sets up, pauses
 * and stops, and the preview stays empty.
 */
package nl.veltabex.laserharp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.ImageFormat;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import nl.veltabex.laserharp.release.R;

public class MainActivityTest extends AppTestBase {

	@Test
	public void startAddsPreviewInNv21AndLoadsTheNineSounds() {
		MainActivity activity = CameraHost.start();

		FrameLayout preview = (FrameLayout) activity.findViewById(R.id.camera_preview);
		assertTrue(preview.getChildAt(0) instanceof CameraPreview);
		assertEquals(ImageFormat.NV21, CameraHost.camera(activity).getParameters().getPreviewFormat());
		Set ids = new HashSet();
		// Every sound id must be positive, and the set of ids must hold nine, so no two notes
		// share a sound.
		for (int id : activity.noteTracker.soundIds) {
			assertTrue(id > 0);
			ids.add(id);
		}
		assertEquals(9, ids.size());
	}

	@Test
	public void startsAndStopsWithoutAFrontCamera() {
		// No camera is registered here, because CameraHost.launch is not called.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		FrameLayout preview = (FrameLayout) controller.get().findViewById(R.id.camera_preview);
		assertEquals(0, preview.getChildCount());
		controller.pause().stop();
	}
}
