package com.bravatro.rpk74_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.bravatro.gameframework.gl.Camera2D;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.rpk74.ObjMagazin;
import com.bravatro.rpk74.ObjRpk74;
import com.bravatro.rpk74.ObjZatvor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Training with the rifle's own gestures, and the finger and tilt gestures of the game screen. */
@RunWith(RobolectricTestRunner.class)
public class TrainingAndGesturesTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own driver and activity.
	 */
	final GameDriver driver = new GameDriver();
	ScreenGL_Game game;
	ObjRpk74 rpk;

	void start(ScreenGL_Game.GameMode mode) {
		ScreenMainMenu menu = driver.activity.screen_main_menu;
		ScreenObjectButtonGL button = mode == ScreenGL_Game.GameMode.TRAINING ? menu.btn_training
				: mode == ScreenGL_Game.GameMode.ASSEMBLING ? menu.btn_assembling : menu.btn_disassembling;
		driver.tap(menu.object_holder.camera, button);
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
		// The offset is turned by the same angle units as getAngle, and only then moved to the
		// part's middle.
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
			// The count is a private field read by name, so renaming ammo_size fails these tests.
			java.lang.reflect.Field ammo = ObjMagazin.class.getDeclaredField("ammo_size");
			ammo.setAccessible(true);
			return ammo.getInt(rpk.obj_magazin);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	String state(Object part) {
		// States are compared by their text, so their string forms must keep these words.
		return String.valueOf(part);
	}

	@Test
	public void bulletBoxesRefillTheDetachedMagazine() {
		start(ScreenGL_Game.GameMode.TRAINING);
		assertEquals(45, ammo());

		// turn the magazine forward until it comes off
		drag(magazineGrip(), 0.065f, 0.065f, 13);
		assertEquals("detached", state(rpk.obj_magazin.state));

		// two rounds pulled out of the top of the magazine, along it
		for (int round = 0; round < 2; round++) {
			// Along the magazine's slope of 15 degrees from upright: 0.259 and 0.966 are its sine
			// and cosine, 0.09 long.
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
		drag(magazineGrip(), -0.045f, -0.045f, 9);
		assertEquals("attached", state(rpk.obj_magazin.state));
		assertEquals(45, ammo());
	}

	/** Drags a box's round by its bottom into the magazine's slot. */
	void dragBoxTo(ScreenObjectGL box, Vector2 slot) {
		Vector2 from = new Vector2(box.getPosition());
		// The round is gripped at its middle, so the move puts its bottom, half its height lower,
		// on the slot.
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
		// Chambering takes one round from the 45.
		assertEquals(44, ammo());
		Vector2 chamber = new Vector2(rpk.obj_bullet.getPosition());

		ScreenObjectAnimatedGL flame = rpk.obj_flame;
		assertFalse(flame.isAnimationOn);
		// the trigger pulled at once to its stop
		Vector2 trigger = on(rpk.obj_kryuchok, 0.45f, 0.2f, 0);
		driver.down(camera(), trigger);
		// A single move step, so the trigger reaches its stop in one event.
		driver.move(camera(), trigger, new Vector2(trigger).add(0, -0.03f), 1);
		assertTrue(flame.isAnimationOn);
		assertSame(TextureManager.tex_region_rpk_bullet_shell, rpk.obj_bullet.texture_region);

		// the recoil throws the shell out, and the carrier's return chambers the next round
		driver.frames(3);
		assertEquals(1f, rpk.obj_bullet.getTransparent(), 0);
		assertTrue(rpk.obj_bullet.getPosition().x < chamber.x);
		assertTrue(flame.current_frame > 0);
		driver.frames(10);
		// The carrier's return chambered a second round: 45 - 2 = 43.
		assertEquals(43, ammo());
		assertSame(TextureManager.tex_region_rpk_bullet, rpk.obj_bullet.texture_region);
		driver.up(camera(), trigger);

		// training is not timed: its menu offers no records
		driver.back();
		assertTrue(game.isMenuShowen);
		assertFalse(game.btn_records.isVisible);
	}

	/** The world point that a pixel of the surface shows. */
	Vector2 world(float pixelX, float pixelY) {
		Vector2 point = new Vector2(pixelX, pixelY);
		camera().touchToWorld(point);
		return point;
	}

	static void assertNear(Vector2 expected, Vector2 actual) {
		assertEquals(expected.x, actual.x, 1e-4f);
		assertEquals(expected.y, actual.y, 1e-4f);
	}

	@Test
	public void dragOnEmptySpacePansCamera() {
		start(ScreenGL_Game.GameMode.DISASSEMBLING);
		// near the lower right corner, right of the rifle
		float fromX = 300, fromY = 440, toX = 200, toY = 300;
		Vector2 held = world(fromX, fromY);
		Vector2 position = new Vector2(camera().position);

		driver.touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		for (int i = 1; i <= 5; i++) {
			driver.touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5);
		}
		driver.touch(MotionEvent.ACTION_UP, toX, toY);

		assertEquals(ScreenGL_Game.GameState.BEGIN, game.game_state); // no part took the finger
		// The world point first touched stays under the finger after the pan.
		assertNear(held, world(toX, toY));
		// The finger moved left and up on the screen, so the camera moved right and down in the
		// world.
		assertTrue(camera().position.x > position.x && camera().position.y < position.y);
	}

	long downTime;

	/** One event of several fingers: their pixel points in pairs, the first finger first. */
	void fingers(int action, float... points) {
		int count = points.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = points[2 * i];
			coords[i].y = points[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Every event of one gesture carries the down time of its first finger.
		if (action == MotionEvent.ACTION_DOWN) downTime = now;
		MotionEvent event = MotionEvent.obtain(downTime, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
		driver.activity.dispatchTouchEvent(event);
		// The event is recycled only after the activity has handled it.
		event.recycle();
		driver.frames(1);
	}

	@Test
	public void pinchOnEmptySpaceZoomsCamera() {
		start(ScreenGL_Game.GameMode.DISASSEMBLING);
		float zoom = camera().zoom;
		// two fingers right of the rifle spread apart along the line through them
		float x0 = 230, y0 = 200, x1 = 290, y1 = 300, dx = 12, dy = 20;
		Vector2 held0 = world(x0, y0), held1 = world(x1, y1);
		// The second finger's index goes into the action's pointer-index bits.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

		fingers(MotionEvent.ACTION_DOWN, x0, y0);
		fingers(MotionEvent.ACTION_POINTER_DOWN | second, x0, y0, x1, y1);
		for (int i = 1; i <= 4; i++) {
			fingers(MotionEvent.ACTION_MOVE, x0 - dx * i, y0 - dy * i, x1 + dx * i, y1 + dy * i);
		}
		float ax = x0 - 4 * dx, ay = y0 - 4 * dy, bx = x1 + 4 * dx, by = y1 + 4 * dy;

		// the world points stay under the fingers, so the zoom follows their distance
		assertNear(held0, world(ax, ay));
		assertNear(held1, world(bx, by));
		// The spread lies along the line through the fingers: their distance grows from hypot(60,
		// 100) to hypot(156, 260), 13/5 as far, so the zoom becomes 5/13 of its old value.
		assertEquals(zoom * Math.hypot(x1 - x0, y1 - y0) / Math.hypot(bx - ax, by - ay), camera().zoom, 1e-4);
		fingers(MotionEvent.ACTION_POINTER_UP | second, ax, ay, bx, by);
		fingers(MotionEvent.ACTION_UP, ax, ay);
		assertTrue(camera().zoom < zoom);
		assertEquals(ScreenGL_Game.GameState.BEGIN, game.game_state);
	}

	@Test
	public void tiltSlidesLooseBoltAlongCarrier() {
		// assembly starts with the bolt out of the carrier
		start(ScreenGL_Game.GameMode.ASSEMBLING);
		ObjZatvor bolt = rpk.obj_zatvor;
		Vector2 grip = new Vector2(bolt.getPosition());
		Vector2 bottom = on(bolt, 0, -0.5f, bolt.getAngle());
		// This moves the grip so that the bolt's bottom lands on the centre of the carrier's
		// connect zone.
		Vector2 slot = new Vector2(grip).add(rpk.obj_zatvornaya_rama.zatvorConnectZone.center).sub(bottom);
		driver.down(camera(), grip);
		driver.move(camera(), grip, slot, 10);
		assertEquals("connected", state(bolt.state));

		// a held bolt stays under the finger
		Vector2 put = new Vector2(bolt.getPosition());
		driver.tilt(0, 4.9f, 0);
		driver.frames(3);
		assertNear(put, bolt.getPosition());

		// let go, half a g slides it down the carrier's long axis, half a world unit a second
		driver.up(camera(), slot);
		driver.frames(2);
		Vector2 slid = new Vector2(bolt.getPosition()).sub(put);
		Vector2 axis = new Vector2(rpk.obj_zatvornaya_rama.getDirectionVector()).rotate(90);
		// A zero cross product means the slide is parallel to the carrier's long axis.
		assertEquals(0, slid.x * axis.y - slid.y * axis.x, 1e-6);
		// Two frames of 0.016 s at half a unit a second come to 0.016.
		assertEquals(2 * 0.016f * 0.5f, slid.len(), 1e-4);
		assertTrue(slid.y < 0);

		// a tilt of a quarter g is too little to move it
		put.set(bolt.getPosition());
		driver.tilt(0, 2.45f, 0);
		driver.frames(3);
		assertNear(put, bolt.getPosition());

		// the settings turn the axis: the same tilt then slides it up and off the carrier's front
		driver.activity.getSettings().y_axis_multiplier = 1;
		driver.tilt(0, 4.9f, 0);
		// Five frames give the bolt time to slide off the front.
		driver.frames(5);
		assertEquals("disconnected", state(bolt.state));
	}
}
