package android.support.v4.g;

import java.util.HashMap;

/**
 * Stand-in for the shrunk support-library map behind com.google.android.gms.b.id and if_: a
 * HashMap, with a(other) adding all entries of another.
 */
public class a extends HashMap {

	public a() {
	}

	public a(int capacity) {
		super(capacity);
	}

	public void a(a map) {
		putAll(map);
	}
}
