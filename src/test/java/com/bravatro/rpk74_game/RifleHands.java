package com.bravatro.rpk74_game;

import com.bravatro.gameframework.gl.Camera2D;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.rpk74.ObjRpk74;

/**
 * A player's hands on the rifle of the game screen: one method per disassembly step, each made of
 * real touches (down, moves a frame each, up) at world points of the rifle's holder.
 */
class RifleHands {

	final GameDriver driver;
	final ScreenGL_Game game;
	final ObjRpk74 rpk;
	/**
	 * The world point where the finger is now. down sets it and every move updates it.
	 */
	Vector2 finger;

	RifleHands(GameDriver driver) {
		this.driver = driver;
		this.game = driver.game();
		this.rpk = game.obj_rpk;
	}

	Camera2D camera() {
		return game.object_holder_rpk.camera;
	}

	/**
	 * The point nearest to (rx, ry), given in the part's texture rectangle (0..1 each way), where a
	 * finger put down is taken by the part alone: inside its touch zones and under no touch zone
	 * of an object above it (ObjectHolder asks the objects from the top down).
	 */
	Vector2 grip(ScreenObjectGL part, float rx, float ry) {
		Rectangle r = part.getTextureRect();
		Vector2 want = new Vector2(r.lowerLeft.x + rx * r.width, r.lowerLeft.y + ry * r.height);
		// Searches a square reaching three times the larger side around the wanted point, on a
		// grid of about 301 points each way.
		float reach = 3 * Math.max(r.width, r.height), step = reach / 150;
		Vector2 best = null, p = new Vector2();
		for (float dx = -reach; dx <= reach; dx += step) {
			for (float dy = -reach; dy <= reach; dy += step) {
				p.set(want.x + dx, want.y + dy);
				// Distance is checked first, so takes is asked only about points nearer than the
				// best so far.
				if ((best == null || p.distSquared(want) < best.distSquared(want)) && takes(part, p)) best = new Vector2(p);
			}
		}
		// Failing here stops a press from landing on some other object.
		if (best == null) throw new AssertionError("no point of " + part.getClass().getSimpleName() + " takes a finger");
		return best;
	}

	boolean takes(ScreenObjectGL part, Vector2 p) {
		// Goes from the last added object, the topmost, downwards. The first visible, enabled
		// object whose bounds hold p decides.
		for (int i = game.object_holder_rpk.objects.size() - 1; i >= 0; i--) {
			ScreenObjectGL obj = game.object_holder_rpk.objects.get(i);
			if (obj.isVisible && obj.isEnabled && obj.getTouchableBounds().contains(p)) return obj == part;
		}
		return false;
	}

	void down(Vector2 at) {
		finger = new Vector2(at);
		driver.down(camera(), finger);
	}

	/** Moves the finger that is down to a world point, in even steps, a frame each. */
	void moveTo(Vector2 to, int steps) {
		driver.move(camera(), finger, to, steps);
		finger = new Vector2(to);
	}

	void moveBy(float dx, float dy, int steps) {
		moveTo(new Vector2(finger).add(dx, dy), steps);
	}

	/** Moves the finger that is down round pivot by degrees (counter-clockwise), 1 degree a frame. */
	void turn(Vector2 pivot, float degrees) {
		Vector2 arm = new Vector2(finger).sub(pivot);
		// One move per degree, rounded up: 95 degrees gives 95 moves, and 0.5 gives one.
		int steps = (int) Math.ceil(Math.abs(degrees));
		for (int i = 0; i < steps; i++) {
			// Turning the arm itself keeps the finger on a circle around the pivot.
			arm.rotate(degrees / steps);
			moveTo(new Vector2(pivot).add(arm), 1);
		}
	}

	void up() {
		driver.up(camera(), finger);
	}

	/** Presses the part at (rx, ry) and turns the finger round the part's pivot, as it reads it. */
	void turnPart(ScreenObjectGL part, float rx, float ry, float degrees) {
		down(grip(part, rx, ry));
		// The pivot is read once, at the press.
		turn(new Vector2(part.getPivot()), degrees);
		up();
	}

	void slidePart(ScreenObjectGL part, float rx, float ry, float dx, float dy, int steps) {
		down(grip(part, rx, ry));
		moveBy(dx, dy, steps);
		up();
	}

	/** World length of texture pixels of the rifle (the two axes share one scale). */
	float px(float texturePixels) {
		return texturePixels * rpk.PIXEL_TO_WORLD_COEFF_H;
	}

	// ===== the steps of disassembly =====

	/** 1: the bipod, pressed in its lower part, turned counter-clockwise about its hinge to 90. */
	void unfoldBipod() {
		turnPart(rpk.obj_soshki, 0.5f, 0.2f, 95);
	}

	/**
	 * 2: the magazine, pressed low on its right, turned counter-clockwise about its centre: at 15
	 * degrees a further up-right turning move takes it off.
	 */
	void takeOffMagazine() {
		turnPart(rpk.obj_magazin, 0.75f, 0.2f, 25);
	}

	/**
	 * 3: the safety lever turned clockwise off hold; the bolt carrier pulled down past its cocking
	 * point (130 px) and let go, so the spring brings it back; the trigger turned clockwise to its
	 * stop (346 degrees) fires the control shot.
	 */
	void controlShot() {
		turnPart(rpk.obj_predohranitel, 0.3f, 0.8f, -8);
		// 150 px goes past the 130 px cocking point. The 10 frames that follow let the spring
		// bring the carrier back before the trigger.
		slidePart(rpk.obj_zatvornaya_rama, 0.5f, 0.2f, 0, -px(150), 15);
		driver.frames(10);
		turnPart(rpk.obj_kryuchok, 0.9f, 0.5f, -16);
		// Frames for the shot to be counted before progress is checked.
		driver.frames(5);
	}

	/** 4: the cleaning-kit case pulled down out of the butt, one height and more. */
	void takeOutCase() {
		ScreenObjectGL penal = rpk.obj_penal;
		slidePart(penal, 0.5f, 0.5f, 0, -1.5f * penal.getHeight(), 15);
	}

	/** 5: the cleaning rod pulled straight up, past one length. */
	void takeOutRod() {
		ScreenObjectGL rod = rpk.obj_shompol;
		slidePart(rod, 0.5f, 0.8f, 0, 1.3f * rod.getHeight(), 20);
	}

	/**
	 * 6: the muzzle brake, pressed left of it, stroked to the right: each eighth of its width turns
	 * it a frame and lifts it, until it is 16 px up and comes off.
	 */
	void unscrewMuzzleBrake() {
		ScreenObjectGL brake = rpk.obj_plamegasitel;
		// The press lands left of the brake. Three widths in 24 moves gives 24 eighths, one turn
		// each.
		slidePart(brake, -1.4f, 0.5f, 3 * brake.getWidth(), 0, 24);
	}

	/**
	 * 7: the receiver cover, pressed at the right of its lower strip, turned clockwise about its
	 * centre to 356 degrees, where a move left and down takes it off.
	 */
	void takeOffCover() {
		turnPart(rpk.obj_krishka, 0.9f, 0.09f, -6);
	}

	/**
	 * 8: the return spring, pressed in its lower strip, lifted, tilted clockwise to 357 by a move
	 * to the left, and let go: it drops past its capture zone down to where it comes off.
	 */
	void takeOutSpring() {
		ScreenObjectGL spring = rpk.obj_pruzina;
		down(grip(spring, 0.5f, 0.1f));
		// Lifted 45 px in 5 moves, then 60 px left in 12. The 20 frames afterwards let it drop.
		moveBy(0, px(45), 5);
		moveBy(-px(60), 0, 12);
		up();
		driver.frames(20);
	}

	/**
	 * 9: the bolt carrier (cover and spring off) pulled down until it snaps 235 px back, turned
	 * clockwise to 357 by a move left, then slid down its tilted rail until its top reaches the
	 * detach zone.
	 */
	void takeOutCarrier() {
		ScreenObjectGL carrier = rpk.obj_zatvornaya_rama;
		down(grip(carrier, 0.5f, 0.2f));
		// 240 px is past the 235 px where the carrier snaps back.
		moveBy(0, -px(240), 24);
		moveBy(-px(60), -px(10), 12);
		// 250 px down the tilted rail, leaning 20 px left.
		moveBy(-px(20), -px(250), 25);
		up();
	}

	/** 10: the bolt pushed up along the carrier's axis until it is near enough to come out. */
	void takeOutBolt() {
		ScreenObjectGL bolt = rpk.obj_zatvor;
		// 130 px in 13 moves, 10 px each.
		slidePart(bolt, 0.5f, 0.5f, 0, px(130), 13);
	}

	/**
	 * 11: the flag turned clockwise to 270 or below (open), then the gas tube, pressed low on its
	 * left, turned clockwise by moves to the left to 359.5 and on to 350, where it comes off.
	 */
	void takeOffGasTube() {
		// 95 degrees clockwise brings the flag to 270 or below.
		turnPart(rpk.obj_flag, 0.9f, 0.5f, -95);
		turnPart(rpk.obj_gaz_tube, 0.0f, 0.1f, -12);
	}

	/** Steps 1 to 11 in turn; each of the first ten must be counted before the next is made. */
	void disassemble() {
		Runnable[] steps = { this::unfoldBipod, this::takeOffMagazine, this::controlShot, this::takeOutCase,
				this::takeOutRod, this::unscrewMuzzleBrake, this::takeOffCover, this::takeOutSpring,
				this::takeOutCarrier, this::takeOutBolt, this::takeOffGasTube };
		for (int step = 1; step <= steps.length; step++) {
			steps[step - 1].run();
			// The last step is not checked, because the combined mode resets progress to 0 there.
			if (step < steps.length && rpk.progress_step != step)
				throw new AssertionError("step " + step + " by touch left progress at " + rpk.progress_step);
		}
	}
}
