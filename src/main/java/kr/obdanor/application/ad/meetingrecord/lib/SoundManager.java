/*
 * Keeps one process-wide SoundPool for short effects: callers load a sound resource under their
 * own index with addSFXSound, then play it by that index. The context passed to the first
 * getInstance call is the one kept for loading.
 */
package kr.obdanor.application.ad.meetingrecord.lib;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {
	private static volatile SoundManager instance = null;

	private Context mContext;
	private SoundPool mSoundPool;
	private HashMap<Integer, Integer> mSoundPoolMap;

	private SoundManager(Context theContext) {
		mContext = theContext;
		initSounds();
	}

	public static SoundManager getInstance(Context theContext) {
		if (instance == null) {
			synchronized (SoundManager.class) {
				if (instance == null)
					instance = new SoundManager(theContext);
			}
		}
		return instance;
	}

	public void initSounds() {
		// Only one stream plays at a time, on the music stream.
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
	}

	public void addSFXSound(int Index, int SoundID) {
		mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
	}

	public void playSFXSound(int index, float volume) {
		// Plays once at normal rate; the index must have been added first, since a missing key
		// unboxes null.
		mSoundPool.play(mSoundPoolMap.get(index), volume, volume, 1, 0, 1f);
	}

	public void playSFXSound(int index, float volume, int loop, float rate) {
		mSoundPool.play(mSoundPoolMap.get(index), volume, volume, 1, loop, rate);
	}
}
