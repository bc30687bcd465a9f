package com.bravatro.rpk74_game;

import android.content.Intent;
import android.os.Bundle;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.impl.GLGameActivity;

/**
 * The game's activity: it keeps the settings and the screens and switches between them.
 */
public class MainActivityGL extends GLGameActivity
{
	Settings settings;

	ScreenGL_Game screen_game;
	ScreenMainMenu screen_main_menu;
	ScreenRecords screen_records;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		settings = new Settings(getApplication(), this);
	}

	@Override
	public IScreen getStartScreen()
	{
		// both have just loaded everything
		TextureManager.CreateTextures(this);
		// Set only after the textures are created.
		TextureManager.isLoaded = true;
		SoundManager.InitSounds(this);
		SoundManager.isLoaded = true;

		// Screens are built after the textures, since their constructors take regions from
		// TextureManager, such as the menu background.
		screen_game = new ScreenGL_Game(this);
		screen_main_menu = new ScreenMainMenu(this);
		screen_records = new ScreenRecords(this);
		return screen_main_menu;
	}

	public Settings getSettings()
	{
		return settings;
	}

	public void setMainScreen()
	{
		setScreen(screen_main_menu);
	}

	public void setRecordsScreen()
	{
		setScreen(screen_records);
	}

	/**
	 * Starts a run of the game in the mode and shows it.
	 */
	public void setGameScreen(ScreenGL_Game.GameMode mode)
	{
		// The mode is set before startGame so that the run starts in it.
		screen_game.setGameMode(mode);
		screen_game.startGame();
		setScreen(screen_game);
	}

	/**
	 * Called by every screen's resume: uploads the textures again after the GL context was lost,
	 * and loads the sounds again after the sound pool was refreshed.
	 */
	public void reloadAllResources()
	{
		TextureManager.reload();
		SoundManager.reload(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Settings is created in onCreate, so it exists by the time onStart runs.
		settings.onStart();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// the GL context goes with the paused surface
		TextureManager.isLoaded = false;
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		settings.onStop();
		SoundManager.onStop(this);
		// Cleared together with the sound stop, so the flag does not outlive the sounds.
		SoundManager.isLoaded = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded after the platform has handled them.
		settings.onActivityResult(requestCode, resultCode, data);
	}
}
