/*
 * Sets the scan height to the slider progress divided by four with integer division, so progress
 * 42 gives 10.
 */
package nl.veltabex.laserharp;

import android.widget.SeekBar;

class ScanHeightListener extends SeekBarListenerBase
    {
        final HarpSlidersFragment fragment;
        ScanHeightListener(HarpSlidersFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            fragment.harpSettings.setScanHeight( progress / 4 );
        }
    }
