/*
 * Models a draggable spring with two child sprites, objDown and objUp, that follow it and stretch
 * or shrink to show compression. The spring moves between three states. In attached it slides only
 * vertically within a small range. In preattached it slides vertically and can be tilted by
 * horizontal drag once raised high enough. In detached it moves freely in a separate area.
 * CheckState decides the transitions from the direction of the last move (moveDelta) and from
 * capture zones on obj_rpk and obj_zatvornaya_rama. While untouched and not detached, update
 * pushes the spring downward every frame. Every move or angle change repositions and rotates the
 * children and recalculates compression.
 */
package com.bravatro.rpk74;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.rpk74_game.ScreenObjectGL;
import com.bravatro.rpk74_game.SoundManager;
import com.bravatro.rpk74_game.TextureManager;

public class ObjPruzina extends ScreenObjectGL {
    Vector2 attachPoint;
    Rectangle attachedMovableBounds;
    Vector2 connectPoint;
    ObjectZones connectedTouchableBounds;
    Rectangle detachedMovableBounds;
    ObjectZones disconnectedTouchableBounds;
    Rectangle predetachedMovableBounds;
    Rectangle relativeCompression;
    Vector2 rotatePoint;
    ObjRpk74 obj_rpk;
    Vector2 moveDelta;
    Vector2 prevTouchPos;
    Vector2 nextTouchPos;
    /**
     * DETACHED_ANGLE (357) tilts the spring slightly from the upright ATTACHED_ANGLE (0). Both
     * also serve as the bounds for tilting in preattached.
     */
    final float ATTACHED_ANGLE;
    final float DETACHED_ANGLE;
    public State state;
    Vector2 attachPosition;
    Vector2 detachPosition;
    Vector2 releasePosition;
    Vector2 up_down_pruzina_position;
    Rectangle up_down_pruzina_texture_rect;
    public ScreenObjectGL objDown;
    public ScreenObjectGL objUp;

    enum State {detached,preattached,attached}

    public ObjPruzina(IScreen screen, ObjRpk74 obj_rpk) {
        super(screen);

        this.obj_rpk = obj_rpk;

        //CONSTANTS INIT
        this.texture_region = TextureManager.tex_region_rpk_pruzina_center;

        this.moveDelta = new Vector2();
        this.prevTouchPos = new Vector2();
        this.nextTouchPos = new Vector2();

        this.ATTACHED_ANGLE = 0.0f;
        this.DETACHED_ANGLE = 357.0f;

        this.state = State.attached;

        float w = obj_rpk.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
        float h = obj_rpk.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;

        // The spring's centre is placed 29 px right of obj_rpk's left edge and 745 px below its
        // top edge, scaled to world units. detachPosition is the same x, 350 px lower.
        float x = obj_rpk.getPosition().x - obj_rpk.getTextureRect().width/2.0f
                + 29.0f * obj_rpk.PIXEL_TO_WORLD_COEFF_W + w / 2.0f;
        float y = obj_rpk.getPosition().y+obj_rpk.getTextureRect().height/2.0f
                - 745.0f * obj_rpk.PIXEL_TO_WORLD_COEFF_H
                - h / 2.0f;

        attachPosition = new Vector2(x,y);
        detachPosition = new Vector2(x,y - 350.0f * obj_rpk.PIXEL_TO_WORLD_COEFF_H);
        releasePosition = new Vector2(x - 10.0f * obj_rpk.PIXEL_TO_WORLD_COEFF_W,
                y + 20.0f * obj_rpk.PIXEL_TO_WORLD_COEFF_H);

        // The children share one anchor 273 px below the spring's top. Their full rect is 25 x 547
        // px, and setCompression uses only its width and height.
        up_down_pruzina_position = new Vector2(x-w/2.0f+11.0f * obj_rpk.PIXEL_TO_WORLD_COEFF_W,
                y+h/2.0f-273.0f * obj_rpk.PIXEL_TO_WORLD_COEFF_H);
        up_down_pruzina_texture_rect = new Rectangle(up_down_pruzina_position.x - 12.0f * obj_rpk.PIXEL_TO_WORLD_COEFF_W,
                up_down_pruzina_position.y - 273.0f * obj_rpk.PIXEL_TO_WORLD_COEFF_H,
                25.0f * obj_rpk.PIXEL_TO_WORLD_COEFF_W,
                547.0f * obj_rpk.PIXEL_TO_WORLD_COEFF_H);

        //objDown
        objDown = new ScreenObjectGL(screen, up_down_pruzina_position.x, up_down_pruzina_position.y,
                25.0f * obj_rpk.PIXEL_TO_WORLD_COEFF_W,
                547.0f * obj_rpk.PIXEL_TO_WORLD_COEFF_H);

        objDown.texture_region = TextureManager.tex_region_rpk_pruzina_down;
        // Touchable zones are cleared so that touches reach only the spring, not its children.
        objDown.getTouchableBounds().clear();

        //objUp
        objUp = new ScreenObjectGL(screen, up_down_pruzina_position.x, up_down_pruzina_position.y,
                25.0f * obj_rpk.PIXEL_TO_WORLD_COEFF_W,
                547.0f * obj_rpk.PIXEL_TO_WORLD_COEFF_H);

        objUp.texture_region = TextureManager.tex_region_rpk_pruzina_up;
        objUp.getTouchableBounds().clear();

        init (x,y,w,h);
    }

    @Override
    protected void init(float x, float y, float w, float h) {
        super.init(x, y, w, h);

        //init zones
        connectedTouchableBounds = new ObjectZones(position,getTextureRect(),0.0f);
        // Zones are fractions of the texture rect. The connected zone covers just the lowest 22.5%
        // of the height, and the disconnected zone covers the full height with a wider margin.
        connectedTouchableBounds.addRelative(new Rectangle(-0.1f,0.0f,1.4f,0.225f));

        disconnectedTouchableBounds = new ObjectZones(position,getTextureRect(),0.0f);
        disconnectedTouchableBounds.addRelative(new Rectangle(-0.35f,0.0f,1.6f,1.0f));

        setTouchableBounds(connectedTouchableBounds);

        rotatePoint = new Vector2(up_down_pruzina_position);
        connectPoint = new Vector2(x-w/2.0f+23.0f * obj_rpk.PIXEL_TO_WORLD_COEFF_W,y+h/2.0f);
        attachPoint = new Vector2(x+w/2.0f,y-h/2.0f);

        // CheckState and setCompression read these points after moves, so they are registered in
        // the object's point list; rotatePoint starts as a copy of the children's anchor.
        getObjectPoints().addPoint(rotatePoint);
        getObjectPoints().addPoint(connectPoint);
        getObjectPoints().addPoint(attachPoint);
        getObjectPoints().addPoint(up_down_pruzina_position);

        //pruzina zones

        attachedMovableBounds = new Rectangle(x,y,0.0f,50.0f * obj_rpk.PIXEL_TO_WORLD_COEFF_H);
        predetachedMovableBounds = new Rectangle(x,0.0f,0.0f,50.0f * obj_rpk.PIXEL_TO_WORLD_COEFF_H+y);
        predetachedMovableBounds.rotate_over_pivot(DETACHED_ANGLE,rotatePoint);
        detachedMovableBounds = new Rectangle(x - 200.0f * obj_rpk.PIXEL_TO_WORLD_COEFF_W,
                y - 500.0f*obj_rpk.PIXEL_TO_WORLD_COEFF_H,
                180.0f * obj_rpk.PIXEL_TO_WORLD_COEFF_W,
                200.0f * obj_rpk.PIXEL_TO_WORLD_COEFF_H);
        setMovableBounds(attachedMovableBounds);

        relativeCompression = new Rectangle();
    }

    /**
     * When disconnect_position is null, the spring keeps its current position after Detach.
     */
    public void FullDisconnectAction(Vector2 disconnect_position) {
        Detach();
        if (disconnect_position != null) {
            SetPosition(disconnect_position);
            SetAngle(DETACHED_ANGLE);
        }
    }

    /**
     * isEnabled is cleared before Attach snaps the spring to attachPosition and angle 0.
     */
    public void FullConnectAction() {
        isEnabled = false;
        Attach();
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);
        spring_force_animation(deltaTime);
    }

    @Override
    public void SetBlinking(boolean isBlinking) {
        super.SetBlinking(isBlinking);
        objDown.SetBlinking(isBlinking);
        objUp.SetBlinking(isBlinking);
    }

    /**
     * Анимация действия пружины при отсутствии прикосновения
     */
    private void spring_force_animation(float deltaTime) {
        // The spring slides down at 4 object heights per second: at deltaTime 0.02 that is 0.08
        // heights per frame. This repeats until position.y reaches detachPosition.y, and
        // CheckState can attach or detach the spring along the way.
        if (!isTouchedDown && state!=State.detached) {
        if (position.y>detachPosition.y) {
            float delta_y = -4.0f * this.getHeight() * deltaTime ;
            Move(moveDelta.set(0.0f, delta_y));
            CheckState();
        }}
    }

    /**
     * Установка сжатия пружины в зависимости от позиции объекта пружины
     */
    public void setCompression() {
        float compression_percent = 0.0f;
        if (state != State.detached) {
            // Compression is how far connectPoint sits above obj_zatvornaya_rama's
            // pruzinaStopPoint, as a fraction of the 547 px child height. Example: a gap worth
            // 54.7 px gives 0.1, so the children are drawn at 90% height. When detached, or when
            // the gap is not positive, the children are drawn full length.
            float pruzina_compression = this.connectPoint.y-obj_rpk.obj_zatvornaya_rama.pruzinaStopPoint.y;
            if (pruzina_compression>0) {
                compression_percent = pruzina_compression/up_down_pruzina_texture_rect.height;
            }
        }

        // Both rects are first reset to the full size, centred on the anchor, so scaling always
        // starts from full length rather than from last frame's compressed rect.
        objDown.getTextureRect().set(up_down_pruzina_position.x-up_down_pruzina_texture_rect.width/2.0f,
                up_down_pruzina_position.y-up_down_pruzina_texture_rect.height/2.0f,
                up_down_pruzina_texture_rect.width,up_down_pruzina_texture_rect.height);
        objUp.getTextureRect().set(up_down_pruzina_position.x-up_down_pruzina_texture_rect.width/2.0f,
                up_down_pruzina_position.y-up_down_pruzina_texture_rect.height/2.0f,
                up_down_pruzina_texture_rect.width,up_down_pruzina_texture_rect.height);

        relativeCompression.set(0.0f,0.0f,1.0f,1.0f-compression_percent);
        relativeCompression.relative_scale(objDown.getTextureRect());
        objDown.getTextureRect().set(relativeCompression);
        objUp.getTextureRect().set(relativeCompression);
    }

    /**
     * Each zone swap copies the current zone angle, so the new touch zone keeps the spring's
     * rotation.
     */
    private void Detach() {
        state = State.detached;
        disconnectedTouchableBounds.set_angle(getTouchableBounds().angle);
        setTouchableBounds(disconnectedTouchableBounds);
        setMovableBounds(detachedMovableBounds);
        SetAngle(DETACHED_ANGLE);
        obj_rpk.recalcConnectedStatus();
    }

    private void PreAttach() {
        state = State.preattached;
        connectedTouchableBounds.set_angle(getTouchableBounds().angle);
        setTouchableBounds(connectedTouchableBounds);
        setMovableBounds(predetachedMovableBounds);
        SetAngle(DETACHED_ANGLE);
        obj_rpk.recalcConnectedStatus();
    }

    /**
     * Unlike PreAttach, this keeps the current touch zone and angle and only widens the vertical
     * range.
     */
    private void PreDetach() {
        state = State.preattached;
        setMovableBounds(predetachedMovableBounds);
        obj_rpk.recalcConnectedStatus();
    }

    private void Attach() {
        state = State.attached;
        connectedTouchableBounds.set_angle(getTouchableBounds().angle);
        setTouchableBounds(connectedTouchableBounds);
        setMovableBounds(attachedMovableBounds);
        SetAngle(ATTACHED_ANGLE);
        SetPosition(attachPosition);
        obj_rpk.recalcConnectedStatus();
    }

    /**
     * Any upward move from attached gives preattached. A downward move in preattached gives
     * attached if attachPoint is inside capturePruzinaZone, with progress -4. Otherwise it gives
     * detached once position.y is at or below detachPosition.y, with progress +8. An upward move
     * in detached gives preattached only if connectPoint is inside pruzinaConnectZone,
     * obj_zatvornaya_rama is attached and obj_krishka is detached.
     */
    private void CheckState() {
        //attached to preattached
        if (state == State.attached) {
            if (moveDelta.y > 0) {
                PreDetach();
            }
        }

        //preattached to attached
        if (state == State.preattached) {
            if (obj_rpk.capturePruzinaZone.contains(attachPoint) && moveDelta.y<0) {
                Attach();
                obj_rpk.moveProgress(-4);
                SoundManager.pruzina_disconnect.play(1.0f);
            }
        }

        //preattached to detached
        if (state == State.preattached) {
            if (position.y <= detachPosition.y && moveDelta.y < 0) {
                Detach();
                obj_rpk.moveProgress(8);
                SoundManager.pruzina_remove.play(1.0f);
            }
        }


        // detached to preattached
        if (state == State.detached) {
            if (obj_rpk.obj_zatvornaya_rama.pruzinaConnectZone.contains(connectPoint) && moveDelta.y > 0) {
                if (obj_rpk.obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached
                        && obj_rpk.obj_krishka.state == ObjKrishka.State.detached) {

                    PreAttach();
                }
            }
        }

    }

    @Override
    public boolean onTouchDown(Vector2 touchPos) {
        boolean on_touch_down = super.onTouchDown(touchPos);

        if (on_touch_down) {
            setPivot(rotatePoint);
            // Unlike the rotation pivot (rotatePoint), the start vector is measured from the
            // spring's position; later tilts compare against it.
            prevTouchPos.set(touchPos).sub(position);
        }

        return on_touch_down;
    }


    @Override
    public void Move(Vector2 posSpeed) {
        // In detached, the full 2D delta is applied and recorded in moveDelta.
        if (state == State.detached) {
            moveDelta.set(posSpeed);
            super.Move(posSpeed);
            objDown.SetPosition(up_down_pruzina_position);
            objUp.SetPosition(up_down_pruzina_position);
            setCompression();
            CheckState();
        } else {

            // In other states only the vertical component is applied. moveDelta holds it and is
            // also the direction CheckState tests; the per-frame push passes moveDelta itself in,
            // and set copies y before overwriting.
            moveDelta.set(0.0f, posSpeed.y);
            super.Move(moveDelta);
            objDown.SetPosition(up_down_pruzina_position);
            objUp.SetPosition(up_down_pruzina_position);
            setCompression();

            if (state == State.preattached) {
                // Tilting is allowed only while attachPoint is above the top of
                // capturePruzinaZone. Only the horizontal part of the drag changes the angle.
                if (attachPoint.y> obj_rpk.capturePruzinaZone.lowerLeft.y+ obj_rpk.capturePruzinaZone.height) {
                    nextTouchPos.set(prevTouchPos).add(posSpeed.x,0.0f);
                    Rotate(nextTouchPos.deltaAngle(prevTouchPos),DETACHED_ANGLE,ATTACHED_ANGLE);
                    objDown.SetAngle(angle);
                    objUp.SetAngle(angle);
                    setCompression();
                    prevTouchPos.set(nextTouchPos);
                }
            }
            CheckState();
        }


    }

    @Override
    public void SetPosition(Vector2 new_pos) {
        super.SetPosition(new_pos);
        objDown.SetPosition(up_down_pruzina_position);
        objUp.SetPosition(up_down_pruzina_position);
        setCompression();
    }

    /**
     * The children copy the spring's angle, and compression is recomputed because rotation moves
     * connectPoint.
     */
    @Override
    public void SetAngle(float new_angle) {
        super.SetAngle(new_angle);
        objDown.SetAngle(angle);
        objUp.SetAngle(angle);
        setCompression();
    }
}
