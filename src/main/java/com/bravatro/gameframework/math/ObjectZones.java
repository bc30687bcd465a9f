package com.bravatro.gameframework.math;

import java.util.ArrayList;

import com.bravatro.gameframework.gl.PolygonBatcher;

/**
 * Zones (rectangles) that move and turn with their object. The zones turn about the object's
 * position as last handed in, so a turn followed by set_position is a rigid move.
 */
public class ObjectZones
{
	//turn of the zones, degrees in [0,360)
	public float angle;
	
	private Vector2 position;
	private Rectangle baseRect;
	private ArrayList<Rectangle> zones;
	
	//keeps a copy of position, so set_position can tell how far the object went
	public ObjectZones(Vector2 position, Rectangle baseRect, float angle)
	{
		this.position = new Vector2(position);
		this.baseRect = baseRect;
		this.angle = 0.0f;
		zones = new ArrayList<Rectangle>();
		//no zones yet, so this only stores the angle, normalised
		rotate(angle);
	}
	
	//rel is in units of baseRect (0,0,1,1 = baseRect); the zone takes the current turn
	public void addRelative(Rectangle rel)
	{
		// A copy, so the caller's rel stays unchanged.
		Rectangle zone = new Rectangle(rel);
		zone.relative_scale(baseRect);
		// Turned by the current angle about the object's position, so it matches zones added
		// before the turn.
		zone.rotate_over_pivot(angle, position);
		zones.add(zone);
	}
	
	//the very instance is kept and moved with the object
	public void addAbsolute(Rectangle abs)
	{
		zones.add(abs);
	}
	
	public void clear()
	{
		zones.clear();
	}
	
	public void set_position(Vector2 new_pos)
	{
		float dx = new_pos.x - position.x;
		float dy = new_pos.y - position.y;
		for (Rectangle zone : zones)
		{
			// Both centre and lowerLeft move, keeping the box consistent.
			zone.center.add(dx, dy);
			zone.lowerLeft.add(dx, dy);
		}
		position.set(new_pos);
	}
	
	public void rotate(float delta_angle)
	{
		for (Rectangle zone : zones)
		{
			zone.rotate_over_pivot(delta_angle, position);
		}
		// Example: angle 350 plus 20 stores 10.
		angle = Rectangle.normalised(angle + delta_angle);
	}
	
	public void set_angle(float new_angle)
	{
		// Example: from 350 to 10 the delta is -340, the same turn as +20.
		rotate(new_angle - angle);
	}
	
	public boolean contains(Vector2 p)
	{
		for (Rectangle zone : zones)
		{
			if (zone.contains(p))
			{
				return true;
			}
		}
		return false;
	}
	
	public void draw(PolygonBatcher b, int argbColor, float alpha)
	{
		for (Rectangle zone : zones)
		{
			zone.draw(b, argbColor, alpha);
		}
	}
}
