/*
 * Checks the framework's geometry and input rules with hand-worked numbers: each test builds a few
 * vectors, rectangles or objects, applies one operation and compares coordinates. The pure math
 * tests build their objects directly. The tests of ScreenObjectGL, ObjectHolder and Camera2D first
 * make a GameDriver, because those objects are built on the game screen and the camera maps pixels
 * of the driver's surface. Angles must read back exactly; coordinates only within EPS.
 */
package com.bravatro.rpk74_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravatro.gameframework.gl.Camera2D;
import com.bravatro.gameframework.math.ObjectPoints;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The geometry the parts rest on (Vector2, Rectangle rails, ObjectZones/ObjectPoints), the way
 * ObjectHolder binds fingers to objects, and Camera2D's pixel to world mapping.
 */
@RunWith(RobolectricTestRunner.class)
public class MathRulesTest {

	/**
	 * Tolerance for coordinates that pass through sines and cosines.
	 */
	static final float EPS = 1e-5f;

	/**
	 * A vector of the given length at the given degrees, turned counter-clockwise from the x axis.
	 */
	static Vector2 dir(float degrees, float length) {
		return new Vector2(length, 0).rotate(degrees);
	}

	static void assertAt(float x, float y, Vector2 actual) {
		assertEquals("x", x, actual.x, EPS);
		assertEquals("y", y, actual.y, EPS);
	}

	@Test
	public void angleIsFrom0To360AndReadsBackTheTurnExactly() {
		// angle stays in 0..360: straight down reads 270, and a vector a hair below the x axis
		// reads exactly 0 rather than just under 360.
		assertEquals(270f, new Vector2(0, -1).angle(), 0f);
		assertEquals(0f, new Vector2(1, -1e-7f).angle(), 0f);
		for (float turn : new float[] { 357f, 359.5f, 359.9f, 0.1f, 90f, 180f }) {
			// A short vector must read back its turn exactly, also just either side of 0.
			assertEquals(turn, dir(turn, 0.05f).angle(), 0f);
		}
		// 350 + 7 gives 357, and 0 - 3 wraps round to 357.
		assertEquals(357f, dir(350, 0.05f).rotate(7).angle(), 0f);
		assertEquals(357f, dir(0, 0.05f).rotate(-3).angle(), 0f);
		// set_angle turns (3, 4) to 24 degrees and keeps its length of 5.
		Vector2 v = new Vector2(3, 4).set_angle(24);
		assertEquals(24f, v.angle(), 0f);
		assertEquals(5f, v.len(), EPS);
	}

	@Test
	public void deltaAngleIsTheSignedTurnOntoThisAcrossZero() {
		// The turn from the argument onto this, whatever the lengths: from 350 to 10 is +20, and
		// back is -20.
		assertEquals(20f, dir(10, 3).deltaAngle(dir(350, 0.5f)), EPS);
		assertEquals(-20f, dir(350, 1).deltaAngle(dir(10, 1)), EPS);
		// Opposite vectors give +180, also when y is a negative zero.
		assertEquals(180f, new Vector2(-1, 0).deltaAngle(new Vector2(1, 0)), 0f);
		assertEquals(180f, new Vector2(-1, -0f).deltaAngle(new Vector2(1, -0f)), 0f);
		// From 200 to 10 is -190, which is given as +170; the other way gives -170.
		assertEquals(170f, dir(10, 1).deltaAngle(dir(200, 1)), EPS);
		assertEquals(-170f, dir(200, 1).deltaAngle(dir(10, 1)), EPS);
	}

	@Test
	public void projectionYKeepsThePartAcrossTheAxis() {
		// What remains of (3, 4) once its part along the x axis is removed.
		assertAt(0, 4, new Vector2(3, 4).projectionY(new Vector2(1, 0)));
		// axis at 30 degrees, any length: what is left lies along (-sin 30, cos 30)
		float along = (float) (-Math.sin(Math.PI / 6) + Math.cos(Math.PI / 6));
		// dir(120, 1) is the unit vector (-sin 30, cos 30), so (1, 1) keeps 1·(-0.5) + 1·0.866 ≈
		// 0.366 of it, whatever the axis length.
		Vector2 across = dir(120, 1);
		assertAt(along * across.x, along * across.y, new Vector2(1, 1).projectionY(dir(30, 2)));
		assertAt(0, 0, new Vector2(1, 1).projectionY(new Vector2(0, 0)));
	}

	@Test
	public void railsKeepAPointOnTheirNearestSpotAlsoWhenTurned() {
		// A height of 0 makes a rail from (0.2, 0.3) to (0.7, 0.3): (0.4, 0.6) drops straight onto
		// it, and (0.9, 0.1) is held at its right end.
		Rectangle flat = new Rectangle(0.2f, 0.3f, 0.5f, 0);
		assertAt(0.4f, 0.3f, keep(flat, 0.4f, 0.6f));
		assertAt(0.7f, 0.3f, keep(flat, 0.9f, 0.1f));
		// A vertical rail from (0.2, 0.3) up to (0.2, 0.8) takes (0.1, 0.5) across to x = 0.2.
		assertAt(0.2f, 0.5f, keep(new Rectangle(0.2f, 0.3f, 0, 0.5f), 0.1f, 0.5f));

		// the magazine's rail: 0.4 long, turned 15 degrees about its start
		Vector2 start = new Vector2(0.2f, 0.3f);
		Rectangle rail = new Rectangle(start.x, start.y, 0.4f, 0);
		rail.rotate_over_pivot(15, new Vector2(start));
		Vector2 along = dir(15, 1), side = dir(105, 1);
		// A point 0.05 off to the side goes back onto the rail at 0.1 along; a point 0.6 along
		// stops at the end, 0.4 along; a point before the start stops at the start.
		assertAt(start.x + 0.1f * along.x, start.y + 0.1f * along.y,
				keep(rail, start.x + 0.1f * along.x + 0.05f * side.x, start.y + 0.1f * along.y + 0.05f * side.y));
		assertAt(start.x + 0.4f * along.x, start.y + 0.4f * along.y, keep(rail, start.x + 0.6f * along.x, start.y + 0.6f * along.y));
		assertAt(start.x, start.y, keep(rail, start.x - 0.1f * along.x + 0.02f * side.x, start.y - 0.1f * along.y + 0.02f * side.y));
	}

	static Vector2 keep(Rectangle bounds, float x, float y) {
		Vector2 p = new Vector2(x, y);
		bounds.keepInBounds(p);
		return p;
	}

	@Test
	public void containsHonoursTheTurnAndScaleAddGrowsAboutTheCentre() {
		Rectangle box = new Rectangle(0, 0, 2, 1);
		assertTrue(box.contains(new Vector2(1.8f, 0.5f)));
		// The 2 by 1 box turned 90 degrees about its centre (1, 0.5) spans x 0.5..1.5 and y
		// -0.5..1.5.
		box.rotate_over_pivot(90, new Vector2(box.center));
		assertTrue(box.contains(new Vector2(1, 1.4f)));
		assertFalse(box.contains(new Vector2(1.8f, 0.5f)));
		box.rotate_over_pivot(90, new Vector2(0, 0)); // the centre goes round the pivot too
		// The centre (1, 0.5) turned 90 degrees about the origin lands at (-0.5, 1), and the box
		// is 2 by 1 again: x -1.5..0.5, y 0.5..1.5.
		assertAt(-0.5f, 1, box.center);
		assertTrue(box.contains(new Vector2(-1.4f, 1)));
		assertFalse(box.contains(new Vector2(-0.5f, 1.9f)));

		Rectangle button = new Rectangle(1, 2, 4, 2);
		// Width and height grow by 0.4 and 0.2 about the centre (3, 3), so the lower left moves by
		// half of each to (0.8, 1.9); the opposite call undoes it.
		button.scale_add(0.4f, 0.2f);
		assertAt(0.8f, 1.9f, button.lowerLeft);
		assertAt(3, 3, button.center);
		button.scale_add(-0.4f, -0.2f);
		assertAt(1, 2, button.lowerLeft);
		assertEquals(4f, button.width, EPS);
		assertEquals(2f, button.height, EPS);
	}

	@Test
	public void zonesAndPointsMoveAndTurnTheVeryInstancesAdded() {
		Vector2 position = new Vector2(1, 1);
		ObjectZones zones = new ObjectZones(position, new Rectangle(0.5f, 0.5f, 1, 1), 0);
		ObjectPoints points = new ObjectPoints(position, 0);
		Rectangle zone = new Rectangle(2, 1, 1, 0.2f);
		Vector2 point = new Vector2(3, 1);
		// Both are given in world coordinates while the position is (1, 1); the zone's centre is
		// (2.5, 1.1).
		zones.addAbsolute(zone);
		points.addPoint(point);

		// as ScreenObjectGL does: its own position vector is moved first, then handed in
		position.set(2, 3);
		zones.set_position(position);
		points.set_position(position);
		// The position moved by (1, 2), and so did the added zone and point.
		assertAt(3.5f, 3.1f, zone.center);
		assertAt(3, 3, zone.lowerLeft);
		assertAt(4, 3, point);

		zones.rotate(90);
		points.rotate(90);
		// A 90 degree turn about the position (2, 3) takes the offsets (1.5, 0.1) and (2, 0) to
		// (-0.1, 1.5) and (0, 2).
		assertAt(1.9f, 4.5f, zone.center);
		assertAt(2, 5, point);
		assertEquals(90f, zones.angle, 0f);
		// The turned zone is 0.2 wide and 1 tall: x 1.8..2.0, y 4..5.
		assertTrue(zones.contains(new Vector2(1.9f, 4.9f)));
		assertFalse(zones.contains(new Vector2(2.3f, 4.5f)));
	}

	@Test
	public void objectTurnedThenMovedCarriesItsZonesPointsAndTouchBoundsRigidly() {
		GameDriver driver = new GameDriver();
		ScreenObjectGL part = new ScreenObjectGL(driver.game(), 0.5f, 0.5f, 0.2f, 0.1f);
		Vector2 point = new Vector2(0.6f, 0.5f);
		Rectangle zone = new Rectangle(0.55f, 0.45f, 0.1f, 0.1f);
		part.getObjectPoints().addPoint(point);
		part.getObjectZones().addAbsolute(zone);

		// The part turns about (0.5, 0.5), taking the point from offset (0.1, 0) to (0, 0.1); the
		// move then keeps that offset.
		part.Rotate(90);
		assertAt(0.5f, 0.6f, point);
		part.SetPosition(new Vector2(0.7f, 0.2f));
		assertAt(0.7f, 0.3f, point);
		assertAt(0.7f, 0.3f, zone.center);
		// The touch bounds turn too: 0.1 wide and 0.2 tall about (0.7, 0.2).
		assertTrue(part.getTouchableBounds().contains(new Vector2(0.7f, 0.28f)));
		assertFalse(part.getTouchableBounds().contains(new Vector2(0.78f, 0.2f)));
	}

	@Test
	public void topmostTakerKeepsThePointerAndLetsObjectsBeneathInOnlyIfItAllows() {
		GameDriver driver = new GameDriver();
		ObjectHolder holder = new ObjectHolder(driver.game());
		ScreenObjectGL bottom = new ScreenObjectGL(driver.game(), 0.5f, 0.5f, 0.4f, 0.4f);
		ScreenObjectGL top = new ScreenObjectGL(driver.game(), 0.5f, 0.5f, 0.2f, 0.2f);
		holder.addObj(bottom);
		holder.addObj(top);

		// Both objects lie under the finger, yet only the top one, added last, takes it.
		assertTrue(holder.onTouchDown(new Vector2(0.5f, 0.5f), 0));
		assertTrue(top.isTouchedDown());
		assertFalse(bottom.isTouchedDown());
		// The held object follows the finger's move of 0.05 to the right.
		holder.onDragged(new Vector2(0.55f, 0.5f), 0, 0.016f);
		assertAt(0.55f, 0.5f, top.getPosition());
		assertAt(0.5f, 0.5f, bottom.getPosition());
		holder.onTouchUp(new Vector2(0.55f, 0.5f), 0);

		// Now the top one lets the bottom one take the same finger too, and one drag of (0.05,
		// 0.05) moves both.
		top.setAllowedToInterractOtherObject(true);
		assertTrue(holder.onTouchDown(new Vector2(0.55f, 0.5f), 0));
		assertTrue(bottom.isTouchedDown());
		holder.onDragged(new Vector2(0.6f, 0.55f), 0, 0.016f);
		assertAt(0.6f, 0.55f, top.getPosition());
		assertAt(0.55f, 0.55f, bottom.getPosition());
	}

	@Test
	public void dragMovesOnlyWhatThatPointerHoldsAndStillTouches() {
		GameDriver driver = new GameDriver();
		ObjectHolder holder = new ObjectHolder(driver.game());
		ScreenObjectGL bottom = new ScreenObjectGL(driver.game(), 0.5f, 0.5f, 0.4f, 0.4f);
		ScreenObjectGL top = new ScreenObjectGL(driver.game(), 0.5f, 0.5f, 0.2f, 0.2f);
		holder.addObj(bottom);
		holder.addObj(top);

		holder.onTouchDown(new Vector2(0.5f, 0.5f), 0);
		// a second finger on the same spot: the top object stays with the first one
		assertTrue(holder.onTouchDown(new Vector2(0.5f, 0.5f), 1));
		assertTrue(bottom.isTouchedDown());
		// Pointer 1 moves only what it holds.
		holder.onDragged(new Vector2(0.45f, 0.5f), 1, 0.016f);
		assertAt(0.45f, 0.5f, bottom.getPosition());
		assertAt(0.5f, 0.5f, top.getPosition());

		// a part that lets go by itself (as the seated magazine does) no longer follows
		top.onTouchUp(top.getPosition());
		holder.onDragged(new Vector2(0.6f, 0.5f), 0, 0.016f);
		assertAt(0.5f, 0.5f, top.getPosition());
	}

	@Test
	public void pointerFreedByTouchUpMovesNothing() {
		GameDriver driver = new GameDriver();
		ObjectHolder holder = new ObjectHolder(driver.game());
		ScreenObjectGL part = new ScreenObjectGL(driver.game(), 0.5f, 0.5f, 0.2f, 0.2f);
		holder.addObj(part);
		Camera2D camera = holder.camera;
		// Copied before the touches, to show that the camera was not panned either.
		Vector2 cameraAt = new Vector2(camera.position);

		holder.onTouchDown(new Vector2(0.5f, 0.5f), 0);
		holder.onTouchUp(new Vector2(0.5f, 0.5f), 0);
		holder.onDragged(new Vector2(0.6f, 0.6f), 0, 0.016f);
		assertAt(0.5f, 0.5f, part.getPosition());
		assertAt(cameraAt.x, cameraAt.y, camera.position);
	}

	static Vector2 world(Camera2D camera, float pixelX, float pixelY) {
		Vector2 p = new Vector2(pixelX, pixelY);
		camera.touchToWorld(p);
		return p;
	}

	@Test
	public void touchToWorldGivesTheWorldPointDrawnAtThatPixel() {
		GameDriver driver = new GameDriver();
		Camera2D camera = new ObjectHolder(driver.game()).camera;
		camera.setPosition(new Vector2(0.3f, 0.4f));
		// A zoom of 0.5 shows half the frustum each way.
		camera.setZoom(0.5f);
		float width = driver.surface.getWidth(), height = driver.surface.getHeight();
		// the view glOrthof is given: the frustum times zoom, centred on the position
		float left = 0.3f - camera.frustumWidth * 0.25f, top = 0.4f + camera.frustumHeight * 0.25f;
		float viewWidth = camera.frustumWidth * 0.5f, viewHeight = camera.frustumHeight * 0.5f;

		// Pixel y grows downward and world y upward, so pixel (0, 0) is the top left of the view.
		assertAt(left, top, world(camera, 0, 0));
		assertAt(left + viewWidth, top - viewHeight, world(camera, width, height));
		assertAt(0.3f, 0.4f, world(camera, width / 2, height / 2));
		assertAt(left + viewWidth / 4, top - viewHeight * 3 / 4, world(camera, width / 4, height * 3 / 4));
	}
}
