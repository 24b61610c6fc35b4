package nl.veltabex.laserharp;

class FadingSound {
	final NoteTracker player;
	private long fadeStart;
	private int streamId;
	private long lastStepTime;

	FadingSound(NoteTracker player, int soundId) {
		this.player = player;
		// Starts playing at full volume as soon as it is created.
		streamId = player.audio.play(soundId, 1f, 1f, 0, 0, 1f);
	}

	/**
	 * Does a step in the fade; returns true if the sound should be removed from the queue
	 */
	final boolean advanceFade() {
		if (fadeStart != 0) {
			long t = System.currentTimeMillis();
			long dt = t - fadeStart;
			if (dt > 500) {
				player.audio.setVolume(streamId, 0, 0);
				player.audio.stop(streamId);
				return true;
			} else {
				// Linear fade over 500 ms: 250 ms in gives a volume of 0.5. After 500 ms the
				// stream is stopped.
				float level = 1.0f - ((float) dt) / 500.0f;
				// throttle fade: max. 20 steps/second
				t = System.currentTimeMillis();
				// The volume is changed at most once every 50 ms.
				if ((lastStepTime == 0) || ((t - lastStepTime) > 50)) {
					lastStepTime = t;
					player.audio.setVolume(streamId, level, level);
				}
			}
		}
		return false;
	}

	public void startFade() {
		// Only the first call counts, so later calls do not restart the fade.
		if (fadeStart == 0) {
			fadeStart = System.currentTimeMillis();
		}
	}
}
