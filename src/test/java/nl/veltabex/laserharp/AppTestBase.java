/*
 * Runs each subclass under Robolectric against the static harpState, which is reset before every
 * test. note(i) always reads the layout that is current when it is called.
 */
package nl.veltabex.laserharp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/**
 * The shared HarpConfig is static and outlives each test in the sandbox: every test starts from
 * the default config, and leaves no camera registered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void defaultConfig() {
		// Clearing the listener first stops a listener set by an earlier test from carrying over.
		MainActivity.harpState.changeListener = null;
		MainActivity.harpState.reset();
	}

	@After
	public void clearCameras() {
		// Removes the front camera that CameraHost.launch registers.
		ShadowCamera.clearCameraInfo();
	}

	static Note note(int i) {
		return MainActivity.harpState.getNoteLayout().getNote(i);
	}
}
