package nl.veltabex.laserharp;

/**
 * Interface that a class should implement to listen
 * for new frames captured by the Camera
 */
public interface FrameListener {
    /**
     * Called when a new frame is captured by the Camera
     * @param data      the YUV data
     * @param width     width of the frame
     * @param height    height of the frame
     */
    void onFrame(byte[] data, int width, int height);
}
