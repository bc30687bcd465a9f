/*
 * Builds the start screen's seven buttons over the background that ScreenMenuGL supplies, and maps
 * each click to a run of a game mode or to the records screen. Positions are fractions of the
 * 1-unit world width and of WORLD_HEIGHT, so the layout follows the device's aspect ratio.
 * ScreenMenuGL calls onClicks after each finger release and onBack on the back key.
 */
package com.bravatro.rpk74_game;

import com.bravatro.gameframework.IGame;
import com.bravatro.gameframework.gl.TextureRegion;
import com.bravatro.gameframework.math.Vector2;

/**
 * The start screen: a button for each mode a player picks, and one to the records.
 */
public class ScreenMainMenu extends ScreenMenuGL {

    ScreenObjectButtonGL btn_assembling;
    ScreenObjectButtonGL btn_disassembling;
    ScreenObjectButtonGL btn_disassembling_assembling;
    ScreenObjectButtonGL btn_training;
    ScreenObjectButtonGL btn_tutorial_disassembling;
    ScreenObjectButtonGL btn_tutorial_assembling;
    ScreenObjectButtonGL btn_records;

    public ScreenMainMenu(IGame game) {
        super(game);

        // Two columns of 2:1 buttons, as the button textures are.
        float top_row = WORLD_HEIGHT * 0.75f;
        // Rows lie 0.26 world units apart, starting at three quarters of the world height. For
        // example, with WORLD_HEIGHT 1.6 the rows are at 1.2, 0.94 and 0.68, and the records
        // button is at 0.4.
        btn_assembling = newModeButton(TextureManager.tex_region_menu_btn_assembling, 0.27f, top_row);
        btn_disassembling = newModeButton(TextureManager.tex_region_menu_btn_disassembling, 0.73f, top_row);
        btn_disassembling_assembling = newModeButton(TextureManager.tex_region_menu_btn_disassembling_assembling, 0.27f, top_row - 0.26f);
        // Training and both tutorials use the plain button texture, so their labels are set from
        // string resources.
        btn_training = newModeButton(TextureManager.tex_region_menu_btn, 0.73f, top_row - 0.26f);
        btn_training.text.setText(this.game.getString(R.string.txt_training));
        btn_tutorial_disassembling = newModeButton(TextureManager.tex_region_menu_btn, 0.27f, top_row - 0.52f);
        setTwoLineLabel(btn_tutorial_disassembling, R.string.txt_disassembling);
        btn_tutorial_assembling = newModeButton(TextureManager.tex_region_menu_btn, 0.73f, top_row - 0.52f);
        setTwoLineLabel(btn_tutorial_assembling, R.string.txt_assembling);

        // A 0.2 by 0.2 square centred across the screen, 0.28 below the third row.
        btn_records = new ScreenObjectButtonGL(this, TextureManager.tex_region_menu_records,
                WORLD_WIDTH / 2, top_row - 0.8f, 0.2f, 0.2f);

        // These are added after the background that the base constructor added, so they draw over
        // it and are asked first on a touch.
        object_holder.addObj(btn_assembling);
        object_holder.addObj(btn_disassembling);
        object_holder.addObj(btn_disassembling_assembling);
        object_holder.addObj(btn_training);
        object_holder.addObj(btn_tutorial_disassembling);
        object_holder.addObj(btn_tutorial_assembling);
        object_holder.addObj(btn_records);
    }

    private ScreenObjectButtonGL newModeButton(TextureRegion region, float x, float y) {
        // Each mode button is 0.45 by 0.225. Two of them centred at 0.27 and 0.73 span 0.045 to
        // 0.495 and 0.505 to 0.955, which leaves a 0.01 gap between them and 0.045 at each edge.
        ScreenObjectButtonGL button = new ScreenObjectButtonGL(this, region, x, y, 0.45f, 0.225f, 0.25f);
        button.text.horizontal_alignment = ScreenObjectTextGL.HorizontalAlignment.CENTER;
        return button;
    }

    // "Tutorial" above the mode's name, both lines centred on the button.
    private void setTwoLineLabel(ScreenObjectButtonGL button, int mode_string) {
        // Shifts the text up by three eighths of its rect height before the second line is set.
        // For example, a rect 0.08 tall gives a shift of 0.03.
        button.text.Move(new Vector2(0, 3f * button.text.getTextureRect().height / 8f));
        button.text.setText(game.getString(R.string.txt_tutorial) + "\n" + game.getString(mode_string));
    }

    // Back on the main menu leaves the game.
    @Override
    void onBack() {
        game.finish();
    }

    @Override
    void onClicks() {
        // These are independent ifs, so every button's click() is called on each release, whatever
        // an earlier one returned.
        if(btn_assembling.click()) game.setGameScreen(ScreenGL_Game.GameMode.ASSEMBLING);
        if(btn_disassembling.click()) game.setGameScreen(ScreenGL_Game.GameMode.DISASSEMBLING);
        if(btn_disassembling_assembling.click()) game.setGameScreen(ScreenGL_Game.GameMode.DISASSEMBLING_ASSEMBLING1);
        if(btn_training.click()) game.setGameScreen(ScreenGL_Game.GameMode.TRAINING);
        if(btn_tutorial_disassembling.click()) game.setGameScreen(ScreenGL_Game.GameMode.TUTORIAL_DISASSEMBLING);
        if(btn_tutorial_assembling.click()) game.setGameScreen(ScreenGL_Game.GameMode.TUTORIAL_ASSEMBLING);
        if(btn_records.click()) game.setRecordsScreen();
    }
}
