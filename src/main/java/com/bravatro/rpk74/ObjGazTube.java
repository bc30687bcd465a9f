/*
 * Models a part attached to obj_rpk that the player turns and drags through five states: attached,
 * preattached_blocked, preattached, predetached and detached. While not detached, Move turns
 * finger motion into rotation about the pivot that onTouchDown fixes, passing min_angle and
 * max_angle as limits; each state method resets that pair. Once detached, Move drags the object
 * instead. After every move CheckState reads the angle, the drag direction and the states of
 * obj_flag and obj_zatvornaya_rama to pick the next state. Each state method ends by calling
 * obj_rpk.recalcConnectedStatus.
 */
package com.bravatro.rpk74;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.rpk74_game.ScreenObjectGL;
import com.bravatro.rpk74_game.SoundManager;
import com.bravatro.rpk74_game.TextureManager;

public class ObjGazTube extends ScreenObjectGL
{
// -------------- PRIVATE VARIABLES ---------------------
	Rectangle detachedMovableBounds;
	/**
	 * Point registered with getObjectPoints at the start position; while detached, CheckState
	 * tests whether obj_rpk.connectGazTubeZone contains it.
	 */
	Vector2 preattachPoint;
	ObjectZones touchableBounds;
	ObjRpk74 obj_rpk;
	
// helpers
	Vector2 prevTouchPos;
	/**
	 * Touch point relative to the pivot, before and after the current move; both are allocated
	 * once in the constructor and overwritten in place.
	 */
	Vector2 nextTouchPos;

	
	/**
	 * CheckState compares angle with these constants using ==, so a transition fires only when the
	 * angle equals one of them exactly.
	 */
	final float BLOCKED_DISCONNECT_ANGLE = 359.5f;
	final float BLOCKED_CONNECT_ANGLE = 355.0f;
	final float DETACH_ANGLE = 350.0f;
	final float ATTACHED_ANGLE = 0.0f;
	/**
	 * Rotation limits passed to Rotate in Move. For example, PreAttach sets DETACH_ANGLE (350) and
	 * ATTACHED_ANGLE (0), and Attach sets both to 0.
	 */
	float min_angle;
	float max_angle;
// ------------------------------------------------------ 

	enum State 
	{
		attached,
		preattached_blocked,
		preattached,
		predetached,
		detached
	};
	public State state;	
	
	/**
	 * attachPosition is used by Attach and PreDetach; detachPosition lies 5 scaled pixels to its
	 * left and is used by Detach.
	 */
	Vector2 attachPosition;
	Vector2 detachPosition;

// --------------PUBLIC VARIABLES --------------------
	public ScreenObjectGL objHelp;
// ------------------------------------------------------
	
	// ---------------------- CONSTRUCTOR -----------
	public ObjGazTube (IScreen screen, ObjRpk74 obj_rpk)
	{
		super(screen);
		
		this.obj_rpk=obj_rpk;
		texture_region = TextureManager.tex_region_rpk_gaz_tube;
		
		prevTouchPos = new Vector2();
		nextTouchPos = new Vector2();
		
		min_angle=max_angle=ATTACHED_ANGLE;
		state = State.attached;
		
		// World size is the texture's pixel size times obj_rpk's pixel-to-world coefficients.
		float w = texture_region.w_pixels*obj_rpk.PIXEL_TO_WORLD_COEFF_W;
		float h = texture_region.h_pixels*obj_rpk.PIXEL_TO_WORLD_COEFF_H;
					
		// Puts the texture's left edge 12 scaled pixels right of obj_rpk's left edge, and its top
		// edge 205 scaled pixels below obj_rpk's top edge; the w/2 and h/2 terms turn those edges
		// into a center.
		float x = obj_rpk.getPosition().x - (obj_rpk.getTextureRect().width/2.0f) + 12*obj_rpk.PIXEL_TO_WORLD_COEFF_W + (w/2.0f);
		float y = obj_rpk.getPosition().y + (obj_rpk.getTextureRect().height/2.0f) - 205*obj_rpk.PIXEL_TO_WORLD_COEFF_H - (h/2.0f);

		attachPosition = new Vector2(x,y);
		detachPosition = new Vector2(x-5*obj_rpk.PIXEL_TO_WORLD_COEFF_W,y);
		
		// Help arrow w high and w*width_to_height wide, placed h/3 below the center; its touch
		// zones are cleared and it is turned 180.
		objHelp = new ScreenObjectGL(screen, x, y - h/3.0f, w*TextureManager.tex_region_menu_help_arrow.width_to_height, w);
		objHelp.texture_region = TextureManager.tex_region_menu_help_arrow;
		objHelp.getTouchableBounds().clear();
		objHelp.Rotate(180);

		// Runs last, after texture_region and the size have been set.
		init(x,y,w,h);
	}

//------------- METHODS --------------------------	
	protected void init(float x, float y, float w, float h)
	{
		super.init(x, y, w, h);
		
		touchableBounds =  new ObjectZones(position, getTextureRect(),0);
		touchableBounds.addRelative(new Rectangle(-0.5f, 0.0f, 1.7f, 0.5f)); 

		setTouchableBounds(touchableBounds);
		
		// Rectangle built only from h: h/4 and h/8 offsets from the start point, with h/4 and h/8
		// as its size.
		detachedMovableBounds = new Rectangle (x-h/4.0f, y-h/8.0f, h/4.0f, h/8.0f);
		setMovableBounds(detachedMovableBounds);
		
		preattachPoint = new Vector2(x,y);
		getObjectPoints().addPoint(preattachPoint);
	}
//--------------------------------------	
	
	public void FullDisconnectAction (Vector2 disconnect_position)
	{
		// Detach already sets detachPosition; a non-null disconnect_position then overrides where
		// the part ends up.
		Detach();
		if (disconnect_position!=null)
		{
			SetPosition(disconnect_position);
			SetAngle(DETACH_ANGLE);
		}
	}
	
	public void FullConnectAction ()
	{
		// Jumps to attached from any state, restoring angle 0 and attachPosition.
		Attach();
	}
	
//--------------------------------------		
	public void setHelp(boolean isHelp)
	{
		objHelp.changeVisible(isHelp);
	}
	
//--------------------------------------
	private void Detach()
	{
		// Leaves min_angle and max_angle as they were; Move ignores them while detached.
		state = State.detached;
		SetAngle(DETACH_ANGLE);
		SetPosition(detachPosition);

		obj_rpk.recalcConnectedStatus();
	}
//--------------------------------------
	private void PreDetach()
	{
		state = State.predetached;
		
		min_angle=DETACH_ANGLE;
		// Limits 350 and 355 let the turn reach BLOCKED_CONNECT_ANGLE, where CheckState can move
		// to preattached.
		max_angle=BLOCKED_CONNECT_ANGLE;
	
		SetAngle(DETACH_ANGLE);
		SetPosition(attachPosition);
		// The pivot moves to attachPosition, so the coming rotation turns about it.
		setPivot(position);

		obj_rpk.recalcConnectedStatus();
	}	
	
//--------------------------------------		
	private void PreAttach()
	{
		state = State.preattached;
		// Opens the full range between DETACH_ANGLE and ATTACHED_ANGLE, so the part can reach
		// either attach or detach.
		min_angle=DETACH_ANGLE;
		max_angle=ATTACHED_ANGLE;

		obj_rpk.recalcConnectedStatus();
	}
//--------------------------------------
	private void PreAttachBlocked()
	{
		state = State.preattached_blocked;
		// Only the small range between 359.5 and 0 is allowed until CheckState unlocks PreAttach
		// at 359.5.
		min_angle=BLOCKED_DISCONNECT_ANGLE;
		max_angle=ATTACHED_ANGLE;
		
		obj_rpk.recalcConnectedStatus();
	}	
		
//--------------------------------------	
	private void Attach()
	{
		state = State.attached;
		min_angle=max_angle=ATTACHED_ANGLE;
	
		SetAngle(ATTACHED_ANGLE);
		SetPosition(attachPosition);
		obj_rpk.recalcConnectedStatus();
	}
	
//--------------------------------------		
	private void CheckState(Vector2 moveDelta)
	{
		// A leftward drag while attached with obj_flag open only enters the blocked state; the
		// angle is not changed here.
		if (state==State.attached && moveDelta.x<0 && obj_rpk.obj_flag.state==ObjFlag.State.open)
		{
			PreAttachBlocked();
		}
		else if (state==State.preattached_blocked)
		{
			if (angle==ATTACHED_ANGLE && moveDelta.x> 0)
			{
				Attach();
				SoundManager.gaztube_attach.play(1);
				// Calls onTouchUp as if the finger had lifted, once the part is attached.
				onTouchUp(position);
			}
			
			// Unlocks the wider range only when obj_zatvornaya_rama is detached, or connecting
			// with isReleaseGazTube set.
			if (angle==BLOCKED_DISCONNECT_ANGLE && moveDelta.x<0 && obj_rpk.obj_flag.state==ObjFlag.State.open && 
					(obj_rpk.obj_zatvornaya_rama.state==ObjZatvornayaRama.State.detached ||
					 (obj_rpk.obj_zatvornaya_rama.state==ObjZatvornayaRama.State.connecting && obj_rpk.obj_zatvornaya_rama.isReleaseGazTube))
				)
			{
				PreAttach();
				SoundManager.gaztube_preattach.play(1);
			}
		}
		else if (state==State.preattached)
		{
			if (angle==ATTACHED_ANGLE && moveDelta.x> 0)
			{
				Attach();
				SoundManager.gaztube_attach.play(1);
				onTouchUp(position);
			}
			
			if (angle==DETACH_ANGLE && moveDelta.x< 0)
			{
				Detach();
				// Advances obj_rpk progress by 11 on this detach.
				obj_rpk.moveProgress(11);
				SoundManager.gaztube_detach.play(1);
			}			
		}		
		else if (state==State.predetached)
		{
			// Same obj_flag and obj_zatvornaya_rama conditions as the blocked path, but no sound
			// is played here.
			if (angle==BLOCKED_CONNECT_ANGLE && moveDelta.x>0 && obj_rpk.obj_flag.state==ObjFlag.State.open &&
					(obj_rpk.obj_zatvornaya_rama.state==ObjZatvornayaRama.State.detached ||
					 (obj_rpk.obj_zatvornaya_rama.state==ObjZatvornayaRama.State.connecting && obj_rpk.obj_zatvornaya_rama.isReleaseGazTube))
				)
			{
				PreAttach();
			}
			
			// Detaching from predetached also needs a downward drag: both moveDelta.x and
			// moveDelta.y below zero.
			if (angle==DETACH_ANGLE && moveDelta.x< 0 && moveDelta.y < 0)
			{
				Detach();
				obj_rpk.moveProgress(11);
				SoundManager.gaztube_detach.play(1);
			}			
		}
		else if (state==State.detached)
		{
			// Snaps to predetached when the registered point is inside the zone, the drag goes up
			// and right, and obj_zatvornaya_rama is not attached.
			if (obj_rpk.connectGazTubeZone.contains(preattachPoint) && moveDelta.y>0 && moveDelta.x>0 && obj_rpk.obj_zatvornaya_rama.state!=ObjZatvornayaRama.State.attached)
			{
				PreDetach();
				SoundManager.gaztube_preattach.play(1);
			}
		}		
	}
	
//---------------------------------------------	
	@Override
	public boolean onTouchDown(Vector2 touchPos)
	{
		boolean on_touch_down = super.onTouchDown(touchPos);
		
		if (on_touch_down && state!=State.detached)
		{
			// Outside the detached state, a touch fixes the pivot at the current position and
			// stores the touch relative to it as the reference for Move.
			setPivot(position);
			prevTouchPos.set(touchPos).sub(getPivot());
		}
		
		return on_touch_down;
	}

//----------------------------------------------	
	@Override
	public void Move(Vector2 posSpeed) 
	{
		if (state == State.detached)
		{
			// Detached: drag by posSpeed, then check whether it now sits in the connect zone.
			super.Move(posSpeed);
			CheckState(posSpeed);
		}
		else if (isTouchedDown)
		{
			// Moves the stored relative point by posSpeed and rotates by the angle deltaAngle
			// reports between the old and new vectors, within the current limits. The new point
			// becomes the reference for the next call.
			nextTouchPos.set(prevTouchPos).add(posSpeed);
			Rotate(nextTouchPos.deltaAngle(prevTouchPos),min_angle,max_angle);
			prevTouchPos.set(nextTouchPos);
			
			CheckState(posSpeed);
		}
	}
}
