/*
 * Settings tests build a full MainActivityGL and work on its Settings. Saving the prefs and
 * building new Settings on the same application shows what is kept, with each construction
 * counting one more start. pushAchievements and pushLeaderboards are checked both signed out,
 * where only a toast appears, and after signin(), by reading the static achievement set and score
 * map that are cleared before each test.
 */
package com.bravatro.rpk74_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Settings: what it keeps in the preferences and what it hands to Play Games. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	MainActivityGL activity;
	Settings settings;
	/**
	 * These fields refer to the static collections themselves, so they show whatever Settings
	 * pushed.
	 */
	Set<String> unlocked = Games.Achievements.unlocked;
	Map<String, Long> scores = Games.Leaderboards.scores;

	@Before
	public void setUp() {
		unlocked.clear();
		scores.clear();
		activity = Robolectric.buildActivity(MainActivityGL.class).setup().get();
		settings = activity.getSettings();
	}

	void records(float assembling, float disassembling, float disassemblingAssembling) {
		settings.record_assembling = assembling;
		settings.record_disassembling = disassembling;
		settings.record_disassembling_assembling = disassemblingAssembling;
	}

	/** The achievements a push unlocks, from none. */
	Set<String> push() {
		// The set is cleared first so it holds only this push's unlocks; the same set is returned
		// each time, so each result must be checked before the next push.
		unlocked.clear();
		settings.pushAchievements();
		return unlocked;
	}

	@Test
	public void prefsComeBackInANewSettingsThatCountsOneMoreStart() {
		// The activity's own Settings is the first one built, so its count is 1.
		assertEquals(1, (int) settings.startCounter);
		records(12.345f, -1f, 100.5f);
		settings.show_fps = true;
		settings.ads_clicked = true;
		settings.x_axis_num = 2;
		settings.y_axis_multiplier = 1;
		settings.savePrefs();

		Settings again = new Settings(activity.getApplication(), activity);
		assertEquals(2, (int) again.startCounter);
		assertEquals(12.345f, again.record_assembling, 0f);
		assertEquals(-1f, again.record_disassembling, 0f);
		assertEquals(100.5f, again.record_disassembling_assembling, 0f);
		assertTrue(again.show_fps);
		assertTrue(again.ads_clicked);
		assertEquals(false, again.show_bounds);
		assertEquals(2, (int) again.x_axis_num);
		assertEquals(1, (int) again.y_axis_multiplier);
		// The count reaches 3 with no savePrefs call between the two constructions, so building a
		// Settings keeps the new count by itself.
		assertEquals(3, (int) new Settings(activity.getApplication(), activity).startCounter);
	}

	@Test
	public void notSignedInNothingIsPushedAndProgressIsSavedLocally() {
		// Values that unlock the player and sponsor achievements once signed in, used here to show
		// nothing is pushed while signed out.
		settings.startCounter = 50;
		settings.ads_clicked = true;
		records(1f, 1f, 1f);
		settings.pushAchievements();
		assertEquals(activity.getString(R.string.progress_saved_localy), ShadowToast.getTextOfLatestToast());
		settings.pushLeaderboards();
		assertEquals(activity.getString(R.string.progress_saved_localy), ShadowToast.getTextOfLatestToast());
		assertTrue(unlocked.isEmpty());
		assertTrue(scores.isEmpty());
	}

	@Test
	public void playerAndSponsorAchievements() {
		settings.signin();
		// 49 starts are one short; ach_player is unlocked at 50.
		settings.startCounter = 49;
		assertTrue(push().isEmpty());
		assertEquals(activity.getString(R.string.progress_will_be_uploaded), ShadowToast.getTextOfLatestToast());
		settings.startCounter = 50;
		assertEquals(Collections.singleton("ach_player"), push());
		// With the count back at 1, only the clicked ads remain, so only ach_sponsor is unlocked.
		settings.startCounter = 1;
		settings.ads_clicked = true;
		assertEquals(Collections.singleton("ach_sponsor"), push());
	}

	@Test
	public void tierUnlocksOnlyWithAllThreeRecordsStrictlyUnderItsLimits() {
		settings.signin();
		// Each value is just under its bronze limit of 80, 60 and 140.
		records(79.9f, 59.9f, 139.9f);
		assertEquals(Collections.singleton("ach_all_bronze"), push());
		records(59.9f, 44.9f, 109.9f);
		assertEquals(set("ach_all_bronze", "ach_all_silver"), push());
		records(39.9f, 29.9f, 79.9f);
		assertEquals(set("ach_all_bronze", "ach_all_silver", "ach_all_gold"), push());
		// An assembling time of 40 equals the gold limit, so gold is lost while the other two
		// tiers stay.
		records(40f, 29.9f, 79.9f);
		assertEquals(set("ach_all_bronze", "ach_all_silver"), push());
		records(39.9f, 29.9f, 140f);
		assertTrue(push().isEmpty());
		// -1 means no record and blocks every tier, even though it is below every limit.
		records(39.9f, -1f, 79.9f);
		assertTrue(push().isEmpty());
	}

	@Test
	public void leaderboardsGetMillisecondsAndSkipMissingRecords() {
		settings.signin();
		records(12.345f, -1f, 100.5f);
		settings.pushLeaderboards();
		// 12.345 s becomes 12345 ms; the -1 disassembling record sends no score at all.
		assertEquals(12345L, (long) scores.get("lb_assembling"));
		assertEquals(100500L, (long) scores.get("lb_disassembling_assembling"));
		assertEquals(set("lb_assembling", "lb_disassembling_assembling"), scores.keySet());
		assertEquals(activity.getString(R.string.progress_will_be_uploaded), ShadowToast.getTextOfLatestToast());
	}

	static Set<String> set(String... items) {
		return new LinkedHashSet<String>(Arrays.asList(items));
	}
}
