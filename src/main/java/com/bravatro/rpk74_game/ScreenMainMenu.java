package com.bravatro.rpk74_game;

import com.bravatro.gameframework.IGame;
import com.bravatro.gameframework.IInput;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.impl.GLGraphics;
import com.bravatro.gameframework.math.Vector2;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The start screen: a button for each mode a player picks, and one to the records.
 */
public class ScreenMainMenu extends IScreen {

    MainActivityGL game;
    GLGraphics glGraphics;

    Vector2 touchPos = new Vector2();

    float WORLD_WIDTH;
    float WORLD_HEIGHT;

    ScreenObjectGL obj_background;
    ScreenObjectButtonGL btn_assembling;
    ScreenObjectButtonGL btn_disassembling;
    ScreenObjectButtonGL btn_disassembling_assembling;
    ScreenObjectButtonGL btn_training;
    ScreenObjectButtonGL btn_tutorial_disassembling;
    ScreenObjectButtonGL btn_tutorial_assembling;
    ScreenObjectButtonGL btn_records;

    ObjectHolder object_holder_menu;

    public ScreenMainMenu(IGame game) {
        super(game);

        this.game = (MainActivityGL)game;
        this.glGraphics = this.game.getGLGraphics();

        // Like the game screen, the world is 1 unit wide and as tall as the screen's aspect ratio.
        WORLD_WIDTH = 1;
        WORLD_HEIGHT = glGraphics.getHeight() / (float)glGraphics.getWidth();

        obj_background = new ScreenObjectGL(this, TextureManager.tex_region_menu_background,
                WORLD_WIDTH / 2, WORLD_HEIGHT / 2, WORLD_WIDTH, WORLD_HEIGHT);
        obj_background.isEnabled = false;

        // Two columns of 2:1 buttons, as the button textures are.
        float top_row = WORLD_HEIGHT * 0.75f;
        btn_assembling = newModeButton(TextureManager.tex_region_menu_btn_assembling, 0.27f, top_row);
        btn_disassembling = newModeButton(TextureManager.tex_region_menu_btn_disassembling, 0.73f, top_row);
        btn_disassembling_assembling = newModeButton(TextureManager.tex_region_menu_btn_disassembling_assembling, 0.27f, top_row - 0.26f);
        btn_training = newModeButton(TextureManager.tex_region_menu_btn, 0.73f, top_row - 0.26f);
        btn_training.text.setText(this.game.getString(R.string.txt_training));
        btn_tutorial_disassembling = newModeButton(TextureManager.tex_region_menu_btn, 0.27f, top_row - 0.52f);
        setTwoLineLabel(btn_tutorial_disassembling, R.string.txt_disassembling);
        btn_tutorial_assembling = newModeButton(TextureManager.tex_region_menu_btn, 0.73f, top_row - 0.52f);
        setTwoLineLabel(btn_tutorial_assembling, R.string.txt_assembling);

        btn_records = new ScreenObjectButtonGL(this, TextureManager.tex_region_menu_records,
                WORLD_WIDTH / 2, top_row - 0.8f, 0.2f, 0.2f);

        object_holder_menu = new ObjectHolder(this);
        object_holder_menu.addObj(obj_background);
        object_holder_menu.addObj(btn_assembling);
        object_holder_menu.addObj(btn_disassembling);
        object_holder_menu.addObj(btn_disassembling_assembling);
        object_holder_menu.addObj(btn_training);
        object_holder_menu.addObj(btn_tutorial_disassembling);
        object_holder_menu.addObj(btn_tutorial_assembling);
        object_holder_menu.addObj(btn_records);
    }

    private ScreenObjectButtonGL newModeButton(com.bravatro.gameframework.gl.TextureRegion region, float x, float y) {
        ScreenObjectButtonGL button = new ScreenObjectButtonGL(this, region, x, y, 0.45f, 0.225f, 0.25f);
        button.text.horizontal_alignment = ScreenObjectTextGL.HorizontalAlignment.CENTER;
        return button;
    }

    // "Tutorial" above the mode's name, both lines centred on the button.
    private void setTwoLineLabel(ScreenObjectButtonGL button, int mode_string) {
        button.text.Move(new Vector2(0, 3f * button.text.getTextureRect().height / 8f));
        button.text.setText(game.getString(R.string.txt_tutorial) + "\n" + game.getString(mode_string));
    }

    @Override
    public void update(float deltaTime) {

        object_holder_menu.update(deltaTime);

        // Back on the main menu leaves the game.
        List<IInput.KeyEvent> keyEvents = game.getInput().getKeyEvents();
        for (int i = 0; i < keyEvents.size(); i++) {
            IInput.KeyEvent event = keyEvents.get(i);
            if (event.type == 1 && event.keyCode == android.view.KeyEvent.KEYCODE_BACK)
                game.finish();
        }

        List<IInput.TouchEvent> touchEvents = game.getInput().getTouchEvents();
        for (int i = 0; i < touchEvents.size(); i++) {
            IInput.TouchEvent event = touchEvents.get(i);

            object_holder_menu.camera.touchToWorld( touchPos.set(event.x ,event.y) );

            switch(event.type) {
                case 0:
                    object_holder_menu.onTouchDown(touchPos, event.pointer);
                    break;
                case 1:
                    object_holder_menu.onTouchUp(touchPos, event.pointer);

                    // A click registers when the finger is released over the button.
                    if(btn_assembling.click()) game.setGameScreen(ScreenGL_Game.GameMode.ASSEMBLING);
                    if(btn_disassembling.click()) game.setGameScreen(ScreenGL_Game.GameMode.DISASSEMBLING);
                    if(btn_disassembling_assembling.click()) game.setGameScreen(ScreenGL_Game.GameMode.DISASSEMBLING_ASSEMBLING1);
                    if(btn_training.click()) game.setGameScreen(ScreenGL_Game.GameMode.TRAINING);
                    if(btn_tutorial_disassembling.click()) game.setGameScreen(ScreenGL_Game.GameMode.TUTORIAL_DISASSEMBLING);
                    if(btn_tutorial_assembling.click()) game.setGameScreen(ScreenGL_Game.GameMode.TUTORIAL_ASSEMBLING);
                    if(btn_records.click()) game.setRecordsScreen();
                    break;
            }
        }
    }

    @Override
    public void present(float deltaTime) {
        GL10 gl = glGraphics.getGL();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        object_holder_menu.draw();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {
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
        return glGraphics.getWidth() / WORLD_WIDTH;
    }

    @Override
    public float getWorldHeightToPixels() {
        return glGraphics.getHeight() / WORLD_HEIGHT;
    }
}
