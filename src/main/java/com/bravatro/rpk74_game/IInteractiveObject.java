/*
 * Declares the contract that ObjectHolder relies on for a touchable object: touch down and up,
 * being moved and turned about a pivot, and the zones and rectangles that bound where it is
 * touched and where it may go.
 */
package com.bravatro.rpk74_game;

import com.bravatro.gameframework.math.ObjectPoints;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;

/**
 * An object on screen that a finger can press, drag and turn.
 */
public interface IInteractiveObject
{
	public boolean isInteractiveMovable();
	public boolean isInteractiveRotateble();

	public void setPivot(Vector2 new_pivot);
	public Vector2 getPivot();

	/**
	 * ObjectHolder asks objects from the top down. An object that returns true keeps that pointer
	 * until it is lifted, and other pointers skip it meanwhile.
	 */
	public boolean onTouchDown(Vector2 touchPos);
	/**
	 * ObjectHolder.onDragged moves a held object only while this and isInteractiveMovable are both
	 * true.
	 */
	public boolean isTouchedDown();
	public boolean onTouchUp(Vector2 touchPos);

	public void SetPosition(Vector2 new_pos);
	/**
	 * ObjectHolder.onDragged passes the finger's world movement since its last event for that
	 * pointer.
	 */
	public void Move(Vector2 delta_pos);
	public void SetAngle(float new_angle);
	public void Rotate(float delta_angle);
	public void Rotate(float delta_angle, float min_angle, float max_angle);

	public float getAngle();
	public Vector2 getPosition();
	public float getWidth();
	public float getHeight();

	public ObjectZones getTouchableBounds();
	public void setTouchableBounds(ObjectZones new_zone);
	public Rectangle getMovableBounds();
	public void setMovableBounds(Rectangle new_rect);
	public ObjectPoints getObjectPoints();
	public ObjectZones getObjectZones();
	public Rectangle getTextureRect();
	public int getWidthInPixels();
	public int getHeightInPixels();
	public Vector2 getDirectionVector();

	/**
	 * ObjectHolder reads this after the object takes a touch: false stops the objects beneath it
	 * from being asked, and true lets the same touch reach them.
	 */
	public boolean isAllowedToInterractOtherObject();
	public void setAllowedToInterractOtherObject(boolean isAllow);
}
