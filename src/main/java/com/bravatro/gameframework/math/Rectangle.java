package com.bravatro.gameframework.math;

import com.bravatro.gameframework.gl.PolygonBatcher;

/**
 * Box that can be turned: lowerLeft, width and height give the box before its own turn, which is
 * taken about center. A zero width or height makes it a line, used as a rail for dragged parts.
 */
public class Rectangle
{
	public Vector2 lowerLeft;
	public Vector2 center;
	public float width, height;
	//own turn about center, degrees in [0,360)
	private float angle;
	
	public Rectangle()
	{
		this(0, 0, 0, 0);
	}
	
	public Rectangle(float x, float y, float width, float height)
	{
		lowerLeft = new Vector2();
		center = new Vector2();
		set(x, y, width, height);
	}
	
	public Rectangle(Rectangle other)
	{
		lowerLeft = new Vector2();
		center = new Vector2();
		set(other);
	}
	
	//keeps the turn: the box is placed unturned and then turned about its new centre
	public void set(float x, float y, float width, float height)
	{
		lowerLeft.set(x, y);
		this.width = width;
		this.height = height;
		// center follows from x and y; the stored angle stays as it was.
		center.set(x + width/2, y + height/2);
	}
	
	public void set(Rectangle other)
	{
		lowerLeft.set(other.lowerLeft);
		center.set(other.center);
		width = other.width;
		height = other.height;
		angle = other.angle;
	}
	
	//the lower and left edges count as inside, the upper and right ones do not (as in RectF), so
	//a part sent to the edge of a zone is out of it: ObjPlamegasitel's detachPosition lies on the
	//upper edge of the connect zone that would take it back at once
	public boolean contains(Vector2 p)
	{
		// Only an exact 0 takes the unturned path; any other turn goes through toLocal.
		if (angle == 0)
		{
			return p.x >= lowerLeft.x && p.x < lowerLeft.x + width
					&& p.y >= lowerLeft.y && p.y < lowerLeft.y + height;
		}
		double[] local = toLocal(p);
		double local_x = local[0];
		double local_y = local[1];
		// The same half-open rule, in the box's own frame.
		return local_x >= -width/2.0 && local_x < width/2.0 && local_y >= -height/2.0 && local_y < height/2.0;
	}
	
	//moves p in place to the nearest point of the rectangle; a point inside is left untouched
	public void keepInBounds(Vector2 p)
	{
		if (angle == 0)
		{
			if (p.x < lowerLeft.x)
				p.x = lowerLeft.x;
			else if (p.x > lowerLeft.x + width)
				p.x = lowerLeft.x + width;
			if (p.y < lowerLeft.y)
				p.y = lowerLeft.y;
			else if (p.y > lowerLeft.y + height)
				p.y = lowerLeft.y + height;
			return;
		}
		double[] local = toLocal(p);
		double local_x = local[0];
		double local_y = local[1];
		double half_w = width/2.0;
		double half_h = height/2.0;
		// Edges count as inside here, unlike in contains.
		if (Math.abs(local_x) <= half_w && Math.abs(local_y) <= half_h)
		{
			return;
		}
		// Clamped in the box's frame, then turned back to world coordinates.
		local_x = Math.min(Math.max(-half_w, local_x), half_w);
		local_y = Math.min(Math.max(-half_h, local_y), half_h);
		double rad = Math.toRadians(angle);
		double cos = Math.cos(rad);
		double sin = Math.sin(rad);
		p.x = (float)(center.x + local_x*cos - local_y*sin);
		p.y = (float)(center.y + local_x*sin + local_y*cos);
	}
	
	//grows about the centre by dw in total width and dh in total height
	public void scale_add(float dw, float dh)
	{
		width += dw;
		height += dh;
		// lowerLeft follows from center, as it does everywhere the box changes.
		lowerLeft.set(center.x - width/2, center.y - height/2);
	}
	
	//this holds 0..1 units of base (0,0,1,1 = base); it becomes absolute, base's turn is not applied
	public void relative_scale(Rectangle base)
	{
		set(base.lowerLeft.x + lowerLeft.x*base.width,
				base.lowerLeft.y + lowerLeft.y*base.height,
				width*base.width,
				height*base.height);
	}
	
	//turns the rectangle counter-clockwise about pivot: the centre goes round it and the box turns
	public void rotate_over_pivot(float angleDeg, Vector2 pivot)
	{
		double pivot_x = pivot.x;
		double pivot_y = pivot.y;
		double rad = Math.toRadians(angleDeg);
		double cos = Math.cos(rad);
		double sin = Math.sin(rad);
		double dx = center.x - pivot_x;
		double dy = center.y - pivot_y;
		center.set((float)(pivot_x + dx*cos - dy*sin), (float)(pivot_y + dx*sin + dy*cos));
		// lowerLeft is the unturned box's corner about the new centre.
		lowerLeft.set(center.x - width/2, center.y - height/2);
		
		// The box turns by the same amount as its centre's path round the pivot.
		angle = normalised(angle + angleDeg);
	}
	
	//degrees in [0,360)
	static float normalised(float angleDeg)
	{
		// % keeps the sign of the dividend: -30 stays -30 and then becomes 330.
		float angle = angleDeg % 360.0f;
		if (angle < 0)
		{
			angle += 360.0f;
		}
		// Adding 360 to a tiny negative can round to exactly 360.0f; this folds it to 0.
		if (angle >= 360.0f)
		{
			angle -= 360.0f;
		}
		return angle;
	}
	
	//p in the rectangle's own frame: from the centre, turned back by the rectangle's turn
	private double[] toLocal(Vector2 p)
	{
		double rad = Math.toRadians(angle);
		double cos = Math.cos(rad);
		double sin = Math.sin(rad);
		double dx = (double)p.x - center.x;
		double dy = (double)p.y - center.y;
		// The inverse turn, by -angle.
		return new double[] { dx*cos + dy*sin, -dx*sin + dy*cos };
	}
	
	//outline of the turned rectangle
	public void draw(PolygonBatcher b, int argbColor, float alpha)
	{
		double rad = Math.toRadians(angle);
		double cos = Math.cos(rad);
		double sin = Math.sin(rad);
		double half_w = width/2.0;
		double half_h = height/2.0;
		// Corners counter-clockwise from the lower-left, in the box's frame.
		double[] corners = {-half_w, -half_h, half_w, -half_h, half_w, half_h, -half_w, half_h};
		float[] vertices = new float[8];
		for (int i = 0; i < 8; i += 2)
		{
			vertices[i] = (float)(center.x + corners[i]*cos - corners[i+1]*sin);
			vertices[i+1] = (float)(center.y + corners[i]*sin + corners[i+1]*cos);
		}
		b.drawLineLoop(vertices, argbColor, alpha);
	}
}
