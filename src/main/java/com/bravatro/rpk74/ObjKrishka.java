/*
 * Models a part of obj_rpk drawn as two objects, itself and objDown, that the player tilts and
 * then drags off or back on through three states. Overrides of SetAngle, Rotate(float),
 * SetPosition, setPivot, SetBlinking and onTouchUp pass these changes on to objDown. While not
 * detached, Move rotates about the pivot between PREDETACH_ANGLE and ATTACHED_ANGLE; once detached
 * it drags the object. CheckState then picks the next state from the angle, the drag direction and
 * obj_pruzina's state. On the way it swaps touch zones, sets obj_pruzina.isEnabled and calls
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

//-------------------------------------------------------------------------------------------------
public class ObjKrishka extends ScreenObjectGL
{
// -------------- PRIVATE VARIABLES ---------------------
	final float PREDETACH_ANGLE;
	/**
	 * Set in the constructor to 356 and 0; Move uses them as rotation limits and CheckState
	 * compares angle to them with ==.
	 */
	final float ATTACHED_ANGLE;
	
	ObjRpk74 obj_rpk;
	/**
	 * The narrow zone (relative height 0.18) is used while attached; the taller one (0.5) is
	 * installed by Detach and PreAttach.
	 */
	ObjectZones connectedTouchableBounds;
	ObjectZones disconnectedTouchableBounds;
	Rectangle detachedMovableBounds;
	Vector2 preattachPoint;
	
	// helpers
	Vector2 prevTouchPos;
	Vector2 nextTouchPos;

	/**
	 * preattached is entered both by PreAttach and by PreDetach.
	 */
	enum State 
	{
		attached,
		preattached,
		detached
	};
	
	public State state;	
	Vector2 attachPosition;
	Vector2 detachPosition;

// ------------------------------------------------------ 
	
//--------------PUBLIC VARIABLES --------------------
	public ScreenObjectGL objDown;
// ------------------------------------------------------
	
// ---------------------- CONSTRUCTOR -----------
	public ObjKrishka(IScreen screen, ObjRpk74 obj_rpk)
	{
		super(screen);
		this.obj_rpk = obj_rpk;
		texture_region = TextureManager.tex_region_rpk_krishka_up;
		
		PREDETACH_ANGLE=356.0f;
		ATTACHED_ANGLE=0.0f;
		prevTouchPos = new Vector2();
		nextTouchPos = new Vector2();
		
		state = State.attached;
		
		float w = texture_region.w_pixels*obj_rpk.PIXEL_TO_WORLD_COEFF_W;
		float h = texture_region.h_pixels*obj_rpk.PIXEL_TO_WORLD_COEFF_H;
					
		// Puts the left edge 37 scaled pixels left of obj_rpk's left edge and the top edge 498
		// scaled pixels below its top edge.
		float x = obj_rpk.getPosition().x - (obj_rpk.getTextureRect().width/2.0f) - 37*obj_rpk.PIXEL_TO_WORLD_COEFF_W + (w/2.0f);
		float y = obj_rpk.getPosition().y + (obj_rpk.getTextureRect().height/2.0f) - 498*obj_rpk.PIXEL_TO_WORLD_COEFF_H - (h/2.0f);

		attachPosition = new Vector2(x,y);
		detachPosition = new Vector2(x-5*obj_rpk.PIXEL_TO_WORLD_COEFF_W,y);
		
		// objDown covers the same rectangle with its own texture and has no touch zones.
		objDown = new ScreenObjectGL(screen, x,y,w,h);
		objDown.texture_region = TextureManager.tex_region_rpk_krishka_down;
		objDown.getTouchableBounds().clear();
		
		init(x,y,w,h);
	}
	
//--------------- METHODS -------------------------------	
	protected void init(float x, float y, float w, float h)
	{
		super.init(x, y, w, h);

		connectedTouchableBounds =  new ObjectZones(position, getTextureRect(),0);
		connectedTouchableBounds.addRelative(new Rectangle(0.2f, 0.0f,  1.0f, 0.18f)); 
		
		disconnectedTouchableBounds =  new ObjectZones(position, getTextureRect(),0);
		disconnectedTouchableBounds.addRelative(new Rectangle(0.2f, 0.0f,  0.95f, 0.5f)); 
		
		setTouchableBounds(connectedTouchableBounds);
		
		// Movable bounds built from h only: h/3 and h/8 offsets from the start point, with h/3 and
		// h/8 as its size.
		detachedMovableBounds = new Rectangle (x-h/3.0f, y-h/8.0f, h/3.0f, h/8.0f);
		setMovableBounds(detachedMovableBounds);
		
		preattachPoint = new Vector2(x,y);
		getObjectPoints().addPoint(preattachPoint);
	}
//---------------------------------------------------
	@Override
	public void SetBlinking (boolean isBlinking)
	{
		super.SetBlinking(isBlinking);
		objDown.SetBlinking(isBlinking);
	}
	
//--------------------------------------
	public void FullDisconnectAction (Vector2 disconnect_position)
	{
		// Detach sets detachPosition; a non-null disconnect_position replaces it, tilted at 356.
		Detach();
		if (disconnect_position!=null)
		{
			SetPosition(disconnect_position);
			SetAngle(PREDETACH_ANGLE);
		}
	}
	
//--------------------------------------	
	public void FullConnectAction ()
	{
		Attach();
	}
	
	
//--------------------------------------
	private void Detach()
	{
		state = State.detached;
		// The zone about to be installed first takes the current zone's angle, so it starts at the
		// same rotation.
		disconnectedTouchableBounds.set_angle(getTouchableBounds().angle);
		setTouchableBounds(disconnectedTouchableBounds);
		
		SetAngle(PREDETACH_ANGLE);
		SetPosition(detachPosition);
		// Detaching sets obj_pruzina.isEnabled to true; PreAttach sets it back to false.
		obj_rpk.obj_pruzina.isEnabled=true;
		obj_rpk.recalcConnectedStatus();
	}	
		
//--------------------------------------		
	private void PreAttach()
	{
		state = State.preattached;
		// Returns to attachPosition tilted at 356 and pivots there, so the following rotation
		// turns about the attach point.
		setPivot(position);
		disconnectedTouchableBounds.set_angle(getTouchableBounds().angle);
		setTouchableBounds(disconnectedTouchableBounds);
		SetAngle(PREDETACH_ANGLE);
		SetPosition(attachPosition);
		obj_rpk.obj_pruzina.isEnabled=false;
		
		obj_rpk.recalcConnectedStatus();
	}

//--------------------------------------
	private void PreDetach()
	{
		// Changes only the state: angle, position and the attached-state touch zone stay as they
		// are.
		state = State.preattached;
		obj_rpk.recalcConnectedStatus();
	}		
	
//--------------------------------------	
	private void Attach()
	{
		state = State.attached;
		connectedTouchableBounds.set_angle(getTouchableBounds().angle);
		setTouchableBounds(connectedTouchableBounds);
		SetAngle(ATTACHED_ANGLE);
		SetPosition(attachPosition);
		obj_rpk.recalcConnectedStatus();
	}
//--------------------------------------		
		private void CheckState(Vector2 moveDelta)
		{
			// These are separate ifs run in order. If the angle is already 356 and the drag goes
			// down and left, one call passes through preattached straight to detached.
			if (state==State.attached && angle>ATTACHED_ANGLE && moveDelta.x<0)
			{
				PreDetach();
				SoundManager.krishka_predetach.play(1);
			}
			
			if (state==State.preattached && angle==ATTACHED_ANGLE && moveDelta.x> 0)
			{
				Attach();
				// Reattaching moves obj_rpk progress back by 5; detaching below adds 7.
				obj_rpk.moveProgress(-5);
				SoundManager.gaztube_attach.play(1);
				onTouchUp(position);
			}
			
			if (state==State.preattached && angle==PREDETACH_ANGLE && moveDelta.x< 0 && moveDelta.y < 0)
			{
				Detach();
				obj_rpk.moveProgress(7);
				SoundManager.gaztube_detach.play(1);
			}
			
			// Snapping back needs the registered point inside connectKrishkaZone, an up-right drag
			// and obj_pruzina attached.
			if (state==State.detached && 
					obj_rpk.connectKrishkaZone.contains(preattachPoint) && 
					moveDelta.y>0 && moveDelta.x>0 && 
					obj_rpk.obj_pruzina.state==ObjPruzina.State.attached)
			{
				PreAttach();
				SoundManager.krishka_preattach.play(1);
			}
		}

	//---------------------------------------------	
	@Override
	public boolean onTouchDown(Vector2 touchPos)
	{
		boolean on_touch_down = super.onTouchDown(touchPos);
		
		// Outside the detached state, a touch re-pivots at the current position and stores the
		// touch relative to the pivot.
		if (on_touch_down && state!=State.detached)
		{
			setPivot(position);
			prevTouchPos.set(touchPos).sub(getPivot());
		}
		
		return on_touch_down;
	}
	
	
//---------------------------------------------------
	@Override
	public void setPivot (Vector2 new_pivot)
	{
		super.setPivot(new_pivot);
		objDown.setPivot(new_pivot);
	}
	
//----------------------------------------------	
	@Override
	public void Move(Vector2 posSpeed) 
	{
		if (state == State.detached)
		{
			// calcs a new position;
			super.Move(posSpeed);
			// objDown is placed explicitly after the drag.
			objDown.SetPosition(position);
			CheckState(posSpeed);
		}
		else if (isTouchedDown)
		{
			nextTouchPos.set(prevTouchPos).add(posSpeed);
			// Same relative-vector rotation as before, limited to PREDETACH_ANGLE and
			// ATTACHED_ANGLE.
			Rotate(nextTouchPos.deltaAngle(prevTouchPos),PREDETACH_ANGLE,ATTACHED_ANGLE);
			prevTouchPos.set(nextTouchPos);
			
			CheckState(posSpeed);
		}
	}

	@Override 
	public void Rotate(float delta_angle)
	{
		super.Rotate(delta_angle);
		objDown.SetAngle(angle);
	}
	
	@Override
	public void SetAngle(float new_angle)
	{
		super.SetAngle(new_angle);
		objDown.SetAngle(new_angle);
	}
	
	@Override
	public void SetPosition(Vector2 new_pos)
	{
		super.SetPosition(new_pos);
		objDown.SetPosition(new_pos);
	}
	
	@Override
	public boolean onTouchUp(Vector2 touchPos) 
	{
		// objDown receives the same touch-up, but only this object's result is returned.
		boolean touch_up = super.onTouchUp(touchPos);
		objDown.onTouchUp(touchPos);
		return touch_up;
	}	
}
