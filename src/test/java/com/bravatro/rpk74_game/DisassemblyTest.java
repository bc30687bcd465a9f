/*
 * Plays disassembly runs with real touches, starting each mode by tapping its main-menu button,
 * and checks how the game screen ends: its state, medal, result texts, sounds and saved record.
 * start taps through the main menu holder's camera, then wraps the driver in RifleHands, whose
 * step methods move the rifle's parts by touch. The two wrong-step tests share assertBadStep,
 * which also checks that no record was kept. The tutorial test reads the step text and the
 * blinking parts after each of the first three steps.
 */
package com.bravatro.rpk74_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.bravatro.rpk74.ObjRpk74;
import com.bravatro.rpk74_game.ScreenGL_Game.GameMode;
import com.bravatro.rpk74_game.ScreenGL_Game.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;


@RunWith(RobolectricTestRunner.class)
public class DisassemblyTest {

	/**
	 * JUnit builds a new test instance for each test, so each test gets its own activity, shadowed
	 * clock and GL recorder.
	 */
	final GameDriver driver = new GameDriver();

	/**
	 * The button is hit-tested in the main menu's camera. RifleHands reads the game screen and its
	 * rifle when it is built, so it is made after the tap.
	 */
	RifleHands start(ScreenObjectButtonGL modeButton) {
		driver.tap(driver.activity.screen_main_menu.object_holder.camera, modeButton);
		return new RifleHands(driver);
	}

	ScreenMainMenu menu() {
		return driver.activity.screen_main_menu;
	}

	String string(int id) {
		return driver.activity.getString(id);
	}

	@Test
	public void disassemblyByTouchEndsWithGoldMedalAndSavedRecord() throws Exception {
		RifleHands hands = start(menu().btn_disassembling);
		// Made before the run so that its sounds list collects what the run plays; the run must
		// end with one "ding" and nothing else.
		RulesFixture fixture = new RulesFixture();
		hands.disassemble();
		ScreenGL_Game game = hands.game;

		// disassemble checks steps 1 to 10 itself, so this checks that the eleventh was counted
		// too.
		assertEquals(11, hands.rpk.progress_step);
		assertEquals(GameState.END, game.game_state);
		assertEquals(ObjRpk74.State.all_disconnected, hands.rpk.state);
		assertTrue(game.isMenuShowen);
		assertTrue(game.obj_result_gold.isVisible);
		assertFalse(game.obj_result_bad.isVisible);
		assertEquals(string(R.string.txt_excelent), GameDriver.text(game.obj_text_result_message));
		assertEquals(Collections.singletonList("ding"), fixture.sounds);

		float record = driver.activity.getSettings().record_disassembling;
		// The time comes from the shadowed clock, which moves 16 ms for each frame the touches
		// take. Staying under 30 seconds matches the gold medal asserted above.
		assertTrue(record > 0 && record < 30);
		// The result text and the stored preference both hold the time as Float.toString writes
		// it.
		assertEquals(record + " " + string(R.string.txt_seconds), GameDriver.text(game.obj_text_result));
		assertEquals(Float.toString(record), PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("record_disassembling", null));
	}

	@Test
	public void stepOutOfTurnEndsTheRunWithBadStep() throws Exception {
		RifleHands hands = start(menu().btn_disassembling);
		// Step 4, made first and out of turn, ends the run at once.
		hands.takeOutCase();
		assertBadStep(hands.game);
	}

	@Test
	public void stepWithAPartLeftHalfwayEndsTheRunWithBadStep() throws Exception {
		RifleHands hands = start(menu().btn_disassembling);
		// the magazine turned only part of the way stays on, neither attached nor detached
		hands.turnPart(hands.rpk.obj_magazin, 0.75f, 0.2f, 8);
		// The bipod would be a right step 1, but with the magazine left halfway it counts as wrong
		// and progress stays 0.
		hands.unfoldBipod();
		assertEquals(0, hands.rpk.progress_step);
		assertBadStep(hands.game);
	}

	void assertBadStep(ScreenGL_Game game) throws ReflectiveOperationException {
		assertEquals(GameState.END, game.game_state);
		assertTrue(game.isMenuShowen);
		assertTrue(game.obj_result_bad.isVisible);
		assertFalse(game.obj_result_gold.isVisible);
		assertEquals(string(R.string.txt_bad_wrong_step), GameDriver.text(game.obj_text_result));
		assertEquals(string(R.string.txt_bad_step), GameDriver.text(game.obj_text_result_message));
		assertFalse(game.obj_text_newrecord_message.isVisible);
		// -1 is what the record reads while none has been saved.
		assertEquals(-1f, driver.activity.getSettings().record_disassembling, 0);
	}

	@Test
	public void disassemblyThenAssemblyGoesOnToAssemblyAfterStep11() {
		RifleHands hands = start(menu().btn_disassembling_assembling);
		hands.disassemble();

		// In the combined mode, step 11 does not end the run: it turns the run to its assembly
		// half, which counts again from 0.
		assertEquals(GameMode.DISASSEMBLING_ASSEMBLING2, hands.game.game_mode);
		assertEquals(0, hands.rpk.progress_step);
		assertEquals(GameState.IN_PROGRESS, hands.game.game_state);
		assertFalse(hands.game.isMenuShowen);
		// the control shot has to be made again while assembling
		assertFalse(hands.rpk.obj_kryuchok.isControlFireCompleted);
	}

	@Test
	public void tutorialShowsEachNextStepAndMakesItsPartsBlink() throws Exception {
		RifleHands hands = start(menu().btn_tutorial_disassembling);
		ObjRpk74 rpk = hands.rpk;
		ScreenObjectTextGL stepText = hands.game.tutorial_step;
		assertEquals(string(R.string.txt_tutorial_disassembling_step_1), GameDriver.text(stepText));
		// The tutorial opens on step 1 with the bipod blinking.
		assertTrue(GameDriver.blinking(rpk.obj_soshki));

		hands.unfoldBipod();
		assertEquals(string(R.string.txt_tutorial_disassembling_step_2), GameDriver.text(stepText));
		assertFalse(GameDriver.blinking(rpk.obj_soshki));
		// Each next step makes all of its parts blink and stops the blinking of the parts of the
		// step just done; the magazine also shows its help object.
		assertTrue(GameDriver.blinking(rpk.obj_magazin, rpk.obj_zashyolka));
		assertTrue(rpk.obj_magazin.objHelp.isVisible);

		hands.takeOffMagazine();
		assertEquals(string(R.string.txt_tutorial_disassembling_step_3), GameDriver.text(stepText));
		assertFalse(GameDriver.blinking(rpk.obj_magazin) || rpk.obj_magazin.objHelp.isVisible);
		assertTrue(GameDriver.blinking(rpk.obj_predohranitel, rpk.obj_zatvornaya_rama, rpk.obj_kryuchok));

		hands.controlShot();
		assertEquals(string(R.string.txt_tutorial_disassembling_step_4), GameDriver.text(stepText));
		assertTrue(GameDriver.blinking(rpk.objPriklad));
		assertFalse(GameDriver.blinking(rpk.obj_zatvornaya_rama));
	}
}
