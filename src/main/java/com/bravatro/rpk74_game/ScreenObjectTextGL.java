/*
 * Draws text with a bitmap font. The constructor reads glyph rectangles from an XML font resource
 * into a table keyed by character code. setText splits the string into lines, and each TextLine
 * measures its width and works out its left edge from the alignment. draw then places glyphs one
 * after another at the box height, stepping each line down by three quarters of that height.
 * Characters with no glyph are skipped in both measuring and drawing.
 */
package com.bravatro.rpk74_game;

import android.content.res.XmlResourceParser;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.PolygonBatcher;
import com.bravatro.gameframework.gl.SpriteBatcher;
import com.bravatro.gameframework.gl.Texture;
import com.bravatro.gameframework.gl.TextureRegion;
import com.bravatro.gameframework.impl.GLGameActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ScreenObjectTextGL extends ScreenObjectGL{
	
	/**
	 * Where a line sits relative to the box: inside against the left edge, centred on position,
	 * inside against the right edge, or wholly outside on either side.
	 */
	public enum HorizontalAlignment
	{
		LEFT,
		CENTER,
		RIGHT,
		RIGHT_OUT, //means out of bounds on the RIGHT side
		LEFT_OUT //means out of bounds on the LEFT side
	}

	Texture texture = null;
	Hashtable<Integer, TextureRegion> char_texture_regions = null;
	ArrayList<TextLine> text_lines;
	public HorizontalAlignment horizontal_alignment = HorizontalAlignment.LEFT;
	
	private class TextLine
	{
		public String text;
		public float first_char_left_x;
		public float text_width;
		
		/**
		 * The alignment is read here, so a change to horizontal_alignment applies only to lines
		 * made by later setText calls.
		 */
		public TextLine(String txt)
		{
			first_char_left_x = 0.0f;
			text_width = 0.0f;
			
			text = txt;
			
			TextureRegion char_tx_reg = null;
			for (int i=0; i<text.length(); i++)
			{
				char_tx_reg = ScreenObjectTextGL.this.char_texture_regions.get((int)text.charAt(i));
				if (char_tx_reg!=null)
				{
					// Each glyph is scaled to the box height with its aspect ratio kept: a 16x32
					// pixel glyph in a box 20 high is 10 wide.
					text_width += 
						ScreenObjectTextGL.this.getTextureRect().height * char_tx_reg.w_pixels / char_tx_reg.h_pixels;
				}
			}	
			
			switch (ScreenObjectTextGL.this.horizontal_alignment)
			{
				case LEFT: 
					first_char_left_x =  ScreenObjectTextGL.this.position.x 
						- ScreenObjectTextGL.this.getTextureRect().width/2.0f;
					break;
				case CENTER: 
					first_char_left_x =  ScreenObjectTextGL.this.position.x 
						- text_width/2.0f; 
					break;
				case RIGHT:
					first_char_left_x =  ScreenObjectTextGL.this.position.x 
						+ ScreenObjectTextGL.this.getTextureRect().width/2.0f
						- text_width; 
					break;
				case RIGHT_OUT:
					first_char_left_x =  ScreenObjectTextGL.this.position.x 
						+ ScreenObjectTextGL.this.getTextureRect().width/2.0f;	 
					break;
				case LEFT_OUT: 
					first_char_left_x =  ScreenObjectTextGL.this.position.x 
						- ScreenObjectTextGL.this.getTextureRect().width/2.0f
						- text_width;
					break;
				default: 
					break;			
			}			
		}
	}
	
	public ScreenObjectTextGL(IScreen screen, 
									float x, float y, 
									float width, float height)
	{
		super(screen, x, y, width, height);
		
		if (char_texture_regions==null)
		{
			char_texture_regions = new Hashtable<Integer, TextureRegion>();
			// The screen's game must be a GLGameActivity to reach the app resources.
			XmlResourceParser xpp =	((GLGameActivity)screen.game).getResources().getXml(R.xml.font);
			
			try
			{
				int eventType = xpp.getEventType();
				TextureRegion ch = null;
				while ( eventType != XmlPullParser.END_DOCUMENT ) 
				{
					switch ( eventType )
					{
						case XmlPullParser.START_TAG:
							texture = TextureManager.font; 
							
							// Attribute 0 is the character code used as the key, and attributes 1
							// to 4 are the region's x, y, width and height in the font texture; a
							// missing attribute reads as -1.
							if (xpp.getName().compareTo("char")==0)
							{
								ch = new TextureRegion(
										texture, 
										xpp.getAttributeIntValue(1, -1),
										xpp.getAttributeIntValue(2, -1),
										xpp.getAttributeIntValue(3, -1),
										xpp.getAttributeIntValue(4, -1)
										);
								
								char_texture_regions.put(xpp.getAttributeIntValue(0, -1), ch);
							}
							break;
						default:
							break;
					}
					eventType = xpp.next();
				}
			}
			catch ( XmlPullParserException ex )
			{ 
				// On a parse error the message is printed, and the table keeps whatever glyphs
				// were read before the failure.
				System.out.println("XmlPullParserException in ScreenObjectText"); 
				ex.printStackTrace();
			} 
			catch ( IOException ex ) 
			{ 
				System.out.println("IOException in ScreenObjectText"); 
				ex.printStackTrace();	
			}
			finally
			{
				xpp.close();
			}
		}
		
		text_lines = new ArrayList<TextLine>();
		
		// Starts with a single blank line so draw has something to lay out before setText is
		// called.
		text_lines.add(new TextLine(" "));
	}
	
	public void setText(String txt)
	{
		if (text_lines!=null)
		{
			text_lines.clear();
		}
		
		text_lines = new ArrayList<TextLine>();

		// StringTokenizer drops empty tokens, so blank lines vanish, and an empty string leaves no
		// lines, which makes draw output nothing.
		StringTokenizer st = new StringTokenizer(txt, "\n");
		while (st.hasMoreTokens())
		{
			text_lines.add(new TextLine(st.nextToken()));
		}
	}
	
	@Override
	public boolean draw(PolygonBatcher polygon_batcher, SpriteBatcher sprite_batcher)
	{
		if (isVisible
				&& text_lines!=null && text_lines.size()>0)
		{
			float sprite_w, sprite_h;
			
			float x, y;
			
			TextureRegion char_tx_reg = null;
			
			y = position.y;
			
			for (TextLine l: text_lines)
			{
				x = l.first_char_left_x;

				for (int i=0; i<l.text.length(); i++)
				{
					char_tx_reg = char_texture_regions.get((int)l.text.charAt(i));
					if (char_tx_reg!=null)
					{
						sprite_h = getTextureRect().height;
						sprite_w = char_tx_reg.w_pixels / char_tx_reg.h_pixels * sprite_h; 
						// Advances half a glyph before and half after drawing, because sprites are
						// placed by their centre.
						x += sprite_w/2.0f;
						sprite_batcher.drawSprite(
								x, 
								y, 
								sprite_w, 
								sprite_h,
								char_tx_reg, 
								transparent
								);
						x += sprite_w/2.0f;
					}
				}
				// Lines go downward from position.y, spaced 0.75 of the box height apart.
				y -= 3.0f*getTextureRect().height/4.0f;
			}			
		}
		
		return isVisible;
	}	
	
	@Override
	public void onResume()
	{
		// The base texture_region stays null for text objects, so only the font texture needs
		// reloading.
		if (texture!=null)
			texture.reload();
	}	
}
