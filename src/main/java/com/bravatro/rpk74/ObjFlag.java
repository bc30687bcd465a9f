/*
 * A rotating lever that the user turns by dragging around its own position. Its angle is clamped
 * between FULL_OPENED_ANGLE (230) and CLOSED_ANGLE (355). Crossing OPEN_ANGLE (270) switches it
 * between open and closed, and each switch plays a sound and asks the rifle to recompute its
 * connected status. FullDisconnectAction and FullConnectAction set the state and angle directly,
 * without the sound or the recalculation.
 */
package com.bravatro.rpk74;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.rpk74_game.ScreenObjectGL;
import com.bravatro.rpk74_game.SoundManager;
import com.bravatro.rpk74_game.TextureManager;

public class ObjFlag extends ScreenObjectGL
{
	public ScreenObjectGL objHelp;

	public State state;

	public ObjFlag(IScreen screen, ObjRpk74 obj_rpk)
	{
		super(screen);

		this.obj_rpk = obj_rpk;
		texture_region = TextureManager.tex_region_rpk_flag;

		prevTouchPos = new Vector2();
		nextTouchPos = new Vector2();

		CLOSED_ANGLE = 355.0f;
		OPEN_ANGLE = 270.0f;
		FULL_OPENED_ANGLE = 230.0f;

		state = State.closed;
		// The flag is drawn at half the texture's pixel size in world units.
		float w_obj = obj_rpk.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels
				/ 2.0f;
		float h_obj = obj_rpk.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels
				/ 2.0f;

		float x_obj = obj_rpk.getPosition().x
				- obj_rpk.getTextureRect().width / 2.0f + 19
				* obj_rpk.PIXEL_TO_WORLD_COEFF_W;
		float y_obj = obj_rpk.getPosition().y
				- obj_rpk.getTextureRect().height / 2.0f + 591
				* obj_rpk.PIXEL_TO_WORLD_COEFF_H;

		// The help arrow sits a quarter of the flag size right of and below the flag. It is 0.75
		// of the flag's width tall, its width follows the texture's aspect ratio, and it is turned
		// 180 degrees.
		float x_help = x_obj + w_obj / 4.0f;
		float y_help = y_obj - h_obj / 4.0f;
		float w_help = TextureManager.tex_region_menu_help_arrow.width_to_height
				* (w_obj * 0.75f);
		float h_help = w_obj * 0.75f;

		objHelp = new ScreenObjectGL(screen, x_help, y_help, w_help, h_help);
		objHelp.texture_region = TextureManager.tex_region_menu_help_arrow;
		objHelp.getTouchableBounds().clear();
		objHelp.Rotate(180f);

		init(x_obj, y_obj, w_obj, h_obj);
	}

	final float CLOSED_ANGLE;
	final float OPEN_ANGLE;

	final float FULL_OPENED_ANGLE;

	ObjRpk74 obj_rpk;
	ObjectZones touchableBounds;

	Vector2 prevTouchPos;
	Vector2 nextTouchPos;

	@Override
	protected void init(float x, float y, float w, float h)
	{
		super.init(x, y, w, h);

		touchableBounds = new ObjectZones(position, getTextureRect(), 0.0f);
		touchableBounds.addRelative(new Rectangle(0.2f, -0.25f, 1.3f, 1.0f));
		setTouchableBounds(touchableBounds);
	}

	public void FullDisconnectAction()
	{
		state = State.open;
		setPivot(position);
		SetAngle(FULL_OPENED_ANGLE);
	}

	public void FullConnectAction()
	{
		state = State.closed;
		setPivot(position);
		SetAngle(CLOSED_ANGLE);
	}

	public void setHelp(boolean isHelp)
	{
		objHelp.changeVisible(isHelp);
	}

	private void CheckState()
	{
		// The state guards make each branch fire only on a crossing, not on every frame spent
		// beyond the threshold. For example, dragging from 280 to 265 degrees opens the flag once.
		if (state != State.open && this.angle <= OPEN_ANGLE)
		{
			state = State.open;
			obj_rpk.recalcConnectedStatus();

			SoundManager.flag_on_position.play(1f);
		}

		// Turning back past 270 closes the flag and also steps the rifle's progress back by one
		// before recalculating.
		if (state != State.closed && this.angle > OPEN_ANGLE)
		{
			state = State.closed;
			obj_rpk.moveProgress(-1);
			obj_rpk.recalcConnectedStatus();

			SoundManager.flag_on_position.play(1f);
		}
	}

	enum State
	{
		closed, open
	};

	@Override
	public boolean onTouchDown(Vector2 touchPos)
	{
		boolean on_touch_down = super.onTouchDown(touchPos);

		if (on_touch_down)
		{
			setPivot(position);
			// Stores the touch as a vector from the pivot so Move can turn drag deltas into angle
			// changes.
			prevTouchPos.set(touchPos).sub(getPivot());
			
		}
		return on_touch_down;
	}

	@Override
	public void Move(Vector2 posSpeed)
	{
		// The drag delta is added to the stored vector, and the rotation is the angle between the
		// old and new vectors, clamped to [230, 355]. The stored vector then advances to the new
		// one rather than to the actual touch point.
		nextTouchPos.set(prevTouchPos).add(posSpeed);
		Rotate(nextTouchPos.deltaAngle(prevTouchPos),
				FULL_OPENED_ANGLE, CLOSED_ANGLE);

		CheckState();
		prevTouchPos.set(nextTouchPos);
	}
}
