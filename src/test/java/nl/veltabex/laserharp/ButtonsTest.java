/*
 * Drives the calibrate and reset buttons and checks the countdown messages, the scan lines'
 * baselines and the restored defaults.
 */
package nl.veltabex.laserharp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import nl.veltabex.laserharp.release.R;

public class ButtonsTest extends AppTestBase {

	/** What the message line shows, from the first message on, each change once, for ms. */
	static List watchMessages(MainActivity activity, int ms) {
		TextView message = (TextView) activity.findViewById(R.id.messagetextview);
		List shown = new ArrayList();
		// The loop polls every 10 ms of wall-clock time, because the countdown runs on real time.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; PlayHarpTest.later(10)) {
			// Idling the main looper runs the posted steps that update the message.
			shadowOf(Looper.getMainLooper()).idle();
			String now = message.getVisibility() == View.VISIBLE ? message.getText().toString() : "hidden";
			// Recording starts at the first visible message and after that adds only changes. That
			// way each count appears once, followed by "hidden".
			if (shown.isEmpty() ? !now.equals("hidden") : !now.equals(shown.get(shown.size() - 1)))
				shown.add(now);
		}
		return shown;
	}

	@Test
	public void calibrateCountsDownThenTakesANewBaseline() {
		MainActivity activity = PlayHarpTest.calibrated(CameraHost.start());
		String stayClear = activity.getString(R.string.message_stay_clear_of_camera);

		activity.findViewById(R.id.button_calibrate).performClick();
		// Five counts with the message hidden after each one. The 5600 ms covers all of them with
		// some margin.
		assertEquals(Arrays.asList(stayClear + " 5", "hidden", stayClear + " 4", "hidden", stayClear + " 3",
				"hidden", stayClear + " 2", "hidden", stayClear + " 1", "hidden"), watchMessages(activity, 5600));
		// Both baselines are null again, so each scan line takes its next frame as a new baseline.
		assertEquals(Arrays.asList(null, null), CameraHost.baselines(activity));
	}

	@Test
	public void stoppingDuringTheCountdownEndsItWithoutReset() {
		ActivityController<MainActivity> controller = CameraHost.launch();
		MainActivity activity = PlayHarpTest.calibrated(controller.get());

		activity.findViewById(R.id.button_calibrate).performClick();
		watchMessages(activity, 300);
		// Stopping 300 ms into the countdown, when "5" is showing, must stop the count from going
		// on.
		controller.pause().stop();
		String stayClear = activity.getString(R.string.message_stay_clear_of_camera);
		assertEquals(Arrays.asList(stayClear + " 5"), watchMessages(activity, 1200));
		// The baselines from the earlier calibration are left in place.
		for (Object baseline : CameraHost.baselines(activity))
			assertNotNull(baseline);
	}

	@Test
	public void resetBringsBackTheDefaultsThenTakesANewBaseline() {
		MainActivity activity = PlayHarpTest.calibrated(CameraHost.start());
		HandOverlayTest.drag(HandOverlayTest.handView(activity), 1, 20, 60);
		// The drag cleared the baselines, so the frames are fed again before reset is tested.
		PlayHarpTest.calibrated(activity);
		MainActivity.harpState.setScanOffset(70);
		MainActivity.harpState.setScanHeight(20);
		// A one-element array lets the anonymous Runnable count the calls.
		final int[] changes = new int[1];
		MainActivity.harpState.changeListener = new Runnable() {
			public void run() {
				changes[0]++;
			}
		};

		activity.findViewById(R.id.button_reset).performClick();
		// Runs any work that the click posted before the state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(50, MainActivity.harpState.getScanOffset());
		assertEquals(10, MainActivity.harpState.getScanHeight());
		NoteLayout defaults = new NoteLayout();
		for (int i = 0; i < 9; i++) {
			assertEquals(defaults.getNote(i).getX(), note(i).getX(), 0);
			assertEquals(defaults.getNote(i).getY(), note(i).getY(), 0);
		}
		// The whole reset must notify the listener exactly once.
		assertEquals(1, changes[0]);
		assertEquals(Arrays.asList(null, null), CameraHost.baselines(activity));
	}
}
