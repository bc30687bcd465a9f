/*
 * Models a sprung part that a drag rotates about its own position between 0 and 15 degrees and
 * that swings back towards 0 when let go. update runs ReleaseAnimation, which turns the part back
 * at 720 degrees per second, marks full_closed with a sound on reaching 0, and lets CheckState
 * mark open from 10 degrees up or closed below that. objHelp is a separate arrow sprite shown
 * through setHelp.
 */
package com.bravatro.rpk74;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.rpk74_game.ScreenObjectGL;
import com.bravatro.rpk74_game.SoundManager;
import com.bravatro.rpk74_game.TextureManager;

public class ObjZashyolka extends ScreenObjectGL {
	ObjectZones touchableBounds;
	public ScreenObjectGL objHelp;
	ObjRpk74 obj_rpk;
	Vector2 prevTouchPos;
	Vector2 nextTouchPos;
	final float FULL_CLOSED_ANGLE;
	final float OPEN_ANGLE;
	final float FULL_OPEN_ANGLE;
	
	public ObjZashyolka(IScreen screen, ObjRpk74 obj_rpk) {
		super(screen);
		this.obj_rpk = obj_rpk;
		prevTouchPos = new Vector2();
		nextTouchPos = new Vector2();
		texture_region = TextureManager.tex_region_rpk_zashyolka;
		FULL_CLOSED_ANGLE = 0;
		OPEN_ANGLE = 10;
		FULL_OPEN_ANGLE = 15;
		state = State.full_closed;

		float w = obj_rpk.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels / 2;
		float h = obj_rpk.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels / 2;

		float x = obj_rpk.getPosition().x - obj_rpk.getTextureRect().width / 2 + 173*
				obj_rpk.PIXEL_TO_WORLD_COEFF_W;
		float y = obj_rpk.getPosition().y - obj_rpk.getTextureRect().height / 2 + 297*
				obj_rpk.PIXEL_TO_WORLD_COEFF_H;
		
		// objHelp sits a quarter width right of the part, is sized from the arrow's aspect ratio,
		// has its touch zones cleared and is turned 90 degrees.
		objHelp = new ScreenObjectGL(screen, x + w / 4,
				                             y,
				                             h * TextureManager.tex_region_menu_help_arrow.width_to_height,
				                             h);
		objHelp.texture_region = TextureManager.tex_region_menu_help_arrow;
		objHelp.getTouchableBounds().clear();

		objHelp.Rotate(90);
		init(x, y, w, h);

	}
	
	@Override
	protected void init(float x, float y, float w, float h) {
		super.init(x, y, w, h);
		setAllowedToInterractOtherObject(true);
		touchableBounds = new ObjectZones(this.position, this.getTextureRect(), 0);
		touchableBounds.addRelative(new Rectangle(0.4f, -0.4f, 1.2f, 2.4f));
		setTouchableBounds(touchableBounds);
	}

	public void update(float deltaTime) {
		super.update(deltaTime);
		ReleaseAnimation(deltaTime);
	}
	
	private void ReleaseAnimation(float deltaTime) {
		// At 60 frames per second (deltaTime about 0.0167) each step asks for -12 degrees, so from
		// 15 degrees the part takes two updates to get back.
		if (!isTouchedDown && angle > FULL_CLOSED_ANGLE) {
			Rotate(-720 * deltaTime, FULL_CLOSED_ANGLE, FULL_OPEN_ANGLE);
			if ((state != State.full_closed)
					&& (angle == FULL_CLOSED_ANGLE)) {
				state = State.full_closed;
				SoundManager.zashyolka.play(1);
			}
			CheckState();
		}
	}

	public void setHelp(boolean isHelp) {
		objHelp.changeVisible(isHelp);
	}
	
	/**
	 * Sets no state, and unless the part is held, the next update swings it back.
	 */
	public void Open() {
		setPivot(this.position);
		SetAngle(FULL_OPEN_ANGLE);
	}
	
	private void CheckState() {
		// From full_closed the state changes only once the angle reaches 10; after that, only
		// ReleaseAnimation sets full_closed again, on reaching 0.
		if (state != State.open && angle >= OPEN_ANGLE) {
			this.state = State.open;
		}
		if (state != State.closed && angle < OPEN_ANGLE && state != State.full_closed) {
			this.state = State.closed;
		}
	}
	
	@Override
	public boolean onTouchDown(Vector2 touchPos) {
		boolean on_touch_down = super.onTouchDown(touchPos);
		if (on_touch_down) {
			// The touch is stored relative to position, which is also the pivot, so Move measures
			// turns about it.
			setPivot(this.position);
			prevTouchPos.set(touchPos).sub(this.position);
		}
		return on_touch_down;
	}
	
	@Override
	public void Move(Vector2 posSpeed) {
        nextTouchPos.set(prevTouchPos).add(posSpeed);
		Rotate(nextTouchPos.deltaAngle(prevTouchPos), FULL_CLOSED_ANGLE, FULL_OPEN_ANGLE);
		CheckState();
		prevTouchPos.set(nextTouchPos);
	}
	
	enum State {
		full_closed,
		closed,
		open;
	}
	
	public State state;
}
