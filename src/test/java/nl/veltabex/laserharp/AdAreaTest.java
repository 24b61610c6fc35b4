/*
 * Launches the activity, checks that the ad fragment's view is the one held in its adContainer
 * field, and then plants a child view and an AdView. After the activity is destroyed, the
 * container must be empty and the fragment's adView field null.
 */
package nl.veltabex.laserharp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import nl.veltabex.laserharp.release.R;

public class AdAreaTest extends AppTestBase {

	@Test
	public void theAdAreaIsInflatedAndItsAdViewTornDownOnDestroy() {
		ActivityController<MainActivity> controller = CameraHost.launch();
		Fragment fragment = controller.get().getFragmentManager().findFragmentById(R.id.admob_fragment);
		ViewGroup container = (ViewGroup) fragment.getView();
		assertSame(container, ReflectionHelpers.getField(fragment, "adContainer"));

		// Nothing in the app makes an ad view: one is put in place as an ad library would.
		container.addView(new View(controller.get()));
		// The field is private, so the AdView is set through reflection.
		ReflectionHelpers.setField(fragment, "adView", new com.google.android.gms.ads.AdView());
		// The full pause, stop and destroy sequence reaches the fragment's teardown.
		controller.pause().stop().destroy();
		assertEquals(0, container.getChildCount());
		assertNull(ReflectionHelpers.getField(fragment, "adView"));
	}
}
