/*
 * Settings screen showing a HandPositionView in preview mode. It builds its own scanner from the
 * shared HarpConfig with no hand listener, so nothing is played. On each start it installs a
 * SettingsPreviewRunnable as the config's single change listener.
 */
package nl.veltabex.laserharp;

import android.app.Activity;
import android.os.Bundle;

import nl.veltabex.laserharp.handtracking.HandScanner;
import nl.veltabex.laserharp.release.R;

public class SettingsActivitty extends Activity {
	HandScanner harp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		HandPositionView preview = (HandPositionView) findViewById(R.id.settingspreview);
		preview.setIsPreview(true);

		// The preview's size is read here, before the first layout pass.
		harp = new HandScanner(preview.getWidth(), preview.getHeight(), MainActivity.getHarpState().getProjection(), null);
		MainActivity.getHarpState().configureScanner(harp);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Replaces any listener set earlier, since the config holds only one.
		MainActivity.getHarpState().changeListener = new SettingsPreviewRunnable(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
