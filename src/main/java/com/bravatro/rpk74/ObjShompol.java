/*
 * Models a part that slides vertically along obj_rpk between attached, preattached and detached
 * states. Touch drags in Move and, once released, accelerometer tilt in gravity_animation both
 * write their step into the shared moveDelta, let CheckState judge where that step would land, and
 * only then apply it through super.Move. Each transition swaps the movable and touchable bounds,
 * snaps position and angle, plays a sound and calls obj_rpk.recalcConnectedStatus.
 */
package com.bravatro.rpk74;

import com.bravatro.gameframework.IInput;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.rpk74_game.MainActivityGL;
import com.bravatro.rpk74_game.ScreenObjectGL;
import com.bravatro.rpk74_game.SoundManager;
import com.bravatro.rpk74_game.TextureManager;

public class ObjShompol extends ScreenObjectGL {
	ObjRpk74 obj_rpk;
	Rectangle detachedMovableBounds;
	Rectangle attachedMovableBounds;
	ObjectZones connectedTouchableBounds;
	ObjectZones disconnectedTouchableBounds;
	Vector2 attachPosition;
	Vector2 detachPosition;
	Vector2 releasePosition;
	Vector2 preattachPosition;
	Vector2 preattachPoint;
	IInput input;
	Vector2 moveDelta;
	/**
	 * Becomes true once the part is pulled past releasePosition and enables gravity_animation;
	 * Attach clears it, and gravity_animation clears it when the part falls back below
	 * releasePosition.
	 */
	boolean isReleased;

	final float ATTACHED_ANGLE;
	
	public ObjShompol(IScreen screen, ObjRpk74 obj_rpk) {
		super(screen);
		this.obj_rpk = obj_rpk;
		texture_region = TextureManager.tex_region_rpk_shompol;
		input = screen.game.getInput();
		moveDelta = new Vector2();
		ATTACHED_ANGLE = 0;
		isReleased = false;

		state = State.attached;
		float w = obj_rpk.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
		float h = obj_rpk.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;

		// Adding w/2 to the 113-pixel offset from obj_rpk's left edge makes x the centre; the
		// other positions are offsets from it: release 25 pixels up, detach a full height up,
		// preattach 10 pixels under detach.
		float x = obj_rpk.getPosition().x - obj_rpk.getTextureRect().width / 2 + 113*
				obj_rpk.PIXEL_TO_WORLD_COEFF_W + w /2;
		float y = obj_rpk.getPosition().y + obj_rpk.getTextureRect().height / 2 - 20*
				obj_rpk.PIXEL_TO_WORLD_COEFF_H - h / 2;
		attachPosition = new Vector2(x, y);
		detachPosition = new Vector2(x, y + h);
		releasePosition = new Vector2(x, y + 25* obj_rpk.PIXEL_TO_WORLD_COEFF_H);
		preattachPosition = new Vector2(detachPosition).add(0, -10* obj_rpk.PIXEL_TO_WORLD_COEFF_H);
		


		init(x, y, w, h);

	}
	
	@Override
	protected void init(float x, float y, float w, float h) {
		super.init(x, y, w, h);
		attachedMovableBounds = new Rectangle(x, y, 0, y + h);
		detachedMovableBounds = new Rectangle(x - w / 2,  y + h - 39 * obj_rpk.PIXEL_TO_WORLD_COEFF_H
				, 5 * w, 30 * w);
		setMovableBounds(attachedMovableBounds);
		connectedTouchableBounds = new ObjectZones(this.position, this.getTextureRect(), 0);
		connectedTouchableBounds.addRelative(new Rectangle(-4, 0.35f, 9, 0.65f));
        
        disconnectedTouchableBounds = new ObjectZones(this.position, this.getTextureRect(), 0);
        disconnectedTouchableBounds.addRelative(new Rectangle(-4, 0, 9, 1f));
        setTouchableBounds(connectedTouchableBounds);
		// Registered in the object's points; CheckState tests it against
		// obj_rpk.connectShompolZone before allowing PreAttach.
		preattachPoint = new Vector2(x, y - h / 2);
		this.getObjectPoints().addPoint(preattachPoint);
	}


	/**
	 * Detach followed by an optional position override; a null argument leaves the part at
	 * detachPosition, and unlike a drag this changes no progress.
	 */
	public void FullDisconnectAction(Vector2 disconnect_position) {
		Detach();

		if (disconnect_position != null) {
			SetPosition(disconnect_position);
		}

	}

	public void FullConnectAction() {
		Attach();
	}


	public void update(float deltaTime) {
		super.update(deltaTime);
		gravity_animation(deltaTime);
	}

	private void gravity_animation(float deltaTime) {
		// Runs only while untouched, released and above the bottom of the movable bounds. Tilt is
		// divided by 9.8 to give units of g, scaled by the settings multiplier and ignored below
		// 0.3. Subtracting height*deltaTime*accelY from the previous moveDelta.y accumulates a
		// velocity: with height 2, deltaTime 0.016 and accelY 1, each frame adds -0.032.
		if (!isTouchedDown && isReleased && position.y > getMovableBounds().lowerLeft.y) {
			float accelY = input.getAccelN(
					((MainActivityGL)screen.game).getSettings().y_axis_num) / 9.8f;
			accelY = accelY * ((MainActivityGL)screen.game).getSettings().y_axis_multiplier;
			if (state == State.preattached && Math.abs(accelY) > 0.3f) {
				float delta_y = moveDelta.y - getTextureRect().height * deltaTime * accelY;
				moveDelta.set(0, delta_y);
				CheckState();
				super.Move(moveDelta);
				if (position.y < releasePosition.y) {
					isReleased = false;
				}
			}
		}

	}
	
	private void CheckState() {
		// Leaving attached needs the part exactly at attachPosition and moving up, and it keeps
		// the attached movable bounds.
		if (state == State.attached &&
				this.position.equal(attachPosition) &&
				moveDelta.y > 0) {
				state = State.preattached;
				SoundManager.attach_shyolk.play(1);
				setTouchableBounds(disconnectedTouchableBounds);
				obj_rpk.recalcConnectedStatus();
		}
		
		// A downward step that would pass attachPosition snaps the part back, costs 8 progress and
		// calls onTouchUp.
		if (state == State.preattached &&
				position.y + moveDelta.y < attachPosition.y) {
				Attach();
				obj_rpk.moveProgress(-8);
				SoundManager.attach_shyolk.play(1);
				onTouchUp(position);
		}

		if (!isReleased && position.y + moveDelta.y > releasePosition.y) {
			isReleased = true;
		}
		// Pulling above detachPosition detaches the part and adds 5 progress.
		if (state == State.preattached &&
				position.y + moveDelta.y > detachPosition.y &&
				moveDelta.y > 0) {
			Detach();
			obj_rpk.moveProgress(5);
			SoundManager.shompol_detach_preattach.play(1);
		}

		// A detached part re-enters only while pushed down with preattachPoint inside the connect
		// zone.
		if (state == State.detached &&
				obj_rpk.connectShompolZone.contains(preattachPoint) &&
				moveDelta.y < 0) {
				PreAttach();
			    SoundManager.shompol_detach_preattach.play(1);
		}
	}

	private void Detach() {
		state = State.detached;
		setMovableBounds(detachedMovableBounds);
		setTouchableBounds(disconnectedTouchableBounds);
		SetPosition(detachPosition);
		SetAngle(ATTACHED_ANGLE);
		obj_rpk.recalcConnectedStatus();
	}

	private void PreAttach() {
		state = State.preattached;
		setMovableBounds(attachedMovableBounds);
		setTouchableBounds(disconnectedTouchableBounds);
		SetAngle(ATTACHED_ANGLE);
		SetPosition(preattachPosition);
		obj_rpk.recalcConnectedStatus();
	}


	private void Attach() {
		state = State.attached;
		isReleased = false;
		setMovableBounds(attachedMovableBounds);
		setTouchableBounds(connectedTouchableBounds);
		SetAngle(ATTACHED_ANGLE);
		SetPosition(attachPosition);
		obj_rpk.recalcConnectedStatus();
	}
	
	@Override
	public void Move(Vector2 posSpeed) {
		// Ignored unless touched, so while untouched only gravity_animation moves the part.
		if (isTouchedDown) {
			moveDelta.set(posSpeed);
			CheckState();
			super.Move(moveDelta);
		}
	}
	
	enum State {
		detached,
		preattached,
		attached;
	}
	
	public State state;
}
