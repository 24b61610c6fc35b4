package nl.veltabex.laserharp;

/**
 * Simple class that counts down showing a message, and then hides the message;
 * with slight delay to provide feedback to the user.
 */
class CountdownRunnable implements Runnable {
    final MainActivity activity;
    final String label;
    CountdownRunnable( MainActivity activity, String label)
    {
        this.activity = activity;
        this.label = label;
    }

    @Override
    public void run() {

        // Five ticks of 750 ms shown and 250 ms hidden, about five seconds in all. The labels
        // count down from 5 to 1.
        for ( int i = 0; i < 5; i++ )
        {
            activity.showMessage( true, label + " " + Integer.toString( 5 - i ) );
            // An interrupt is swallowed and the countdown goes on.
            try { Thread.sleep( 750 ); } catch ( InterruptedException e ) {}
            // running is checked after each sleep, so a stop ends the countdown without showing
            // calibration done.
            if ( !activity.running )
                return;
            activity.showMessage( false, null );
            try { Thread.sleep( 250 ); } catch ( InterruptedException e ) {}
            if ( !activity.running )
                return;
        }
        activity.showCalibrationDone();
    }
}
