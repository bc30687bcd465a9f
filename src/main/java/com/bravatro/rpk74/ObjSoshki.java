/*
 * Models a part that rotates about rotatePoint between 0 and 90 degrees through attached,
 * preopened and opened states. Move turns each drag step into an angle change measured around the
 * pivot, applies it with Rotate, and then lets CheckState change state, play sounds, adjust
 * obj_rpk.moveProgress and pick one of seven sprite frames by angle. init cuts the sheet into
 * those frames, and onTouchDown must run before dragging so that prevTouchPos is relative to the
 * pivot.
 */
package com.bravatro.rpk74;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.TextureRegion;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.rpk74_game.ScreenObjectGL;
import com.bravatro.rpk74_game.SoundManager;
import com.bravatro.rpk74_game.TextureManager;

public class ObjSoshki extends ScreenObjectGL {
	ObjectZones touchableBounds;
	Vector2 attachPosition;
	ObjRpk74 obj_rpk;
	Vector2 rotatePoint;
	Vector2 prevTouchPos;
	Vector2 nextTouchPos;
	final float ATTACHED_ANGLE;
	final float OPENED_ANGLE;
	float rotateDelta;

	int frames_num;
	TextureRegion[] frames_regions;
	
	public ObjSoshki(IScreen screen, ObjRpk74 obj_rpk) {
		super(screen);
		this.obj_rpk = obj_rpk;
		prevTouchPos = new Vector2();
		nextTouchPos = new Vector2();
		ATTACHED_ANGLE = 0;
		OPENED_ANGLE = 90;
		rotateDelta = 0;
		state = State.attached;

		// One seventh of the region width, so w matches a single frame when the sheet holds the
		// seven frames that setFrame uses.
		float w = obj_rpk.PIXEL_TO_WORLD_COEFF_W * TextureManager.tex_region_rpk_soshky.w_pixels / 7;
		float h = obj_rpk.PIXEL_TO_WORLD_COEFF_H * TextureManager.tex_region_rpk_soshky.h_pixels;

		float x = obj_rpk.getPosition().x - obj_rpk.getTextureRect().width / 2 + 77*
				obj_rpk.PIXEL_TO_WORLD_COEFF_W + w /2;
		float y = obj_rpk.getPosition().y + obj_rpk.getTextureRect().height / 2 - 55*
				obj_rpk.PIXEL_TO_WORLD_COEFF_H - h / 2;
		int frame_size_x = 145;
		int frame_size_y = 530;

		init(x, y, w, h, frame_size_x, frame_size_y);

	}
	
	public void init(float x, float y, float width, float height, int frame_size_x, int frame_size_y) {

		super.init(x, y, width, height);
		
		// Integer division drops partial frames: a 1015 by 530 pixel region with 145 by 530 frames
		// gives 7 by 1 = 7 frames, stored row-major at h * frames_num_x + w.
		int frames_num_x = (int) TextureManager.tex_region_rpk_soshky.w_pixels / frame_size_x;
		int frames_num_y = (int) TextureManager.tex_region_rpk_soshky.h_pixels / frame_size_y;
		this.frames_num = frames_num_x * frames_num_y;
		this.frames_regions = new TextureRegion[this.frames_num];

		for (int h = 0; h < frames_num_y; h++ ) {
			for (int w = 0; w < frames_num_x; w++) {
				this.frames_regions[h * frames_num_x + w] = new TextureRegion
						(TextureManager.tex_region_rpk_soshky.texture,
						w* frame_size_x + TextureManager.tex_region_rpk_soshky.x_pixels,
						h* frame_size_y + TextureManager.tex_region_rpk_soshky.y_pixels,
						frame_size_x,
						frame_size_y);
			}
		}

		if (frames_regions[0] == null) {
			throw new IllegalArgumentException("frame size must be higher then texture size");
		}
		texture_region = frames_regions[0];

		// The bipod turns about this point, 73 by 27 pixels from its top-left corner.
		rotatePoint = new Vector2(x - width / 2 + 73 * obj_rpk.PIXEL_TO_WORLD_COEFF_W, y +
				height / 2 - 27*obj_rpk.PIXEL_TO_WORLD_COEFF_H);
		attachPosition = new Vector2(x, y);
		touchableBounds = new ObjectZones(this.position, this.getTextureRect(), 0);
		touchableBounds.addRelative(new Rectangle(0f, 0f, 1f, 0.6f));
		setTouchableBounds(touchableBounds);

	}

	/**
	 * Jumps straight to opened with the last frame and, unlike a drag, leaves progress unchanged.
	 */
	public void FullDisconnectAction() {
		Open();
		setPivot(rotatePoint);
		SetAngle(OPENED_ANGLE);
		setFrame(6);
	}

	public void FullConnectAction() {
		Attach();
		setFrame(0);
	}


	private void Open() {
		state = State.opened;
		setPivot(rotatePoint);
		SetAngle(OPENED_ANGLE);
		obj_rpk.recalcConnectedStatus();
	}

	private void PreOpen() {
		state = State.preopened;
		obj_rpk.recalcConnectedStatus();
	}

	private void Attach() {
		state = State.attached;
		setPivot(rotatePoint);
		SetAngle(ATTACHED_ANGLE);
		obj_rpk.recalcConnectedStatus();
	}
	
	private void CheckState() {
		// Any positive turn away from 0 degrees leaves attached.
		if (this.state == State.attached &&
				this.angle > ATTACHED_ANGLE &&
				this.rotateDelta > 0) {
				PreOpen();
			    SoundManager.detach_shyolk.play(1);
			}


		// Closing to within 1 degree of 0 attaches the part, costs 11 progress and calls
		// onTouchUp.
		if (this.state == State.preopened &&
				angle <= ATTACHED_ANGLE + 1 &&
				this.rotateDelta < 0) {
				Attach();
				obj_rpk.moveProgress(-11);
				SoundManager.attach_shyolk.play(1);
				onTouchUp(this.position);
			    } 

		// Opening to within 1 degree of 90 completes the open, adds 1 progress and calls
		// onTouchUp.
		if (this.state == State.preopened &&
				angle >= OPENED_ANGLE - 1 &&
				this.rotateDelta > 0) {
				Open();
				obj_rpk.moveProgress(1);
				SoundManager.attach_shyolk.play(1);
				onTouchUp(this.position);
			     }

		// Any closing turn from opened drops the part back to preopened.
		if (this.state == State.opened &&
				this.rotateDelta < 0) {
				PreOpen();
				SoundManager.detach_shyolk.play(1);
			  }


        // Frames follow 15-degree bands: an angle of 37 fails the 15 and 30 tests and passes the
        // 45 test, which gives frame 3.
        if (angle == ATTACHED_ANGLE) {
            setFrame(0);
        } else if (angle < ATTACHED_ANGLE + 15) {
            setFrame(1);
        } else if (angle < ATTACHED_ANGLE + 30) {
            setFrame(2);
        } else if (angle < ATTACHED_ANGLE + 45) {
            setFrame(3);
        } else if (angle < ATTACHED_ANGLE + 60) {
            setFrame(4);
        } else if (angle < ATTACHED_ANGLE + 75) {
            setFrame(5);
        } else if (angle == OPENED_ANGLE) {
            setFrame(6);
        }

    }

    /**
     * A fresh touch clears rotateDelta and stores the touch relative to the pivot, so later angles
     * are measured about rotatePoint.
     */
    @Override
	public boolean onTouchDown(Vector2 touchPos) {
		boolean on_touch_down = super.onTouchDown(touchPos);
		if (on_touch_down) {
			rotateDelta = 0;
			setPivot(rotatePoint);
			prevTouchPos.set(touchPos).sub(getPivot());
		}
		return on_touch_down;
	}
	
	@Override
	public void Move(Vector2 posSpeed) {
		if (isTouchedDown) {
            // Adding the drag offset to the previous pivot-relative point and taking deltaAngle
            // between the two gives this step's turn; its sign is what CheckState uses to tell
            // opening from closing.
            nextTouchPos.set(prevTouchPos).add(posSpeed);
			rotateDelta = nextTouchPos.deltaAngle(prevTouchPos);
            Rotate(rotateDelta, ATTACHED_ANGLE, OPENED_ANGLE);
			prevTouchPos.set(nextTouchPos);
			CheckState();
		}
	}

    enum State {
        attached,
        preopened,
        opened;
	}
	
	/**
	 * frame_number must be below frames_num; CheckState and the full actions pass only 0 to 6.
	 */
	private void setFrame(int frame_number) {
		texture_region = frames_regions[frame_number];
	}

	public State state;
}
