package com.bravatro.rpk74_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bravatro.gameframework.gl.Camera2D;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.rpk74.ObjMagazin;
import com.bravatro.rpk74.ObjRpk74;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Training with the rifle's own gestures, and the finger and tilt gestures of the game screen. */
@RunWith(RobolectricTestRunner.class)
public class TrainingAndGesturesTest {

	final GameDriver driver = new GameDriver();
	ScreenGL_Game game;
	ObjRpk74 rpk;

	void start(ScreenGL_Game.GameMode mode) {
		ScreenMainMenu menu = driver.activity.screen_main_menu;
		ScreenObjectButtonGL button = mode == ScreenGL_Game.GameMode.TRAINING ? menu.btn_training
				: mode == ScreenGL_Game.GameMode.ASSEMBLING ? menu.btn_assembling : menu.btn_disassembling;
		driver.tap(menu.object_holder_menu.camera, button);
		game = driver.game();
		rpk = game.obj_rpk;
		assertEquals(mode, game.game_mode);
	}

	Camera2D camera() {
		return game.object_holder_rpk.camera;
	}

	/** A finger put down at a world point and dragged by (dx, dy) in even steps, then lifted. */
	void drag(Vector2 from, float dx, float dy, int steps) {
		driver.drag(camera(), from, new Vector2(from).add(dx, dy), steps);
	}

	/** A point of a part: offsets in parts of its size from its middle, turned with the part. */
	static Vector2 on(ScreenObjectGL part, float x, float y, float turn) {
		return new Vector2(x * part.getTextureRect().width, y * part.getTextureRect().height)
				.rotate(turn).add(part.getPosition());
	}

	/** The magazine is gripped at its lower right, the zone it takes touches in. */
	Vector2 magazineGrip() {
		return on(rpk.obj_magazin, 0.25f, -0.2f, 24 + rpk.obj_magazin.getAngle());
	}

	/** The magazine's count of rounds, which nothing shows but the rounds themselves. */
	int ammo() {
		try {
			java.lang.reflect.Field ammo = ObjMagazin.class.getDeclaredField("ammo_size");
			ammo.setAccessible(true);
			return ammo.getInt(rpk.obj_magazin);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	String state(Object part) {
		return String.valueOf(part);
	}

	@Test
	public void bulletBoxesRefillTheDetachedMagazine() {
		start(ScreenGL_Game.GameMode.TRAINING);
		assertEquals(45, ammo());

		// turn the magazine forward until it comes off
		drag(magazineGrip(), 0.06f, 0.06f, 12);
		assertEquals("detached", state(rpk.obj_magazin.state));

		// two rounds pulled out of the top of the magazine, along it
		for (int round = 0; round < 2; round++) {
			drag(rpk.obj_bullet_magazin.getPosition(), -0.09f * 0.259f, 0.09f * 0.966f, 10);
		}
		assertEquals(43, ammo());

		Vector2 slot = new Vector2(rpk.obj_bullet_magazin.getPosition());
		dragBoxTo(rpk.obj_bullet_box1, slot);
		assertEquals(44, ammo());
		dragBoxTo(rpk.obj_bullet_box45, slot);
		assertEquals(45, ammo());

		// back onto the rifle: slide it into its place, then turn it back
		drag(magazineGrip(), -0.02f * 0.966f, -0.02f * 0.259f, 4);
		assertEquals("preattached", state(rpk.obj_magazin.state));
		drag(magazineGrip(), -0.04f, -0.04f, 8);
		assertEquals("attached", state(rpk.obj_magazin.state));
		assertEquals(45, ammo());
	}

	/** Drags a box's round by its bottom into the magazine's slot. */
	void dragBoxTo(ScreenObjectGL box, Vector2 slot) {
		Vector2 from = new Vector2(box.getPosition());
		drag(from, slot.x - from.x, slot.y - (from.y - box.getTextureRect().height / 2), 10);
	}

	@Test
	public void loadedRifleFiresOnTrigger() {
		start(ScreenGL_Game.GameMode.TRAINING);
		assertFalse(game.obj_text_timer.isVisible);

		// safety down to single fire, then the bolt carrier pulled back and let go chambers a round
		drag(on(rpk.obj_predohranitel, -0.2f, 0.3125f, rpk.obj_predohranitel.getAngle()), 0.02f, 0.02f, 6);
		assertEquals("single", state(rpk.obj_predohranitel.state));
		drag(on(rpk.obj_zatvornaya_rama, -0.1f, -0.275f, 0), 0, -0.1f, 10);
		driver.frames(30);
		assertEquals(44, ammo());
		Vector2 chamber = new Vector2(rpk.obj_bullet.getPosition());

		ScreenObjectAnimatedGL flame = rpk.obj_flame;
		assertFalse(flame.isAnimationOn);
		// the trigger pulled at once to its stop
		Vector2 trigger = on(rpk.obj_kryuchok, 0.45f, 0.2f, 0);
		driver.down(camera(), trigger);
		driver.move(camera(), trigger, new Vector2(trigger).add(0, -0.03f), 1);
		assertTrue(flame.isAnimationOn);
		assertSame(TextureManager.tex_region_rpk_bullet_shell, rpk.obj_bullet.texture_region);

		// the recoil throws the shell out, and the carrier's return chambers the next round
		driver.frames(3);
		assertEquals(1f, rpk.obj_bullet.getTransparent(), 0);
		assertTrue(rpk.obj_bullet.getPosition().x < chamber.x);
		assertTrue(flame.current_frame > 0);
		driver.frames(10);
		assertEquals(43, ammo());
		assertSame(TextureManager.tex_region_rpk_bullet, rpk.obj_bullet.texture_region);
		driver.up(camera(), trigger);

		// training is not timed: its menu offers no records
		driver.back();
		assertTrue(game.isMenuShowen);
		assertFalse(game.btn_records.isVisible);
	}
}
