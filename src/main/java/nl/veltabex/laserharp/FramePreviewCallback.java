/*
 * Forwards each camera preview frame to the owning CameraPreview's frame listener, if one is set,
 * with the width and height read from the camera's current preview size.
 */
package nl.veltabex.laserharp;

import android.hardware.Camera;

class FramePreviewCallback implements Camera.PreviewCallback {
	final CameraPreview preview;

	FramePreviewCallback(CameraPreview preview) {
		this.preview = preview;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		int height = size.height;
		int width = size.width;

		if (preview.frameListener != null)
			preview.frameListener.onFrame(data, width, height);
	}
}
