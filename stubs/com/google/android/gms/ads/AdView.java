package com.google.android.gms.ads;

/**
 * Stand-in for the ad library's ad view; ads are not rebuilt. Only destroy() is called.
 */
public class AdView {

	/**
	 * Empty here; the real one destroys the ad.
	 */
	public void destroy() {
	}
}
