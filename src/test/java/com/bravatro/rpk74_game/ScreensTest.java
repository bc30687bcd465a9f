/*
 * Screen tests run MainActivityGL under Robolectric through a GameDriver, which taps buttons,
 * presses back and advances frames; each test then checks which screen is current and which
 * buttons are visible or on. Helpers send each tap through the camera of the holder that owns the
 * button, because the main menu, the records screen and the game's pause menu each have their own.
 * The Games achievement set and leaderboard map are static, so they are cleared before each test
 * and then read as the record of what was pushed. Record times are set in Settings before the
 * records screen opens, and a reopened screen shows changed times.
 */
package com.bravatro.rpk74_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bravatro.gameframework.gl.Camera2D;
import com.bravatro.gameframework.gl.TextureRegion;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main menu, the game's pause menu and the records screen, driven by touches and keys. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	GameDriver driver;

	@Before
	public void start() {
		// the Play Games stand-in keeps its unlocks and scores in statics
		Games.Achievements.unlocked.clear();
		Games.Leaderboards.scores.clear();
		// The driver is built after the clears, so each test starts on the main menu of a new
		// activity with nothing unlocked or scored.
		driver = new GameDriver();
	}

	ScreenMainMenu menu() {
		return driver.activity.screen_main_menu;
	}

	ScreenRecords records() {
		return driver.activity.screen_records;
	}

	/**
	 * A button's position is in its own holder's world, so the tap has to be mapped through that
	 * holder's camera to land on it.
	 */
	void tapMenu(ScreenObjectGL button) {
		driver.tap(menu().object_holder.camera, button);
	}

	void tapRecords(ScreenObjectGL button) {
		driver.tap(records().object_holder.camera, button);
	}

	/**
	 * Pause menu buttons belong to object_holder_menu, not to the rifle's holder that part touches
	 * use.
	 */
	void tapGame(ScreenObjectGL button) {
		driver.tap(driver.game().object_holder_menu.camera, button);
	}

	/** Starts a timed run from the main menu. */
	ScreenGL_Game startDisassembling() {
		// The tap switches screens, so driver.game() is read only after it.
		tapMenu(menu().btn_disassembling);
		return driver.game();
	}

	/** Back on the game screen, then the time the menu takes to fade in. */
	void pauseMenu() {
		driver.back();
		driver.frames(30);
	}

	@Test
	public void backOnMainMenuFinishesActivity() {
		driver.back();
		assertTrue(driver.activity.isFinishing());
	}

	@Test
	public void backOpensPauseMenuAndResumeClosesIt() {
		ScreenGL_Game game = startDisassembling();
		pauseMenu();
		assertTrue(game.isMenuShowen);
		assertTrue(game.btn_resume.isVisible && game.btn_restart.isVisible && game.btn_exit.isVisible
				&& game.btn_records.isVisible);
		// While the pause menu shows, the in-game exit button is hidden; resuming brings it back.
		assertFalse(game.btn_in_game_exit.isVisible);

		tapGame(game.btn_resume);
		assertFalse(game.isMenuShowen);
		assertFalse(game.btn_resume.isVisible);
		assertTrue(game.btn_in_game_exit.isVisible);

		// opened and closed at once, the in-game exit button stops fading out and stays
		driver.back();
		driver.back();
		driver.frames(30);
		assertTrue(game.btn_in_game_exit.isVisible);
	}

	@Test
	public void inGameExitButtonOpensPauseMenu() {
		ScreenGL_Game game = startDisassembling();
		tapGame(game.btn_in_game_exit);
		assertTrue(game.isMenuShowen);
		assertTrue(game.btn_resume.isVisible);
	}

	@Test
	public void restartStartsNewRun() {
		ScreenGL_Game game = startDisassembling();
		// a touch on a part starts the clock
		driver.tap(game.object_holder_rpk.camera, game.obj_rpk.obj_soshki);
		// Thirty frames after the first touch let game_timer grow above zero.
		driver.frames(30);
		assertEquals(ScreenGL_Game.GameState.IN_PROGRESS, game.game_state);
		assertTrue(game.game_timer > 0);

		pauseMenu();
		tapGame(game.btn_restart);
		assertEquals(ScreenGL_Game.GameState.BEGIN, game.game_state);
		// The timer is reset to exactly zero, so the delta is zero.
		assertEquals(0, game.game_timer, 0);
		assertFalse(game.isMenuShowen);
		assertSame(game, driver.activity.getCurrentScreen());
	}

	@Test
	public void pauseMenuExitGoesToMainMenu() {
		ScreenGL_Game game = startDisassembling();
		pauseMenu();
		tapGame(game.btn_exit);
		assertSame(menu(), driver.activity.getCurrentScreen());
	}

	@Test
	public void pauseMenuRecordsButtonOpensRecords() {
		ScreenGL_Game game = startDisassembling();
		pauseMenu();
		tapGame(game.btn_records);
		assertSame(records(), driver.activity.getCurrentScreen());
	}

	@Test
	public void backAfterFinishedRunGoesToMainMenu() {
		ScreenGL_Game game = startDisassembling();
		// a wrong step ends the run and opens the menu with the result
		game.obj_rpk.moveProgress(5);
		assertEquals(ScreenGL_Game.GameState.END, game.game_state);
		assertTrue(game.isMenuShowen);
		// After the run ends there is nothing to resume, so the resume button stays hidden and
		// back leaves the game screen instead of closing the menu.
		assertFalse(game.btn_resume.isVisible);

		driver.back();
		assertSame(menu(), driver.activity.getCurrentScreen());
	}

	@Test
	public void recordsShowEachTimeWithItsMedal() {
		Settings settings = driver.activity.getSettings();
		// the limits are strict: a time equal to one falls to the next medal
		settings.record_assembling = 39.9f;             // gold under 40
		settings.record_disassembling = 45f;            // bronze: not under 45, under 60
		settings.record_disassembling_assembling = 140f; // no medal: not under 140
		tapMenu(menu().btn_records);
		assertSame(records(), driver.activity.getCurrentScreen());
		assertMedals(TextureManager.tex_region_results_gold_small, TextureManager.tex_region_results_bronze_small,
				TextureManager.tex_region_results_bad_small);
		// The record text is the stored time followed by the seconds string from the resources.
		assertEquals("39.9 " + driver.activity.getString(R.string.txt_seconds), GameDriver.text(records().obj_text_record[0]));

		tapRecords(records().btn_exit);
		// A time of -1 means no record: its row shows tex_region_results_no and the text "-".
		settings.record_assembling = -1f;
		settings.record_disassembling = 30f;            // silver: not under 30, under 45
		tapMenu(menu().btn_records);
		assertMedals(TextureManager.tex_region_results_no, TextureManager.tex_region_results_silver_small,
				TextureManager.tex_region_results_bad_small);
		assertEquals("-", GameDriver.text(records().obj_text_record[0]));
	}

	void assertMedals(TextureRegion... medals) {
		// Rows follow the order assembling, disassembling, disassembling and assembling, as row
		// 0's text showing 39.9 confirms.
		for (int row = 0; row < 3; row++) {
			assertSame("row " + row, medals[row], records().obj_medal[row].texture_region);
		}
	}

	@Test
	public void signInAndOutOnRecords() {
		tapMenu(menu().btn_records);
		Settings settings = driver.activity.getSettings();
		assertFalse(settings.show_sign_out);
		assertFalse(records().btn_achievements.On);

		tapRecords(records().btn_sign_in);
		// Sign-in results show up only after a frame, so one frame runs before the checks.
		driver.frames(1);
		assertTrue(settings.show_sign_out);
		assertFalse(records().btn_sign_in.isVisible);
		// The achievements and global records buttons are on only while signed in.
		assertTrue(records().btn_achievements.On && records().btn_global_records.On);

		tapRecords(records().btn_sign_out);
		driver.frames(1);
		assertTrue(settings.show_sign_in);
		assertFalse(settings.show_sign_out);
		assertFalse(records().btn_achievements.On || records().btn_global_records.On);
	}

	@Test
	public void achievementsButtonPushesAchievementsWhenSignedIn() {
		Settings settings = driver.activity.getSettings();
		settings.record_assembling = 39f;
		settings.record_disassembling = 29f;
		settings.record_disassembling_assembling = 79f;
		tapMenu(menu().btn_records);
		tapRecords(records().btn_sign_in);

		tapRecords(records().btn_achievements);
		// At 39, 29 and 79 all three records are under the gold limits, so every tier is unlocked,
		// and bronze along with gold.
		assertTrue(Games.Achievements.unlocked.contains("ach_all_gold"));
		assertTrue(Games.Achievements.unlocked.contains("ach_all_bronze"));
		assertEquals(Achievements.ACTION_SHOW_ACHIEVEMENTS,
				shadowOf(driver.activity).getNextStartedActivity().getAction());
		assertEquals(driver.activity.getString(R.string.progress_will_be_uploaded), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void globalRecordsButtonSubmitsScoresWhenSignedIn() {
		Settings settings = driver.activity.getSettings();
		settings.record_assembling = 41.5f;
		settings.record_disassembling_assembling = 100.25f;
		tapMenu(menu().btn_records);
		tapRecords(records().btn_sign_in);

		tapRecords(records().btn_global_records);
		// Scores go up in milliseconds: 41.5 s becomes 41500 and 100.25 s becomes 100250.
		assertEquals(Long.valueOf(41500), Games.Leaderboards.scores.get("lb_assembling"));
		assertEquals(Long.valueOf(100250), Games.Leaderboards.scores.get("lb_disassembling_assembling"));
		// no time in this mode, no score
		assertFalse(Games.Leaderboards.scores.containsKey("lb_disassembling"));
		assertEquals(Leaderboards.ACTION_SHOW_LEADERBOARDS,
				shadowOf(driver.activity).getNextStartedActivity().getAction());
	}

	@Test
	public void achievementsAndRecordsNotAvailableWhenSignedOut() {
		driver.activity.getSettings().record_assembling = 39f;
		tapMenu(menu().btn_records);

		tapRecords(records().btn_achievements);
		assertEquals(driver.activity.getString(R.string.achievements_not_available), dialogMessage());
		assertEquals(driver.activity.getString(R.string.progress_saved_localy), ShadowToast.getTextOfLatestToast());

		tapRecords(records().btn_global_records);
		assertEquals(driver.activity.getString(R.string.leaderboards_not_available), dialogMessage());
		assertTrue(Games.Achievements.unlocked.isEmpty() && Games.Leaderboards.scores.isEmpty());
		// While signed out, only the dialog and the toast appear, and no activity is started.
		assertNull(shadowOf(driver.activity).getNextStartedActivity());
	}

	String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void exitAndBackLeaveRecordsForMainMenu() {
		tapMenu(menu().btn_records);
		tapRecords(records().btn_exit);
		assertSame(menu(), driver.activity.getCurrentScreen());

		tapMenu(menu().btn_records);
		driver.back();
		assertSame(menu(), driver.activity.getCurrentScreen());
		// On the records screen, back returns to the main menu rather than finishing the activity
		// as it does on the main menu itself.
		assertFalse(driver.activity.isFinishing());
	}

	@Test
	public void pauseAndResumeReloadTexturesAndSounds() {
		ScreenGL_Game game = startDisassembling();
		// Uploads are counted before the pause, so only the uploads for the new context are
		// measured.
		int uploads = driver.gpu.count("glTexImage2D");
		Object ding = SoundManager.ding;

		driver.controller.pause().stop();
		// Stopping the activity unloads the sounds.
		assertFalse(SoundManager.isLoaded);
		driver.controller.start().resume();
		// the host hands the resumed activity a new GL context
		driver.createSurface();
		driver.frames(1);

		// All textures are uploaded again into the new context, which adds exactly seven
		// glTexImage2D calls.
		assertEquals(uploads + 7, driver.gpu.count("glTexImage2D"));
		assertTrue(SoundManager.isLoaded);
		// Reloading puts a new ding object in place, so the old reference no longer matches.
		assertTrue(SoundManager.ding != ding);
		assertSame(game, driver.activity.getCurrentScreen());
	}

	@Test
	public void buttonsAndTextsLieInsideTheScreen() {
		ScreenGL_Game game = startDisassembling();
		pauseMenu();
		assertInside(game.object_holder_menu, game.btn_resume, game.btn_records, game.btn_restart, game.btn_exit);

		tapGame(game.btn_exit);
		ScreenMainMenu menu = menu();
		assertInside(menu.object_holder, menu.btn_assembling, menu.btn_disassembling,
				menu.btn_disassembling_assembling, menu.btn_training, menu.btn_tutorial_disassembling,
				menu.btn_tutorial_assembling, menu.btn_records);
		for (ScreenObjectButtonGL button : new ScreenObjectButtonGL[] { menu.btn_training,
				menu.btn_tutorial_disassembling, menu.btn_tutorial_assembling }) {
			// The widest line of each long button label must fit within the width of its button's
			// texture rectangle.
			assertTrue(textWidth(button.text) <= button.getTextureRect().width);
		}

		// A longer time with more digits is set to test that the record row still ends before its
		// medal.
		driver.activity.getSettings().record_disassembling_assembling = 123.456f;
		tapMenu(menu.btn_records);
		ScreenRecords records = records();
		assertInside(records.object_holder, records.btn_sign_in, records.btn_achievements,
				records.btn_global_records, records.btn_exit, records.obj_medal[0], records.obj_medal[1],
				records.obj_medal[2]);
		for (int row = 0; row < 3; row++) {
			// the left-aligned texts end before the medal of their row
			ScreenObjectTextGL[] texts = { records.obj_text_mode[row], records.obj_text_record[row] };
			for (ScreenObjectTextGL text : texts) {
				assertTrue(text.getTextureRect().lowerLeft.x + textWidth(text)
						< records.obj_medal[row].getTextureRect().lowerLeft.x);
			}
		}
	}

	/** Each object lies inside what the holder's camera shows, and no two of them overlap. */
	void assertInside(ObjectHolder holder, ScreenObjectGL... objects) {
		Camera2D camera = holder.camera;
		// The visible area is the frustum scaled by zoom; for example, a frustum 10 units wide at
		// zoom 0.5 shows 5 units, 2.5 on each side of the camera position.
		float halfWidth = camera.frustumWidth * camera.zoom / 2, halfHeight = camera.frustumHeight * camera.zoom / 2;
		// Float error of up to 1e-4 is allowed, so a box that exactly meets the screen edge
		// passes.
		float slack = 1e-4f;
		for (int i = 0; i < objects.length; i++) {
			com.bravatro.gameframework.math.Rectangle box = objects[i].getTextureRect();
			assertTrue(box.lowerLeft.x >= camera.position.x - halfWidth - slack
					&& box.lowerLeft.x + box.width <= camera.position.x + halfWidth + slack
					&& box.lowerLeft.y >= camera.position.y - halfHeight - slack
					&& box.lowerLeft.y + box.height <= camera.position.y + halfHeight + slack);
			for (int j = 0; j < i; j++) {
				com.bravatro.gameframework.math.Rectangle other = objects[j].getTextureRect();
				// Overlap is strict and reduced by the slack, so boxes that only share an edge, or
				// overlap by less than 1e-4, do not count.
				assertFalse("overlap " + i + " " + j, box.lowerLeft.x < other.lowerLeft.x + other.width - slack
						&& other.lowerLeft.x < box.lowerLeft.x + box.width - slack
						&& box.lowerLeft.y < other.lowerLeft.y + other.height - slack
						&& other.lowerLeft.y < box.lowerLeft.y + box.height - slack);
			}
		}
	}

	/** The width of a text object's longest line, as its font lays it out. */
	static float textWidth(ScreenObjectTextGL text) {
		float widest = 0;
		// A multi-line text is as wide as its widest line.
		for (String line : GameDriver.text(text).split("\n")) {
			float width = 0;
			for (char c : line.toCharArray()) {
				// Glyphs are looked up by character code, and a character with no glyph in the
				// font adds no width.
				TextureRegion glyph = text.char_texture_regions.get((int) c);
				// Each glyph is scaled to the text rectangle's height, keeping its aspect ratio: a
				// 32 by 64 pixel glyph in a rectangle 0.1 high is 0.05 wide.
				if (glyph != null) width += text.getTextureRect().height * glyph.w_pixels / glyph.h_pixels;
			}
			widest = Math.max(widest, width);
		}
		return widest;
	}
}
