package com.bravatro.gameframework;

/**
 * One screen of a game: it updates and draws itself once a frame while it is the current screen.
 */
public abstract class IScreen {

	public final IGame game;

	public IScreen(IGame game) {
		this.game = game;
	}

	/**
	 * deltaTime is in seconds since the previous frame; setScreen calls it once with 0.
	 */
	public abstract void update(float deltaTime);

	public abstract void present(float deltaTime);

	public abstract void pause();

	/**
	 * Also called each time the GL surface is created, so GL resources are reloaded here.
	 */
	public abstract void resume();

	public abstract void dispose();

	public abstract float getWorldWidth();

	public abstract float getWorldHeight();

	public abstract float getWorldWidthToPixels();

	public abstract float getWorldHeightToPixels();
}
