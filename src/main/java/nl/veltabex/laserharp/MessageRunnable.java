/*
 * Shows or hides the message text view and replaces its text when a message is given; a null
 * message keeps the previous text.
 */
package nl.veltabex.laserharp;

import android.view.View;
import android.widget.TextView;

import nl.veltabex.laserharp.release.R;

class MessageRunnable implements Runnable {
    final MainActivity activity;
    final boolean visible;
    final String message;

    MessageRunnable( MainActivity activity, boolean visible, String message) {
        this.activity = activity;
        this.visible = visible;
        this.message = message;
    }

    @Override
    public void run() {
        TextView messageView = (TextView) activity.findViewById( R.id.messagetextview );
        // INVISIBLE keeps the view's layout space while hidden.
        messageView.setVisibility( visible ? View.VISIBLE  : View.INVISIBLE );
        if ( message != null)
            messageView.setText( message );
    }
}
