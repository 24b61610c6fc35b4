package nl.veltabex.laserharp;

import android.widget.SeekBar;

/**
 * Base class for all SeekBar listeners used, does nothing
 * in case of start tracking / stop tracking.
 */
abstract class SeekBarListenerBase implements SeekBar.OnSeekBarChangeListener {
    /**
     * Subclasses need only override onProgressChanged; both tracking callbacks stay empty.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // nop
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // nop
    }
}
