/*
 * Models a draggable part of the obj_rpk assembly that moves through the states attached,
 * reloading, disconnecting, connecting and detached. It is driven by touch drags in Move and by a
 * per-frame spring pull in update. After each move, CheckState compares the last applied moveDelta
 * and the current position or angle with fixed reference points to pick the next state, play
 * sounds, cock, chamber a round from the magazine and adjust obj_rpk progress. Every position or
 * angle change also carries obj_rpk.obj_zatvor along while it is attached or connected, and asks
 * obj_pruzina to recompute its compression. All geometry is given in texture pixels scaled by
 * obj_rpk's PIXEL_TO_WORLD_COEFF factors.
 */
package com.bravatro.rpk74;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.rpk74_game.ScreenObjectGL;
import com.bravatro.rpk74_game.SoundManager;
import com.bravatro.rpk74_game.TextureManager;

public class ObjZatvornayaRama extends ScreenObjectGL {
    Rectangle zatvorDisconnectMovableZone;
    /**
     * Target points for obj_zatvor, built in init from the starting pose; zatvorAttachPosition is
     * where an attached obj_zatvor is snapped after every move of this object.
     */
    public Vector2 zatvorConnectPosition;
    public Vector2 zatvorDetachPosition;
    public Vector2 zatvorAttachPosition;
    public Vector2 zatvorreloadingPosition;
    /**
     * Squared distances from this object's position to three of the obj_zatvor points, measured
     * once in the starting attached pose, so callers get fixed reference values.
     */
    public float zatvor_attach_dist;
    public float zatvor_detach_dist;
    public float zatvor_preattach_dist;
    Rectangle zatvorConnectMovableZone;
    public Rectangle zatvorConnectZone;
    Vector2 rotatePoint;
    public Vector2 pruzinaStopPoint;
    Rectangle pruzinaConnectZone;
    ObjRpk74 obj_rpk;

    Vector2 moveDelta;

    Vector2 prevTouchPos;
    Vector2 nextTouchPos;

    ObjectZones connectedTouchableBounds;
    ObjectZones disconnectedTouchableBounds;

    Rectangle attached_reloadMovableBounds;
    Rectangle attached_blockedMovableBounds;
    Rectangle disconnectingMovableBounds;
    Rectangle connectingMovableBounds;
    Rectangle detachedMovableBounds;
    /**
     * DETACHED_ANGLE is the tilted pose used while detached or fully tilted in the disconnecting
     * state; ATTACHED_ANGLE is the upright pose that Attach restores.
     */
    final float ATTACHED_ANGLE = 0;
    final float DETACHED_ANGLE = 357;
    /**
     * Set by Fire; while it stays set and the object is not touched, spring_force_animation drives
     * the object down quickly until it reaches the fireback border.
     */
    boolean isFireBack;
    /**
     * Set by Vzvod and cleared by Attach, so cocking happens at most once per pull stroke and a
     * round is chambered only after a cocked stroke.
     */
    boolean isReloaded;
    boolean isReleaseGazTube;

    /**
     * Reference points, all at the same x as the attached pose and lower by fixed pixel offsets:
     * vzvod 130, reloadBound 115, disconnect 235 and release_gaz_tube_bound 345 below
     * attachPosition; disconnectPoint is the lower-right corner of the attached pose.
     */
    Vector2 attachPosition;
    Vector2 vzvodPosition;
    Vector2 reloadBound;
    Vector2 release_gaz_tube_bound;
    Vector2 disconnectPoint;
    Vector2 disconnectPosition;

    public State state;

    int reloadCounter; // количество взводов

    public ObjZatvornayaRama(IScreen screen, ObjRpk74 obj_rpk) {
        super(screen);
        this.obj_rpk = obj_rpk;
        texture_region = TextureManager.tex_region_rpk_zatvornaya_rama;
        moveDelta = new Vector2();
        prevTouchPos = new Vector2();
        nextTouchPos = new Vector2();
        isFireBack = false;
        isReloaded = false;
        isReleaseGazTube = false;
        reloadCounter = 0;
        state = State.attached;

        // Left edge lies 25 px right of obj_rpk's left edge, and top edge 473 px below obj_rpk's
        // top edge; adding w/2 and subtracting h/2 turns these edges into a centre. Example with
        // both coefficients 0.01, obj_rpk centred at x 0 with width 10 and a 100 px wide texture:
        // w = 1, x = -5 + 0.25 + 0.5 = -4.25.
        float w = texture_region.w_pixels * obj_rpk.PIXEL_TO_WORLD_COEFF_W;
        float h = texture_region.h_pixels * obj_rpk.PIXEL_TO_WORLD_COEFF_H;
        float x = obj_rpk.getPosition().x
                - obj_rpk.getTextureRect().width / 2
                + 25 * obj_rpk.PIXEL_TO_WORLD_COEFF_W
                + w / 2;
        float y = obj_rpk.getPosition().y
                + obj_rpk.getTextureRect().height / 2
                - 473 * obj_rpk.PIXEL_TO_WORLD_COEFF_H
                - h / 2;

        attachPosition = new Vector2(x, y);
        vzvodPosition = new Vector2(x, y - 130 * obj_rpk.PIXEL_TO_WORLD_COEFF_H);
        reloadBound = new Vector2(x, y - 115 * obj_rpk.PIXEL_TO_WORLD_COEFF_H);
        release_gaz_tube_bound = new Vector2(x, y - 345 * obj_rpk.PIXEL_TO_WORLD_COEFF_H);
        // The reference points must exist before init runs, because init registers disconnectPoint
        // as an object point.
        disconnectPoint = new Vector2(x + w / 2, y - h / 2);
        disconnectPosition = new Vector2(x, y - 235 * obj_rpk.PIXEL_TO_WORLD_COEFF_H);

        init(x, y, w, h);
    }

    @Override
    protected void init(float x, float y, float w, float h) {
        super.init(x, y, w, h);

        // Two touch shapes are built: one narrow zone while attached or connecting, and two wider
        // zones while detached, which Detach, Connect and Attach swap between.
        connectedTouchableBounds = new ObjectZones(position, getTextureRect(), 0);
        connectedTouchableBounds.addRelative(new Rectangle(-0.2f, 0.05f, 1.2f, 0.35f));

        disconnectedTouchableBounds = new ObjectZones(position, getTextureRect(), 0);
        disconnectedTouchableBounds.addRelative(new Rectangle(-0.4f, 0.3f, 1.2f, 0.8f));
        disconnectedTouchableBounds.addRelative(new Rectangle(-0.4f, 0f, 1f, 0.3f));

        setTouchableBounds(connectedTouchableBounds);

        // Absolute zone 235 px below the top, 40 by 20 px, exposed publicly and added to the
        // object zones.
        zatvorConnectZone = new Rectangle(
                x + 5 * obj_rpk.PIXEL_TO_WORLD_COEFF_W,
                y - 235 * obj_rpk.PIXEL_TO_WORLD_COEFF_H,
                40 * obj_rpk.PIXEL_TO_WORLD_COEFF_W,
                20 * obj_rpk.PIXEL_TO_WORLD_COEFF_H
        );
        getObjectZones().addAbsolute(zatvorConnectZone);

        // rotatePoint near the top-left corner is the pivot for all rotations; CheckState later
        // tests it against obj_rpk's detach zone.
        rotatePoint = new Vector2(x - w / 2 + 34 * obj_rpk.PIXEL_TO_WORLD_COEFF_W, y + h / 2);
        zatvorConnectPosition = new Vector2(x + 25 * obj_rpk.PIXEL_TO_WORLD_COEFF_W, y - 155 * obj_rpk.PIXEL_TO_WORLD_COEFF_H);
        zatvorDetachPosition = new Vector2(x + 25 * obj_rpk.PIXEL_TO_WORLD_COEFF_W, y - 145 * obj_rpk.PIXEL_TO_WORLD_COEFF_H);
        zatvorAttachPosition = new Vector2(x + 25 * obj_rpk.PIXEL_TO_WORLD_COEFF_W, y - 245 * obj_rpk.PIXEL_TO_WORLD_COEFF_H);
        zatvorreloadingPosition = new Vector2(x + 25 * obj_rpk.PIXEL_TO_WORLD_COEFF_W, y - 235 * obj_rpk.PIXEL_TO_WORLD_COEFF_H);
        pruzinaStopPoint = new Vector2(x - w / 2 + 21 * obj_rpk.PIXEL_TO_WORLD_COEFF_W, y + h / 2 - 340 * obj_rpk.PIXEL_TO_WORLD_COEFF_H);

        getObjectPoints().addPoint(rotatePoint);
        getObjectPoints().addPoint(zatvorConnectPosition);
        getObjectPoints().addPoint(zatvorDetachPosition);
        getObjectPoints().addPoint(zatvorAttachPosition);
        getObjectPoints().addPoint(zatvorreloadingPosition);
        getObjectPoints().addPoint(disconnectPoint);
        getObjectPoints().addPoint(pruzinaStopPoint);

        setPivot(rotatePoint);

        // Vector2.tmpVector is shared scratch space, so each result is read out before the next
        // line reuses it.
        zatvor_attach_dist = Vector2.tmpVector.set(zatvorAttachPosition).distSquared(position);
        zatvor_detach_dist = Vector2.tmpVector.set(zatvorDetachPosition).distSquared(position);
        zatvor_preattach_dist = Vector2.tmpVector.set(zatvorreloadingPosition).distSquared(position);

        zatvorDisconnectMovableZone = new Rectangle(
                x - w / 2 - 200 * obj_rpk.PIXEL_TO_WORLD_COEFF_W,
                y - h / 2 - 500 * obj_rpk.PIXEL_TO_WORLD_COEFF_H,
                250 * obj_rpk.PIXEL_TO_WORLD_COEFF_W,
                300 * obj_rpk.PIXEL_TO_WORLD_COEFF_H
        );

        // Zero width makes this a vertical segment at a fixed x, 125 px tall, starting 248 px
        // below the top.
        zatvorConnectMovableZone = new Rectangle(
                x + 25 * obj_rpk.PIXEL_TO_WORLD_COEFF_W,
                y - 248 * obj_rpk.PIXEL_TO_WORLD_COEFF_H,
                0,
                125 * obj_rpk.PIXEL_TO_WORLD_COEFF_H
        );

        pruzinaConnectZone = new Rectangle(
                x - w / 2 + 11 * obj_rpk.PIXEL_TO_WORLD_COEFF_W,
                y - h / 2 + 33 * obj_rpk.PIXEL_TO_WORLD_COEFF_H,
                17 * obj_rpk.PIXEL_TO_WORLD_COEFF_W,
                8 * obj_rpk.PIXEL_TO_WORLD_COEFF_H
        );

        getObjectZones().addAbsolute(zatvorConnectMovableZone);
        getObjectZones().addAbsolute(pruzinaConnectZone);

        // Both attached bounds have zero width, so the centre can only slide vertically. Blocked
        // spans from the attach y down to 116 px below it; reload spans from 110 px down to 235 px
        // below. The two overlap between 110 and 116 px, and reloadBound at 115 px lies inside
        // both, so switching bounds there never leaves the centre outside the new range.
        attached_reloadMovableBounds = new Rectangle(
                x,
                y - 235 * obj_rpk.PIXEL_TO_WORLD_COEFF_H,
                0,
                125 * obj_rpk.PIXEL_TO_WORLD_COEFF_H
        );
        attached_blockedMovableBounds = new Rectangle(
                x,
                y - 116 * obj_rpk.PIXEL_TO_WORLD_COEFF_H,
                0,
                116 * obj_rpk.PIXEL_TO_WORLD_COEFF_H
        );
        // Copies whatever movable bounds the base init set up, for use while disconnecting.
        disconnectingMovableBounds = new Rectangle(getMovableBounds());
        connectingMovableBounds = new Rectangle(
                x,
                y - 460 * obj_rpk.PIXEL_TO_WORLD_COEFF_H,
                0,
                225 * obj_rpk.PIXEL_TO_WORLD_COEFF_H
        );
        // Tilts the connecting strip to DETACHED_ANGLE about a point 235 px below rotatePoint,
        // matching the tilted pose the object has while connecting.
        connectingMovableBounds.rotate_over_pivot(DETACHED_ANGLE, Vector2.tmpVector.set(rotatePoint).add(0, -235 * obj_rpk.PIXEL_TO_WORLD_COEFF_H));
        detachedMovableBounds = new Rectangle(
                x - 150 * obj_rpk.PIXEL_TO_WORLD_COEFF_W,
                y - 560 * obj_rpk.PIXEL_TO_WORLD_COEFF_H,
                120 * obj_rpk.PIXEL_TO_WORLD_COEFF_W,
                100 * obj_rpk.PIXEL_TO_WORLD_COEFF_H
        );
        // Starts in the attached state, limited to the short blocked stroke until a pull passes
        // reloadBound.
        setMovableBounds(attached_blockedMovableBounds);
    }

    /**
     * Jumps straight to detached, bypassing the drag-driven transitions; with a null position the
     * object stays where it is and keeps the angle Detach set.
     */
    public void FullDisconnectAction(Vector2 disconnect_position) {
        reloadCounter = 0;
        Detach();
        obj_rpk.obj_zatvor.ActivateTouchableBounds();
        if (disconnect_position != null) {
            SetPosition(disconnect_position);
            SetAngle(DETACHED_ANGLE);
        }
    }

    /**
     * Jumps straight to attached and the attach pose, resetting the stroke count and disabling
     * touch on obj_zatvor.
     */
    public void FullConnectAction() {
        reloadCounter = 0;
        Attach();
        obj_rpk.obj_zatvor.DeactivateTouchableBounds();
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);
        // isReleaseGazTube is true once the centre is at or below the point 345 px under the
        // attached y.
        if (position.y > release_gaz_tube_bound.y) isReleaseGazTube = false;
        else isReleaseGazTube = true;
        spring_force_animation(deltaTime);
    }

    /**
     * Runs only while not held. delta_y = 15 × texture height × deltaTime; at deltaTime 0.02 that
     * is 0.3 heights per frame, and fireback moves four times that.
     */
    private void spring_force_animation(float deltaTime) {
        if (!isTouchedDown) {
            float delta_y = 15 * getTextureRect().height * deltaTime;
            if (isFireBack) {
                // After firing, the object recoils to 10 px above the bottom of the reload stroke,
                // or only to the end of the blocked stroke when obj_gaz_tube is neither attached
                // nor preattached_blocked.
                float fireback_y_border = attached_reloadMovableBounds.lowerLeft.y + 10 * obj_rpk.PIXEL_TO_WORLD_COEFF_H;
                if (obj_rpk.obj_gaz_tube.state != ObjGazTube.State.attached && obj_rpk.obj_gaz_tube.state != ObjGazTube.State.preattached_blocked) {
                    fireback_y_border = attached_blockedMovableBounds.lowerLeft.y;
                }
                // In the disconnecting state the recoil is dropped and the object just tilts to
                // the detached angle.
                if (state == State.disconnecting) {
                    SetAngle(DETACHED_ANGLE);
                    isFireBack = false;
                } else {
                    if (position.y > fireback_y_border) {
                        super.Move(moveDelta.set(0, -4 * delta_y));
                    }
                    else isFireBack = false;
                }
                if (obj_rpk.obj_zatvor.state == ObjZatvor.State.connected) {
                    obj_rpk.obj_zatvor.Detach();
                }
                if (obj_rpk.obj_zatvor.state == ObjZatvor.State.attached) {
                    obj_rpk.obj_zatvor.SetPosition(zatvorAttachPosition);
                }
                // Recoil starts with a downward moveDelta, so an attached object passes into
                // reloading here, which lets an automatic cycle repeat.
                CheckState();
            } else {
                // The return stroke happens only with obj_pruzina attached; without it the object
                // stays where it was released.
                if (state == State.reloading && obj_rpk.obj_pruzina.state == ObjPruzina.State.attached) {
                    if (position.y + delta_y < attachPosition.y) {
                        super.Move(moveDelta.set(0, delta_y));
                    } else {
                        super.Move(moveDelta.set(0, attachPosition.y - position.y));
                    }
                    if (obj_rpk.obj_zatvor.state == ObjZatvor.State.connected) {
                        obj_rpk.obj_zatvor.Detach();
                    }
                    if (obj_rpk.obj_zatvor.state == ObjZatvor.State.attached) {
                        obj_rpk.obj_zatvor.SetPosition(zatvorAttachPosition);
                    }
                    CheckState();
                }
            }
        }
        // Called every frame, even when nothing moved.
        obj_rpk.obj_pruzina.setCompression();
    }

    /**
     * Only sets the flag; the recoil motion happens in later frames inside spring_force_animation.
     */
    public void Fire() {
        if (obj_rpk.obj_bullet.isLoaded && obj_rpk.obj_zatvor.state == ObjZatvor.State.attached) {
            isFireBack = true;
        }
    }

    private void Detach() {
        state = State.detached;
        setMovableBounds(detachedMovableBounds);
        // Copies the current touch-zone angle into the shape being switched in, so it keeps the
        // current orientation.
        disconnectedTouchableBounds.set_angle(getTouchableBounds().angle);
        setTouchableBounds(disconnectedTouchableBounds);
        SetAngle(DETACHED_ANGLE);
        obj_rpk.recalcConnectedStatus();
    }

    private void Connect() {
        state = State.connecting;
        connectedTouchableBounds.set_angle(getTouchableBounds().angle);
        setTouchableBounds(connectedTouchableBounds);
        setMovableBounds(connectingMovableBounds);
        obj_rpk.recalcConnectedStatus();
    }

    private void Disconnect() {
        state = State.disconnecting;
        setMovableBounds(disconnectingMovableBounds);
        obj_rpk.recalcConnectedStatus();
    }
    private void Reloading() {
        state = State.reloading;
        obj_rpk.recalcConnectedStatus();
    }

    private void Vzvod() {
        SoundManager.rama_reload_step1.play(1f);
        obj_rpk.obj_kryuchok.setOnFire(true);
        isReloaded = true;
        reloadCounter++;
    }

    private void Attach() {
        state = State.attached;
        connectedTouchableBounds.set_angle(getTouchableBounds().angle);
        setTouchableBounds(connectedTouchableBounds);
        setMovableBounds(attached_blockedMovableBounds);
        isReloaded = false;
        SetAngle(ATTACHED_ANGLE);
        SetPosition(attachPosition);
        obj_rpk.recalcConnectedStatus();
    }

    /**
     * Decides transitions from moveDelta, the last displacement applied, so direction matters as
     * well as position: pulls count only with a negative y and returns only with a positive y.
     */
    private void CheckState() {
        // Leaving the attached pose downward begins a reload stroke.
        if (state == State.attached && position.y < attachPosition.y && moveDelta.y < 0) {
            Reloading();
        } else if (state == State.reloading) {
            if (position.y == attachPosition.y) { // дошло до точки окончательного присоединения
                // Chambers a round only on a cocked stroke with the chamber empty, an attached
                // magazine holding at least one round and obj_zatvor attached; the magazine loses
                // one round.
                if (!obj_rpk.obj_bullet.isLoaded && isReloaded && obj_rpk.obj_magazin.state == ObjMagazin.State.attached && obj_rpk.obj_magazin.ammo_size > 0 && obj_rpk.obj_zatvor.state == ObjZatvor.State.attached) { // есть магазин - взяли патрон
                    obj_rpk.obj_bullet.setLoaded(true);
                    obj_rpk.obj_magazin.incAmmoSize(-1);
                }
                // In auto mode with the trigger held, a chambered round fires at once. Fire sets
                // isFireBack, and the next unheld frame drives the object down again, so the cycle
                // repeats until ammo or trigger stops it.
                if ((obj_rpk.obj_predohranitel.state == ObjPredohranitel.State.auto && obj_rpk.obj_kryuchok.isToggled) && obj_rpk.obj_bullet.isLoaded && isReloaded) {
                    Fire();
                    obj_rpk.obj_bullet.Fire();
                }
                // Attach clears isReloaded and resets bounds; the checks below still run in this
                // call, but each needs a downward moveDelta or only resets the blocked bounds
                // again.
                Attach();
                obj_rpk.moveProgress(-3);
                SoundManager.rama_reload_step2.play(1f);
            }

            // Cocking happens when a downward pull passes 130 px below the attached y, once per
            // stroke and only with obj_zatvor attached.
            if (position.y <= vzvodPosition.y && moveDelta.y < 0) { // дошло до точки взвода курка
                if (!isReloaded && obj_rpk.obj_zatvor.state == ObjZatvor.State.attached) { // можно сделать взвод
                    Vzvod();
                    obj_rpk.obj_bullet.RemoveShell();
                }
            }

            // Passing reloadBound downward opens the full reload stroke unless the
            // obj_predohranitel state is hold; moving back above it restores the short blocked
            // stroke.
            if (position.y <= reloadBound.y && moveDelta.y < 0 && obj_rpk.obj_predohranitel.state != ObjPredohranitel.State.hold) {
                setMovableBounds(attached_reloadMovableBounds);
            }
            if (position.y > reloadBound.y && moveDelta.y > 0) {
                setMovableBounds(attached_blockedMovableBounds);
            }

            // A downward pull that brings disconnectPoint into obj_rpk's disconnect zone switches
            // to disconnecting and snaps to the position 235 px down, but only when obj_krishka
            // and obj_pruzina are both detached.
            if (obj_rpk.disconnectZatvornayaRamaZone.contains(disconnectPoint) && moveDelta.y < 0 && obj_rpk.obj_krishka.state == ObjKrishka.State.detached && obj_rpk.obj_pruzina.state == ObjPruzina.State.detached) {
                Disconnect();
                SetPosition(disconnectPosition);
            }
        } else {
            // state changes here fall through to the following checks within the same call
            if (state == State.disconnecting) {
                // Fully tilted and dragged down-left starts connecting; back upright and dragged
                // up returns to reloading with the long stroke.
                if (angle == DETACHED_ANGLE && moveDelta.y < 0 && moveDelta.x < 0) {
                    Connect();
                }
                if (angle == ATTACHED_ANGLE && moveDelta.y > 0) {
                    Reloading();
                    setMovableBounds(attached_reloadMovableBounds);
                }
            }
            if (state == State.connecting) {
                // Dragged up-right with disconnectPoint in the connect zone returns to
                // disconnecting; dragged down-left with rotatePoint in the detach zone detaches,
                // adds 9 progress and enables touch on obj_zatvor.
                if (obj_rpk.connectZatvornayaRamaZone.contains(disconnectPoint) && moveDelta.y > 0 && moveDelta.x > 0) {
                    Disconnect();
                    SoundManager.rama_connect.play(1f);
                }
                if (obj_rpk.detachZatvornayaRamaZone.contains(rotatePoint) && moveDelta.y < 0 && moveDelta.x < 0) {
                    Detach();
                    obj_rpk.moveProgress(9);
                    obj_rpk.obj_zatvor.ActivateTouchableBounds();
                    SoundManager.rama_remove.play(1f);
                }
            }
            if (state == State.detached) {
                // Dragged up-right with rotatePoint back in the detach zone starts connecting and
                // disables touch on obj_zatvor again.
                if (obj_rpk.detachZatvornayaRamaZone.contains(rotatePoint) && moveDelta.y > 0 && moveDelta.x > 0) {
                    Connect();
                    obj_rpk.obj_zatvor.DeactivateTouchableBounds();
                    SoundManager.rama_remove.play(1f);
                }
            }
        }
    }

    @Override
    public boolean onTouchDown(Vector2 touchPos) {
        boolean on_touch_down = super.onTouchDown(touchPos);
        if (on_touch_down) {
            // Stores the touch relative to the pivot so Move can turn drags into angle changes;
            // obj_zatvor gets the same pivot so both rotate about one point.
            prevTouchPos.set(touchPos).sub(getPivot());
            obj_rpk.obj_zatvor.setPivot(getPivot());
        }
        return on_touch_down;
    }

    @Override
    public boolean onTouchUp(Vector2 touchPos) {
        boolean touch_up = super.onTouchUp(touchPos);
        // Forwarded even when this object did not handle the touch.
        obj_rpk.obj_zatvor.onTouchUp(touchPos);
        return touch_up;
    }

    @Override
    public void Move(Vector2 posSpeed) {
        if (isTouchedDown) {
            // nextTouchPos is the dragged touch, still relative to the pivot; in the disconnecting
            // state the angle between prevTouchPos and nextTouchPos becomes the rotation step.
            nextTouchPos.set(prevTouchPos).add(posSpeed);

            // While detached the drag is applied in full, with no rotation.
            if (state == State.detached) {
                moveDelta.set(posSpeed);
                super.Move(moveDelta);
                if (obj_rpk.obj_zatvor.state == ObjZatvor.State.connected) {
                    obj_rpk.obj_zatvor.Detach();
                }
                if (obj_rpk.obj_zatvor.state == ObjZatvor.State.attached) {
                    obj_rpk.obj_zatvor.SetPosition(zatvorAttachPosition);
                }
                CheckState();
            } else if (state == State.disconnecting) {
                moveDelta.set(posSpeed);
                Rotate(nextTouchPos.deltaAngle(prevTouchPos), DETACHED_ANGLE, ATTACHED_ANGLE);

                CheckState();
                obj_rpk.obj_pruzina.setCompression();
                prevTouchPos.set(nextTouchPos);
            }
            else {
                // In the attached, reloading and connecting states the drag is vertical only,
                // unless obj_krishka and obj_pruzina are both detached.
                if (obj_rpk.obj_krishka.state != ObjKrishka.State.detached || obj_rpk.obj_pruzina.state != ObjPruzina.State.detached) {
                    moveDelta.set(0, posSpeed.y);
                }
                else {
                    moveDelta.set(posSpeed);
                }
                super.Move(moveDelta);
                if (obj_rpk.obj_zatvor.state == ObjZatvor.State.connected) {
                    obj_rpk.obj_zatvor.Detach();
                }
                if (obj_rpk.obj_zatvor.state == ObjZatvor.State.attached) {
                    obj_rpk.obj_zatvor.SetPosition(zatvorAttachPosition);
                }

                CheckState();
                obj_rpk.obj_pruzina.setCompression();
                prevTouchPos.set(nextTouchPos);
            }
        }
    }

    @Override
    public void SetPosition(Vector2 new_pos) {
        // Saves the old position in the shared tmpVector; this relies on super.SetPosition leaving
        // tmpVector untouched.
        Vector2.tmpVector.set(position);
        super.SetPosition(new_pos);
        if (obj_rpk.obj_zatvor.state == ObjZatvor.State.connected) {
            // (old − new) × −1 gives the displacement new − old, which a connected obj_zatvor
            // receives as a move, keeping its offset.
            Vector2.tmpVector.sub(position).mul(-1);
            obj_rpk.obj_zatvor.Move(Vector2.tmpVector);
        }
        if (obj_rpk.obj_zatvor.state == ObjZatvor.State.attached) {
            obj_rpk.obj_zatvor.SetPosition(zatvorAttachPosition);
        }
        obj_rpk.obj_pruzina.setCompression();
    }

    @Override
    public void SetAngle(float new_angle) {
        super.SetAngle(new_angle);
        // obj_zatvor copies the angle in every state except disconnected.
        if (obj_rpk.obj_zatvor.state != ObjZatvor.State.disconnected) {
            obj_rpk.obj_zatvor.SetAngle(angle);
        }
        obj_rpk.obj_pruzina.setCompression();
    }

    @Override
    public void Rotate(float delta_angle, float min_angle, float max_angle) {
        super.Rotate(delta_angle, min_angle, max_angle);
        // An attached obj_zatvor is re-placed and turned to match; a connected one is only turned.
        if (obj_rpk.obj_zatvor.state == ObjZatvor.State.attached) {
            obj_rpk.obj_zatvor.SetPosition(zatvorAttachPosition);
            obj_rpk.obj_zatvor.SetAngle(angle);
        }
        if (obj_rpk.obj_zatvor.state == ObjZatvor.State.connected) {
            obj_rpk.obj_zatvor.SetAngle(angle);
        }
        obj_rpk.obj_pruzina.setCompression();
    }

    /**
     * Ordered from fully removed to fully seated; CheckState moves between neighbours, while
     * FullConnectAction and FullDisconnectAction jump directly to attached or detached.
     */
    enum State {
        detached,
        connecting,
        disconnecting,
        reloading,
        attached
    }
}
