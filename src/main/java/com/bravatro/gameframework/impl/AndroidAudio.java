/*
 * Wraps a single SoundPool. newSound loads an asset into the pool and returns a handle that plays
 * by its sound id, and refreshSoundPool swaps in a new pool. Each handle keeps the pool it was
 * loaded into.
 */
package com.bravatro.gameframework.impl;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.bravatro.gameframework.IAudio;
import com.bravatro.gameframework.ISound;

import java.io.IOException;

/**
 * Short sounds from the assets, played through one SoundPool.
 */
public class AndroidAudio implements IAudio {

	AssetManager assets;
	SoundPool soundPool;

	public AndroidAudio(AssetManager assets) {
		this.assets = assets;
		soundPool = newSoundPool();
	}

	private static SoundPool newSoundPool() {
		// At most 20 streams play at once.
		return new SoundPool.Builder()
				.setMaxStreams(20)
				.setAudioAttributes(new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_GAME)
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
						.build())
				.build();
	}

	@Override
	public ISound newSound(String assetPath) {
		try {
			// the pool keeps its own copy of the descriptor
			try (AssetFileDescriptor descriptor = assets.openFd(assetPath)) {
				// SoundPool loads asynchronously, so a play right after this may be silent.
				return new AndroidSound(soundPool, soundPool.load(descriptor, 1));
			}
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load sound '" + assetPath + "'", e);
		}
	}

	@Override
	public void refreshSoundPool() {
		// Handles from earlier newSound calls still point at the released pool.
		soundPool.release();
		soundPool = newSoundPool();
	}

	static class AndroidSound implements ISound {

		final SoundPool soundPool;
		final int soundId;

		AndroidSound(SoundPool soundPool, int soundId) {
			this.soundPool = soundPool;
			this.soundId = soundId;
		}

		@Override
		public void play(float volume) {
			// Same volume left and right, priority 0, no loop, normal rate.
			soundPool.play(soundId, volume, volume, 0, 0, 1);
		}
	}
}
