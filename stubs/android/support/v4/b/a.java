package android.support.v4.b;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the shrunk support-library context helper: a(context, id) returns that drawable.
 */
public class a {

	public static Drawable a(Context context, int id) {
		return context.getDrawable(id);
	}
}
