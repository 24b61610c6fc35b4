/*
 * Tracks one hand's strike. A new note plays only after the same candidate has been seen across at
 * least 50 ms of updates. Triggering fades the previous sound, starts a new FadingSound, and
 * records the note and hand center on the tracker for smart strikes.
 */
package nl.veltabex.laserharp;

import nl.veltabex.laserharp.handtracking.HandPosition;

class Strike {
	final NoteTracker player;
	Note target;
	HandPosition hand;
	Note candidate;
	long candidateSince;
	FadingSound fade;
	float x;

	public Strike(NoteTracker player, HandPosition hand) {
		this.player = player;
		target = null;
		candidate = null;
		candidateSince = System.currentTimeMillis();
		this.hand = hand;
	}

	/**
	 * Nothing happens for the current target. For example, candidate first seen at t=0: a call at
	 * t=30 does nothing, and a call at t=60 triggers.
	 */
	final void updateTarget(Note newTarget, NoteLayout notes) {
		if (target != newTarget) {
			// delay strike: trigger once the same target has been seen for some time
			if (newTarget != candidate) {
				candidate = newTarget;
				candidateSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - candidateSince >= 50) {
				// valid for t msec: trigger
				if (fade != null)
					fade.startFade();

				target = newTarget;
				x = hand.getCenter();

				FadingSound sound = new FadingSound(player, player.soundIds[target.type]);
				player.fadingSounds.add(sound);
				fade = sound;

				player.lastX = hand.getCenter();
				player.lastTarget = target;
			}
		}
	}
}
