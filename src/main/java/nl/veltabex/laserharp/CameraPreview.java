package nl.veltabex.laserharp;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Surface that shows the camera preview and passes each frame to the frameListener.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder holder;
	private Camera camera;
	FrameListener frameListener;
	
	private Camera.PreviewCallback frameCallback = new FramePreviewCallback(this);

	public CameraPreview(Context context, Camera camera, FrameListener pixelHandler) {
		super(context);
		this.camera = camera;
		frameListener = pixelHandler;

		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Each setting is read, changed and written on its own. The same fixed exposure, white balance
	 * and antibanding are applied each time the preview starts.
	 */
	private void configureCamera() {
		Camera.Parameters np = camera.getParameters();
		np.setExposureCompensation(0);
		camera.setParameters(np);

		np = camera.getParameters();
		np.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_INCANDESCENT);
		camera.setParameters(np);

		np = camera.getParameters();
		np.setAntibanding(Camera.Parameters.ANTIBANDING_OFF);
		camera.setParameters(np);

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The Surface has been created, now tell the camera where to draw the preview.
		try {
			camera.setPreviewDisplay(holder);
			// The callback and the settings are in place before startPreview, so frames arrive
			// from the first one onwards.
			camera.setPreviewCallback(frameCallback);
			configureCamera();
			camera.startPreview();
		} catch (IOException e) {
			Log.d("BWI CameraPreview", "Error setting camera preview: " + e.getMessage());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// empty. Take care of releasing the Camera preview in your activity.
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (this.holder.getSurface() == null) {
			// preview surface does not exist
			return;
		}

		// stop preview before making changes
		try {
			// Stopping may fail when no preview is running yet. That is ignored.
			camera.stopPreview();
		} catch (Exception e) {
			// ignore
		}

		// start preview with new settings
		try {
			// The same setup as in surfaceCreated, repeated after every surface change.
			camera.setPreviewCallback(frameCallback);
			camera.setPreviewDisplay(this.holder);
			this.configureCamera();
			camera.startPreview();

		} catch (Exception e) {
			Log.d("BWI CameraPreview", "Error starting camera preview: " + e.getMessage());
		}
	}
}
