/*
 * Turns tracked hands into played notes. Each added hand gets a Strike, and a removed hand's sound
 * starts fading. updateStrikes is called with the layout and scanner: it picks each hand's note by
 * its center and overlap thresholds, then steps every fading sound and drops the finished ones.
 * Sounds live in a nine-stream player, and note index i plays harp file 9-i.
 */
package nl.veltabex.laserharp;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import nl.veltabex.laserharp.handtracking.HandListener;
import nl.veltabex.laserharp.handtracking.HandPosition;
import nl.veltabex.laserharp.handtracking.HandScanner;
import nl.veltabex.sound.SoundEngine;
import nl.veltabex.sound.SoundPoolPlayer;

public class NoteTracker implements HandListener {
	SoundEngine audio;
	/**
	 * Indexed by Note.type 0–8; index 0 holds harp9 and index 8 holds harp1.
	 */
	final int[] soundIds = new int[9];
	/**
	 * Strike adds sounds here; entries are removed once their fade reports done.
	 */
	List<FadingSound> fadingSounds = new ArrayList<>();

	private List<Strike> strikes = new ArrayList<>();
	private boolean smartStrikeEnabled = false;

	/**
	 * Last triggered note and hand center, written by Strike and read by the smart-strike check.
	 */
	Note lastTarget = null;
	float lastX = -1;
	/** true if a smart strike was recorded in the last update cycle **/
	private boolean smartStriking;

	public NoteTracker(Context context) {
		ensureAudio();
	}

	/**
	 * Matches the hand by identity; the strike's sound is only set fading and stays in
	 * fadingSounds until the fade ends.
	 */
	private void removeStrike(HandPosition hand) {
		for (int i = 0; i < strikes.size(); i++)
			if (strikes.get(i).hand == hand) {
				if (strikes.get(i).fade != null)
					strikes.get(i).fade.startFade();
				strikes.remove(i);
				break;
			}
	}

	/**
	 * Does nothing while a player exists. A new nine-stream player is created after releaseAudio,
	 * and the nine sounds are loaded into it.
	 */
	public void ensureAudio() {
		if (audio == null) {
			audio = new SoundPoolPlayer(9);

			soundIds[8] = audio.loadSound("raw/harp1.wav", 0);
			soundIds[7] = audio.loadSound("raw/harp2.wav", 0);
			soundIds[6] = audio.loadSound("raw/harp3.wav", 0);
			soundIds[5] = audio.loadSound("raw/harp4.wav", 0);
			soundIds[4] = audio.loadSound("raw/harp5.wav", 0);
			soundIds[3] = audio.loadSound("raw/harp6.wav", 0);
			soundIds[2] = audio.loadSound("raw/harp7.wav", 0);
			soundIds[1] = audio.loadSound("raw/harp8.wav", 0);
			soundIds[0] = audio.loadSound("raw/harp9.wav", 0);
		}
	}

	@Override
	public void onHandAdded(HandPosition hand) {
		strikes.add(new Strike(this, hand));
	}

	public void updateStrikes(NoteLayout notes, HandScanner harp) {
		for (int i = 0; i < strikes.size(); i++) {

			Strike strike = strikes.get(i);
			HandPosition hand = strike.hand;
			Note target = notes.findNoteAt(hand.getCenter());

			// A hand off every note ends the whole call, so later strikes and the fade step below
			// are skipped this time.
			if (target == null)
				return;

			if (strike.fade == null) {
				if (smartStrikeEnabled && target == lastTarget) {
					float dx = hand.getCenter() - lastX;
					// A move of more than a third of the note width since the last trigger shifts
					// to the neighbor in that direction; for example, width 12 gives a threshold
					// of 4.
					if (Math.abs(dx) > target.getWidth() / 3) {
						if (dx < 0 && target.type > 0) {
							Log.w("LASERHARP", "Smart strike to left");
							target = notes.getNote(target.type - 1);
						} else if (dx > 0 && target.type < 8) {
							Log.w("LASERHARP", "Smart strike to right");
							target = notes.getNote(target.type + 1);
						}

						smartStriking = true;
						strike.updateTarget(target, notes);
						return;
					}
				}

				smartStriking = false;

				// Overlap as a percent of hand length: a length of 200 with an overlap of 70 gives
				// 35, which passes.
				int o = (int) (hand.overlap(target.left, target.right) / (hand.getLength() / 100));
				if (o > 30) {
					strike.updateTarget(target, notes);
				}
			} else {
				// do not (re)fade during smart hit(s)
				if (smartStriking && smartStrikeEnabled) {
				} else if (target != strike.target) {
					Note oldTarget = strike.target;

					float oo = hand.overlap(oldTarget.left, oldTarget.right);
					// check that current overlap with previous/fading target is really gone
					int o = (int) (hand.overlap(target.left, target.right) / (hand.getLength() / 100));

					// The old overlap is in raw units and must be 10 or less; the new one is in
					// percent and must exceed 40.
					if (oo <= 10 && o > 40) {
						strike.fade.startFade();
						strike.updateTarget(target, notes);
					}
				} else {
					strike.updateTarget(target, notes);
				}
			}
		}

		for (int i = 0; i < fadingSounds.size(); i++) {
			if (fadingSounds.get(i).advanceFade()) {
				fadingSounds.remove(i);
				// Steps back so the element that moved into slot i is not skipped.
				i--;
			}
		}
	}

	public void releaseAudio() {
		if (audio != null) {
			audio.release();
			audio = null;
		}
	}

	@Override
	public void onHandRemoved(HandPosition hand) {
		removeStrike(hand);
	}

}
