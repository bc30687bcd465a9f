/*
 * Sets up what the menu screens share: a world 1 unit wide and as tall as the screen's
 * height-to-width ratio, a full-size background at the bottom, and one ObjectHolder that draws and
 * hit-tests every object. Each update first updates the objects, then sends the back key to
 * onBack, then turns touch events into world points for the holder. After each release, onClicks
 * lets the subclass read its buttons. Subclasses add their objects in their constructors, so those
 * objects lie above the background.
 */
package com.bravatro.rpk74_game;

import com.bravatro.gameframework.IGame;
import com.bravatro.gameframework.IInput;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.impl.GLGraphics;
import com.bravatro.gameframework.math.Vector2;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * A screen of buttons over the menu background: the world is 1 unit wide and as tall as the
 * screen's aspect ratio, as on the game screen, and clicks are read when a finger is released.
 */
public abstract class ScreenMenuGL extends IScreen {

    MainActivityGL game;
    GLGraphics glGraphics;

    Vector2 touchPos = new Vector2();

    float WORLD_WIDTH;
    float WORLD_HEIGHT;

    ScreenObjectGL obj_background;
    ObjectHolder object_holder;

    public ScreenMenuGL(IGame game) {
        super(game);

        this.game = (MainActivityGL)game;
        this.glGraphics = this.game.getGLGraphics();

        WORLD_WIDTH = 1;
        // For a 1080 by 1920 portrait screen this is about 1.778, so one world unit is 1080 pixels
        // on both axes and shapes keep their proportions.
        WORLD_HEIGHT = glGraphics.getHeight() / (float)glGraphics.getWidth();

        obj_background = new ScreenObjectGL(this, TextureManager.tex_region_menu_background,
                WORLD_WIDTH / 2, WORLD_HEIGHT / 2, WORLD_WIDTH, WORLD_HEIGHT);
        obj_background.isEnabled = false;

        // The holder is built only after the world size is set, because its constructor reads
        // getWorldWidth and getWorldHeight for its camera.
        object_holder = new ObjectHolder(this);
        object_holder.addObj(obj_background);
    }

    abstract void onBack();

    // the clicks of the screen's buttons
    abstract void onClicks();

    @Override
    public void update(float deltaTime) {

        object_holder.update(deltaTime);

        List<IInput.KeyEvent> keyEvents = game.getInput().getKeyEvents();
        for (int i = 0; i < keyEvents.size(); i++) {
            IInput.KeyEvent event = keyEvents.get(i);
            // The back key acts only on events of type 1; other types of it are ignored.
            if (event.type == 1 && event.keyCode == android.view.KeyEvent.KEYCODE_BACK)
                onBack();
        }

        List<IInput.TouchEvent> touchEvents = game.getInput().getTouchEvents();
        for (int i = 0; i < touchEvents.size(); i++) {
            IInput.TouchEvent event = touchEvents.get(i);

            // Screen pixels are turned into world units by the holder's camera into one reused
            // Vector2. The holder copies any point it keeps.
            object_holder.camera.touchToWorld( touchPos.set(event.x ,event.y) );

            // Only types 0 and 1 reach the holder and onDragged is never called, so menu objects
            // are not dragged and the camera does not pan or zoom.
            switch(event.type) {
                case 0:
                    object_holder.onTouchDown(touchPos, event.pointer);
                    break;
                case 1:
                    object_holder.onTouchUp(touchPos, event.pointer);
                    // Runs after the holder has passed the release to the objects that took that
                    // pointer.
                    onClicks();
                    break;
            }
        }
    }

    @Override
    public void present(float deltaTime) {
        GL10 gl = glGraphics.getGL();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glEnable(GL10.GL_BLEND);
        // Source-alpha blending lets the transparent parts of the textures show what was drawn
        // beneath them.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        object_holder.draw();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {
        // The activity marks textures unloaded on pause and sounds on stop, so both are loaded
        // again on every resume.
        game.reloadAllResources();
    }

    @Override
    public void dispose() {

    }

    @Override
    public float getWorldWidth() {
        return WORLD_WIDTH;
    }

    @Override
    public float getWorldHeight() {
        return WORLD_HEIGHT;
    }

    @Override
    public float getWorldWidthToPixels() {
        // This equals the height ratio below, since WORLD_HEIGHT comes from the same aspect ratio.
        return glGraphics.getWidth() / WORLD_WIDTH;
    }

    @Override
    public float getWorldHeightToPixels() {
        return glGraphics.getHeight() / WORLD_HEIGHT;
    }
}
