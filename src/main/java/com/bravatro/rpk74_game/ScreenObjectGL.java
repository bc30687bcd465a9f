/*
 * Base for movable, rotatable, touchable sprites. It keeps a position, and the drawn rectangle,
 * touch zones, points and zones are moved and rotated together with it. Each update drives a
 * transparency value either by a blink cycle or by a one-shot fade. Touch runs onTouchDown then
 * onTouchUp: a press is accepted inside the touchable zones and becomes a click only if released
 * inside the drawn rectangle. Positions are clamped to movable_bounds, and a pivot kept as an
 * offset from the position is the centre of rotation. The screen-only constructor leaves position
 * and bounds unset until init runs.
 */
package com.bravatro.rpk74_game;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.PolygonBatcher;
import com.bravatro.gameframework.gl.SpriteBatcher;
import com.bravatro.gameframework.gl.TextureRegion;
import com.bravatro.gameframework.math.ObjectPoints;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;

//base class for interactive objects on screen
public class ScreenObjectGL implements IInteractiveObject
{
	//visibility options
	public boolean isEnabled;
	protected boolean isVisible;
	/**
	 * The upper limit for fades and blinking; setTransparent changes it.
	 */
	float max_transparent;
	float transparent;
	float min_blink_transparent;
	/**
	 * The change in transparency per second for fades and blinks.
	 */
	float VISIBILITY_VELOCITY;
	/**
	 * The signed current rate: positive fades in, negative fades out, and zero means idle.
	 */
	float current_visibilityVelocity;
	boolean isBlinking;
	
	float width, height;
	
	public TextureRegion texture_region;
	
	protected IScreen screen;
	
	protected Vector2 position;
	Vector2	pivot;
	/**
	 * The offset of pivot from position, kept so that the pivot follows the object when it moves.
	 */
	Vector2 pivot_intent;
	protected float angle;
	
	/**
	 * The area that SetPosition and Move clamp the position into.
	 */
	Rectangle movable_bounds;
	Rectangle texture_bounds;
	ObjectZones touchable_bounds;
	ObjectPoints obj_points;
	ObjectZones obj_zones;
	protected boolean isTouchedDown;
	protected boolean isClicked;
	protected boolean canInteractiveMove;
	protected boolean canInteractiveRotate;
	boolean isAllowedToInteractOtherObject;
	/**
	 * The last press point; it is (-1,-1) before any press.
	 */
	Vector2 touchdown_point;
	/**
	 * Rotated along with the object, so its angle is the object's angle; its length starts at the
	 * width.
	 */
	Vector2 directionVector; 
	public boolean showRectangles;
	
	public ScreenObjectGL(IScreen screen)
	{
		this.screen = screen;
		
		texture_region = null;
	}
	
	public ScreenObjectGL(IScreen screen, float x, float y, float width, float height)
	{
		this.screen = screen;
		
		init(x, y, width, height);
		
		texture_region = null;
	}
	
	public ScreenObjectGL(IScreen screen, TextureRegion tex_reg,
			float x, float y, float width, float height)
	{
		this.screen = screen;
		
		init(x, y, width, height);
		
		texture_region = tex_reg;
	}
	
	protected void init(float x, float y, float width, float height)
	{	
		this.width = width;
		this.height = height;
		
		movable_bounds = new Rectangle();
		// The allowed area reaches 15% past every edge: for a world 800 wide, x runs from -120 to
		// 920.
		movable_bounds.set(-screen.getWorldWidth()*0.15f//15%
							,-screen.getWorldHeight()*0.15f//15%
							,screen.getWorldWidth()*1.3f//130%
							,screen.getWorldHeight()*1.3f);//130%
		
		touchdown_point = new Vector2(-1.0f, -1.0f);
		angle = 0.0f;
		
		directionVector = new Vector2(width, 0.0f);
		
		position = new Vector2(x, y);
		
		pivot = new Vector2(position);
		pivot_intent = new Vector2(0.0f, 0.0f);
		
		//this rectangle is used to draw the texture
		texture_bounds = new Rectangle(x-width/2, y-height/2, width, height);
		// The touchable zones start as a single rectangle (0,0,1,1) given relative to
		// texture_bounds.
		touchable_bounds = new ObjectZones(position, texture_bounds, 0.0f);
		
		touchable_bounds.addRelative( new Rectangle(0, 0, 1, 1) );
		
		obj_points = new ObjectPoints(position, 0.0f);
		obj_zones = new ObjectZones(position, texture_bounds, 0.0f);
		

		
		//visibility options
		VISIBILITY_VELOCITY = 3.0f;
		current_visibilityVelocity = 0.0f;
		isBlinking = false;
		isVisible = true;
		isEnabled = true;
		max_transparent = 1.0f;
		transparent = 1.0f;
		min_blink_transparent = 0.4f;
		//---end of visibility options
		
		isTouchedDown = false;
		isClicked = false;
		canInteractiveRotate = false;
		canInteractiveMove = true;
		showRectangles = false;
		isAllowedToInteractOtherObject = false;
	}
	
	public void update(float deltaTime)
	{
		// Blinking and fading share current_visibilityVelocity and transparent, so only one of
		// them runs at a time.
		if (isBlinking)
		{
			Blink(deltaTime);
		}
		else
		{
			updateTransparent(deltaTime);
		}
	}
	
	public void SetBlinking(boolean isBlinking)
	{
		this.isBlinking = isBlinking;
		
		if (isBlinking)
		{
			current_visibilityVelocity = VISIBILITY_VELOCITY;
		}
		else
		{
			current_visibilityVelocity = 0.0f;
			setTransparent(max_transparent);
		}
	}

	/**
	 * Swings transparent between min_blink_transparent and max_transparent, reversing at each end.
	 * At 0.5 with rate -3 and a 0.05 s step it reaches 0.35, is clamped to 0.4, and the rate flips
	 * to +3.
	 */
	private void Blink(float deltaTime)
	{
		if (current_visibilityVelocity!=0.0f)
		{
			transparent += current_visibilityVelocity*deltaTime;
			transparent = Math.min(
						Math.max(min_blink_transparent, transparent),
						max_transparent
					);
					
			// Exact equality works because the clamp above sets the value to the limit itself.
			if (transparent==max_transparent || transparent==min_blink_transparent)
			{
				current_visibilityVelocity = -current_visibilityVelocity;
			}
		}
	}

	/**
	 * Runs a fade started by toggleVisibility until it reaches 0 or max_transparent, then stops.
	 * At the default rate of 3, a full fade from 1 takes about a third of a second.
	 */
	private void updateTransparent(float deltaTime)
	{
		if (current_visibilityVelocity!=0.0f)
		{
			transparent += current_visibilityVelocity*deltaTime;
			transparent = Math.min(
						Math.max(0, transparent),
						max_transparent
					);				

			if (transparent==max_transparent || transparent==0)
			{
				current_visibilityVelocity = 0.0f;
				if (transparent==0)
				{
					// A fade-out hides the object only once it is fully transparent, so it stays
					// drawn and touchable while fading.
					isVisible = false;
				}
			}
		}
	}

	/**
	 * Sets the ceiling as well as the current value, so later fades and blinks never go above it.
	 */
	public void setTransparent(float new_transparent)
	{
		max_transparent = new_transparent;
		transparent = new_transparent;
	}
	
	public float getTransparent()
	{
		return transparent;
	}	
	
	/**
	 * Shows or hides the object at once, jumping transparent to max_transparent or to 0.
	 */
	public void changeVisible(boolean isvisible)
	{
		isVisible = isvisible;
		// A running fade stops, so a fade-out cannot hide a shown object again; a blink keeps
		// its swing.
		if (!isBlinking)
			current_visibilityVelocity = 0.0f;
		
		if (isVisible)
		{
			transparent = max_transparent;	
		}
		else
		{
			transparent = 0.0f;
		}
	}
	
	/**
	 * With no argument this flips the state. A first argument forces the target, and nothing
	 * changes when the object is already heading there.
	 */
	public void toggleVisibility(Boolean ... visibility)
	{
		boolean vis;
		// A fade-out still running counts as hidden, so a fade-in can turn it back.
		boolean isShown = isVisible && current_visibilityVelocity >= 0;
		
		if (isShown)
			vis = false;
		else
			vis = true;
			
		if (visibility.length != 0)
			vis = visibility[0];
		
		if (isShown!=vis)
		{
			if (vis)
			{
				// isVisible must be true during the fade-in, or draw would skip the object.
				isVisible = true;
				current_visibilityVelocity = VISIBILITY_VELOCITY;
			}
			else
			{
				// isVisible stays true here; updateTransparent clears it when transparent reaches
				// zero.
				current_visibilityVelocity = -VISIBILITY_VELOCITY;
			}
		}
	}
	
	/**
	 * Returns whether the object is visible, which subclasses use to decide whether to draw their
	 * own parts.
	 */
	public boolean draw(PolygonBatcher polygon_batcher, SpriteBatcher sprite_batcher)
	{
		final int white = 0xFFFFFFFF;
		final int green = 0xFF00FF00;
		
		if (isVisible)
		{
			if (sprite_batcher!=null && texture_region!=null)
			{
				sprite_batcher.drawSprite(
						texture_bounds.center.x, 
						texture_bounds.center.y, 
						texture_bounds.width,
						texture_bounds.height,
						angle,	
						texture_region, 
						transparent
						);
			}
			// Debug outlines: the touch zones are always drawn, the movement area only while the
			// object is pressed.
			if (polygon_batcher!=null && showRectangles)
			{
				touchable_bounds.draw(polygon_batcher, white, transparent);
				if (isTouchedDown)
				{
					movable_bounds.draw(polygon_batcher, green, transparent);
				}
			}
		}
		return isVisible;
	}
	
	public void onResume()
	{
		if (texture_region!=null)
			texture_region.texture.reload();
	}	
	
	@Override
	public boolean isInteractiveMovable()
	{
		return canInteractiveMove;
	}
	@Override
	public boolean isInteractiveRotateble()
	{
		return canInteractiveRotate;
	}
	
	@Override
	public void setPivot(Vector2 new_pivot)
	{
		pivot.set(new_pivot);
		// For example, position (100,100) and pivot (120,100) store (20,0), so after Move by
		// (10,0) the pivot becomes (130,100).
		pivot_intent.set(new_pivot).sub(position);
	}
	@Override
	public Vector2 getPivot()
	{
		return pivot;
	}
	
	@Override
	public boolean onTouchDown(Vector2 touchPos)
	{
		boolean isTouchedDown_init = false;
		if (isVisible && isEnabled)
		{
			// A new press clears any earlier click.
			isClicked = false;
			
			touchdown_point.set(touchPos);
			
			isTouchedDown = touchable_bounds.contains(touchdown_point);
			
			isTouchedDown_init = isTouchedDown;			
		}
		return isTouchedDown_init;
	}
	@Override
	public boolean isTouchedDown()
	{
		return isTouchedDown;
	}
	
	@Override
	public boolean onTouchUp(Vector2 touchPos)
	{
		boolean isTouchedUp = false;
		if (isVisible && isEnabled)
		{	
			// Only a press this object accepted counts as released, so the result tells the caller
			// whether this object owned the touch.
			isTouchedUp = isTouchedDown;
			
			isTouchedDown = false;
			
			//check for release move
			if (isTouchedUp && texture_bounds.contains(touchPos))
			{
				// The click test uses texture_bounds, not the touch zones, so sliding off the
				// drawn rectangle before release cancels the click.
				isClicked = true;
			}
		}
		return isTouchedUp;
	}
	
	@Override
	public void SetPosition(Vector2 new_pos)
	{
		position.set(new_pos);
		// The position is clamped before the pivot and bounds are rebuilt, so all of them follow
		// the clamped position.
		movable_bounds.keepInBounds(position);
		pivot.set(position).add(pivot_intent);
		
		// Keeps the rectangle's size and recentres it on the new position.
		texture_bounds.set(
				position.x - texture_bounds.width/2,
				position.y - texture_bounds.height/2, 
				texture_bounds.width, 
				texture_bounds.height
				);
		
		touchable_bounds.set_position(position);
		
		obj_zones.set_position(position);
		obj_points.set_position(position);

	}
	@Override
	public void Move(Vector2 delta_pos)
	{
		position.add(delta_pos);
		movable_bounds.keepInBounds(position);
		pivot.set(position).add(pivot_intent);
		
		texture_bounds.set(
				position.x - texture_bounds.width/2,
				position.y - texture_bounds.height/2, 
				texture_bounds.width, 
				texture_bounds.height
				);
		
		touchable_bounds.set_position(position);
		obj_zones.set_position(position);
		obj_points.set_position(position);
	}
	
	@Override
	public void SetAngle(float new_angle)
	{
		// Turns a target angle into a turn relative to the current angle.
		Rotate(new_angle-getAngle());
	}
	
	@Override
	public void Rotate(float delta_angle)
	{
		directionVector.rotate(delta_angle);
		// The angle is read back from the vector rather than summed, so it stays in whatever range
		// the vector's angle uses.
		angle = directionVector.angle();
		touchable_bounds.rotate(delta_angle);
		
		// Orbits the position around the pivot; rotating pivot_intent as well keeps the pivot
		// fixed in the world.
		if (!position.equal(pivot))
		{
			position.sub(pivot);
			position.rotate(delta_angle);
			position.add(pivot);
			pivot_intent.rotate(delta_angle);
		}
		
		SetPosition(position);

		obj_zones.rotate(delta_angle);
		obj_points.rotate(delta_angle);
	}
	
	@Override
	public void Rotate(float delta_angle, float min_angle, float max_angle)
	{
		//min_angle > max_angle means the allowed range wraps around
		if (min_angle<max_angle)
		{
			// Inside the open range the turn is applied as is. At or past a limit the angle snaps
			// to that limit: with range 0..90, an angle of 80 turned by +20 goes to 90.
			if (angle+delta_angle<max_angle && angle+delta_angle>min_angle)
			{
				Rotate(delta_angle);
				return;
			}
			if (angle!=max_angle && angle+delta_angle>=max_angle)
			{
				SetAngle(max_angle);
			}
			if (angle!=min_angle && angle+delta_angle<=min_angle)
			{
				SetAngle(min_angle);
			}				
		}
		// A wrapped range such as min 300 and max 60 allows angles above 300 or below 60. From 50,
		// a +20 turn lands at 70, inside the gap, so the angle snaps to 60.
		if (min_angle>max_angle)
		{
			if (angle+delta_angle<max_angle || angle+delta_angle>min_angle)
			{
				Rotate(delta_angle);
			}
			if (angle+delta_angle>=max_angle && angle+delta_angle<=min_angle)
			{
				if (delta_angle>0)
				{
					SetAngle(max_angle);
				}
			}
			if (angle+delta_angle>=max_angle && angle+delta_angle<=min_angle)
			{
				if (delta_angle<0)
				{
					SetAngle(min_angle);
				}
			}				
		}
		// Equal limits pin the angle to that value.
		if (min_angle==max_angle)
		{
			SetAngle(min_angle);
		}
	}
	
	@Override
	public float getAngle()
	{
		return directionVector.angle();
	}
	@Override
	public Vector2 getPosition()
	{
		return position;
	}
	@Override
	public float getWidth()
	{
		return width;
	}
	@Override
	public float getHeight()
	{
		return height;
	}
	
	@Override
	public ObjectZones getTouchableBounds()
	{
		return touchable_bounds;
	}
	
	@Override
	public void setTouchableBounds(ObjectZones new_zone)
	{
		touchable_bounds = new_zone;
		// The new zones are moved to the current position at once.
		touchable_bounds.set_position(position);
	}
	
	@Override
	public Rectangle getMovableBounds()
	{
		return movable_bounds;
	}
	
	@Override
	public void setMovableBounds(Rectangle new_rect)
	{
		// The new area is not applied until the next SetPosition or Move.
		movable_bounds = new_rect;
	}
	
	@Override
	public ObjectPoints getObjectPoints()
	{
		return obj_points;
	}
	
	@Override
	public ObjectZones getObjectZones()
	{
		return obj_zones;
	}
	
	@Override
	public Rectangle getTextureRect()
	{
		return texture_bounds;
	}
	
	@Override
	public int getWidthInPixels()
	{
		// Needs a texture region; this is the region's pixel size, not the on-screen size.
		return (int)texture_region.w_pixels;
	}
	@Override
	public int getHeightInPixels()
	{
		return (int)texture_region.h_pixels;
	}	
	@Override
	public Vector2 getDirectionVector()
	{
		return directionVector;
	}
	
	@Override
	public boolean isAllowedToInterractOtherObject()
	{
		return isAllowedToInteractOtherObject;
	}
	@Override
	public void setAllowedToInterractOtherObject(boolean isAllow)
	{
		isAllowedToInteractOtherObject = isAllow;
	}
}
