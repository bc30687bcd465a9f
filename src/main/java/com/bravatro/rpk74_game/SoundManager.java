/*
 * Loads every sound effect of the game and holds the sounds in static fields shared by all
 * callers. reload() runs InitSounds only while isLoaded is false and then sets the flag, so
 * repeated calls load the files once. onStop asks the audio layer to refresh its sound pool. The
 * fields stay null until the first load.
 */
package com.bravatro.rpk74_game;

import com.bravatro.gameframework.IGame;
import com.bravatro.gameframework.ISound;

public class SoundManager 
{
	/**
	 * Each field is filled by InitSounds from the file under sounds/ whose name matches the field,
	 * with dashes in the file name shown as underscores.
	 */
	public static ISound attach_shyolk, bulletfire, bullet_flyout, bulletin, bulletmultiin, bulletout, detach_shyolk, ding, dulnik_rotate, error;
	public static ISound flag_on_position, gaztube_attach, gaztube_detach, gaztube_preattach, krishka_preattach, krishka_predetach, kryuchok_blocked;
	public static ISound kryuchok_fire, kryuchok_open, magazin_attach, magazin_connect, magazin_remove, penal_attach, penal_attdet, penal_detach;
	public static ISound predohranitel_on_position, pruzina_disconnect, pruzina_remove, rama_connect, rama_reload_step1, rama_reload_step2, rama_remove;
	public static ISound shompol_attach, shompol_detach_preattach, shyolk_small, zashyolka, zatvor_attach, zatvor_remove;

	/**
	 * Guards reload(). Only reload() sets it, and no code here clears it.
	 */
	public static boolean isLoaded = false;
	
	/**
	 * Loads each file through the game's audio interface from a relative path under sounds/,
	 * replacing any earlier references. It does not check or set isLoaded, so a direct call loads
	 * everything again.
	 */
	public static void InitSounds(IGame game)
	{
		attach_shyolk = game.getAudio().newSound("sounds/attach-shyolk.mp3");
		bulletfire = game.getAudio().newSound("sounds/bulletfire.mp3");
		bullet_flyout = game.getAudio().newSound("sounds/bullet-flyout.mp3");
		bulletin = game.getAudio().newSound("sounds/bulletin.mp3");
		bulletmultiin = game.getAudio().newSound("sounds/bulletmultiin.mp3");
		bulletout = game.getAudio().newSound("sounds/bulletout.mp3");
		detach_shyolk = game.getAudio().newSound("sounds/detach-shyolk.mp3");
		ding = game.getAudio().newSound("sounds/ding.mp3");
		dulnik_rotate = game.getAudio().newSound("sounds/dulnik-rotate.mp3");
		error = game.getAudio().newSound("sounds/error.mp3");
		flag_on_position = game.getAudio().newSound("sounds/flag-on-position.mp3");
		gaztube_attach = game.getAudio().newSound("sounds/gaztube-attach.mp3");
		gaztube_detach = game.getAudio().newSound("sounds/gaztube-detach.mp3");
		gaztube_preattach = game.getAudio().newSound("sounds/gaztube-preattach.mp3");
		krishka_preattach = game.getAudio().newSound("sounds/krishka-preattach.mp3");
		krishka_predetach = game.getAudio().newSound("sounds/krishka-predetach.mp3");
		kryuchok_blocked = game.getAudio().newSound("sounds/kryuchok-blocked.mp3");
		kryuchok_fire = game.getAudio().newSound("sounds/kryuchok-fire.mp3");
		kryuchok_open = game.getAudio().newSound("sounds/kryuchok-open.mp3");
		magazin_attach = game.getAudio().newSound("sounds/magazin-attach.mp3");
		magazin_connect = game.getAudio().newSound("sounds/magazin-connect.mp3");
		magazin_remove = game.getAudio().newSound("sounds/magazin-remove.mp3");
		penal_attach = game.getAudio().newSound("sounds/penal-attach.mp3");
		penal_attdet = game.getAudio().newSound("sounds/penal-attdet.mp3");
		penal_detach = game.getAudio().newSound("sounds/penal-detach.mp3");
		predohranitel_on_position = game.getAudio().newSound("sounds/predohranitel-on-position.mp3");
		pruzina_disconnect = game.getAudio().newSound("sounds/pruzina-disconnect.mp3");
		pruzina_remove = game.getAudio().newSound("sounds/pruzina-remove.mp3");
		rama_connect = game.getAudio().newSound("sounds/rama-connect.mp3");
		rama_reload_step1 = game.getAudio().newSound("sounds/rama-reload-step1.mp3");
		rama_reload_step2 = game.getAudio().newSound("sounds/rama-reload-step2.mp3");
		rama_remove = game.getAudio().newSound("sounds/rama-remove.mp3");
		shompol_attach = game.getAudio().newSound("sounds/shompol-attach.mp3");
		shompol_detach_preattach = game.getAudio().newSound("sounds/shompol-detach-preattach.mp3");
		shyolk_small = game.getAudio().newSound("sounds/shyolk-small.mp3");
		zashyolka = game.getAudio().newSound("sounds/zashyolka.mp3");
		zatvor_attach = game.getAudio().newSound("sounds/zatvor-attach.mp3");
		zatvor_remove = game.getAudio().newSound("sounds/zatvor-remove.mp3");
	}
	
	public static void onStop(IGame game)
	{
		// Delegates to the audio layer. isLoaded stays true, so a later reload() does not call
		// InitSounds again.
		game.getAudio().refreshSoundPool();
	}
	
	public static void reload(IGame game)
	{
		// The first call loads the sounds and sets the flag; later calls do nothing.
		if(!isLoaded)
		{
			InitSounds(game);
			isLoaded = true;
		}
	}
}
