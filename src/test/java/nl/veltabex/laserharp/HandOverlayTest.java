/*
 * Checks what HandPositionView draws and how dragging its note dots edits the shared layout. The
 * touch helpers dispatch multi-pointer events, and positions are given in percent of the view. The
 * tests cover the drawn dots, curve, hand band, velocity line and counter, and a drag that also
 * moves the mirrored note and clears the baselines. They also cover the clamping limits, touches
 * that must move nothing, and saving the layout on stop and loading it on start.
 */
package nl.veltabex.laserharp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import nl.veltabex.laserharp.handtracking.CurveMapper;
import nl.veltabex.laserharp.handtracking.HandPosition;
import nl.veltabex.laserharp.release.R;

public class HandOverlayTest extends AppTestBase {

	static HandPositionView handView(MainActivity activity) {
		return (HandPositionView) activity.findViewById(R.id.handView);
	}

	/** One event with a finger per (x, y) pair; finger i has pointer id i. */
	static void touch(HandPositionView view, int action, float... xy) {
		// The xy values come in pairs, so there is one pointer per pair.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Down time and event time are 0, the meta and button states are 0, both precisions are 1,
		// and the device, edge flags, source and flags are 0. Sending the event through
		// dispatchTouchEvent runs the view's normal touch handling.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** A finger put down on the dot of note i, moved to (x, y) in percent of the view, lifted. */
	static void drag(HandPositionView view, int i, float x, float y) {
		// One percent of the view in pixels. For a view 1000 px wide, w is 10, so x = 20 lands at
		// 200 px.
		float w = view.getWidth() / 100f;
		float h = view.getHeight() / 100f;
		touch(view, MotionEvent.ACTION_DOWN, note(i).getX() * w, note(i).getY() * h);
		touch(view, MotionEvent.ACTION_MOVE, x * w, y * h);
		touch(view, MotionEvent.ACTION_UP, x * w, y * h);
	}

	/** Lines are thin and smoothed: the colour, nearly opaque, is at (x, y) or next to it. */
	static boolean near(Bitmap bitmap, int x, int y, int colour) {
		// Searches the 5 × 5 block around (x, y).
		for (int dx = -2; dx <= 2; dx++)
			for (int dy = -2; dy <= 2; dy++) {
				int p = bitmap.getPixel(x + dx, y + dy);
				// A pixel matches when its alpha is above 224 and its red, green and blue
				// differences add up to less than 48.
				if (Color.alpha(p) > 0xE0 && Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour))
						+ Math.abs(Color.blue(p) - Color.blue(colour)) < 48)
					return true;
			}
		return false;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void overlayDrawsCurveDotsHandAndCounter() {
		MainActivity activity = PlayHarpTest.calibrated(CameraHost.start());
		// The band runs between the centres of notes 3 and 4, kept 1 unit inside each of them.
		float from = note(3).getCenter() + 1;
		float to = note(4).getCenter() - 1;
		CameraHost.feed(activity, CameraHost.band(CameraHost.BRIGHT, from, to, CameraHost.scanDepths()));

		HandPositionView view = handView(activity);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Only the second drawing, made onto a fresh bitmap, is checked.
		view.draw(new Canvas(bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888)));
		float w = view.getWidth() / 100f;
		float h = view.getHeight() / 100f;

		int dot = Color.RED;
		// Every dot's centre pixel must be exactly red.
		for (int i = 0; i < 9; i++)
			assertEquals("dot " + i, dot, bitmap.getPixel((int) (note(i).getX() * w), (int) (note(i).getY() * h)));
		// The curve's line between notes 0 and 1, one pixel wide.
		int x = (int) ((note(0).getX() + note(1).getX()) / 2 * w);
		int y = (int) ((note(0).getY() + note(1).getY()) / 2 * h);
		assertTrue(near(bitmap, x, y, Color.BLACK));
		// The hand's band on the first scan line, 10 deep, and its velocity line through its centre.
		CurveMapper projection = MainActivity.harpState.getProjection();
		// The projection is resized from camera size to view size, so getX and getY give view
		// pixels.
		projection.setSize(view.getWidth(), view.getHeight());
		// Five below the first scan line's depth, which with a scan height of 10 is 12.5.
		float depth = CameraHost.scanDepths()[0] + 5;
		// A quarter of the way into the band, away from the centre where the velocity line runs.
		float quarter = from + (to - from) / 4;
		// The band's fill must be exactly opaque orange at this point.
		assertEquals(0xFFFF8800, bitmap.getPixel((int) projection.getX(quarter, depth), (int) projection.getY(quarter, depth)));
		float centre = ((HandPosition) activity.harp.getPositions().get(0)).getTracked().getCenter();
		// The red velocity line crosses depth 0 at the tracked hand's centre.
		assertTrue(near(bitmap, (int) projection.getX(centre, 0), (int) projection.getY(centre, 0), Color.RED));

		String counter = ((TextView) activity.findViewById(R.id.spscounter)).getText().toString();
		// The counter shows the scans_per_second text followed by digits only.
		assertTrue(counter, counter.matches(activity.getString(R.string.scans_per_second) + "\\d+"));
	}

	@Test
	public void draggingANoteDotMovesItAndItsMirror() {
		MainActivity activity = PlayHarpTest.calibrated(CameraHost.start());
		float width = note(1).getWidth();

		// Note 1 moves to (20, 60).
		drag(handView(activity), 1, 20, 60);
		assertEquals(20, note(1).getX(), 0.01);
		assertEquals(60, note(1).getY(), 0.01);
		// Its mirror, note 7, moves to 100 − 20 = 80 at the same y.
		assertEquals(80, note(7).getX(), 0.01);
		assertEquals(60, note(7).getY(), 0.01);
		// The note's width follows its new position, and the boundary it shares with note 2 stays
		// shared.
		assertNotEquals(width, note(1).getWidth(), 0.01);
		assertEquals(note(1).right, note(2).left, 0);
		// Moving a note clears both baselines.
		assertEquals(Arrays.asList(null, null), CameraHost.baselines(activity));
	}

	@Test
	public void aSecondFingerOrATouchAwayFromTheDotsMovesNothing() {
		MainActivity activity = PlayHarpTest.calibrated(CameraHost.start());
		HandPositionView view = handView(activity);
		float x = note(1).getX() * view.getWidth() / 100f;
		float y = note(1).getY() * view.getHeight() / 100f;

		touch(view, MotionEvent.ACTION_DOWN, x, y);
		// The pointer-index bits say the second finger, at index 1, went down 100 px to the right.
		touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 100, y);
		touch(view, MotionEvent.ACTION_MOVE, x + 40, y - 40, x + 150, y - 40);
		// With two fingers down, the move leaves note 1 at its default position.
		assertEquals(11.66f, note(1).getX(), 0);
		assertEquals(64.6f, note(1).getY(), 0);

		touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x + 40, y - 40, x + 150, y - 40);
		touch(view, MotionEvent.ACTION_UP, x + 40, y - 40);

		// Note 4's dot is at half the height, more than a touch radius below this finger.
		touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() * 0.2f);
		// The finger started away from every dot, so this move drags nothing.
		touch(view, MotionEvent.ACTION_MOVE, view.getWidth() / 2f, view.getHeight() * 0.45f);
		touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() * 0.45f);
		for (int i = 0; i < 9; i++)
			assertEquals(new NoteLayout().getNote(i).getY(), note(i).getY(), 0);
	}

	@Test
	public void dragStaysWithinItsLimits() {
		HandPositionView view = handView(PlayHarpTest.calibrated(CameraHost.start()));

		// An end note stays within 1..99; its mirror follows to 100 - x.
		drag(view, 0, 0, 95);
		// x = 0 is clamped to 1, and the mirror goes to 100 − 1 = 99 at the same y of 95.
		assertEquals(1, note(0).getX(), 0.01);
		assertEquals(99, note(8).getX(), 0.01);
		assertEquals(95, note(8).getY(), 0.01);
		// Other notes keep a gap of 2 to each neighbour and their y between the neighbours'.
		drag(view, 2, 40, 99);
		// x is clamped to 2 short of note 3's 36.41, and y cannot go past note 1's 64.6.
		assertEquals(36.41 - 2, note(2).getX(), 0.01);
		assertEquals(64.6, note(2).getY(), 0.01);
		drag(view, 7, 60, 10);
		// Note 7 stops 2 past its neighbour at 100 − 34.41, and its mirror, note 1, ends at 34.41
		// − 2.
		assertEquals(100 - 34.41 + 2, note(7).getX(), 0.01);
		assertEquals(64.6, note(7).getY(), 0.01);
		assertEquals(34.41 - 2, note(1).getX(), 0.01);
		// The middle note stays at x=50, with y in 40..99.
		drag(view, 4, 30, 10);
		// The middle note's x stays at 50, and y = 10 is raised to the minimum of 40.
		assertEquals(50, note(4).getX(), 0.01);
		assertEquals(40, note(4).getY(), 0.01);
		drag(view, 4, 70, 100);
		// y = 100 is clamped to 99.
		assertEquals(99, note(4).getY(), 0.01);
	}

	@Test
	public void layoutIsSavedOnStopAndLoadedOnStart() {
		ActivityController<MainActivity> controller = CameraHost.launch();
		MainActivity activity = PlayHarpTest.calibrated(controller.get());
		drag(handView(activity), 1, 20, 60);
		float width = note(1).getWidth();

		controller.pause().stop();
		// The layout is written to the "notelayout" preferences, under keys such as position_x_1.
		assertEquals(20, activity.getSharedPreferences("notelayout", Context.MODE_PRIVATE).getFloat("position_x_1", 0), 0.01);
		// As in a new process, the layout in memory is the default one until onStart.
		MainActivity.harpState.getNoteLayout().resetLayout();
		// The restart must load the saved layout back from the preferences.
		CameraHost.restart(controller);
		assertEquals(20, note(1).getX(), 0.01);
		assertEquals(60, note(1).getY(), 0.01);
		assertEquals(80, note(7).getX(), 0.01);
		// The width is worked out again from the loaded positions and matches the one before.
		assertEquals(width, note(1).getWidth(), 0.01);
	}
}
