/*
 * Robolectric tests of TouchDispatcher, fed hand-built MotionEvents through a plain View. Two
 * targets cover the same area. Each logs its calls into one shared list, and the tests compare
 * that list to show which target got each press, drag, scale and release, and with which
 * coordinates.
 */
package nl.veltabex.touch;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchLibraryTest {
	/**
	 * This is the list shared by every Target, in the order the dispatcher called them.
	 */
	final List calls = new ArrayList();
	View view;
	TouchDispatcher dispatcher;
	/** The height of every finger in the next touch. */
	float y = 50;

	/** A target over the view's left half, that writes down each call with its name. */
	class Target implements TouchView {
		final String name;

		Target(String name) {
			this.name = name;
		}

		public void getTouchBounds(Rect rect) {
			// Both targets share these bounds, so only the order given to addTarget decides which
			// one gets the touch.
			rect.set(0, 0, 100, 200);
		}

		public void onPress(float x, float y) {
			calls.add(name + " press " + (int) x);
		}

		public void onRelease(float x, float y) {
			calls.add(name + " release " + (int) x);
		}

		public void onDragStart(float x, float y) {
			calls.add(name + " drag start " + (int) x);
		}

		public void onDrag(float xOld, float yOld, float xNew, float yNew) {
			calls.add(name + " drag " + (int) xNew);
		}

		public void onDragEnd(float x, float y) {
			calls.add(name + " drag end " + (int) x);
		}

		public void onScaleStart() {
			calls.add(name + " scale start");
		}

		public void onScale(float scale) {
			calls.add(name + " scale " + scale);
		}

		public void onCancel() {
		}

		public void onTap(float x, float y) {
		}

		public void onLongPress(float x, float y) {
		}
	}

	@Before
	public void twoTargets() {
		view = new View(RuntimeEnvironment.getApplication());
		dispatcher = new TouchDispatcher(view.getContext(), view);
		dispatcher.addTarget(new Target("low"), 1);
		// The target added with order 5 is the one that receives events in these tests, and "low"
		// never shows in the logs.
		dispatcher.addTarget(new Target("high"), 5);
	}

	@After
	public void enable() {
		// This flag is static, so it is reset after each test to keep it from leaking into the
		// next one.
		TouchDispatcher.disabled = false;
	}

	/**
	 * Builds one pointer per x, with ids 0, 1 and so on, all at the current height y, and sends
	 * the event through the view.
	 */
	void touch(int action, float... xs) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = y;
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void theHigherOrderTargetDragsPastTheTouchSlop() {
		float slop = dispatcher.touchSlop;
		touch(MotionEvent.ACTION_DOWN, 10);
		// One pixel short of the slop, so no drag has started yet.
		touch(MotionEvent.ACTION_MOVE, 10 + slop - 1);
		// Reaching the slop exactly starts the drag, which is reported at the press point 10,
		// followed by a drag to 10+slop.
		touch(MotionEvent.ACTION_MOVE, 10 + slop);
		touch(MotionEvent.ACTION_MOVE, 60);
		touch(MotionEvent.ACTION_UP, 60);
		// The cast matches the int cast Target uses when it logs.
		int past = (int) (10 + slop);
		assertEquals(Arrays.asList("high press 10", "high drag start 10", "high drag " + past, "high drag 60",
				"high drag end 60", "high release 60"), calls);
	}

	@Test
	public void twoFingersScale() {
		touch(MotionEvent.ACTION_DOWN, 10);
		// Pointer index 1 is shifted into the action's pointer-index bits, so this is the second
		// finger going down.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 50);
		// Each finger of a move is handled in turn: the span 40 is 1.0 of the first, 80 is 0.5.
		touch(MotionEvent.ACTION_MOVE, 10, 90);
		assertEquals(Arrays.asList("high press 10", "high scale start", "high scale 1.0", "high scale 0.5"), calls);
	}

	@Test
	public void aTargetAwayFromTheCornerGetsPointsWithinItsOwnSize() {
		// The target with order 9 covers x 100 to 150 and y 40 to 60. A touch at (120, 50) falls
		// inside it and beats "high".
		dispatcher.addTarget(new Target("inner") {
			public void getTouchBounds(Rect rect) {
				rect.set(100, 40, 150, 60);
			}

			public void onRelease(float x, float y) {
				calls.add(name + " release " + (int) x + "," + (int) y);
			}
		}, 9);
		touch(MotionEvent.ACTION_DOWN, 120);
		// Dragged past the right and the bottom edge: clamped to its width 50 and height 20.
		y = 300;
		touch(MotionEvent.ACTION_MOVE, 400);
		touch(MotionEvent.ACTION_UP, 400);
		// Release points are relative to the target's corner: x 400-100=300 is clamped to 50, and
		// y 300-40=260 is clamped to 20.
		assertEquals("inner release 50,20", calls.get(calls.size() - 1));
	}

	@Test
	public void cancelResetsAndDisabledStopsDispatching() {
		touch(MotionEvent.ACTION_DOWN, 10);
		// A cancel after the press logs nothing, because Target.onCancel is empty, yet the next
		// down still presses afresh.
		touch(MotionEvent.ACTION_CANCEL, 10);
		touch(MotionEvent.ACTION_DOWN, 20);
		TouchDispatcher.disabled = true;
		// While disabled, neither this cancel nor the down at 30 reaches any target.
		touch(MotionEvent.ACTION_CANCEL, 20);
		touch(MotionEvent.ACTION_DOWN, 30);
		assertEquals(Arrays.asList("high press 10", "high press 20"), calls);
	}
}
