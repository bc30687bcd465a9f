package com.bravatro.gameframework;

/**
 * What a game hands to its screens and objects: the input of the device and its audio.
 */
public interface IGame {

	/**
	 * Texture casts its game to GLGameActivity, so a game that loads textures must be one.
	 */
	public IInput getInput();

	public IAudio getAudio();
}
