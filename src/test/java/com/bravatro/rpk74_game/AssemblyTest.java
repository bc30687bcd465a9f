/*
 * Drives the real activity under Robolectric, using GameDriver taps and AssemblyHands touches, to
 * check the assembly modes end to end. The first test runs the eleven steps in order and checks
 * the step counter after each one. It then checks the end state, the gold medal, and the time
 * saved both in Settings and in the default shared preferences. The second follows the assembling
 * tutorial through three steps, checking its text and which parts blink. The third turns the bipod
 * away and back and checks that the message stays fully shown.
 */
package com.bravatro.rpk74_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.bravatro.rpk74.ObjRpk74;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssemblyTest {

	final GameDriver driver = new GameDriver();

	/**
	 * The tap goes through the menu holder's camera, and AssemblyHands is built only after it, so
	 * it reads the game screen and rifle of the run that the tap started.
	 */
	AssemblyHands start(ScreenObjectButtonGL modeButton) {
		driver.tap(driver.activity.screen_main_menu.object_holder.camera, modeButton);
		return new AssemblyHands(driver);
	}

	@Test
	public void assemblingByTouchCountsEveryStepAndEndsWithMedalAndRecord() {
		AssemblyHands hands = start(driver.activity.screen_main_menu.btn_assembling);
		ScreenGL_Game game = hands.game;
		assertEquals(ObjRpk74.State.all_disconnected, hands.rpk.state);

		Runnable[] steps = { hands::gasTubeOn, hands::boltIn, hands::carrierOn, hands::springIn,
				hands::coverOn, hands::controlShotAndSafety, hands::muzzleBrakeOn, hands::cleaningRodIn,
				hands::caseIn, hands::magazineOn, hands::bipodFolded };
		for (int i = 0; i < steps.length; i++) {
			steps[i].run();
			// Steps count down: after the first, progress_step is -1, and after the eleventh it is
			// -11.
			assertEquals("after step " + -(i + 1), -(i + 1), hands.rpk.progress_step);
		}

		assertEquals(ScreenGL_Game.GameState.END, game.game_state);
		assertEquals(ObjRpk74.State.all_connected, hands.rpk.state);
		// The run's time must lie strictly between 0 and 40.
		assertTrue(game.game_timer > 0 && game.game_timer < 40);
		assertTrue(game.obj_result_gold.isVisible);
		assertFalse(game.obj_result_bad.isVisible);
		// The record in Settings must equal the run's time exactly (delta 0), and the preference
		// must hold the String form of the same float.
		assertEquals(game.game_timer, driver.activity.getSettings().record_assembling, 0);
		assertEquals(String.valueOf(game.game_timer), PreferenceManager
				.getDefaultSharedPreferences(driver.activity).getString("record_assembling", null));
	}

	@Test
	public void assemblingTutorialShowsNextStepAndBlinksItsPart() {
		AssemblyHands hands = start(driver.activity.screen_main_menu.btn_tutorial_assembling);
		ObjRpk74 rpk = hands.rpk;
		assertEquals(ScreenGL_Game.GameMode.TUTORIAL_ASSEMBLING, hands.game.game_mode);
		assertShows(hands, R.string.txt_tutorial_assembling_step_1);
		// Before any step, both parts of the first step blink.
		assertTrue(GameDriver.blinking(rpk.obj_gaz_tube) && GameDriver.blinking(rpk.obj_flag));

		hands.gasTubeOn();
		assertShows(hands, R.string.txt_tutorial_assembling_step_2);
		assertFalse(GameDriver.blinking(rpk.obj_gaz_tube) || GameDriver.blinking(rpk.obj_flag));
		assertTrue(GameDriver.blinking(rpk.obj_zatvor));

		hands.boltIn();
		assertShows(hands, R.string.txt_tutorial_assembling_step_3);
		assertFalse(GameDriver.blinking(rpk.obj_zatvor));
		assertTrue(GameDriver.blinking(rpk.obj_zatvornaya_rama));

		hands.carrierOn();
		assertShows(hands, R.string.txt_tutorial_assembling_step_4);
		assertFalse(GameDriver.blinking(rpk.obj_zatvornaya_rama));
		assertTrue(GameDriver.blinking(rpk.obj_pruzina));
		// The tutorial uses the same counter, so three steps done gives -3.
		assertEquals(-3, rpk.progress_step);
	}

	@Test
	public void partsOffMessageStaysWhenBipodIsTurnedBackOpenDuringItsFadeOut() {
		AssemblyHands hands = start(driver.activity.screen_main_menu.btn_assembling);
		ScreenObjectTextGL message = hands.game.work_complete_message;
		// After 30 frames the message's transparency value is 1.
		driver.frames(30);
		assertEquals(1, message.getTransparent(), 0);

		// A 3-degree turn of the bipod moves the rifle to medium, and a 5-degree turn back returns
		// it to all_disconnected.
		hands.twist(hands.rpk.obj_soshki, 0, -150, -3);
		assertEquals(ObjRpk74.State.medium, hands.rpk.state);
		hands.twist(hands.rpk.obj_soshki, 0, -150, 5);
		assertEquals(ObjRpk74.State.all_disconnected, hands.rpk.state);
		// Fifteen frames after the rifle returns to all_disconnected, the message is still at 1.
		driver.frames(15);
		assertEquals(1, message.getTransparent(), 0);
	}

	/** The tutorial's step line shows the text of the string resource. */
	void assertShows(AssemblyHands hands, int text) {
		assertTrue(hands.game.tutorial_step.isVisible);
		// Compares the shown text with the resource string, read through GameDriver.text.
		assertEquals(driver.activity.getString(text), GameDriver.text(hands.game.tutorial_step));
	}
}
