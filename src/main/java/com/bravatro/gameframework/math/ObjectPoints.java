package com.bravatro.gameframework.math;

import java.util.ArrayList;

/**
 * Points that move and turn with their object, like ObjectZones. The points are the callers' own
 * vectors and are changed in place.
 */
public class ObjectPoints
{
	private Vector2 position;
	private ArrayList<Vector2> points;
	
	//keeps a copy of position; the points are absolute, so the starting angle needs no storing
	public ObjectPoints(Vector2 position, float angle)
	{
		this.position = new Vector2(position);
		points = new ArrayList<Vector2>();
	}
	
	public void addPoint(Vector2 point)
	{
		points.add(point);
	}
	
	public void set_position(Vector2 new_pos)
	{
		// Moves by the difference, so the points keep their offsets from the object.
		float dx = new_pos.x - position.x;
		float dy = new_pos.y - position.y;
		for (Vector2 point : points)
		{
			point.add(dx, dy);
		}
		position.set(new_pos);
	}
	
	//turns every point counter-clockwise about the position
	public void rotate(float delta_angle)
	{
		double rad = Math.toRadians(delta_angle);
		double cos = Math.cos(rad);
		double sin = Math.sin(rad);
		for (Vector2 point : points)
		{
			// Doubles keep float error down over many turns.
			double dx = (double)point.x - position.x;
			double dy = (double)point.y - position.y;
			point.set((float)(position.x + dx*cos - dy*sin), (float)(position.y + dx*sin + dy*cos));
		}
	}
}
