/*
 * Shows two seek bars bound to the shared HarpConfig held by MainActivity: one for scan offset
 * (the sensitivity slider) and one for scan height. Each slider's listener gets this fragment. The
 * sliders are set from the config when the view is created and on every resume.
 */
package nl.veltabex.laserharp;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import nl.veltabex.laserharp.release.R;

public class HarpSlidersFragment extends Fragment {

	private SeekBar sensitivitySlider;
	private SeekBar heightSlider;
	/**
	 * Same config object that MainActivity and the settings screen use.
	 */
	HarpConfig harpSettings = MainActivity.getHarpState();

	public void syncSliders() {
		// Height progress is four times the scan height, so a height of 15 shows as 60; offset is
		// shown unchanged.
		heightSlider.setProgress(harpSettings.getScanHeight() * 4);
		sensitivitySlider.setProgress(harpSettings.getScanOffset());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.harpslidersfragment, container, false);

		sensitivitySlider = (SeekBar) v.findViewById(R.id.scanSensitivity);
		sensitivitySlider.setOnSeekBarChangeListener(new ScanOffsetListener(this));

		heightSlider = (SeekBar) v.findViewById(R.id.scanHeight);
		heightSlider.setOnSeekBarChangeListener(new ScanHeightListener(this));

		// Must run after both sliders are found, or it would dereference null.
		syncSliders();

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		syncSliders();
	}
}
