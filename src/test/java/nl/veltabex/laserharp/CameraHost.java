/*
 * Sets up Robolectric's side of MainActivity: it registers a front camera, launches or restarts
 * the activity, and then fires surfaceCreated by hand. It builds grey NV21 frames, optionally with
 * a coloured band drawn along the harp's curve, and delivers them through the camera's preview
 * callback. Scan lines are calibrated by feeding four plain frames.
 */
package nl.veltabex.laserharp;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import nl.veltabex.laserharp.handtracking.CurveMapper;
import nl.veltabex.laserharp.release.R;

/**
 * The host's and the device's part around MainActivity: a front camera, the preview surface and
 * the camera's frames (640x480 NV21, the host camera's default preview).
 */
final class CameraHost {
	static final int WIDTH = 640;
	static final int HEIGHT = 480;

	static MainActivity start() {
		return launch().get();
	}

	static ActivityController<MainActivity> launch() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Registered before setup, so the activity finds a front camera when it starts; without
		// one the preview stays empty.
		ShadowCamera.addCameraInfo(0, info);
		// setup() takes the activity through create, start and resume.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		createSurface(controller.get());
		return controller;
	}

	/** The app goes to the background and comes back: a new camera and a new preview surface. */
	static void restart(ActivityController<MainActivity> controller) {
		// The preview surface is created again after resume, because the restarted activity comes
		// back with a new preview surface.
		controller.pause().stop().restart().resume();
		createSurface(controller.get());
	}

	/** Robolectric never creates the preview surface by itself. */
	static void createSurface(MainActivity activity) {
		FrameLayout preview = (FrameLayout) activity.findViewById(R.id.camera_preview);
		CameraPreview surfaceView = (CameraPreview) preview.getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
		// Calls every callback registered on the fake holder, just as a real surface creation
		// would.
		for (SurfaceHolder.Callback cb : holder.getCallbacks())
			cb.surfaceCreated(holder);
	}

	static Camera camera(MainActivity activity) {
		// Reads the activity's private camera field through reflection.
		return (Camera) ReflectionHelpers.getField(activity, "camera");
	}

	/** Each scan line's baseline; null until the line takes its next frame as one. */
	static List baselines(MainActivity activity) {
		List baselines = new ArrayList();
		// Reads each scan line's private baseline field.
		for (Object line : activity.harp.getScanLines())
			baselines.add(ReflectionHelpers.getField(line, "baseline"));
		return baselines;
	}

	static byte[] frame(int luma) {
		// NV21 holds a full Y plane and then interleaved chroma at half that size: 640 × 480 =
		// 307200 luma bytes, 460800 bytes in all.
		byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
		Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) luma);
		// A chroma value of 128 is neutral, so the frame is an even grey at the given luma.
		Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 128);
		return frame;
	}

	static void feed(MainActivity activity, byte[] frame) {
		shadowOf(camera(activity)).invokePreviewCallback(frame);
	}

	/** The baseline frame and the three calibration frames that every scan line takes first. */
	static void calibrate(MainActivity activity) {
		// Four equal frames at luma 100, the same grey that band() and frame(100) use later.
		for (int i = 0; i < 4; i++)
			feed(activity, frame(100));
	}

	/** Something's colour in NV21: its luma, then the V and U of its chroma pair. */
	static final int[] BRIGHT = { 250, 128, 128 };
	/** Another colour than the grey frame's, at the same luma. */
	static final int[] COLOURED = { 100, 230, 70 };

	/**
	 * A grey frame with something of the given colour over [from, to] on the curve, as the
	 * scanner reports it, at the given scan line depths. The scan reports its 500 samples from
	 * the curve's far end, so sample i is reported at (499 - i) steps.
	 */
	static byte[] band(int[] colour, float from, float to, float... depths) {
		byte[] frame = frame(100);
		CurveMapper projection = MainActivity.harpState.getProjection();
		// Sizing the projection to the camera frame makes getX and getY return pixel coordinates
		// in that frame.
		projection.setSize(WIDTH, HEIGHT);
		// Each of the 500 samples is one step along the curve.
		float step = projection.getCurveLength() / 500;
		for (int i = 0; i < 500; i++) {
			float reported = (499 - i) * step;
			// The test uses the reversed position, while the sample is drawn at i × step. For
			// example, sample 0 is tested at 499 × step.
			if (reported >= from && reported <= to)
				for (float z : depths) {
					int x = (int) projection.getX(i * step, z);
					int y = (int) projection.getY(i * step, z);
					// Only the one pixel under each sample and depth gets the colour's luma.
					frame[y * WIDTH + x] = (byte) colour[0];
					// One V,U pair for each 2x2 block of pixels, in rows of WIDTH bytes after the Y plane.
					int chroma = WIDTH * HEIGHT + (y >> 1) * WIDTH + (x & ~1);
					// For x = 101 and y = 51, the chroma index is 307200 + 25 × 640 + 100 =
					// 323300. V goes there and U goes at 323301.
					frame[chroma] = (byte) colour[1];
					frame[chroma + 1] = (byte) colour[2];
				}
		}
		return frame;
	}

	/** Both scan lines' depths in the shared config: 3/4 of the scan height, and 0. */
	static float[] scanDepths() {
		// With the default scan height of 10, this returns 7.5 and 0.
		return new float[] { MainActivity.harpState.getScanHeight() / 4.0f * 3, 0 };
	}
}
