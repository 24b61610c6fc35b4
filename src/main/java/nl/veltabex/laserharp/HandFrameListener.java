/*
 * Passes each camera frame through the shared hand scanner, updates note strikes from the
 * resulting positions against the current note layout, then redraws the harp view.
 */
package nl.veltabex.laserharp;

import nl.veltabex.laserharp.handtracking.HandScanner;

/**
 * Listens for new camera frames using HandScanner to detect hand position information.
 */
class HandFrameListener implements FrameListener {
    final MainActivity activity;
    final HandPositionView view;

    HandFrameListener(MainActivity activity, HandPositionView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onFrame(byte[] data, int width, int height) {
        // A scanner is tied to one frame size, so a resolution change rebuilds it and reapplies
        // the scan lines and stride.
        if (activity.harp == null || !activity.harp.matchesFrame(width, height)) {
            activity.harp = new HandScanner(width, height, MainActivity.harpState.getProjection(), activity.noteTracker);
            MainActivity.harpState.configureScanner(activity.harp);
        }

        activity.harp.processFrame(data, width, height);
        activity.noteTracker.updateStrikes(MainActivity.harpState.getNoteLayout(), activity.harp);
        view.drawHarp(activity.harp, MainActivity.harpState.getNoteLayout(), activity.spsCounter);

    }

}
