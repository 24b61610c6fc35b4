/*
 * Keeps an ad view inside a fragment and uses the fragment's inflated root layout as the ad's
 * container. When the fragment is destroyed, the container is emptied and the ad view is
 * destroyed. A host reference is kept only while the fragment is attached, and only if the
 * attaching context implements AdmobHost.
 */
package nl.veltabex.laserharp;

import android.app.Fragment;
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
public class AdmobFragment extends Fragment {
	/**
	 * Root view of the fragment, assigned in onViewCreated; null before the view exists.
	 */
	private ViewGroup adContainer;
	private com.google.android.gms.ads.AdView adView;
	/**
	 * Null when the attaching context does not implement AdmobHost, and after detach.
	 */
	private AdmobHost adHost;

	private void resumeAds() {
	}

	/**
	 * Removes the ad view from its container before destroying it, then clears the field so a
	 * second call does nothing.
	 */
	private void destroyAds() {
		if (adView != null) {
			Log.d("ADMOB", "ADMOB stop/destroy");

			if (adContainer != null) {
				adContainer.removeAllViews();
			}
			adView.destroy();
			adView = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_admob, container, false);
		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof AdmobHost) {
			adHost = (AdmobHost) context;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		adContainer = (ViewGroup) view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getActivity() != null) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		resumeAds();
	}

	@Override
	public void onDestroy() {
		// Ads are torn down before the superclass runs its own destroy handling.
		destroyAds();
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropped so the detached fragment holds no reference to its former host.
		adHost = null;
	}

}
