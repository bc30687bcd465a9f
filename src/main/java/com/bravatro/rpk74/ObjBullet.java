/*
 * Animates the rifle's chambered bullet. setLoaded either places it at its start point or parks
 * it. Fire swaps its texture to a spent shell and triggers the flame. RemoveShell gives it a
 * random direction and spin and clears the loaded flag, which is what lets update start moving it
 * each frame. Fire and RemoveShell act only while the bullet is loaded and the rifle's zatvor is
 * attached.
 */
package com.bravatro.rpk74;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.rpk74_game.ScreenObjectGL;
import com.bravatro.rpk74_game.SoundManager;
import com.bravatro.rpk74_game.TextureManager;

public class ObjBullet extends ScreenObjectGL
{
	public ObjBullet(IScreen screen, ObjRpk74 obj_rpk)
	{
		super(screen);

		this.obj_rpk = obj_rpk;
		
		texture_region = TextureManager.tex_region_rpk_bullet;

		float w_obj = obj_rpk.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
		float h_obj = obj_rpk.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;
		
		// Pixel offsets are scaled to world units and measured from the rifle position less half
		// its texture width and plus half its height, so the start point stays fixed relative to
		// the rifle texture's corner.
		float x_obj = obj_rpk.getPosition().x - obj_rpk.getTextureRect().width/2.0f + 69*obj_rpk.PIXEL_TO_WORLD_COEFF_W;
		float y_obj = obj_rpk.getPosition().y + obj_rpk.getTextureRect().height/2.0f - 974*obj_rpk.PIXEL_TO_WORLD_COEFF_H;
		
		init(x_obj, y_obj, w_obj, h_obj);
	}

	ObjRpk74 obj_rpk;

	@Override
	protected void init(float x, float y, float w, float h)
	{
		super.init(x, y, w, h);
		
		isLoaded = false;

		startPosition = new Vector2(position);

		removeSpeed = new Vector2(0.0f, 75.0f * h);
		removeRotationSpeed = 360.0f;

		// This is a 1x1 box whose lower-left corner sits one unit below and left of the start
		// point. update keeps moving the shell only while it is above that corner's y.
		movableBounds = new Rectangle(x-1, y-1, 1, 1);
		setMovableBounds(movableBounds);

		getTouchableBounds().clear();
	}

	boolean isLoaded;

	Vector2 startPosition;

	Vector2 removeSpeed;
	float removeRotationSpeed;

	@Override
	public void update(float deltaTime)
	{
		super.update(deltaTime);

		if (!isLoaded)
		{
			if(position.y > movableBounds.lowerLeft.y)
			{
				// Reuses the shared tmpVector, so the step is removeSpeed scaled by the frame time
				// without allocating a new vector.
				Move(Vector2.tmpVector.set(removeSpeed).mul(deltaTime));
				Rotate(removeRotationSpeed * deltaTime);
			}
		}
	}

	Rectangle movableBounds;

	public void RemoveShell()
	{
		if(isLoaded)
		{
			if(obj_rpk.obj_zatvor.state == ObjZatvor.State.attached)
			{
				// Math.random is in [0, 1), so the direction lands above 180 and up to 240
				// degrees, and the spin is at least 1440 but under 2880 degrees per second.
				removeSpeed.set_angle(240.0f - 60.0f * (float)Math.random());
				removeRotationSpeed = 1440.0f + 1440.0f * (float)Math.random();

				SoundManager.bullet_flyout.play(1.f);

				setTransparent(1f);
				isLoaded = false;
			}
		}
	}
	
	public void Fire()
	{
		if(isLoaded)
		{
			if(obj_rpk.obj_zatvor.state == ObjZatvor.State.attached)
			{
				// isLoaded stays true, so a later RemoveShell can still eject this shell.
				texture_region = TextureManager.tex_region_rpk_bullet_shell;
				
				SoundManager.bulletfire.play(1.f);
				
			    obj_rpk.obj_flame.Fire();
			}		
		}
	}

	public void setLoaded(boolean isLoad)
	{
		isLoaded = isLoad;
		texture_region = TextureManager.tex_region_rpk_bullet;

		if(isLoaded)
		{
			setTransparent(0f);
			
			SetPosition(startPosition);
			SetAngle(0f);
		} 
		else
		{
			// Parking at lowerLeft makes update's y check false, so an unloaded bullet stays still
			// until setLoaded(true) is called.
			SetPosition(movableBounds.lowerLeft);
			setTransparent(1f);
		}
	}
}
