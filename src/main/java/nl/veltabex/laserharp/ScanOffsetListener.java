/*
 * Passes the slider progress unchanged to the scan offset, which configureScanner later applies as
 * the hand scanner's stride.
 */
package nl.veltabex.laserharp;

import android.widget.SeekBar;

class ScanOffsetListener extends SeekBarListenerBase
    {
        final HarpSlidersFragment fragment;
        ScanOffsetListener(HarpSlidersFragment fragment) {
            this.fragment = fragment;
        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            fragment.harpSettings.setScanOffset( progress );
        }
    }
