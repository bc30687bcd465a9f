/*
 * A toggle button on screen. It extends the base screen object and flips its On state on each
 * completed tap. It swaps between an on and an off texture to match, and draws a text label over
 * the same area. A tap sets a one-shot flag that click() reports and clears, so code that polls
 * sees each tap once.
 */
package com.bravatro.rpk74_game;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.PolygonBatcher;
import com.bravatro.gameframework.gl.SpriteBatcher;
import com.bravatro.gameframework.gl.TextureRegion;
import com.bravatro.gameframework.math.Vector2;

public class ScreenObjectToggleGL extends ScreenObjectGL 
{
	/**
	 * Set by a tap in onTouchUp and cleared by click(). toggle() leaves it alone, so changes made
	 * from code are not reported as clicks.
	 */
	private boolean toggle_once;
	
	TextureRegion texture_region_on;
	TextureRegion texture_region_off;
	
	public boolean On;
	
	public ScreenObjectTextGL text;
	
	public ScreenObjectToggleGL(IScreen screen, TextureRegion tex_reg_on, TextureRegion tex_reg_off, float x, float y, float width, float height) 
	{
		super(screen, tex_reg_on, x, y, width, height);
		
		texture_region_on = tex_reg_on;
		texture_region_off = tex_reg_off;
		On = true;
		
		// The label gets 5/12 of the button height. For example, a height of 120 gives a label 50
		// high.
		text = new ScreenObjectTextGL(screen, x, y, width, 5 * height / 12);
	}
	
	public ScreenObjectToggleGL(IScreen screen, TextureRegion tex_reg_on, TextureRegion tex_reg_off, float x, float y, float width, float height, float text_height_percent) 
	{
		super(screen, tex_reg_on, x, y, width, height);
		
		texture_region_on = tex_reg_on;
		texture_region_off = tex_reg_off;
		On = true;
		
		text = new ScreenObjectTextGL(screen, x, y, width, text_height_percent * height);
	}
	
	public boolean click()
	{
		boolean clicked = false;
		
		// Reading the flag consumes it, so a second call without a new tap returns false.
		if(toggle_once)
		{
			toggle_once = false;
			clicked = true;
		}
		
		return clicked;
	}
	
	public boolean onTouchUp(Vector2 touchPos)
	{
		boolean on_touch_up = super.onTouchUp(touchPos);
		
		if(on_touch_up)
		{
			// Only a release that the base class counts as a click flips the state. A release that
			// it handles without a click just passes its result through.
			if(isClicked)
			{
				toggle_once = true;
				
				// This flips On; the texture is then swapped to match.
				On = !On;
				
				if(On)
				{
					texture_region = texture_region_on;
				}
				else
				{
					texture_region = texture_region_off;
				}
			}
		}
		
		return on_touch_up;
	}
	
	public boolean draw(PolygonBatcher polygon_batcher, SpriteBatcher sprite_batcher)
	{
		boolean isDrawed = super.draw(polygon_batcher, sprite_batcher);
		
		// The label is drawn only when the button itself was drawn, so both appear or vanish
		// together.
		if(isDrawed)
		{
			text.draw(polygon_batcher, sprite_batcher);
		}
		
		return isDrawed;
	}
	
	public void toggle(boolean value)
	{
		
		// Sets the state and texture directly, without raising the one-shot click flag.
		On = value;
		
		if(On)
		{
			texture_region = texture_region_on;
		}
		else
		{
			texture_region = texture_region_off;
		}
	}
	
	public void onResume() 
	{
		// Both textures are reloaded, not only the current one, because either may be shown after
		// a later toggle.
		texture_region_on.texture.reload();
		texture_region_off.texture.reload();
		
		text.onResume();
	}
}
