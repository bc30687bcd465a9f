/*
 * Grades finished runs without playing them. finish forces the game screen into a mode's end and
 * calls toggleMenu(true), then the tests read the visible medal, the texts, Settings and the
 * shared preferences. As the tests show, disassembling gives gold below 30 seconds, silver below
 * 45, bronze below 60 and a bad result from 60 on; a combined run gives gold below 80 and silver
 * at 80. Records are kept per mode, start at -1 and are replaced only by a strictly faster time.
 */
package com.bravatro.rpk74_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.bravatro.rpk74.ObjRpk74;
import com.bravatro.rpk74_game.ScreenGL_Game.GameMode;
import com.bravatro.rpk74_game.ScreenGL_Game.GameState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The result that ScreenGL_Game.toggleMenu gives a finished run, and the record it keeps. */
@RunWith(RobolectricTestRunner.class)
public class GradingTest {

	GameDriver driver;
	ScreenGL_Game game;
	Settings settings;

	@Before
	public void setUp() {
		// A new driver for each test, so every record starts unset at -1.
		driver = new GameDriver();
		game = driver.game();
		settings = driver.activity.getSettings();
	}

	/** Ends a run of the mode with every part where its last step leaves it, after the time. */
	void finish(GameMode mode, float seconds) {
		// setGameScreen comes first; the fields set after it override whatever starting the mode
		// left in them.
		driver.activity.setGameScreen(mode);
		ObjRpk74 rpk = game.obj_rpk;
		// Assembling modes end with every part connected, the others with every part off.
		if (mode == GameMode.ASSEMBLING || mode == GameMode.DISASSEMBLING_ASSEMBLING2) rpk.ConnectAll();
		else rpk.DisconnectAll();
		rpk.obj_kryuchok.isControlFireCompleted = true;
		// the combined run starts in its first half; moveProgress turns it to the second
		game.game_mode = mode;
		// toggleMenu reads the state and the timer, in seconds, set here; no frames run in
		// between.
		game.game_state = GameState.END;
		game.game_timer = seconds;
		game.toggleMenu(true);
	}

	/** The medal shown: gold, silver, bronze, bad, or none. */
	String medal() {
		// Checked in this order, so the first visible medal is the one reported.
		if (game.obj_result_gold.isVisible) return "gold";
		if (game.obj_result_silver.isVisible) return "silver";
		if (game.obj_result_bronze.isVisible) return "bronze";
		if (game.obj_result_bad.isVisible) return "bad";
		return "none";
	}

	String grade(GameMode mode, float seconds) {
		finish(mode, seconds);
		return medal();
	}

	@Test
	public void timeEqualToALimitGetsTheNextResult() {
		// 29.99 is still gold; 30 itself already falls to silver.
		assertEquals("gold", grade(GameMode.DISASSEMBLING, 29.99f));
		assertEquals("silver", grade(GameMode.DISASSEMBLING, 30f));
		assertEquals("bronze", grade(GameMode.DISASSEMBLING, 45f));
		assertEquals("bronze", grade(GameMode.DISASSEMBLING, 59.99f));
		assertEquals(driver.activity.getString(R.string.txt_satisfactorily), GameDriver.text(game.obj_text_result_message));
		assertEquals("bad", grade(GameMode.DISASSEMBLING, 60f));
		assertEquals(driver.activity.getString(R.string.txt_bad_no_time), GameDriver.text(game.obj_text_result_message));
		// A bad result still shows the time, here 60.0.
		assertEquals("60.0 " + driver.activity.getString(R.string.txt_seconds), GameDriver.text(game.obj_text_result));
	}

	@Test
	public void eachModeIsGradedByItsOwnLimits() {
		assertEquals("gold", grade(GameMode.ASSEMBLING, 39.9f));
		assertEquals("silver", grade(GameMode.DISASSEMBLING, 39.9f));
		assertEquals("gold", grade(GameMode.DISASSEMBLING_ASSEMBLING2, 79.9f));
		assertEquals("bronze", grade(GameMode.ASSEMBLING, 79.9f));
		assertEquals("silver", grade(GameMode.DISASSEMBLING_ASSEMBLING2, 80f));
		assertEquals("bronze", grade(GameMode.DISASSEMBLING_ASSEMBLING2, 139.9f));
	}

	@Test
	public void timeIsRoundedUpToThousandthsForTheResultAndTheRecord() {
		// 12.3441 s shows as 12.345 and not 12.344: the time is rounded up at the third decimal.
		finish(GameMode.DISASSEMBLING, 12.3441f);
		assertEquals("12.345 " + driver.activity.getString(R.string.txt_seconds), GameDriver.text(game.obj_text_result));
		assertEquals(12.345f, settings.record_disassembling, 0f);
	}

	@Test
	public void recordIsSavedOnlyWhenThereIsNoneOrItIsBeaten() {
		finish(GameMode.DISASSEMBLING, 20f);
		assertTrue(game.obj_text_newrecord_message.isVisible);
		assertEquals(20f, settings.record_disassembling, 0f);

		// A slower time and an equal one both leave the record at 20 and show no new-record
		// message.
		for (float notFaster : new float[] { 25f, 20f }) {
			finish(GameMode.DISASSEMBLING, notFaster);
			assertFalse(game.obj_text_newrecord_message.isVisible);
			assertEquals(20f, settings.record_disassembling, 0f);
		}

		finish(GameMode.DISASSEMBLING, 19.5f);
		assertTrue(game.obj_text_newrecord_message.isVisible);
		// The preference holds the record as a string.
		assertEquals("19.5", PreferenceManager.getDefaultSharedPreferences(driver.activity.getApplication())
				.getString("record_disassembling", null));
	}

	@Test
	public void eachModeKeepsItsOwnRecord() {
		finish(GameMode.DISASSEMBLING_ASSEMBLING2, 100f);
		assertEquals(100f, settings.record_disassembling_assembling, 0f);
		finish(GameMode.ASSEMBLING, 50f);
		assertEquals(50f, settings.record_assembling, 0f);
		// Neither run was a disassembling one, so that record is still unset.
		assertEquals(-1f, settings.record_disassembling, 0f);
		assertEquals(100f, settings.record_disassembling_assembling, 0f);
	}

	@Test
	public void tutorialRunIsNotGradedNorRecordedAndOffersNoRecords() {
		// A tutorial run shows no medal, hides the records button and writes no record.
		finish(GameMode.TUTORIAL_DISASSEMBLING, 10f);
		assertEquals("none", medal());
		assertFalse(game.btn_records.isVisible);
		assertEquals(-1f, settings.record_disassembling, 0f);
	}
}
