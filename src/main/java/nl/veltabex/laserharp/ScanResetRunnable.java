/*
 * Drops the baselines and calibration of every scan line in the activity's hand scanner.
 */
package nl.veltabex.laserharp;

class ScanResetRunnable implements Runnable {
    final MainActivity activity;

    ScanResetRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.harp.clearScanLines();
    }
}
