/*
 * Responds to a click by asking the activity to show its camera warning.
 */
package nl.veltabex.laserharp;

import android.view.View;

class StartClickListener implements View.OnClickListener {
    final MainActivity activity;

    StartClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showCameraWarning();
    }
}
