package com.bravatro.gameframework;

/**
 * Implementations turn a failed asset load into a RuntimeException, as AndroidAudio does.
 */
public interface IAudio {

	/**
	 * Loads a short sound from the assets, e.g. "sounds/ding.mp3".
	 */
	public ISound newSound(String assetPath);

	/**
	 * Releases every loaded sound and opens a fresh pool; sounds must be loaded again before they
	 * play.
	 */
	public void refreshSoundPool();
}
