/*
 * Models the rifle's bolt as a draggable object with three states relative to the bolt frame held
 * by obj_rpk. Touch drags in Move and tilt sliding in update both move the object, then call
 * CheckState. CheckState compares the squared distance to the frame with the frame's thresholds
 * and switches state, snapping position, angle and movable zone. Each state change ends with
 * obj_rpk.recalcConnectedStatus.
 */
package com.bravatro.rpk74;

import com.bravatro.gameframework.IInput;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.rpk74_game.MainActivityGL;
import com.bravatro.rpk74_game.ScreenObjectGL;
import com.bravatro.rpk74_game.SoundManager;
import com.bravatro.rpk74_game.TextureManager;

public class ObjZatvor extends ScreenObjectGL {
    public ObjZatvor(IScreen _screen, ObjRpk74 _obj_rpk) {
        super(_screen);
        obj_rpk = _obj_rpk;
        input = _screen.game.getInput();
        texture_region = TextureManager.tex_region_rpk_zatvor;
        moveDelta = new Vector2();
        state = State.attached;
        // Half the texture size in world units is passed to init as width and height; the start
        // position is a fixed pixel offset from the frame's centre.
        float delta_w = obj_rpk.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels / 2.0f;
        float delta_h = obj_rpk.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels / 2.0f;
        float new_x = obj_rpk.obj_zatvornaya_rama.getPosition().x - (obj_rpk.obj_zatvornaya_rama.getWidthInPixels() / 2 - 47) * obj_rpk.PIXEL_TO_WORLD_COEFF_W + delta_w / 2;
        float new_y = obj_rpk.obj_zatvornaya_rama.getPosition().y - (612 - obj_rpk.obj_zatvornaya_rama.getHeightInPixels() / 2) * obj_rpk.PIXEL_TO_WORLD_COEFF_H + delta_h / 2;
        init(new_x, new_y, delta_w, delta_h);
    }

    enum State {connected, attached, disconnected}

    public State state;
    ObjRpk74 obj_rpk;
    IInput input;
    Vector2 moveDelta;

    @Override
    protected void init(float x, float y, float w, float h){
        super.init(x, y, w, h);
        // Point half a height below the centre; once added to the object points it moves with the
        // object, and CheckState tests it against the frame's connect zone.
        preattachPoint = new Vector2(x, y - h/2);
        getObjectPoints().addPoint(preattachPoint);
        //сначала удаляем старые правила по клику на объект
        getTouchableBounds().clear();
        // Touchable bounds are empty from here, so touches are ignored until
        // ActivateTouchableBounds runs.
        setMovableBounds(obj_rpk.obj_zatvornaya_rama.zatvorConnectMovableZone);
    }

    @Override
    public void update(float deltaTime){
        super.update(deltaTime);
        gravity_animation(deltaTime);
    }

    Vector2 preattachPoint;
    private void gravity_animation(float deltaTime){
        //анимация влияния гравитации на затвор на экране
        float current_dist = Vector2.tmpVector.set(position).distSquared(obj_rpk.obj_zatvornaya_rama.getPosition());
        if (!isTouchedDown && state == State.connected && current_dist < obj_rpk.obj_zatvornaya_rama.zatvor_preattach_dist){
            // The axis readings chosen in settings are divided by 9.8 so one g gives 1, then
            // negated and scaled; for example, 4.9 with multiplier 2 gives -1.
            float x_accel = -input.getAccelN(((MainActivityGL)screen.game).getSettings().x_axis_num)/9.8f;
            float y_accel = -input.getAccelN(((MainActivityGL)screen.game).getSettings().y_axis_num)/9.8f;
            x_accel *= ((MainActivityGL)screen.game).getSettings().x_axis_multiplier;
            y_accel *= ((MainActivityGL)screen.game).getSettings().y_axis_multiplier;
            moveDelta.set(x_accel, y_accel);
            moveDelta.projectionY(obj_rpk.obj_zatvornaya_rama.getDirectionVector());
            // Only the part along the frame's direction is kept; a length of 0.30 or less is
            // ignored.
            if (moveDelta.len() > 0.30f) {
                moveDelta.mul(deltaTime);
                super.Move(moveDelta);
                CheckState();
            }
        }
    }

    /**
     * Detach places the bolt at the frame's detach position; a non-null argument then overrides
     * it.
     */
    public void FullDisconnectAction(Vector2 disconnect_position){
        Detach();
        if (disconnect_position != null){
            SetPosition(disconnect_position);
        }
    }

    public void FullConnectAction(){
        Attach();
    }

    public void ActivateTouchableBounds(){
        //сначала удаляем старые правила по клику на объект
        getTouchableBounds().clear();
        //добавляем правила для точного нажатия
        getTouchableBounds().addRelative(new Rectangle(-0.5f, -0.5f, 3.0f, 2.0f));
    }

    public void DeactivateTouchableBounds(){
        //сначала удаляем старые правила по клику на объект
        getTouchableBounds().clear();
    }

    public void Detach(){
        state = State.disconnected;
        SetPosition(obj_rpk.obj_zatvornaya_rama.zatvorDetachPosition);
        SetAngle(obj_rpk.obj_zatvornaya_rama.getAngle());
        setMovableBounds(obj_rpk.obj_zatvornaya_rama.zatvorDisconnectMovableZone);
        obj_rpk.recalcConnectedStatus();
    }

    private void Attach(){
        state = State.attached;
        SetAngle(obj_rpk.obj_zatvornaya_rama.getAngle());
        SetPosition(obj_rpk.obj_zatvornaya_rama.zatvorAttachPosition);
        setMovableBounds(obj_rpk.obj_zatvornaya_rama.zatvorConnectMovableZone);
        obj_rpk.recalcConnectedStatus();
    }

    /**
     * Enters connected without moving, unlike Connect, which snaps to the connect position.
     */
    private void Preattach(){
        state = State.connected;
        setMovableBounds(obj_rpk.obj_zatvornaya_rama.zatvorConnectMovableZone);
        obj_rpk.recalcConnectedStatus();
    }

    private void Connect(){
        state = State.connected;
        SetAngle(obj_rpk.obj_zatvornaya_rama.getAngle());
        SetPosition(obj_rpk.obj_zatvornaya_rama.zatvorConnectPosition);
        setMovableBounds(obj_rpk.obj_zatvornaya_rama.zatvorConnectMovableZone);
        obj_rpk.recalcConnectedStatus();
    }

    private void CheckState(){
        float new_dist = Vector2.tmpVector.set(position).distSquared(obj_rpk.obj_zatvornaya_rama.getPosition());
        // The checks are separate ifs run in order, so one call can pass through several states,
        // such as Preattach then Detach.
        if (state == State.attached && new_dist < obj_rpk.obj_zatvornaya_rama.zatvor_preattach_dist) {
            Preattach();
            SoundManager.shyolk_small.play(1.0f);
        }
        // Reaching the detach distance adds 10 to progress; moving back out to the attach distance
        // takes 2 off and ends the touch via onTouchUp.
        if (state == State.connected && new_dist <= obj_rpk.obj_zatvornaya_rama.zatvor_detach_dist) {
            Detach();
            obj_rpk.moveProgress(10);
            SoundManager.zatvor_remove.play(1.0f);
        }
        if (state == State.connected && new_dist >= obj_rpk.obj_zatvornaya_rama.zatvor_attach_dist){
            Attach();
            obj_rpk.moveProgress(-2);
            SoundManager.zatvor_attach.play(1.0f);
            onTouchUp(position);
        }
        // A free bolt reconnects when its preattach point is in the connect zone and its angle is
        // strictly within 10 of the frame's.
        if (state == State.disconnected && obj_rpk.obj_zatvornaya_rama.zatvorConnectZone.contains(preattachPoint) &&
                angle > obj_rpk.obj_zatvornaya_rama.getAngle() - 10.0f && angle < obj_rpk.obj_zatvornaya_rama.getAngle() + 10.0f){
           Connect();
            SoundManager.shyolk_small.play(1.0f);
        }
    }

    @Override
    public void Move(Vector2 posSpeed){

        // Drags are projected on the frame axis unless the bolt is disconnected, in which case it
        // moves freely.
        if (isTouchedDown) {
            moveDelta.set(posSpeed);
            if (isTouchedDown && state != State.disconnected) moveDelta.projectionY(obj_rpk.obj_zatvornaya_rama.getDirectionVector());
            //считаем, что движение объекта произошло только за счет движения по оси, на которую он насажен.
            super.Move(moveDelta);
            CheckState();
        }
    }

}
