/*
 * Static holders shared across the app; the context must be set before any sound resource lookup.
 */
package nl.veltabex.sound;

import android.app.Activity;
import android.content.Context;

public class AppContext {

    public static Context context;

    public static Activity activity;
}
