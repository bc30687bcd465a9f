package com.bravatro.gameframework.math;

//2D vector; angles are in degrees, counter-clockwise
public class Vector2
{
	//shared scratch vector for callers
	public static Vector2 tmpVector = new Vector2();
	
	public float x, y;
	
	public Vector2()
	{
		this(0, 0);
	}
	
	public Vector2(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
	
	public Vector2(Vector2 other)
	{
		this(other.x, other.y);
	}
	
	public Vector2 set(float x, float y)
	{
		this.x = x;
		this.y = y;
		return this;
	}
	
	public Vector2 set(Vector2 other)
	{
		return set(other.x, other.y);
	}
	
	public Vector2 add(Vector2 other)
	{
		return add(other.x, other.y);
	}
	
	public Vector2 add(float dx, float dy)
	{
		x += dx;
		y += dy;
		return this;
	}
	
	public Vector2 sub(Vector2 other)
	{
		x -= other.x;
		y -= other.y;
		return this;
	}
	
	public Vector2 mul(float s)
	{
		x *= s;
		y *= s;
		return this;
	}
	
	public Vector2 rotate(float angleDeg)
	{
		double rad = Math.toRadians(angleDeg);
		double cos = Math.cos(rad);
		double sin = Math.sin(rad);
		// Temporaries are needed because the new y uses the old x.
		float new_x = (float)(x*cos - y*sin);
		float new_y = (float)(x*sin + y*cos);
		x = new_x;
		y = new_y;
		return this;
	}
	
	/**
	 * Degrees in [0,360). The game sets angles in tenths of a degree (357, 359.5, 359.9) and
	 * compares them exactly, so a result within 0.001 of a tenth is returned as that tenth: the
	 * float noise left by SetAngle(357) would otherwise often read back a float step off 357.
	 */
	public float angle()
	{
		double degrees = Math.toDegrees(Math.atan2(y, x));
		if (degrees < 0)
		{
			degrees += 360;
		}
		float angle = (float)degrees;
		double tenths = Math.rint(degrees*10);
		// 0.01 tenths is 0.001 degrees. Example: 356.99998 is 3569.9998 tenths, 0.0002 off 3570,
		// so 357.0 is returned.
		if (Math.abs(degrees*10 - tenths) < 0.01)
		{
			angle = (float)tenths/10.0f;
		}
		// Snapping can give 360.0 (from 359.9996, say), which is folded to 0.
		if (angle >= 360.0f)
		{
			angle -= 360.0f;
		}
		return angle;
	}
	
	public Vector2 set_angle(float angleDeg)
	{
		// A zero-length vector stays zero whatever the angle.
		double len = Math.sqrt((double)x*x + (double)y*y);
		double rad = Math.toRadians(angleDeg);
		x = (float)(len*Math.cos(rad));
		y = (float)(len*Math.sin(rad));
		return this;
	}
	
	//signed smallest turn in degrees, in (-180,180], that takes other onto this
	public float deltaAngle(Vector2 other)
	{
		// atan2 of cross and dot gives the signed angle; -180 is mapped to 180 to keep the range
		// half-open.
		double cross = (double)other.x*y - (double)other.y*x;
		double dot = (double)other.x*x + (double)other.y*y;
		float delta = (float)Math.toDegrees(Math.atan2(cross, dot));
		if (delta <= -180.0f)
		{
			delta += 360.0f;
		}
		return delta;
	}
	
	public boolean equal(Vector2 other)
	{
		return x == other.x && y == other.y;
	}
	
	public float distSquared(Vector2 other)
	{
		float dx = other.x - x;
		float dy = other.y - y;
		return dx*dx + dy*dy;
	}
	
	public float len()
	{
		// Squared in double so large coordinates do not overflow.
		return (float)Math.sqrt((double)x*x + (double)y*y);
	}
	
	/**
	 * Keeps only the part along the Y axis of a frame whose X axis is axis (axis turned by 90
	 * degrees): an object's direction vector is its X axis, and ObjZatvor slides the bolt along
	 * the carrier's long Y axis.
	 */
	public Vector2 projectionY(Vector2 axis)
	{
		// The axis turned 90 degrees counter-clockwise; this is projected onto it. A zero axis
		// gives zero.
		double ax = -axis.y;
		double ay = axis.x;
		double len2 = ax*ax + ay*ay;
		if (len2 == 0)
		{
			return set(0, 0);
		}
		double k = (x*ax + y*ay)/len2;
		x = (float)(k*ax);
		y = (float)(k*ay);
		return this;
	}
}
