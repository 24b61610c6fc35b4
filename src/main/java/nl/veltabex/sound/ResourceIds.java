/*
 * Maps a file-style name to a packaged resource id through the static AppContext context, throwing
 * instead of returning zero.
 */
package nl.veltabex.sound;

import android.content.Context;

public class ResourceIds {

    public static int getResourceId(String name)
    {
        // Cuts at the first dot, so "raw/boom.ogg" becomes "raw/boom".
        int pos = name.indexOf('.');
        if (pos >= 0) {
            name = name.substring(0, pos);
        }

        Context context = AppContext.context;
        String packageName = context.getPackageName();
        int id = context.getResources().getIdentifier(name, null, packageName);
        if (id == 0) {
            throw new RuntimeException("Could not find resource '" + name + "' in package '" + packageName + "'");
        }

        return id;
    }
}
