/*
 * Creates an object with obj_rpk's position and texture size that takes touches in six zones but
 * never moves: init turns off interactive move and rotate, and Move does nothing.
 */
package com.bravatro.rpk74;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.rpk74_game.ScreenObjectGL;

public class ObjHoldMoveDummy extends ScreenObjectGL
{
	ObjectZones touchableBounds;
	ObjRpk74 obj_rpk;
	
	public ObjHoldMoveDummy (IScreen screen, ObjRpk74 obj_rpk)
	{
		super(screen);
		this.obj_rpk = obj_rpk;
		
		// Same size and center as obj_rpk, so the relative zones below are laid out against
		// obj_rpk's texture rect.
		float w = obj_rpk.getTextureRect().width;
		float h = obj_rpk.getTextureRect().height;
		
		float x = obj_rpk.getPosition().x; 
		float y = obj_rpk.getPosition().y;

		init(x,y,w,h);
	}
	
	
//-------------------------------------------------------------------------------------	
	protected void init(float x, float y, float w, float h)
	{
		super.init(x, y, w, h);
		
		canInteractiveRotate=false;
		canInteractiveMove=false;
		
		// Six relative rectangles make up the touch area, ordered by their second value, which
		// falls from 0.98 to -0.24.
		touchableBounds = new ObjectZones(position, getTextureRect(),0);
		touchableBounds.addRelative(new Rectangle(-0.05f, 0.98f, 0.65f, 0.1f));
		touchableBounds.addRelative(new Rectangle(0.15f, 0.7f,  0.35f, 0.28f));
		touchableBounds.addRelative(new Rectangle(-0.025f, 0.23f,  0.5f, 0.47f));
		touchableBounds.addRelative(new Rectangle(-0.025f, 0.04f,  0.65f, 0.19f));
		touchableBounds.addRelative(new Rectangle(0.2f, -0.08f,  0.35f, 0.12f));
		touchableBounds.addRelative(new Rectangle(0.2f, -0.24f,  0.6f, 0.16f));
		setTouchableBounds(touchableBounds);
	}
//-------------------------------------------------------------------------------------
	@Override
	public void Move (Vector2 posSpeed)
	{
		// intentionally empty: this dummy never moves itself
	}
	
}
