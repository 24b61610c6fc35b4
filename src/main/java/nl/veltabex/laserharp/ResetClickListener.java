/*
 * Restores the shared harp settings to their defaults on click, then has the activity show its
 * calibration-done state.
 */
package nl.veltabex.laserharp;

import android.view.View;

class ResetClickListener implements View.OnClickListener
    {
        final MainActivity activity;
        
        ResetClickListener(MainActivity activity) {
            this.activity = activity;
        }
        
        @Override
        public void onClick(View v) {
            MainActivity.harpState.reset();
            activity.showCalibrationDone();
        }
    }
