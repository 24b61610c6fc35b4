/*
 * Loads sounds by name into ids, then plays, adjusts and stops the stream ids that play returns.
 */
package nl.veltabex.sound;

public interface SoundEngine {

    int play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate);

    int loadSound(String name, int priority);

    void release();

    void stop(int streamID);

    void setVolume(int streamID, float left, float right);
}
