/*
 * Reports steps to moveProgress directly, with RulesFixture setting the parts up in place of
 * touches, and checks which reports are counted, which are ignored and which end the run.
 * Disassembly counts up from 0 to 11 and assembly down from 0 to -11. A wrong report ends the run
 * with the bad result and a single "error" sound, and a finished half rings "ding".
 */
package com.bravatro.rpk74_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravatro.rpk74.ObjRpk74;
import com.bravatro.rpk74_game.ScreenGL_Game.GameMode;
import com.bravatro.rpk74_game.ScreenGL_Game.GameState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** ObjRpk74.moveProgress and checkProgress, driven on the game screen as the parts call them. */
@RunWith(RobolectricTestRunner.class)
public class ProgressRulesTest {

	GameDriver driver;
	ScreenGL_Game game;
	ObjRpk74 rpk;
	RulesFixture fixture;

	@Before
	public void setUp() {
		driver = new GameDriver();
		game = driver.game();
		rpk = game.obj_rpk;
		fixture = new RulesFixture();
	}

	void start(GameMode mode) {
		driver.activity.setGameScreen(mode);
		// Cleared so that the list holds only what is played after the mode starts.
		fixture.sounds.clear();
	}

	void assertEndedAsWrongStep() {
		assertEquals(GameState.END, game.game_state);
		assertTrue(game.isMenuShowen);
		assertTrue(game.obj_result_bad.isVisible);
		assertEquals(driver.activity.getString(R.string.txt_bad_wrong_step), GameDriver.text(game.obj_text_result));
		assertEquals(Collections.singletonList("error"), fixture.sounds);
	}

	@Test
	public void stepReportedBeforeItsPartMovedEndsTheRunAsWrong() {
		start(GameMode.DISASSEMBLING);
		RulesFixture.play(rpk, 2);
		rpk.moveProgress(3); // the control shot was not fired
		// The wrong report is not counted.
		assertEquals(2, rpk.progress_step);
		assertEndedAsWrongStep();

		start(GameMode.ASSEMBLING);
		rpk.obj_gaz_tube.FullConnectAction(); // the flag is left open
		// -1 is the first assembly step; it is not counted while the flag is left open.
		rpk.moveProgress(-1);
		assertEquals(0, rpk.progress_step);
		assertEndedAsWrongStep();
	}

	@Test
	public void jumpOfMoreThanOneStepEndsTheRunEvenWithThePartsInPlace() {
		start(GameMode.DISASSEMBLING);
		RulesFixture.disassemble(rpk, 1);
		RulesFixture.disassemble(rpk, 2);
		// From 0, a report of 2 skips step 1, even though the parts of both steps are off.
		rpk.moveProgress(2);
		assertEquals(0, rpk.progress_step);
		assertEndedAsWrongStep();

		start(GameMode.ASSEMBLING);
		RulesFixture.assemble(rpk, -1);
		RulesFixture.assemble(rpk, -2);
		rpk.moveProgress(-2);
		assertEquals(0, rpk.progress_step);
		assertEndedAsWrongStep();
	}

	@Test
	public void repeatedBackwardOrOtherDirectionStepsAreIgnored() {
		start(GameMode.DISASSEMBLING);
		RulesFixture.play(rpk, 1);
		// At step 1, repeating it, going back to 0 or reporting an assembly step is neither
		// counted nor punished.
		for (int step : new int[] { 1, 0, -1, -2 }) rpk.moveProgress(step);
		assertEquals(1, rpk.progress_step);

		start(GameMode.ASSEMBLING);
		RulesFixture.play(rpk, -1);
		for (int step : new int[] { -1, 0, 1, 2 }) rpk.moveProgress(step);
		assertEquals(-1, rpk.progress_step);

		// None of these reports ended the run or made a sound.
		assertEquals(GameState.BEGIN, game.game_state);
		assertFalse(game.isMenuShowen);
		assertTrue(fixture.sounds.isEmpty());
	}

	@Test
	public void lastDisassemblyStepOfTheCombinedRunTurnsItToAssembly() {
		start(GameMode.DISASSEMBLING_ASSEMBLING1);
		RulesFixture.play(rpk, 11);
		// Step 11 of the first half turns the mode to assembly instead of ending the run.
		assertEquals(GameMode.DISASSEMBLING_ASSEMBLING2, game.game_mode);
		assertEquals(0, rpk.progress_step);
		assertFalse(rpk.obj_kryuchok.isControlFireCompleted);
		assertEquals(GameState.BEGIN, game.game_state);
		assertFalse(game.isMenuShowen);
		assertEquals(Collections.singletonList("ding"), fixture.sounds);

		// the assembly half counts from 0 with the control shot still to come
		RulesFixture.play(rpk, -11);
		// Reaching -11 ends the run without the bad result and rings a second "ding".
		assertEquals(-11, rpk.progress_step);
		assertEquals(GameState.END, game.game_state);
		assertFalse(game.obj_result_bad.isVisible);
		assertEquals(Arrays.asList("ding", "ding"), fixture.sounds);
	}
}
