/*
 * Turns a textured screen object into a push button with a caption. A press shrinks the drawn
 * rectangle and the release restores it. A release inside the texture rectangle sets a one-shot
 * flag that click consumes. The caption is a text object centred on the same point and is drawn
 * only when the button itself is drawn.
 */
package com.bravatro.rpk74_game;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.PolygonBatcher;
import com.bravatro.gameframework.gl.SpriteBatcher;
import com.bravatro.gameframework.gl.TextureRegion;
import com.bravatro.gameframework.math.Vector2;

public class ScreenObjectButtonGL extends ScreenObjectGL{

	/**
	 * The amount the drawn rectangle changes per press is a fifteenth of each side, so 6 for a
	 * button 90 wide.
	 */
	float scale_add_w, scale_add_h;
	boolean toggle_once;
	
	public ScreenObjectTextGL text;
	
	public ScreenObjectButtonGL(IScreen screen, TextureRegion tex_reg,
			float x, float y, float width, float height) 
	{
		super(screen, tex_reg, 
				x, 
				y,
				width,
				height
			 );

		toggle_once = false;
		scale_add_w = width/15.0f;
		scale_add_h = height/15.0f;
		
		// By default the caption height is 5/12 of the button height.
		text = new ScreenObjectTextGL(screen, x, y, width, 5.0f*height/12.0f);
	}
	public ScreenObjectButtonGL(IScreen screen, TextureRegion tex_reg,
			float x, float y, float width, float height, float text_height_percent) 
	{
		super(screen, tex_reg, 
				x, 
				y,
				width,
				height
			 );

		toggle_once = false;
		scale_add_w = width/15.0f;
		scale_add_h = height/15.0f;
		
		text = new ScreenObjectTextGL(screen, x, y, width, text_height_percent*height);
	}
	
	/**
	 * Returns true once per completed click and clears the flag, so polling every frame reports
	 * each click a single time.
	 */
	public boolean click()
	{
		boolean ret_val = false;
		if (toggle_once)
		{
			toggle_once = false;
			ret_val = true;
		} 
		return ret_val;
	}	
	
	@Override
	public boolean onTouchDown(Vector2 touchPos)
	{
		boolean on_touch_down;
		on_touch_down = super.onTouchDown(touchPos);
		if (on_touch_down)
		{
			// Shrinks only when the base accepted the press. onTouchUp adds the same amounts back
			// and returns true only after an accepted press, so the two changes stay paired.
			texture_bounds.scale_add(-scale_add_w, -scale_add_h);
		}
		return on_touch_down;
	}
	
	@Override
	public boolean onTouchUp(Vector2 touchPos)
	{
		boolean on_touch_up;
		
		on_touch_up = super.onTouchUp(touchPos);
		if (on_touch_up)
		{
			texture_bounds.scale_add(scale_add_w, scale_add_h);
			if (isClicked)
			{
				toggle_once = true;
			}
		}
		return on_touch_up;
	}
	
	@Override
	public boolean draw(PolygonBatcher polygon_batcher, SpriteBatcher sprite_batcher)
	{
		boolean isDrawed = super.draw(polygon_batcher, sprite_batcher);
		if (isDrawed)
		{
			text.draw(polygon_batcher, sprite_batcher);
		}
		return isDrawed;
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// The caption has its own font texture, so it is reloaded separately.
		text.onResume();
	}
}
