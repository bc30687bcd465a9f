/*
 * Models a magazine that is rotated out of the weapon and then slid away, moving between the
 * attached, preattached and detached states. While it is not detached, Move turns each drag into a
 * rotation about the pivot. Once it is detached, drags translate it along a line tilted 15
 * degrees. After each movement CheckState uses the angle, the drag direction and the owner's
 * connectMagazinZone to choose a transition. Each state setter ends with recalcConnectedStatus on
 * the owning ObjRpk74. The magazine also places a help arrow and a bullet sprite, and the bullet's
 * visibility follows the ammo count.
 */
package com.bravatro.rpk74;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.rpk74_game.ScreenObjectGL;
import com.bravatro.rpk74_game.SoundManager;
import com.bravatro.rpk74_game.TextureManager;

public class ObjMagazin extends ScreenObjectGL {
    ObjRpk74 obj_rpk;
    /**
     * Angle limits in degrees: 0 when seated and 15 when tilted out. CheckState compares the
     * current angle to these values with exact equality.
     */
    final float ATTACHED_ANGLE, DETACH_ANGLE;
    Vector2 attachPosition, detachPosition;
    /**
     * Rounds loaded. incAmmoSize keeps this between 0 and 45.
     */
    int ammo_size;
    Vector2 preattachPoint;
    public ScreenObjectGL objHelp;
    enum State{
        attached,
        preattached,
        detached,
    }
    public State state;

    /**
     * Touch vectors relative to the pivot, used only while rotating. onTouchDown sets
     * prevTouchPos, and Move advances both vectors.
     */
    Vector2 prevTouchPos, nextTouchPos;

    public ScreenObjectGL objBullet;
    Vector2 first_bullet_position;
    ObjectZones touchableBounds;
    Rectangle detachedMovableBounds;
    Rectangle firstBulletRemoveSlideZone, firstBulletRemovingMovableBounds;

    public ObjMagazin(IScreen screen, ObjRpk74 obj_rpk) {
        super(screen);
        this.obj_rpk = obj_rpk;
        this.texture_region = TextureManager.tex_region_rpk_magazin;

        this.prevTouchPos = new Vector2();
        nextTouchPos = new Vector2();

        ATTACHED_ANGLE = 0;
        DETACH_ANGLE = 15;
        ammo_size = 0;
        this.state = State.attached;
        // The size is the texture's pixel size in world units, enlarged by 1.6. The position lies
        // 133 by 432 source pixels in from the lower-left corner of the weapon's texture
        // rectangle.
        float w = obj_rpk.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels * 1.6f;
        float h = obj_rpk.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels * 1.6f;
        float x = obj_rpk.getPosition().x - obj_rpk.getTextureRect().width / 2 + 133 * obj_rpk.PIXEL_TO_WORLD_COEFF_W;
        float y = obj_rpk.getPosition().y -obj_rpk.getTextureRect().height /2 +432 * obj_rpk.PIXEL_TO_WORLD_COEFF_H;
        // The help arrow is one fifth of the magazine's height tall, its width keeps the arrow
        // texture's proportions, and it is shifted a quarter width to the right.
        this.objHelp = new ScreenObjectGL(screen, x +
                w/4, y,
                TextureManager.tex_region_menu_help_arrow.width_to_height * (h/5),
                h/5);
        objHelp.texture_region = TextureManager.tex_region_menu_help_arrow;
        objHelp.getTouchableBounds().clear();
        objHelp.Rotate(90);
        // The first bullet sits 37 source pixels left of and 57 below the start position. The
        // slide zone is h/4 wide and 2h/5 tall, centred on the bullet. The removing bounds are a
        // zero-width line of height h/2 that rises from the bullet.
        first_bullet_position = new Vector2(x - 37*obj_rpk.PIXEL_TO_WORLD_COEFF_W, y - 57*obj_rpk.PIXEL_TO_WORLD_COEFF_H);
        firstBulletRemoveSlideZone = new Rectangle(first_bullet_position.x - (h/8), first_bullet_position.y - (h/5), (h/4), 2*(h/5));
        firstBulletRemovingMovableBounds = new Rectangle(first_bullet_position.x, first_bullet_position.y, 0, h/2);
        this.objBullet = new ScreenObjectGL(screen, first_bullet_position.x, first_bullet_position.y,
                obj_rpk.PIXEL_TO_WORLD_COEFF_W * TextureManager.tex_region_rpk_bullet.w_pixels, obj_rpk.PIXEL_TO_WORLD_COEFF_H * TextureManager.tex_region_rpk_bullet.h_pixels);
        this.objBullet.texture_region = TextureManager.tex_region_rpk_bullet;
        this.objBullet.getTouchableBounds().clear();
        // Stays hidden until incAmmoSize raises the count above zero.
        this.objBullet.changeVisible(false);
        this.init(x, y, w, h);
    }

    @Override
    protected void init(float x, float y, float w, float h) {
        super.init(x, y, w, h);
        setAllowedToInterractOtherObject(true);
        // The pivot is the start position, so rotations in Move turn the magazine about that
        // point.
        this.setPivot(this.position);

        touchableBounds = new ObjectZones(this.position, this.getTextureRect(), 0);
        touchableBounds.addRelative(new Rectangle(.5f, .05f, .5f, .5f));
        touchableBounds.set_angle(24);
        setTouchableBounds(touchableBounds);

        // The detached drag path is a line 200 source pixels long, with zero height, turned
        // DETACH_ANGLE degrees about the start point.
        detachedMovableBounds = new Rectangle(x, y, 200*obj_rpk.PIXEL_TO_WORLD_COEFF_W, 0);
        detachedMovableBounds.rotate_over_pivot(DETACH_ANGLE, Vector2.tmpVector.set(x, y));
        this.setMovableBounds(detachedMovableBounds);
        preattachPoint = new Vector2(x, y);
        // The start point and the first bullet position are added as object points, and the two
        // bullet rectangles as absolute zones. CheckState later tests preattachPoint against
        // connectMagazinZone.
        getObjectPoints().addPoint(preattachPoint);
        getObjectPoints().addPoint(first_bullet_position);
        getObjectZones().addAbsolute(this.firstBulletRemovingMovableBounds);
        getObjectZones().addAbsolute(this.firstBulletRemoveSlideZone);
        attachPosition = new Vector2(x, y);
        // Detach places the magazine 10 source pixels to the right of its seated position.
        detachPosition = new Vector2(x + 10 * obj_rpk.PIXEL_TO_WORLD_COEFF_W, y);
    }

    /**
     * Jumps straight to the detached state, optionally at a given position with the detach angle.
     * It then empties the magazine, because adding -45 always clamps to 0.
     */
    public void FullDisconnectAction(Vector2 disconnect_position){
        Detach();
        if (disconnect_position != null){
            this.SetPosition(disconnect_position);
            this.SetAngle(DETACH_ANGLE);
        }
        this.incAmmoSize(-45);
    }

    /**
     * Seats the magazine directly and, like FullDisconnectAction, empties it.
     */
    public void FullConnectAction(){
        Attach();
        this.incAmmoSize(-45);
    }

    public void incAmmoSize(int ammo_incr){
        // The sum is clamped to 0..45. For example, 40 + 10 gives 45, and 5 - 45 gives 0, which
        // hides the bullet.
        ammo_size += ammo_incr;
        ammo_size = Math.min(Math.max(0, ammo_size), 45);
        if (ammo_size > 0){
            this.objBullet.changeVisible(true);
        }else{
            this.objBullet.changeVisible(false);
        }
    }

    public void setHelp(boolean isHelp){
        objHelp.changeVisible(isHelp);
    }

    /**
     * Each state setter calls recalcConnectedStatus last, so the owner reads the new state and
     * pose.
     */
    private void Detach(){
        this.state = State.detached;
        this.SetPosition(detachPosition);
        this.SetAngle(DETACH_ANGLE);
        this.obj_rpk.recalcConnectedStatus();
    }

    private void PreAttach(){
        this.state = State.preattached;
        this.SetAngle(DETACH_ANGLE);
        this.SetPosition(attachPosition);
        this.obj_rpk.recalcConnectedStatus();
    }

    /**
     * Only the state changes here; the magazine keeps the angle the drag gave it.
     */
    private void PreDetach(){
        this.state = State.preattached;
        this.obj_rpk.recalcConnectedStatus();
    }

    private void Attach(){
        this.state = State.attached;
        this.SetAngle(ATTACHED_ANGLE);
        this.SetPosition(attachPosition);
        this.obj_rpk.recalcConnectedStatus();
    }

    private void CheckState(Vector2 moveDelta, float rotateDelta){
        // Any tilt away from 0 while seated starts removal and opens obj_zashyolka.
        if (this.state == State.attached && this.angle > ATTACHED_ANGLE){
            PreDetach();
            obj_rpk.obj_zashyolka.Open();
            SoundManager.magazin_connect.play(1);
        }

        // Turning back to exactly 0 seats the magazine and lowers progress by 10. It also calls
        // onTouchUp from inside Move, ending the touch.
        if (this.state == State.preattached && this.angle == ATTACHED_ANGLE){
            Attach();
            this.obj_rpk.moveProgress(-10);
            obj_rpk.obj_zashyolka.Open();
            onTouchUp(this.position);
            SoundManager.magazin_attach.play(1);
        }

        // Pulling the magazine out needs the full 15-degree tilt. In the same step the drag must
        // also go up and to the right and rotateDelta must be positive. Progress then rises by 2.
        if (this.state == State.preattached && this.angle == DETACH_ANGLE
                && moveDelta.y > 0 && moveDelta.x > 0 && rotateDelta > 0){
            Detach();
            this.obj_rpk.moveProgress(2);
            SoundManager.magazin_remove.play(1);
        }

        // A detached magazine whose preattachPoint enters connectMagazinZone snaps back to the
        // seated position at the tilted angle.
        if (this.state == State.detached && this.obj_rpk.connectMagazinZone.contains(preattachPoint)){
            PreAttach();
            SoundManager.magazin_connect.play(1);
        }
    }

    @Override
    public boolean onTouchDown(Vector2 touchPos) {
        boolean on_touch_down = super.onTouchDown(touchPos);
        // Detached drags translate rather than rotate, so the pivot-relative vector is only
        // recorded in the other states.
        if (on_touch_down && this.state != State.detached){
            prevTouchPos.set(touchPos).sub(this.getPivot());
        }
        return on_touch_down;
    }




    @Override
    public void Move(Vector2 posSpeed){
        if (this.state == State.detached){
            super.Move(posSpeed);
            // Both bullet sprites are placed at first_bullet_position after the move and before
            // the state check.
            this.objBullet.SetPosition(this.first_bullet_position);
            this.obj_rpk.obj_bullet_magazin.SetPosition(this.first_bullet_position);
            CheckState(posSpeed, 0);
        }else if(isTouchedDown){
            // The drag is added to the pivot-relative touch vector, and the angle between the old
            // and new vectors becomes the rotation. For example, prev (10, 0) plus a drag of (0,
            // 10) gives next (10, 10), a 45-degree change. Rotate receives 0 and DETACH_ANGLE as
            // limits.
            nextTouchPos.set(prevTouchPos).add(posSpeed);
            float rotateDelta = nextTouchPos.deltaAngle(prevTouchPos);
            Rotate(rotateDelta, ATTACHED_ANGLE, DETACH_ANGLE);
            prevTouchPos.set(nextTouchPos);
            this.objBullet.SetPosition(first_bullet_position);
            this.objBullet.SetAngle(this.angle);
            this.obj_rpk.obj_bullet_magazin.SetPosition(this.first_bullet_position);
            this.obj_rpk.obj_bullet_magazin.SetAngle(this.angle);
            // CheckState runs after the rotation, so it sees the updated angle.
            CheckState(posSpeed, rotateDelta);
        }
    }
}
