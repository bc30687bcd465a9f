/*
 * Models a part that slides straight down off objPriklad and can be pushed back up, moving between
 * the attached, preattached and detached states. Move stores each drag in moveDelta and calls
 * CheckState before applying the drag. Transitions therefore test the position the drag is about
 * to reach. After the part has been pulled past releasePosition and left untouched while
 * preattached, update lets accelerometer tilt slide it. Each state change reports to the owning
 * ObjRpk74 through recalcConnectedStatus.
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

public class ObjPenal extends ScreenObjectGL {
    ObjRpk74 obj_rpk;
    enum State{
        detached,
        preattached,
        attached
    }
    public State state;
    IInput input;
    /**
     * Set once the part moves below releasePosition. gravity_animation only moves the part while
     * this is true.
     */
    boolean isReleased;
    ObjectZones touchableBounds;
    Vector2 attachPosition, preattachPosition, detachPosition, releasePosition;
    Vector2 preattachPoint;
    /**
     * The last displacement. CheckState reads it, and gravity_animation builds on it from frame to
     * frame.
     */
    Vector2 moveDelta;
    final float ATTACHED_ANGLE;
    Rectangle detachedMovableBounds, attachedMovableBounds;

    public ObjPenal(IScreen screen, ObjRpk74 obj_rpk) {
        super(screen);
        this.obj_rpk = obj_rpk;
        this.input = screen.game.getInput();
        this.texture_region = TextureManager.tex_region_rpk_penal;
        moveDelta = new Vector2(0, 0);
        ATTACHED_ANGLE = 0;
        isReleased = false;
        this.state = State.attached;
        float w = obj_rpk.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
        float h = obj_rpk.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;
        // Centred 38 source pixels in from the stock's left edge and resting on its bottom edge.
        float x = obj_rpk.objPriklad.getPosition().x - obj_rpk.objPriklad.getTextureRect().width/2 + 38 * obj_rpk.PIXEL_TO_WORLD_COEFF_W + w/2;
        float y = obj_rpk.objPriklad.getPosition().y - obj_rpk.objPriklad.getTextureRect().height/2 + h/2;
        attachPosition = new Vector2(x, y);
        // Offsets below the seat: one full height to detach, 0.95 of a height for preattach, and
        // 15 source pixels to count as released.
        detachPosition = new Vector2(x, y - h);
        releasePosition = new Vector2(x, y - 15*obj_rpk.PIXEL_TO_WORLD_COEFF_H);
        preattachPosition = new Vector2(x, y- 0.95f * h);
        this.init(x, y, w, h);
    }

    @Override
    protected void init(float x, float y, float w, float h) {
        super.init(x, y, w, h);
        touchableBounds = new ObjectZones(this.position, this.getTextureRect(), 0);
        // The touch area is three widths wide, starting one width to the left, and one height
        // tall.
        touchableBounds.addRelative(new Rectangle(-1, 0, 3, 1));
        setTouchableBounds(touchableBounds);
        // Top-centre point, tested against connectPenalZone when reattaching.
        preattachPoint = new Vector2(x, y + h/2);
        getObjectPoints().addPoint(preattachPoint);

        // When not detached, the part can only move along a vertical line from the seat down two
        // heights. Once detached it can move within a box four widths wide.
        this.attachedMovableBounds = new Rectangle(x, y - 2 * h, 0, 2*h);
        this.detachedMovableBounds = new Rectangle(x - 2 * w, y - 2 * h, 4 * w, 5 * obj_rpk.PIXEL_TO_WORLD_COEFF_H + h);
        this.setMovableBounds(attachedMovableBounds);
    }

    public void FullDisconnectAction(Vector2 disconnect_position){
        Detach();
        if (disconnect_position != null){
            SetPosition(disconnect_position);
        }
    }

    public void FullConnectAction(){
        Attach();
    }

    @Override
    public void update(float deltaTime){
        super.update(deltaTime);
        gravity_animation(deltaTime);
    }

    private void Detach(){
        this.state = State.detached;
        this.setMovableBounds(detachedMovableBounds);
        this.SetPosition(detachPosition);
        this.SetAngle(ATTACHED_ANGLE);
        this.obj_rpk.recalcConnectedStatus();
    }

    private void PreAttach(){
        this.state = State.preattached;
        this.setMovableBounds(attachedMovableBounds);
        this.SetAngle(ATTACHED_ANGLE);
        this.SetPosition(preattachPosition);
        this.obj_rpk.recalcConnectedStatus();
    }

    private void Attach(){
        this.state = State.attached;
        this.isReleased = false;
        this.setMovableBounds(attachedMovableBounds);
        this.SetAngle(ATTACHED_ANGLE);
        this.SetPosition(attachPosition);
        this.obj_rpk.recalcConnectedStatus();
    }

    private void CheckState(){
        // Any downward drag loosens a seated part.
        if (this.state == State.attached && moveDelta.y < 0){
            SoundManager.penal_attdet.play(1);
            this.state = State.preattached;
            this.obj_rpk.recalcConnectedStatus();
        }

        // Pushing the part back above the seat reattaches it, lowers progress by 9 and ends the
        // touch.
        if (this.state == State.preattached && (this.position.y + moveDelta.y) > (this.attachPosition.y)){
            Attach();
            this.obj_rpk.moveProgress(-9);
            SoundManager.penal_attach.play(1);
            this.onTouchUp(this.position);
        }

        // isReleased is set in any state once the target position lies below releasePosition.
        if (!this.isReleased && (this.position.y + moveDelta.y) < (this.releasePosition.y)){
            this.isReleased = true;
        }

        if (this.state == State.preattached && (this.position.y + moveDelta.y) < this.detachPosition.y){
            Detach();
            this.obj_rpk.moveProgress(4);
            SoundManager.penal_detach.play(1);
        }

        // Reattaching needs preattachPoint inside connectPenalZone and an upward drag.
        if (this.state == State.detached && this.obj_rpk.connectPenalZone.contains(preattachPoint) && moveDelta.y > 0){
            PreAttach();
            SoundManager.penal_attdet.play(1);
        }
    }

    private void gravity_animation(float deltaTime){
        if (!this.isTouchedDown){
            if (this.isReleased && this.position.y > this.getMovableBounds().lowerLeft.y){
                // Acceleration on the configured axis is divided by 9.8 to get units of g. It is
                // then scaled by the integer value of the configured multiplier.
                float accelY = input.getAccelN(((MainActivityGL)this.screen.game).getSettings().y_axis_num) / 9.8f;
                accelY *= ((MainActivityGL)this.screen.game).getSettings().y_axis_multiplier.intValue();
                // Only a preattached part slides, and only when the scaled acceleration exceeds
                // 0.3 g. moveDelta carries over between frames, so it grows like a velocity. With
                // height 1, deltaTime 0.02 and accelY 1, each frame takes another 0.02 off
                // delta_y.
                if (state == State.preattached && Math.abs(accelY) > .3f){
                    float delta_y = (this.moveDelta.y - this.getTextureRect().height * deltaTime * (accelY));
                    // CheckState runs before moveDelta is replaced, so it judges the previous
                    // frame's step.
                    CheckState();
                    super.Move(this.moveDelta.set(0, delta_y));

                    // Sliding back above releasePosition stops gravity motion until the part is
                    // pulled below it again.
                    if (this.position.y > this.releasePosition.y){
                        this.isReleased = false;
                    }
                }
            }
        }
    }

    @Override
    public void Move (Vector2 posSpeed){
        // Drags are only applied while the part is touched, and the state check comes before the
        // move.
        if (this.isTouchedDown){
            this.moveDelta.set(posSpeed);
            CheckState();
            super.Move(moveDelta);
        }
    }

}
