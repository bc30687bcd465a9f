/*
 * Models a part screwed onto the top of the weapon. While it is not detached, horizontal drags
 * step through an animation strip, and each step moves the part a little along a short vertical
 * path. Once detached, it is dragged freely within a box. CheckState turns the position and the
 * last step into the attached, preattached and detached states. Detach, PreAttach and Attach each
 * move the owner's flame through obj_flame.setFlamePosition and call recalcConnectedStatus. A help
 * arrow is built alongside the part and is shown by setHelp.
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

public class ObjPlamegasitel extends ScreenObjectGL {
    ObjRpk74 obj_rpk;
    Vector2 moveDelta;
    Vector2 touchPos;
    final float ATTACHED_ANGLE;
    ObjectZones touchableBounds;
    enum State{
        detached,
        preattached,
        attached
    }
    public State state;
    Vector2 attachPosition, detachPosition, preattachPosition;
    Vector2 preattachPoint;

    Rectangle detachedMovableBounds, attachedMovableBounds;
    /**
     * The vertical distance moved per animation frame step, 2% of the height.
     */
    float rotateSpeed;

    TextureRegion[] frames_regions;
    int current_frame;

    int frames_num;
    /**
     * Horizontal drag accumulated since the last frame step. A step fires when the total passes
     * one_frame_x_intent in either direction.
     */
    float animation_x_intent;
    float one_frame_x_intent;

    public ScreenObjectGL objHelp;

    public ObjPlamegasitel(IScreen screen, ObjRpk74 obj_rpk) {
        super(screen);
        this.obj_rpk = obj_rpk;
        moveDelta = new Vector2(0, 0);
        touchPos = new Vector2();
        ATTACHED_ANGLE = 0;
        this.state = State.attached;
        // The width is one twelfth of the strip's pixel width and the height is the full strip
        // height, both in world units.
        float w = obj_rpk.PIXEL_TO_WORLD_COEFF_W * TextureManager.tex_region_rpk_plamegasitel_frames.w_pixels / 12;
        float h = obj_rpk.PIXEL_TO_WORLD_COEFF_H * TextureManager.tex_region_rpk_plamegasitel_frames.h_pixels;
        // Centred 76 source pixels from the weapon's left edge, with its lower edge 21 source
        // pixels below the weapon's top edge.
        float x = obj_rpk.getPosition().x - obj_rpk.getTextureRect().width /2 + 76 * obj_rpk.PIXEL_TO_WORLD_COEFF_W + w/2;
        float y = obj_rpk.getPosition().y + obj_rpk.getTextureRect().height/2 -  21 * obj_rpk.PIXEL_TO_WORLD_COEFF_H + h/2;
        attachPosition = new Vector2(x, y);
        // The preattach and detach positions lie 16 and 19 source pixels above the seat.
        preattachPosition = new Vector2(x, y + 16 * obj_rpk.PIXEL_TO_WORLD_COEFF_H);
        detachPosition = new Vector2(x, y + 19 * obj_rpk.PIXEL_TO_WORLD_COEFF_H);
        rotateSpeed = .02f*h;
        int frame_size_x = 34;
        int frame_size_y = 75;
        // The help arrow is half the part's height, turned 60 degrees, and has its touchable
        // bounds cleared.
        this.objHelp = new ScreenObjectGL(screen, x, y,
                TextureManager.tex_region_menu_help_arrow.width_to_height * (h / 2),
                h / 2);
        objHelp.texture_region = TextureManager.tex_region_menu_help_arrow;
        objHelp.getTouchableBounds().clear();
        objHelp.Rotate(60);
        init(x, y, w, h, frame_size_x, frame_size_y);

    }

    public void init(float x, float y, float width, float height, int frame_size_x, int frame_size_y){
        super.init(x, y, width, height);

        // The strip is cut into a grid of frame_size_x by frame_size_y cells, stored row by row.
        // For example, a 408 by 75 region would give 12 columns, 1 row and 12 frames.
        int frames_num_x = (int) TextureManager.tex_region_rpk_plamegasitel_frames.w_pixels / frame_size_x;
        int frames_num_y = (int) TextureManager.tex_region_rpk_plamegasitel_frames.h_pixels / frame_size_y;
        frames_num = frames_num_x * frames_num_y;
        frames_regions = new TextureRegion[frames_num];
        for (int h = 0; h < frames_num_y; h++){
            for (int w = 0; w < frames_num_x; w++){
                frames_regions[h * frames_num_x + w] = new TextureRegion(TextureManager.tex_region_rpk_plamegasitel_frames.texture,
                        TextureManager.tex_region_rpk_plamegasitel_frames.x_pixels + w * frame_size_x,
                        TextureManager.tex_region_rpk_plamegasitel_frames.y_pixels + h * frame_size_y,
                        frame_size_x, frame_size_y);
            }
        }
        if (frames_regions[0] == null){
            throw new IllegalArgumentException("frame size must be higher then texture size");
        }

        current_frame = 0;
        this.texture_region = frames_regions[current_frame];
        animation_x_intent = 0;
        // A horizontal drag of one eighth of the width moves the animation by one frame.
        one_frame_x_intent = width/8;

        touchableBounds = new ObjectZones(this.position, this.getTextureRect(), 0);
        // The touch area is much larger than the part: five widths wide and two heights tall,
        // relative to it.
        touchableBounds.addRelative(new Rectangle(-2, -.25f, 5, 2));
        setTouchableBounds(touchableBounds);
        // Bottom-centre point, tested against connectPlamegasitelZone.
        preattachPoint = new Vector2(x, y - height/2);
        getObjectPoints().addPoint(preattachPoint);

        // When not detached, the part moves along a vertical line rising 30 source pixels from the
        // seat. Detached drags are limited to a box one width wide and two heights tall that
        // starts 16 source pixels above the seat.
        this.attachedMovableBounds = new Rectangle(x, y , 0, 30 * obj_rpk.PIXEL_TO_WORLD_COEFF_H);
        this.detachedMovableBounds = new Rectangle(x - width/2, y + 16 * obj_rpk.PIXEL_TO_WORLD_COEFF_H, width, 2 * height);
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

    public void setHelp(boolean isHelp){
        objHelp.changeVisible(isHelp);
    }

    private void CheckState(){
        // A seated part starts loosening only from exactly attachPosition and only on an upward
        // step.
        if (this.state == State.attached && this.position.equal(attachPosition) && moveDelta.y > 0){
            this.state = State.preattached;
            SoundManager.shyolk_small.play(1);
            this.obj_rpk.recalcConnectedStatus();
        }

        // Screwing the part back below the seat reattaches it, lowers progress by 7 and ends the
        // touch.
        if (this.state == State.preattached && (this.position.y + moveDelta.y) < (this.attachPosition.y)){
            Attach();
            this.obj_rpk.moveProgress(-7);
            SoundManager.shyolk_small.play(1);
            this.onTouchUp(this.position);
        }

        // Rising past preattachPosition detaches the part and raises progress by 6.
        if (this.state == State.preattached && (this.position.y + moveDelta.y) > this.preattachPosition.y){
            Detach();
            this.obj_rpk.moveProgress(6);
            SoundManager.detach_shyolk.play(1);
        }

        // A detached part whose preattachPoint enters connectPlamegasitelZone snaps to
        // preattachPosition.
        if (this.state == State.detached && this.obj_rpk.connectPlamegasitelZone.contains(preattachPoint)){
            PreAttach();
            SoundManager.attach_shyolk.play(1);
        }
    }


    private void Detach(){
        this.state = State.detached;
        this.obj_rpk.obj_flame.setFlamePosition(false);
        this.setMovableBounds(detachedMovableBounds);
        this.SetPosition(detachPosition);
        this.SetAngle(ATTACHED_ANGLE);
        this.obj_rpk.recalcConnectedStatus();
    }

    private void PreAttach(){
        this.state = State.preattached;
        this.obj_rpk.obj_flame.setFlamePosition(true);
        this.setMovableBounds(attachedMovableBounds);
        this.SetAngle(ATTACHED_ANGLE);
        this.SetPosition(preattachPosition);
        this.obj_rpk.recalcConnectedStatus();
    }

    private void Attach(){
        this.state = State.attached;
        this.obj_rpk.obj_flame.setFlamePosition(true);
        // Attach always shows frame 8.
        this.current_frame = 8;
        this.texture_region = frames_regions[current_frame];
        this.setMovableBounds(attachedMovableBounds);
        this.SetAngle(ATTACHED_ANGLE);
        this.SetPosition(attachPosition);
        this.obj_rpk.recalcConnectedStatus();
    }

    @Override
    public boolean onTouchDown(Vector2 touchPos) {
        boolean on_touch_down = super.onTouchDown(touchPos);
        // Touch down resets the drag accumulator and records the touch position for the
        // containment test in Move. Detached touches need neither.
        if (on_touch_down && this.state != State.detached){
            this.animation_x_intent = 0;
            this.touchPos.set(touchPos);
            if (this.state != State.detached){
                SoundManager.dulnik_rotate.play(1);
            }
        }
        return on_touch_down;
    }

    @Override
    public void Move(Vector2 posSpeed){
        // When detached, the drag is a plain translation, and the state is checked after the move.
        if (this.state == State.detached){
            moveDelta.set(posSpeed);
            super.Move(moveDelta);
            CheckState();
        }else{
            // touchPos follows the finger, so frame stepping stops once the finger leaves the
            // touchable area.
            touchPos.add(posSpeed);
            if (this.state != State.detached &&
                    this.getTouchableBounds().contains(touchPos) && this.isTouchedDown){
                // Any excess drag is dropped on each step. With one_frame_x_intent 0.1, drags of
                // 0.04, 0.04 and 0.04 reach 0.12, which gives one step and resets the total to 0.
                animation_x_intent += posSpeed.x;
                if (animation_x_intent > one_frame_x_intent){
                    nextFrame(1);
                    animation_x_intent = 0;
                    // Each forward frame lifts the part by rotateSpeed, and CheckState judges this
                    // step before it is applied.
                    moveDelta.set(0, this.rotateSpeed);
                    CheckState();
                    super.Move(moveDelta);
                }

                // Reverse steps lower the part, but not once it is attached, so a seated part
                // cannot be screwed further down.
                if (animation_x_intent < -one_frame_x_intent && this.state != State.attached){
                    nextFrame(-1);
                    animation_x_intent = 0;
                    moveDelta.set(0, -this.rotateSpeed);
                    CheckState();
                    super.Move(moveDelta);
                }

            }
        }
    }

    private void nextFrame(int frame_increment){
        current_frame += frame_increment;
        // Java's % keeps the sign of the left operand, so a negative result is mapped to the last
        // frame. With 12 frames, 0 - 1 gives 11, and 11 + 1 wraps to 0.
        current_frame %= frames_num;
        if (current_frame < 0){
            current_frame = frames_num - 1;
        }
        this.texture_region = frames_regions[current_frame];
    }
}
