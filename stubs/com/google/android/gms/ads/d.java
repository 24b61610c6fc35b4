package com.google.android.gms.ads;

/**
 * Stand-in for the shrunk ad view; ads are not rebuilt. a() is its destroy call.
 */
public class d {

	public void a() {
	}
}
