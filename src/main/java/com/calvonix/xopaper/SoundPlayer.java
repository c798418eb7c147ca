/*
 * Loads three sounds from raw resources into one SoundPool when built, and plays each once,
 * unlooped at normal rate, with its own fixed volume.
 */
package com.calvonix.xopaper;

import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPlayer {
	private SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	private int tapSoundId, pressSoundId, doneSoundId;	
	
	
	public SoundPlayer(MainActivity activity){
		tapSoundId = soundPool.load(activity, R.raw.g, 1);
		pressSoundId = soundPool.load(activity, R.raw.l, 1);
		doneSoundId = soundPool.load(activity, R.raw.w, 1);		
	}
	
	/**
	 * None of the play methods checks view.soundEnabled; callers decide.
	 */
	public void playTap() {
		soundPool.play(tapSoundId, 0.2f, 0.2f, 1, 0, 1f);                        
	}
	
	public void playPress() {
		soundPool.play(pressSoundId, 0.4f, 0.4f, 1, 0, 1f);                        
	}
	
	public void playDone() {
		soundPool.play(doneSoundId, 0.1f, 0.1f, 1, 0, 1f);                        
	}
}
