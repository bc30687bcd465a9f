/*
 * Represents the top bullet that can be pulled out of the detached magazine. It rests at the
 * magazine's first_bullet_position in the invisible state. A touch while ammo remains makes it
 * held. Dragging it out of firstBulletRemoveSlideZone removes one round and frees its movement.
 * Dragging it back in re-adds the round. Releasing the touch always returns it to the rest
 * position in the invisible state. SetPosition and SetAngle are overridden so objUp always
 * follows.
 */
package com.bravatro.rpk74;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.rpk74_game.ScreenObjectGL;
import com.bravatro.rpk74_game.SoundManager;
import com.bravatro.rpk74_game.TextureManager;

public class ObjBulletMagazin extends ScreenObjectGL
{
	public ScreenObjectGL objUp;
	
	public State state;

	public ObjBulletMagazin(IScreen screen, ObjRpk74 obj_rpk)
	{
		super(screen);

		this.obj_rpk = obj_rpk;
		
		state = State.invisible;

		texture_region = TextureManager.tex_region_rpk_bullet;

		float w_obj = obj_rpk.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
		float h_obj = obj_rpk.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;
		
		// Reads the magazine's first_bullet_position here and its firstBulletRemovingMovableBounds
		// in init, so obj_rpk.obj_magazin must already exist when this is constructed.
		float x_obj = obj_rpk.obj_magazin.first_bullet_position.x;
		float y_obj = obj_rpk.obj_magazin.first_bullet_position.y;

		objUp = new ScreenObjectGL(screen, x_obj, y_obj, w_obj, h_obj);
		objUp.texture_region = TextureManager.tex_region_rpk_bullet;
		objUp.getTouchableBounds().clear();

		init(x_obj, y_obj, w_obj, h_obj);
	}
	
	ObjRpk74 obj_rpk;

	Rectangle movableBounds;
	ObjectZones touchableBounds;
	Vector2 connect_point;

	@Override
	public void changeVisible(boolean isvisible)
	{
		super.changeVisible(isvisible);
		
		objUp.changeVisible(isvisible);
	}
	
	@Override
	protected void init(float x, float y, float w, float h)
	{
		super.init(x, y, w, h);

		connect_point = new Vector2(x, y - h/2.0f); 
		
		getObjectPoints().addPoint(connect_point);

		// Saves the default free-drag bounds before switching to the restricted bounds that hold
		// the bullet in the magazine until it is pulled out.
		movableBounds = new Rectangle(getMovableBounds());
		setMovableBounds(obj_rpk.obj_magazin.firstBulletRemovingMovableBounds);

		touchableBounds = new ObjectZones(position,
				getTextureRect(), 0.0f);
		touchableBounds.addRelative(
				new Rectangle(-2.0f, -0.2f, 6.0f, 1.4f));
		setTouchableBounds(touchableBounds);

		setTransparent(0.0f);
		objUp.setTransparent(0.0f);
	}

	@Override
	public boolean onTouchDown(Vector2 touchPos)
	{
		// No interaction is possible unless the magazine is detached.
		if(obj_rpk.obj_magazin.state !=  ObjMagazin.State.detached)
		{
			return false;
		}
		
		// An empty magazine leaves the state invisible, so Move ignores any drag that super may
		// still accept.
		if(obj_rpk.obj_magazin.ammo_size == 0)
		{
			state = State.invisible;
		}
		
		boolean on_touch_down = super.onTouchDown(touchPos);

		if (on_touch_down && obj_rpk.obj_magazin.ammo_size > 0)
		{
			state = State.hold;
			// The magazine's drawn top bullet gets transparency 0 while this object, tilted 15
			// degrees, represents it under the finger.
			obj_rpk.obj_magazin.objBullet.setTransparent(0.f);
			setTransparent(1f);
			objUp.setTransparent(0f);

			SetAngle(15f);
			objUp.SetAngle(15f);
		}

		return on_touch_down;
	}

	@Override
	public boolean onTouchUp(Vector2 touchPos)
	{
		// Releasing after the bullet has left the zone keeps the round removed, because
		// incAmmoSize(-1) has already been applied. Only the position, tilt bounds, state and
		// transparency are reset.
		boolean on_touch_up = super.onTouchUp(touchPos);

		obj_rpk.obj_magazin.objBullet.setTransparent(1f);
		state = State.invisible;

		setMovableBounds(obj_rpk.obj_magazin.firstBulletRemovingMovableBounds);
		SetPosition(obj_rpk.obj_magazin.first_bullet_position);
		objUp.SetPosition(obj_rpk.obj_magazin.first_bullet_position);

		setTransparent(0f);
		objUp.setTransparent(0f);

		return on_touch_up;
	}

	@Override
	public void Move(Vector2 posSpeed)
	{
		// An invisible bullet does not follow the drag, but the zone checks below still run.
		// Neither check matches the invisible state.
		if(state != State.invisible)
		{
			super.Move(posSpeed);
			objUp.SetPosition(position);
		}

		if (state == State.release
				&& obj_rpk.obj_magazin.firstBulletRemoveSlideZone
						.contains(connect_point)
				&& obj_rpk.obj_magazin.ammo_size < 45
				&& obj_rpk.obj_magazin.state == ObjMagazin.State.detached)
		{
			state = State.hold;
			obj_rpk.obj_magazin.incAmmoSize(1);

			SetAngle(15f);
			objUp.SetAngle(15f);
			objUp.setTransparent(0f);
			obj_rpk.obj_magazin.objBullet.setTransparent(0f);
			setMovableBounds(obj_rpk.obj_magazin.firstBulletRemovingMovableBounds);

			SoundManager.bulletin.play(1f);
		}
		// Leaving the zone while held is the moment a round is taken out. The count drops by one,
		// and the bullet switches to the saved free bounds at a 7-degree tilt.
		if (state == State.hold
				&& !obj_rpk.obj_magazin.firstBulletRemoveSlideZone
						.contains(connect_point)
				&& obj_rpk.obj_magazin.state == ObjMagazin.State.detached)
		{

			state = State.release;

			SetAngle(7f);
			objUp.SetAngle(7f);
			obj_rpk.obj_magazin.incAmmoSize(-1);
			objUp.setTransparent(1f);
			obj_rpk.obj_magazin.objBullet.setTransparent(1f);
			setMovableBounds(movableBounds);

			SoundManager.bulletout.play(1f);
		}
	}

	@Override
	public void SetPosition(Vector2 new_pos)
	{
		super.SetPosition(new_pos);
		objUp.SetPosition(new_pos);
	}
	
	@Override
	public void SetAngle(float new_angle) {
		super.SetAngle(new_angle);
		objUp.SetAngle(new_angle);
	}
	
	enum State
	{
		invisible, release, hold
	};
}
