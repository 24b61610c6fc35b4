/*
 * Starts the main screen on fake camera frames and then the settings screen, drawing each into a
 * PNG under target/ and printing its path. It is a way to look at the screens on the host, and it
 * asserts nothing.
 */
package nl.veltabex.laserharp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, the host, and writes a picture of each screen into target/:
 * mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@After
	public void clearCameras() {
		// Camera info registered in ShadowCamera is static, so it is cleared after each test so
		// that no cameras carry over.
		ShadowCamera.clearCameraInfo();
	}

	@Test
	public void start() throws Exception {
		MainActivity main = CameraHost.start();
		// Six identical frames with the value 128 are fed to the main screen so that it has camera
		// input before the picture is taken.
		byte[] grey = CameraHost.frame(128);
		for (int i = 0; i < 6; i++)
			CameraHost.feed(main, grey);
		System.out.println("Main screen: " + picture(main, "main-screen.png"));

		Activity settings = Robolectric.buildActivity(SettingsActivitty.class).setup().get();
		System.out.println("Settings screen: " + picture(settings, "settings-screen.png"));
	}

	/** Draws the screen as a device does after each change, then once more into a PNG. */
	private static String picture(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's size after setup; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 3; i++) {
			// Idling the main looper runs posted work, such as layout requested by the last draw,
			// so each pass draws a more settled screen.
			shadowOf(Looper.getMainLooper()).idle();
			root.draw(new Canvas(bitmap));
		}
		// The path is relative to the working directory, and FileOutputStream fails if target/
		// does not exist.
		File file = new File("target", name).getAbsoluteFile();
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}
}
