/*
 * Plays a sprite-sheet animation on a screen object. init cuts the given texture region into equal
 * frames. update adds up elapsed time and steps to the next frame, and each step swaps the
 * inherited texture_region so the base draw shows the current frame. beginAnimation and
 * stopAnimation switch the timer on and off, and isLoop decides whether the last frame wraps to
 * the first or holds.
 */
package com.bravatro.rpk74_game;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.TextureRegion;

public class ScreenObjectAnimatedGL extends ScreenObjectGL{
	
	TextureRegion[] frames_regions;
	
	float frame_time;
	float current_time;
	int frames_num;
	int current_frame;
	boolean isAnimationOn;
	boolean isLoop;
	

	public ScreenObjectAnimatedGL(IScreen screen, TextureRegion tex_reg,
			float x, float y, float width, float height,
			int frame_size_x, int frame_size_y, float one_frame_time)
	{
		super(screen);
		frame_time = one_frame_time;
		current_time = 0.0f;
		isAnimationOn = true;
		isLoop = true;
		texture_region = tex_reg;
		
		init(x, y, width, height, frame_size_x, frame_size_y);
	}	
	/**
	 * Leaves the animation off and does not cut any frames, so frames_regions stays unset until
	 * init is called.
	 */
	public ScreenObjectAnimatedGL(IScreen screen, TextureRegion tex_reg, float one_frame_time)
	{
		super(screen);
		frame_time = one_frame_time;
		current_time = 0.0f;
		isAnimationOn = false;
		isLoop = false;
		texture_region = tex_reg;
	}
	
	protected void init(float x, float y, float width, float height,
			int frame_size_x, int frame_size_y)
	{	
		super.init(x, y, width, height);
		
		// Integer division drops leftover pixels: a 256x128 region with 64x64 frames gives 4
		// columns and 2 rows, so 8 frames.
		int frames_num_x = (int)texture_region.w_pixels/frame_size_x;
		int frames_num_y = (int)texture_region.h_pixels/frame_size_y;
		
		frames_num = frames_num_x*frames_num_y;
		frames_regions = new TextureRegion[frames_num];
		
		for (int h=0; h<frames_num_y;h++)
		{
			for (int w=0; w<frames_num_x;w++)
			{
				// Frames are stored row by row, so index = columns*row + column. With 4 columns,
				// frame 5 is row 1, column 1, at offset (64, 64) inside the region.
				frames_regions[frames_num_x*h+w] 
						= new TextureRegion
							(
								texture_region.texture, 
								w*frame_size_x + texture_region.x_pixels,
								h*frame_size_y + texture_region.y_pixels,
								frame_size_x, 
								frame_size_y
							);
			}
		}
		
		if (frames_regions[0]==null)
		{
			throw new IllegalArgumentException("frame size must be higher then texture size");
		}	
		
		current_frame = 0;
		super.texture_region = frames_regions[current_frame];
	}
	
	@Override
	public void update(float deltaTime)
	{
		super.update(deltaTime);
		
		if (isAnimationOn)
		{
			current_time += deltaTime;
			if (current_time>=frame_time)
			{
				// Time is reset to zero rather than reduced by frame_time, so at most one frame
				// advances per update and any overshoot is dropped.
				current_time = 0.0f;
				nextFrame(1);
			}
		}
	}
	
	public void beginAnimation(boolean fromStart)
	{
		if (fromStart)
			current_frame = 0;
		isAnimationOn = true;
	}
	
	public void stopAnimation()
	{
		isAnimationOn = false;
	}
	
	private void nextFrame(int frame_increment)
	{
		current_frame += frame_increment;
		
		if (isLoop)
		{
			// Java's remainder keeps the sign of a negative step, so such a result is caught by
			// the check below and sent to the last frame.
			current_frame %= frames_num;
		}
		else
		{
			// A non-looping animation stays on its last frame while the timer keeps running.
			if (current_frame>=frames_num)
			{
				current_frame = frames_num-1;
			}
		}
		
		if (current_frame<0)
		{	
			current_frame = frames_num-1;
		}
		
		texture_region = frames_regions[current_frame];
	}
}
