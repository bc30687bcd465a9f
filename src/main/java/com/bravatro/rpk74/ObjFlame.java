/*
 * Plays the flame animation at the rifle's muzzle when Fire is called. setFlamePosition places it
 * either at positionDulnik or 70 pixels lower at positionWithoutDulnik.
 */
package com.bravatro.rpk74;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.rpk74_game.ScreenObjectAnimatedGL;
import com.bravatro.rpk74_game.TextureManager;

public class ObjFlame extends ScreenObjectAnimatedGL
{
	public ObjFlame(IScreen screen, ObjRpk74 obj_rpk)
	{
		super(screen,
				TextureManager.tex_region_rpk_flame,
				0.0001f);

		this.obj_rpk = obj_rpk;
		
		// Offset 95 pixels right of the rifle texture's left edge and 150 pixels above its top
		// edge, taking the rifle position as the texture's centre.
		positionDulnik = new Vector2(
				obj_rpk.getPosition().x - obj_rpk.getTextureRect().width/2.0f
				+ 95*obj_rpk.PIXEL_TO_WORLD_COEFF_W,
				
				obj_rpk.getPosition().y + obj_rpk.getTextureRect().height/2.0f
				+ 150*obj_rpk.PIXEL_TO_WORLD_COEFF_H);
		
		positionWithoutDulnik = new Vector2(positionDulnik);
		positionWithoutDulnik.add(0, -70*obj_rpk.PIXEL_TO_WORLD_COEFF_H);
		

		// Size is the region's pixel width divided by 5 and its height divided by 3, each scaled
		// by 2.5 and converted to world units.
		float w_obj = obj_rpk.PIXEL_TO_WORLD_COEFF_W
				* texture_region.w_pixels / 5.0f * 2.5f;
		float h_obj = obj_rpk.PIXEL_TO_WORLD_COEFF_H
				* texture_region.h_pixels / 3.0f * 2.5f;

		float x_obj = positionDulnik.x;
		float y_obj = positionDulnik.y;

		init(x_obj, y_obj, w_obj, h_obj, 100, 50);
		
		// The touch zone is cleared so the flame never takes touches, and the 90-degree rotation
		// sets the direction it is drawn in.
		getTouchableBounds().clear();
		Rotate(90);
	}

	ObjRpk74 obj_rpk;
	
	Vector2 positionDulnik;
	Vector2 positionWithoutDulnik;
	
	public void Fire()
	{
		beginAnimation(true);
	}
	
	public void setFlamePosition(boolean isDulnik)
	{
		if(isDulnik)
		{
			SetPosition(positionDulnik);
		}
		else
		{
			SetPosition(positionWithoutDulnik);
		}
	}
}
