/*
 * Runs the playing screen. onCreate builds the NoteTracker sound side, a HandScanner that reports
 * hands to it using the shared config's projection, and a frame listener tied to the hand view.
 * onStart restores note positions, opens a front camera in NV21, configures the scanner, makes
 * sure audio exists, and adds a CameraPreview that feeds frames to the listener. onStop undoes
 * this: it releases the camera, removes the preview, releases audio and syncs positions back. The
 * static harpState is shared with the settings screen and the sliders fragment.
 */
package nl.veltabex.laserharp;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import nl.veltabex.laserharp.handtracking.HandScanner;
import nl.veltabex.laserharp.release.R;
import nl.veltabex.sound.AppContext;

public class MainActivity extends Activity {
	/**
	 * Set true at the end of onStart and false at the start of onStop; volatile so other threads
	 * see the change.
	 */
	volatile Boolean running;
	HandScanner harp;
	NoteTracker noteTracker;
	TextView spsCounter;
	static final HarpConfig harpState = new HarpConfig();
	private Camera camera;
	private CameraPreview cameraPreview;
	private FrameListener frameListener;

	void showMessage(boolean visible, String message) {
		// Posted to the UI thread, so it can be called from any thread.
		runOnUiThread(new MessageRunnable(this, visible, message));
	}

	public final static HarpConfig getHarpState() {
		return harpState;
	}

	/**
	 * Tries every front-facing camera and returns the last one that opened, or null if none did;
	 * cameras that fail to open are logged and skipped.
	 */
	private Camera openFrontCamera() {
		Camera.CameraInfo ci = new Camera.CameraInfo();
		int nc = Camera.getNumberOfCameras();
		Camera c = null;
		for (int i = 0; i < nc; i++) {
			Camera.getCameraInfo(i, ci);
			if (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				try {
					Camera next = Camera.open(i);
					// The camera opened before is let go, so only the one returned stays held.
					if (c != null)
						c.release();
					c = next;
				} catch (RuntimeException ex) {
					Log.e("CAMTEST", "Camera failed to open: " + ex.getLocalizedMessage());
				}
			}
		}
		return c;
	}

	final void showCameraWarning() {
		String message = this.getString(R.string.message_stay_clear_of_camera);
		// The countdown runs on its own thread rather than the UI thread.
		new Thread(new CountdownRunnable(this, message)).start();
	}
	
	final void showCalibrationDone() {
		this.runOnUiThread(new ScanResetRunnable(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before NoteTracker and its sound player are created below.
		AppContext.activity = this;
		AppContext.context = getApplicationContext();

		setContentView(R.layout.activity_main);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		spsCounter = (TextView) findViewById(R.id.spscounter);

		noteTracker = new NoteTracker(getApplicationContext());

		final HandPositionView handview = (HandPositionView) findViewById(R.id.handView);
		// NoteTracker is the scanner's hand listener, so scanned hands drive the strikes.
		harp = new HandScanner(100, 100, harpState.getProjection(), noteTracker);

		frameListener = new HandFrameListener(this, handview);

		((Button) findViewById(R.id.button_calibrate)).setOnClickListener(new StartClickListener(this));
		
		Button reset = (Button) findViewById(R.id.button_reset);
		// The reset button may be absent from the layout.
		if (reset != null) {
			reset.setOnClickListener(new ResetClickListener(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();

		harpState.getNoteLayout().syncPositions(this.getApplicationContext(), true);
		// The spans follow the loaded positions.
		harpState.getNoteLayout().computeOffsets();

		// Create an instance of Camera
		camera = openFrontCamera();

		// NV21 is set before the preview view exists, so every frame passed to the listener uses
		// this format. Without a front camera that opens there are no frames and no preview.
		if (camera != null) {
			Camera.Parameters params = camera.getParameters();
			params.setPreviewFormat(ImageFormat.NV21);
			camera.setParameters(params);
		
			Camera.Parameters cparams = camera.getParameters();
			camera.setParameters(cparams);
			camera.setParameters(cparams);
		}

		// Runs on every start, so the scanner picks up config changes made while stopped.
		harpState.configureScanner(harp);

		// create/use soundplayer
		noteTracker.ensureAudio();

		// Create the preview view and add it to the layout.
		if (camera != null) {
			// Frames reach frameListener only through this preview, so without a camera nothing is
			// scanned.
			cameraPreview = new CameraPreview(this.getApplicationContext(), camera, frameListener);
			FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
			preview.addView(cameraPreview);
		}

		running = true;
		
		
		showMessage(false, null);
	}

	@Override
	protected void onStop() {
		running = false;
		super.onStop();

		if (camera != null) {
			camera.stopPreview();
			// The frame callback is cleared before release so no frame is delivered afterwards.
			camera.setPreviewCallback(null);
			camera.release();
			FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
			preview.removeView(cameraPreview);
		}

		// Paired with ensureAudio in onStart, which builds a new player.
		noteTracker.releaseAudio();
		harpState.getNoteLayout().syncPositions(this.getApplicationContext(), false);
	}
}
