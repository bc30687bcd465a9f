/*
 * A sound that can be played at a given volume.
 */
package com.bravatro.gameframework;

public interface ISound {

	public void play(float volume);
}
