package nl.veltabex.laserharp;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import nl.veltabex.laserharp.release.R;

/**
 * The host's and the device's part around MainActivity: a front camera, the preview surface and
 * the camera's frames (640x480 NV21, the host camera's default preview).
 */
final class CameraHost {
	static final int WIDTH = 640;
	static final int HEIGHT = 480;

	static MainActivity start() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, info);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		createSurface(activity);
		return activity;
	}

	/** Robolectric never creates the preview surface by itself. */
	static void createSurface(MainActivity activity) {
		FrameLayout preview = (FrameLayout) activity.findViewById(R.id.camera_preview);
		CameraPreview surfaceView = (CameraPreview) preview.getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks())
			cb.surfaceCreated(holder);
	}

	static Camera camera(MainActivity activity) {
		return (Camera) ReflectionHelpers.getField(activity, "camera");
	}

	static byte[] frame(int luma) {
		byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
		Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) luma);
		Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 128);
		return frame;
	}

	static void feed(MainActivity activity, byte[] frame) {
		shadowOf(camera(activity)).invokePreviewCallback(frame);
	}
}
