/*
 * Implements the sound engine on one SoundPool and caches loaded sound ids by name, so each
 * resource loads once. The first load of a name blocks until the sound can actually play.
 */
package nl.veltabex.sound;

import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPoolPlayer implements SoundEngine {

    private final SoundPool soundPool;
    /**
     * Only successful loads are stored, so a name whose load returned 0 is tried again on the next
     * call.
     */
    private final HashMap<String, Integer> soundIds = new HashMap<>();


    public SoundPoolPlayer(int maxStreams) {

        soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 100);
    }
    
    @Override
    public int play(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate) {
        
        int streamId = soundPool.play(soundId, leftVolume, rightVolume, priority, loop, rate);

        return streamId;
    }

    @Override
    public int loadSound(String name, int priority)
    {
        int soundId;
        if (!soundIds.containsKey(name)) {

            int resourceId = ResourceIds.getResourceId(name);
            soundId = soundPool.load(AppContext.context, resourceId, 1);

            if (soundId != 0) {
                soundIds.put(name, soundId);
            }

            // INFO: SoundPool loads sounds async and does not provide good way to check if loading is done
            // So assume loading is ready first call to soundPool.play succeeds
            // A failed load (id 0) never plays, so it is not waited for.
            while (soundId != 0) {
                // Silent probe play; a nonzero stream id means the sound is ready, and that stream
                // is stopped at once.
                int streamId = soundPool.play(soundId, 0.0f, 0.0f, 0, 0, 1);
                if (streamId != 0) {
                    soundPool.stop(streamId);
                    break;
                }
                try {
                    // Polls every 15 ms on the calling thread, so the caller waits until the sound
                    // is ready.
                    Thread.sleep(15);
                }
                catch (InterruptedException e) {
                    // Restores the interrupt flag and returns the id even though the sound may not
                    // be ready yet.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        } else {
            // Cached ids skip both the resource lookup and the wait.
            soundId = soundIds.get(name);
        }

        return soundId;
    }
        
    @Override
    public void release() {
        soundPool.release();
    }

    @Override
    public void stop(int streamId) {
        soundPool.stop(streamId);
    }

    @Override
    public void setVolume(int streamId, float left, float right) {
        soundPool.setVolume(streamId, left, right);
    }
}
