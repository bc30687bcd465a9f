package com.bravatro.rpk74_game;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.Camera2D;
import com.bravatro.gameframework.gl.PolygonBatcher;
import com.bravatro.gameframework.gl.SpriteBatcher;
import com.bravatro.gameframework.impl.GLGraphics;
import com.bravatro.gameframework.impl.GLGameActivity;
import com.bravatro.gameframework.math.Vector2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds screen objects in drawing order (the first added lies at the bottom), draws them through
 * its own camera and hands touches, given in its world, to the objects under them.
 */
public class ObjectHolder
{
	public Camera2D camera;

	ArrayList<ScreenObjectGL> objects = new ArrayList<ScreenObjectGL>();
	SpriteBatcher sprite_batcher;
	PolygonBatcher polygon_batcher;

	// objects that took a pointer's touch
	HashMap<Integer, ArrayList<ScreenObjectGL>> touched_objects = new HashMap<Integer, ArrayList<ScreenObjectGL>>();
	// the last world point of each pointer that an object took
	HashMap<Integer, Vector2> last_points = new HashMap<Integer, Vector2>();
	// pointers that no object took, with the world point held under each: they pan and pinch the camera
	LinkedHashMap<Integer, Vector2> free_pointers = new LinkedHashMap<Integer, Vector2>();

	public ObjectHolder(IScreen screen)
	{
		GLGraphics glGraphics = ((GLGameActivity)screen.game).getGLGraphics();
		camera = new Camera2D(glGraphics, screen.getWorldWidth(), screen.getWorldHeight());
		sprite_batcher = new SpriteBatcher(glGraphics, 500);
		polygon_batcher = new PolygonBatcher(glGraphics);
	}

	public void addObj(ScreenObjectGL obj)
	{
		objects.add(obj);
	}

	public void update(float deltaTime)
	{
		for (ScreenObjectGL obj: objects)
		{
			obj.update(deltaTime);
		}
	}

	public void draw()
	{
		// The camera is set before any object draws, so every object is drawn in this holder's
		// world.
		camera.setViewportAndMatrices();
		for (ScreenObjectGL obj: objects)
		{
			obj.draw(polygon_batcher, sprite_batcher);
		}
		// Sprites are flushed before polygons, so polygons still held in the batch land over them.
		sprite_batcher.flush();
		polygon_batcher.flush();
	}

	/**
	 * Asks the objects from the top down; the first that takes the touch keeps the pointer, and
	 * the objects beneath it are asked too only while it allows to interact with other objects.
	 */
	public boolean onTouchDown(Vector2 touchPos, int pointer)
	{
		ArrayList<ScreenObjectGL> taken_by = new ArrayList<ScreenObjectGL>();
		// Walks from the end of the list, so the topmost object is asked first.
		for (int i = objects.size() - 1; i >= 0; i--)
		{
			ScreenObjectGL obj = objects.get(i);
			// an object dragged by another finger stays with it
			if (isHeld(obj)) continue;
			if (obj.onTouchDown(touchPos))
			{
				taken_by.add(obj);
				if (!obj.isAllowedToInterractOtherObject()) break;
			}
		}

		if (taken_by.isEmpty())
		{
			// Copied, because the caller reuses one Vector2 for every event.
			free_pointers.put(pointer, new Vector2(touchPos));
		}
		else
		{
			touched_objects.put(pointer, taken_by);
			last_points.put(pointer, new Vector2(touchPos));
		}

		return !taken_by.isEmpty();
	}

	private boolean isHeld(ScreenObjectGL obj)
	{
		for (ArrayList<ScreenObjectGL> held: touched_objects.values())
		{
			if (held.contains(obj)) return true;
		}
		return false;
	}

	public void onTouchUp(Vector2 touchPos, int pointer)
	{
		ArrayList<ScreenObjectGL> taken_by = touched_objects.remove(pointer);
		if (taken_by != null)
		{
			for (ScreenObjectGL obj: taken_by)
			{
				obj.onTouchUp(touchPos);
			}
		}
		// Both maps are cleared whichever one held the pointer; an unknown pointer is a no-op.
		last_points.remove(pointer);
		free_pointers.remove(pointer);
	}

	/**
	 * Objects held by the pointer move by its world movement; a pointer that no object took pans
	 * the camera, two of them pinch-zoom it, so that the world stays under the fingers.
	 */
	public void onDragged(Vector2 touchPos, int pointer, float deltaTime)
	{
		ArrayList<ScreenObjectGL> taken_by = touched_objects.get(pointer);
		if (taken_by != null)
		{
			Vector2 last_point = last_points.get(pointer);
			// The delta is taken before last_point is updated in place; the next drag measures
			// from here.
			Vector2 delta_pos = new Vector2(touchPos).sub(last_point);
			last_point.set(touchPos);
			for (ScreenObjectGL obj: taken_by)
			{
				// Only objects that still report being pressed and are movable follow the finger.
				if (obj.isTouchedDown() && obj.isInteractiveMovable())
				{
					obj.Move(delta_pos);
				}
			}
			return;
		}

		Vector2 held_point = free_pointers.get(pointer);
		// A pointer that never went down here is ignored.
		if (held_point == null) return;

		Vector2 other_point = null;
		// The LinkedHashMap keeps insertion order, so with three free fingers the earliest other
		// one is paired.
		for (Map.Entry<Integer, Vector2> free: free_pointers.entrySet())
		{
			if (free.getKey() != pointer) { other_point = free.getValue(); break; }
		}

		if (other_point == null)
		{
			// Pans by the gap between the held world point and the world point now under the
			// finger. For example, held (0.5, 0.5) and now (0.4, 0.5) moves the camera 0.1 right.
			camera.position.add(held_point.x - touchPos.x, held_point.y - touchPos.y);
		}
		else
		{
			float new_distance = (float)Math.sqrt(touchPos.distSquared(other_point));
			// Coinciding points would divide by zero.
			if (new_distance == 0) return;
			// Old distance over new distance. For example, a spread from 0.2 to 0.4 gives a scale
			// of 0.5, and the zoom is halved.
			float scale = (float)Math.sqrt(held_point.distSquared(other_point)) / new_distance;
			// the world points held by both fingers stay under them
			camera.position.set(
					(held_point.x + other_point.x) / 2 - scale * ((touchPos.x + other_point.x) / 2 - camera.position.x),
					(held_point.y + other_point.y) / 2 - scale * ((touchPos.y + other_point.y) / 2 - camera.position.y));
			camera.zoom *= scale;
		}
	}
}
