/*
 * Models a part of obj_rpk that the player pulls by rotating it and that turns back by itself when
 * released. Move rotates it about a pivot fixed in init, between min_angle and NOTFIRE_ANGLE;
 * update turns it back at 720 per second while untouched. CheckState plays soundClick when the
 * angle reaches min_angle and rearms at NOTFIRE_ANGLE. That click also calls Fire when isOnFire is
 * set, isBlocked is clear and obj_zatvornaya_rama is attached. setBlock and setOnFire choose
 * min_angle and the click sound.
 */
package com.bravatro.rpk74;

import com.bravatro.gameframework.IInput;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.ISound;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.rpk74_game.ScreenObjectGL;
import com.bravatro.rpk74_game.SoundManager;
import com.bravatro.rpk74_game.TextureManager;

public class ObjKryuchok extends ScreenObjectGL
{
// -------------- PRIVATE VARIABLES ---------------------
	float min_angle;
	ObjectZones touchableBounds;
	ObjRpk74 obj_rpk;
	ISound soundClick;
	IInput input;
	
// helpers
	Vector2 prevTouchPos;
	Vector2 nextTouchPos;

	
	final float FIRE_ANGLE = 346;
	final float BLOCKED_ANGLE = 358;
	final float NOTFIRE_ANGLE = 359.5f;
	
	/**
	 * Set on reaching min_angle and cleared at NOTFIRE_ANGLE, so one pull gives one click and at
	 * most one Fire.
	 */
	boolean isToggled;
	boolean isBlocked;
	boolean isOnFire;
	int fireCounter;
// ------------------------------------------------------ 

	public boolean isControlFireCompleted;
	
// ---------------------- CONSTRUCTOR -----------
	public ObjKryuchok(IScreen screen, ObjRpk74 obj_rpk)
	{
		super(screen);
		this.obj_rpk = obj_rpk;
		texture_region = TextureManager.tex_region_rpk_kryuchok;
		
		input = screen.game.getInput();
		
		prevTouchPos = new Vector2();
		nextTouchPos = new Vector2();
		
		isToggled = false;
		isBlocked = true;
		isOnFire = false;
		fireCounter = 0;
		isControlFireCompleted=false;
		
		// Half the scaled texture size.
		float w = texture_region.w_pixels*obj_rpk.PIXEL_TO_WORLD_COEFF_W/2.0f;
		float h = texture_region.h_pixels*obj_rpk.PIXEL_TO_WORLD_COEFF_H/2.0f;
					
		// No half-size term here: the position is 127 and 204 scaled pixels from obj_rpk's left
		// and bottom edges.
		float x = obj_rpk.getPosition().x - (obj_rpk.getTextureRect().width/2.0f) + 127.0f*obj_rpk.PIXEL_TO_WORLD_COEFF_W;
		float y = obj_rpk.getPosition().y - (obj_rpk.getTextureRect().height/2.0f) + 204.0f*obj_rpk.PIXEL_TO_WORLD_COEFF_H;
	
		init(x,y,w,h);
	
	}

//--------------- METHODS -------------------------------	
	protected void init(float x, float y, float w, float h)
	{
		super.init(x, y, w, h);
		
		// The pivot is fixed once here; onTouchDown does not move it.
		setPivot(position);
		setBlock(isBlocked);

		touchableBounds =  new ObjectZones(position, getTextureRect(),0);
		touchableBounds.addRelative(new Rectangle(0.5f, -0.2f, 0.9f, 1.8f)); 

		setTouchableBounds(touchableBounds);
	}
//--------------------------------------	
	public void FullDisconnectAction ()
	{
		fireCounter = 0;
		isControlFireCompleted=false;
		
		// setBlock(false) calls setOnFire(isOnFire) again, leaving min_angle at 346 and the fire
		// sound.
		setOnFire(true);
		setBlock(false);
		SetAngle(NOTFIRE_ANGLE);
	}
	
	//--------------------------------------	
	public void FullConnectAction ()
	{
		fireCounter = 0;
		isControlFireCompleted=false;
		
		setOnFire(false);
		// setBlock(true) runs last, so soundClick ends as the blocked sound and min_angle as 358.
		setBlock(true);
		SetAngle(NOTFIRE_ANGLE);
	}
	
//--------------------------------------
	@Override
	public void update(float deltaTime)
	{
		super.update(deltaTime);
		ReleaseAnimation(deltaTime);
	}
	
//--------------------------------------	
	private void ReleaseAnimation (float deltaTime)
	{
		// Only while released and short of NOTFIRE_ANGLE. For example, a 0.016 s frame turns it
		// 11.52, within min_angle and NOTFIRE_ANGLE.
		if (!isTouchedDown && angle<NOTFIRE_ANGLE)
		{
			Rotate(720*deltaTime, min_angle, NOTFIRE_ANGLE);
			CheckState();
		}
	}
//--------------------------------------
	public void setBlock (boolean is_blocked)
	{
		isBlocked = is_blocked;
		if (isBlocked)
		{
			min_angle = BLOCKED_ANGLE;
			soundClick = SoundManager.kryuchok_blocked;
		}
		else
		{
			min_angle = FIRE_ANGLE;
			// Unblocking reapplies the stored isOnFire, so soundClick switches from the blocked
			// sound back to the fire or open sound.
			setOnFire(isOnFire);
		}
	}

//--------------------------------------	
	public void setOnFire(boolean is_on_fire)
	{
		isOnFire = is_on_fire;
		if (!isOnFire)
			soundClick = SoundManager.kryuchok_open;
		else
		{
			soundClick = SoundManager.kryuchok_fire;
		}
		obj_rpk.recalcConnectedStatus();
	}

//--------------------------------------	
	private void Fire()
	{
		fireCounter++;
		
		// isControlFireCompleted goes true only on the first Fire since the last full connect or
		// disconnect reset the counter.
		if (fireCounter==1)
			isControlFireCompleted=true;
			
		// Clears isOnFire, so the next pull only clicks the open sound until setOnFire(true) is
		// called again.
		setOnFire(false);
		obj_rpk.obj_bullet.Fire();
		obj_rpk.obj_zatvornaya_rama.Fire();
		obj_rpk.recalcConnectedStatus();
	}
	
//--------------------------------------	
	private void CheckState()
	{
		// Exact == checks against the limits passed to Rotate.
		if (!isToggled && this.angle == this.min_angle) 
		{
			isToggled = true;
			soundClick.play(1);
			if (isOnFire && !isBlocked && obj_rpk.obj_zatvornaya_rama.state==ObjZatvornayaRama.State.attached)
			{
				Fire();
				// Advances obj_rpk progress by 3 per Fire.
				obj_rpk.moveProgress(3);
			}
		}
		if (isToggled && this.angle == this.NOTFIRE_ANGLE)
		{
			isToggled = false;
		}
	}
	
//---------------------------------------------	
	@Override
	public boolean onTouchDown(Vector2 touchPos)
	{
		boolean on_touch_down = super.onTouchDown(touchPos);
		
		if (on_touch_down)
		{
			// The touch is stored relative to the pivot fixed in init.
			prevTouchPos.set(touchPos).sub(getPivot());
		}
		
		return on_touch_down;
	}
	
//----------------------------------------------	
	@Override
	public void Move(Vector2 posSpeed) 
	{
		// Rotates by the angle between the old and new relative vectors, then checks for a click
		// or rearm.
		nextTouchPos.set(prevTouchPos).add(posSpeed);
		Rotate(nextTouchPos.deltaAngle(prevTouchPos),min_angle,NOTFIRE_ANGLE);
		prevTouchPos.set(nextTouchPos);
		
		CheckState();
	}

}
