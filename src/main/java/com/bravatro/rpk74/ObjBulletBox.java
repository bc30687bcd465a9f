/*
 * A draggable ammo pickup that adds one bullet or, when is45 is set, 45 bullets to the detached
 * magazine. It carries three helpers (objBox, objUp and the "+1"/"+45" label), and changeVisible,
 * Move and the touch handlers keep them in step. Each Move tests connect_point against the
 * magazine's firstBulletRemoveSlideZone. A single bullet becomes held and counted on entry and is
 * uncounted again if dragged back out. The 45-bullet box commits at once and resets itself.
 * Releasing the touch always returns everything to the start position.
 */
package com.bravatro.rpk74;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.rpk74_game.ScreenObjectGL;
import com.bravatro.rpk74_game.ScreenObjectTextGL;
import com.bravatro.rpk74_game.SoundManager;
import com.bravatro.rpk74_game.TextureManager;

public class ObjBulletBox extends ScreenObjectGL
{
	public ScreenObjectTextGL obj_text;

	public ScreenObjectGL objBox;
	public ScreenObjectGL objUp;

	
	public State state;

	public ObjBulletBox(IScreen screen, ObjRpk74 obj_rpk, boolean is45)
	{
		super(screen);

		this.obj_rpk = obj_rpk;
		this.is45 = is45;

		state = State.release;

		texture_region = TextureManager.tex_region_rpk_bullet;

		float w_obj = obj_rpk.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
		float h_obj = obj_rpk.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;
		
		// The default spot is 100 pixels right of and 100 pixels below the rifle position. The
		// 45-bullet variant sits 250 pixels right at the rifle's own height. The box is then drawn
		// 32 pixels up and right of the bullet.
		float x_obj = obj_rpk.getPosition().x + obj_rpk.PIXEL_TO_WORLD_COEFF_W * 100.0f;
		float y_obj = obj_rpk.getPosition().y - obj_rpk.PIXEL_TO_WORLD_COEFF_H * 100.0f;

		if(is45)
		{
			x_obj = obj_rpk.getPosition().x + 250 * obj_rpk.PIXEL_TO_WORLD_COEFF_W;
			y_obj = obj_rpk.getPosition().y;		}

		float x_box = x_obj + obj_rpk.PIXEL_TO_WORLD_COEFF_W * 32.0f;
		float y_box = y_obj + obj_rpk.PIXEL_TO_WORLD_COEFF_H * 32.0f;
		float w_box = obj_rpk.PIXEL_TO_WORLD_COEFF_W * TextureManager.tex_region_rpk_bullet_box.w_pixels;
		float h_box = obj_rpk.PIXEL_TO_WORLD_COEFF_H * TextureManager.tex_region_rpk_bullet_box.h_pixels;

		objBox = new ScreenObjectGL(screen, x_box, y_box, w_box, h_box);
		objBox.texture_region = TextureManager.tex_region_rpk_bullet_box;
		objBox.getTouchableBounds().clear();

		objUp = new ScreenObjectGL(screen, x_obj, y_obj, w_obj, h_obj);
		objUp.texture_region = TextureManager.tex_region_rpk_bullet;
		objUp.getTouchableBounds().clear();
		
		// The label uses half the bullet's size and is centred on the bullet's start point.
		obj_text = new ScreenObjectTextGL(screen, x_obj, y_obj, w_obj/2.0f, h_obj/2.0f);
		obj_text.horizontal_alignment = ScreenObjectTextGL.HorizontalAlignment.CENTER;
		if(is45)
		{
			obj_text.setText("+45");
		}
		else
		{
			obj_text.setText("+1");
		}
		
		init(x_obj, y_obj, w_obj, h_obj);
	}
	
	ObjRpk74 obj_rpk;

	Vector2 startPosition;
	Rectangle movableBounds;
	ObjectZones touchableBounds;
	Vector2 connect_point;

	@Override
	public void changeVisible(boolean isvisible)
	{
		super.changeVisible(isvisible);
		
		objUp.changeVisible(isvisible);
		objBox.changeVisible(isvisible);
		obj_text.changeVisible(isvisible);
	}
	
	@Override
	protected void init(float x, float y, float w, float h)
	{
		super.init(x, y, w, h);

		// This is the point tested against the magazine's slide zone. It starts half the bullet's
		// height below the initial position and is registered with the object's points.
		connect_point = new Vector2(x, y - h/2.0f); 
		
		startPosition = new Vector2(position.x, position.y);
		getObjectPoints().addPoint(connect_point);

		// Keeps a copy of the free-drag bounds so they can be restored after a held bullet leaves
		// the slide zone or the touch ends.
		movableBounds = new Rectangle(getMovableBounds());
		setMovableBounds(movableBounds);

		touchableBounds = new ObjectZones(position,
				getTextureRect(), 0.0f);
		touchableBounds.addRelative(
				new Rectangle(-2.0f, -0.2f, 7.0f, 1.4f));
		setTouchableBounds(touchableBounds);

		setTransparent(0.0f);
		objUp.setTransparent(0.0f);
	}

	boolean is45;
	
	@Override
	public boolean onTouchDown(Vector2 touchPos)
	{
		boolean on_touch_down = super.onTouchDown(touchPos);

		if (on_touch_down)
		{
			setTransparent(1f);
			objUp.setTransparent(1f);

			SetAngle(7f);
			objUp.SetAngle(7f);
		}

		return on_touch_down;
	}

	@Override
	public boolean onTouchUp(Vector2 touchPos)
	{
		// The reset below runs whether or not super accepted the release. Any ammo already added
		// by a hold stays counted, because only the state, bounds, position and transparency are
		// restored here.
		boolean on_touch_up = super.onTouchUp(touchPos);

		obj_rpk.obj_magazin.objBullet.setTransparent(1f);
		state = State.release;

		setMovableBounds(movableBounds);
		SetPosition(startPosition);
		objUp.SetPosition(startPosition);

		setTransparent(0f);
		objUp.setTransparent(0f);

		return on_touch_up;
	}

	@Override
	public void Move(Vector2 posSpeed)
	{
		super.Move(posSpeed);
		objUp.SetPosition(position);

		// All four conditions must hold at once. The pickup must not already be holding, its
		// connect point must be inside the slide zone, the magazine must have fewer than 45 rounds
		// and it must be detached.
		if (state == State.release
				&& obj_rpk.obj_magazin.firstBulletRemoveSlideZone
						.contains(connect_point)
				&& obj_rpk.obj_magazin.ammo_size < 45
				&& obj_rpk.obj_magazin.state == ObjMagazin.State.detached)
		{
			if(is45)
			{
				// The whole box is applied in one step, and onTouchUp immediately snaps it back to
				// its start so it can be dragged again.
				obj_rpk.obj_magazin.incAmmoSize(45);
				onTouchUp(position);
				
				SoundManager.bulletmultiin.play(1f);
			}
			else
			{
				// A single bullet stays held at 15 degrees and is limited to
				// firstBulletRemovingMovableBounds. The magazine's own top bullet and objUp get
				// transparency 0 while this one stands in for them.
				state = State.hold;
				obj_rpk.obj_magazin.incAmmoSize(1);

				SetAngle(15f);
				objUp.SetAngle(15f);
				objUp.setTransparent(0f);
				obj_rpk.obj_magazin.objBullet.setTransparent(0f);
				setMovableBounds(obj_rpk.obj_magazin.firstBulletRemovingMovableBounds);

				SoundManager.bulletin.play(1f);
			}
		}
		// Dragging a held bullet back out of the zone undoes the +1, returns to the 7-degree tilt
		// and restores free movement. Sliding in and out therefore leaves the count unchanged.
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

	enum State
	{
		release, hold
	};
}
