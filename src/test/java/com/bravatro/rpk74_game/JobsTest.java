/*
 * Starts the app through GameDriver and checks that it opens on the main menu and that its first
 * frame already drew, counted as glDrawElements calls recorded by driver.gpu.
 */
package com.bravatro.rpk74_game;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	@Test
	public void startShowsMainMenu() {
		GameDriver driver = new GameDriver();
		assertSame(driver.activity.screen_main_menu, driver.activity.getCurrentScreen());
		assertTrue(driver.gpu.count("glDrawElements") > 0);
	}
}
