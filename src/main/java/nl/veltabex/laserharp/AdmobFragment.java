package nl.veltabex.laserharp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.veltabex.laserharp.release.R;

/**
 * Fragment to housekeep Admob objects.
 *
 */
public class AdmobFragment extends android.support.v4.app.m {
	private ViewGroup adContainer;
	private com.google.android.gms.ads.d adView;
	private AdmobHost adHost;

	private void resumeAds() {
	}

	/**
	 * Removes the ad view from its container before calling a() on it, then clears the field so a
	 * second call does nothing.
	 */
	private void destroyAds() {
		if (adView != null) {
			Log.d("ADMOB", "ADMOB stop/destroy");

			if (adContainer != null) {
				adContainer.removeAllViews();
			}
			adView.a();
			adView = null;
		}
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_admob, container, false);
		return view;
	}

	@Override
	public void a(Context context) {
		super.a(context);
		if (context instanceof AdmobHost) {
			// adHost stays null when the context does not implement AdmobHost.
			adHost = (AdmobHost) context;
		}
	}

	@Override
	public void a(View view, Bundle savedInstanceState) {
		super.a(view, savedInstanceState);
		// The inflated root view is the ad container that destroyAds empties.
		adContainer = (ViewGroup) view;
	}

	@Override
	public void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);
		if (b() != null) {
		}
	}

	@Override
	public void j() {
		super.j();
		resumeAds();
	}

	@Override
	public void k() {
		// Ads are torn down before the superclass call runs.
		destroyAds();
		super.k();
	}

	@Override
	public void p() {
		super.p();
		// Drops the reference to the host context.
		adHost = null;
	}

}
