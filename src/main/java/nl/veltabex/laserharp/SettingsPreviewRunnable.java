package nl.veltabex.laserharp;

import nl.veltabex.laserharp.release.R;

class SettingsPreviewRunnable implements Runnable {
    final SettingsActivitty activity;
    SettingsPreviewRunnable( SettingsActivitty activity ) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // make sure that all scan lines are set correctly for the preview
        MainActivity.getHarpState().configureScanner( activity.harp );
        HandPositionView spv = (HandPositionView) activity.findViewById( R.id.settingspreview );
        // Passes null where the main view passes its spsCounter.
        spv.drawHarp( activity.harp, MainActivity.getHarpState().getNoteLayout(), null );
    }
}
