package com.bravatro.rpk74_game;

import static org.junit.Assert.assertTrue;

import com.bravatro.gameframework.gl.Camera2D;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.rpk74.ObjRpk74;

/**
 * A player's hands putting the rifle together on the game screen: one method per assembly step
 * (-1..-11), each made of real touches at world points of the rifle's holder. Points are taken in
 * a part's own turned frame: (x, y) from its centre, in texture pixels of the rifle.
 */
class AssemblyHands {

	final GameDriver driver;
	final ScreenGL_Game game;
	final ObjRpk74 rpk;
	Vector2 finger;

	AssemblyHands(GameDriver driver) {
		this.driver = driver;
		this.game = driver.game();
		this.rpk = game.obj_rpk;
	}

	Camera2D camera() {
		return game.object_holder_rpk.camera;
	}

	/** The world point (x, y) texture pixels from the part's centre, in the part's turned frame. */
	Vector2 on(ScreenObjectGL part, float x, float y) {
		// Example: (0, -150) on a part turned 90 degrees becomes (150, 0) times the coefficient,
		// added to the part's centre.
		return new Vector2(x, y).mul(rpk.PIXEL_TO_WORLD_COEFF_W).rotate(part.getAngle()).add(part.getPosition());
	}

	/** Puts a finger down on the part, checking that the holder gives the touch to it. */
	void press(ScreenObjectGL part, float x, float y) {
		finger = on(part, x, y);
		// Checked before the touch is sent, so a failure names the part instead of failing a later
		// step.
		assertTrue(part.getClass().getSimpleName() + " is not under the finger", takes(part, finger));
		float px = driver.screenX(camera(), finger.x), py = driver.screenY(camera(), finger.y);
		// A point outside the surface could not be sent as a real touch.
		assertTrue("finger off the screen", px >= 0 && px <= driver.surface.getWidth() && py >= 0 && py <= driver.surface.getHeight());
		driver.down(camera(), finger);
	}

	/** As ObjectHolder.onTouchDown asks the objects, from the top down. */
	boolean takes(ScreenObjectGL part, Vector2 p) {
		// Must stay in step with ObjectHolder.onTouchDown: this is the same top-down walk,
		// stopping at an object that blocks those beneath.
		for (int i = game.object_holder_rpk.objects.size() - 1; i >= 0; i--) {
			ScreenObjectGL obj = game.object_holder_rpk.objects.get(i);
			if (!obj.isVisible || !obj.isEnabled || !obj.getTouchableBounds().contains(p)) continue;
			if (obj == part) return true;
			if (!obj.isAllowedToInterractOtherObject()) return false;
		}
		return false;
	}

	/** Moves the finger that is down by (dx, dy) world units, in steps of a frame each. */
	void slide(Vector2 by, int steps) {
		slide(by.x, by.y, steps);
	}

	void slide(float dx, float dy, int steps) {
		Vector2 to = new Vector2(finger).add(dx, dy);
		driver.move(camera(), finger, to, steps);
		finger = to;
	}

	/** Moves the finger that is down round pivot by degrees (counter-clockwise), 1 degree a frame. */
	void turn(Vector2 pivot, float degrees) {
		Vector2 arm = new Vector2(finger).sub(pivot);
		// One step per started degree: 12 gives 12 steps, 12.5 gives 13 steps of 0.96 degrees, and
		// 0 gives no movement.
		int steps = (int) Math.ceil(Math.abs(degrees));
		for (int i = 0; i < steps; i++) {
			// The arm is turned cumulatively, so the finger stays on a circle of its starting
			// radius round the pivot.
			arm.rotate(degrees / steps);
			Vector2 to = new Vector2(pivot).add(arm);
			driver.move(camera(), finger, to, 1);
			finger = to;
		}
	}

	void lift() {
		driver.up(camera(), finger);
	}

	void drag(ScreenObjectGL part, float x, float y, float dx, float dy, int steps) {
		press(part, x, y);
		slide(dx, dy, steps);
		lift();
	}

	void twist(ScreenObjectGL part, float x, float y, float degrees) {
		press(part, x, y);
		// Copied, so the turn is about the pivot as it was at the press.
		turn(new Vector2(part.getPivot()), degrees);
		lift();
	}

	float px(float texturePixels) {
		// Converts texture pixels of the rifle to world units.
		return texturePixels * rpk.PIXEL_TO_WORLD_COEFF_W;
	}

	// ===== the steps of assembly =====

	/** -1: the gas tube pushed up to the right onto the body, turned home, the flag closed. */
	void gasTubeOn() {
		drag(rpk.obj_gaz_tube, 0, -150, 0.1f, 0.01f, 40);
		twist(rpk.obj_gaz_tube, 0, -150, 12);
		twist(rpk.obj_flag, 17, -18, 100);
	}

	/** -2: the bolt's foot brought over its slot in the carrier, then pushed down the slot. */
	void boltIn() {
		ScreenObjectGL rama = rpk.obj_zatvornaya_rama, bolt = rpk.obj_zatvor;
		press(bolt, 0, 0);
		// Moves the bolt's point (0, -57) onto the carrier's point (25, -195).
		slide(on(rama, 25, -195).sub(on(bolt, 0, -57)), 20);
		// "Down" is taken in the carrier's turned frame, so it follows the slot.
		Vector2 down = new Vector2(0, -px(150)).rotate(rama.getAngle());
		slide(down.x, down.y, 30);
		lift();
	}

	/** -3: the carrier's hinge into its notch, the carrier up its rail, turned straight, pushed home. */
	void carrierOn() {
		ScreenObjectGL rama = rpk.obj_zatvornaya_rama;
		Vector2 notch = new Vector2(rpk.getTextureRect().lowerLeft).add(px(56.5f), px(480));
		Vector2 to = notch.sub(on(rama, -5.5f, 305.5f));
		// Ends 10 px above the notch.
		drag(rama, -20, 100, to.x, to.y + px(10), 30);
		Vector2 up = new Vector2(0, px(250)).rotate(rama.getAngle());
		drag(rama, 0, -150, up.x, up.y, 40);
		twist(rama, 20, -150, 5);
		drag(rama, 0, -150, 0, px(300), 30);
	}

	/** -4: the spring's head into its seat on the carrier, slid up, turned straight, pushed down. */
	void springIn() {
		ScreenObjectGL spring = rpk.obj_pruzina;
		press(spring, 0, -150);
		slide(on(rpk.obj_zatvornaya_rama, -20, -268.5f).sub(on(spring, -5, 300)), 30);
		slide(new Vector2(0, px(400)).rotate(spring.getAngle()), 40);
		slide(px(30), 0, 10);
		slide(0, -px(80), 30);
		lift();
	}

	/** -5: the cover pushed up to the right onto the body, then turned home. */
	void coverOn() {
		ScreenObjectGL cover = rpk.obj_krishka;
		Vector2 to = new Vector2(rpk.getTextureRect().lowerLeft).add(px(22), px(484.5f)).sub(cover.getPosition());
		drag(cover, 20, -200, to.x, to.y + px(10), 40);
		twist(cover, 20, -200, 6);
	}

	/** -6: the control shot (trigger pulled to its stop), then the safety turned up to hold. */
	void controlShotAndSafety() {
		twist(rpk.obj_kryuchok, 60, 0, -20);
		twist(rpk.obj_predohranitel, -15, 110, 20);
	}

	/** -7: the muzzle brake brought down onto the muzzle, then screwed on by a drag to the left. */
	void muzzleBrakeOn() {
		ScreenObjectGL brake = rpk.obj_plamegasitel;
		Vector2 muzzle = new Vector2(rpk.getTextureRect().lowerLeft).add(px(92.5f), rpk.getTextureRect().height - px(11.5f));
		Vector2 to = muzzle.sub(on(brake, 0, -37.5f));
		drag(brake, -40, 0, to.x, to.y - px(20), 30);
		drag(brake, 80, 0, -px(160), 0, 40);
	}

	/** -8: the cleaning rod's tip brought into its channel, then pushed all the way down. */
	void cleaningRodIn() {
		ScreenObjectGL rod = rpk.obj_shompol;
		Vector2 channel = new Vector2(rpk.getTextureRect().lowerLeft).add(px(120), rpk.getTextureRect().height - px(40));
		press(rod, 0, -352);
		// Aims 30 px below the channel point, then pushes 0.6 world units down.
		slide(channel.sub(on(rod, 0, -446)).add(0, -px(30)), 20);
		slide(0, -0.6f, 60);
		lift();
	}

	/** -9: the case's top brought under its hole in the butt, then pushed up into it. */
	void caseIn() {
		ScreenObjectGL kit = rpk.obj_penal;
		Vector2 hole = new Vector2(rpk.objPriklad.getTextureRect().lowerLeft).add(px(57), px(3));
		press(kit, 0, 30);
		// Ends 10 px above the hole, then pushes 0.15 up.
		slide(hole.sub(on(kit, 0, 84)).add(0, px(10)), 20);
		slide(0, 0.15f, 30);
		lift();
	}

	/** -10: the magazine slid back along its track to the well, then turned home. */
	void magazineOn() {
		ScreenObjectGL magazine = rpk.obj_magazin;
		// (0.966, 0.259) has a length of about 1, so this is a 250 px drag.
		drag(magazine, 207, 26.5f, -px(250) * 0.966f, -px(250) * 0.259f, 30);
		twist(magazine, 207, 26.5f, -20);
	}

	/** -11: the bipod folded: turned back by 90 degrees about its hinge. */
	void bipodFolded() {
		twist(rpk.obj_soshki, 0, -150, -95);
	}
}
