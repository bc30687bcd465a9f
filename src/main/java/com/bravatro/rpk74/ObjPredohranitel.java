/*
 * Models a rotating lever attached to ObjRpk74 that the user turns by dragging, and keeps it in
 * one of three states: hold, auto or single. onTouchDown fixes the pivot at the object's position
 * and records where the touch started. Each Move call then turns the drag into a rotation, and
 * CheckState maps the new angle to a state. Every state change sets obj_kryuchok's block flag,
 * snaps the angle to that state's rest angle, calls obj_rpk.recalcConnectedStatus and plays a
 * sound. onTouchUp returns the lever to the rest angle of whatever state it ended in.
 */
package com.bravatro.rpk74;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.rpk74_game.ScreenObjectGL;
import com.bravatro.rpk74_game.SoundManager;
import com.bravatro.rpk74_game.TextureManager;

public class ObjPredohranitel extends ScreenObjectGL {

    ObjectZones touchableBounds;
    ObjRpk74 obj_rpk;

    Vector2 prevTouchPos;
    Vector2 nextTouchPos;
    /**
     * Angles are in degrees and the lever works between SINGLE_ANGLE (345) and HOLD_ANGLE (359.9).
     * BLOCKED_ANGLE (356) is the boundary for hold. The band from SINGLE_ANGLE+2 to SINGLE_ANGLE+4
     * (347 to 349) changes no state, so the lever does not flip back and forth near single.
     */
    final float SINGLE_ANGLE;
    final float AUTO_ANGLE;
    final float BLOCKED_ANGLE;
    final float HOLD_ANGLE;

    enum State {hold,auto,single}
    public State state;

    public ObjPredohranitel(IScreen screen, ObjRpk74 obj_rpk) {
        super(screen);

        this.obj_rpk = obj_rpk;

        //CONSTANTS INIT
        this.texture_region = TextureManager.tex_region_rpk_predohranitel;

        this.prevTouchPos = new Vector2();
        this.nextTouchPos = new Vector2();

        this.SINGLE_ANGLE = 345.0f;
        this.AUTO_ANGLE = 350.0f;
        this.BLOCKED_ANGLE = 356.0f;
        this.HOLD_ANGLE = 359.9f;

        this.state = State.hold;

        // Size and placement come from texture pixels scaled by obj_rpk's pixel-to-world
        // coefficients: 97 px from the left and 172 px from the bottom of obj_rpk's texture rect.
        float w = obj_rpk.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
        float h = obj_rpk.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;

        float x = obj_rpk.getPosition().x - obj_rpk.getTextureRect().width/2.0f
                + 97.0f * obj_rpk.PIXEL_TO_WORLD_COEFF_W;
        float y = obj_rpk.getPosition().y-obj_rpk.getTextureRect().height/2.0f
                + 172.0f * obj_rpk.PIXEL_TO_WORLD_COEFF_H;




        init (x,y,w,h);
    }

    @Override
    protected void init(float x, float y, float w, float h) {
        super.init(x, y, w, h);

        setAllowedToInterractOtherObject(true);

        //init zones
        touchableBounds = new ObjectZones(position,getTextureRect(),0.0f);
        touchableBounds.addRelative(new Rectangle(-0.2f,0.625f,1.0f,0.375f));
        setTouchableBounds(touchableBounds);


    }

    public void FullDisconnectAction() {
        setSingle();
    }

    public void FullConnectAction() {
        setHold();
    }

    /**
     * Only hold blocks obj_kryuchok; setAuto and setSingle clear the block.
     */
    private void setHold() {
        state = State.hold;
        obj_rpk.obj_kryuchok.setBlock(true);
        setPivot(position);
        SetAngle(HOLD_ANGLE);
        obj_rpk.recalcConnectedStatus();
    }

    private void setAuto() {
        state = State.auto;
        obj_rpk.obj_kryuchok.setBlock(false);
        setPivot(position);
        SetAngle(AUTO_ANGLE);
        obj_rpk.recalcConnectedStatus();
    }

    private void setSingle() {
        state = State.single;
        obj_rpk.obj_kryuchok.setBlock(false);
        setPivot(position);
        SetAngle(SINGLE_ANGLE);
        obj_rpk.recalcConnectedStatus();
    }

    /**
     * The checks run in sequence, and each setter snaps the angle at once, so a later check sees
     * the snapped value. Example: in hold, dragging to 355 gives auto at 350, and the checks that
     * follow leave it there. In auto, reaching 346 gives single at 345. In single, 348 stays
     * single, and 349 gives auto at 350.
     */
    private void CheckState() {

        if (state == State.hold  && angle < BLOCKED_ANGLE) {
            setAuto();
            SoundManager.predohranitel_on_position.play(1.0f);
        }

        if (state != State.single && angle < SINGLE_ANGLE+2.0f && angle >= SINGLE_ANGLE) {
            setSingle();
            SoundManager.predohranitel_on_position.play(1.0f);
        }

        if (state == State.single && angle < BLOCKED_ANGLE && angle >= SINGLE_ANGLE+4.0f) {
            setAuto();
            SoundManager.predohranitel_on_position.play(1.0f);
        }

        if (state != State.hold  && angle >= BLOCKED_ANGLE) {
            setHold();
            // Returning to hold from either other state lowers obj_rpk's progress by 6.
            obj_rpk.moveProgress(-6);
            SoundManager.predohranitel_on_position.play(1.0f);
        }


    }

    @Override
    public boolean onTouchDown(Vector2 touchPos) {
        boolean on_touch_down = super.onTouchDown(touchPos);

        if (on_touch_down) {
            setPivot(position);
            // The start vector is stored relative to the pivot so that Move can measure the angle
            // between successive touch vectors.
            prevTouchPos.set(touchPos).sub(getPivot());
        }

        return on_touch_down;
    }

    @Override
    public boolean onTouchUp(Vector2 touchPos) {
        boolean on_touch_up = super.onTouchUp(touchPos);
        if (on_touch_up) {
            // While dragging, the angle can sit anywhere between rest angles; releasing snaps it
            // to the current state's angle.
            if (state == State.auto) SetAngle(AUTO_ANGLE);
            if (state == State.single) SetAngle(SINGLE_ANGLE);
            if (state == State.hold) SetAngle(HOLD_ANGLE);
        }
        return on_touch_up;
    }

    @Override
    public void Move(Vector2 posSpeed) {

            // posSpeed is added to the previous pivot-relative vector, and the angle between the
            // old and new vectors is passed to Rotate with SINGLE_ANGLE and HOLD_ANGLE as its
            // bounds. The new vector then becomes the previous one for the next call.
            nextTouchPos.set(prevTouchPos).add(posSpeed);
            Rotate(nextTouchPos.deltaAngle(prevTouchPos),SINGLE_ANGLE,HOLD_ANGLE);
            CheckState();
            prevTouchPos.set(nextTouchPos);

    }
}
