/*
 * Runs one exercise of taking the RPK model apart or putting it together on an OpenGL screen. The
 * kind of exercise is chosen by a GameMode, and most modes are timed. The constructor builds three
 * ObjectHolder layers: the weapon scene, a heads-up text layer and a pause/result menu. Each
 * frame, update passes time, key and touch input to these layers, and present draws them in the
 * same order, so the menu ends up over everything. A caller sets the mode with setGameMode and
 * then calls startGame; the first touch the weapon layer reports as handled starts the clock.
 * Opening the menu with game_state at END grades the time against integer resources and may save a
 * new record in the settings.
 */
package com.bravatro.rpk74_game;

import com.bravatro.gameframework.IGame;
import com.bravatro.gameframework.IInput;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.FPSCounter;
import com.bravatro.gameframework.gl.TextureRegion;
import com.bravatro.gameframework.impl.GLGameActivity;
import com.bravatro.gameframework.impl.GLGraphics;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.rpk74.ObjRpk74;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Every widget is a package-visible field created once in the constructor; later code only shows,
 * hides or retexts them. game_mode and game_state are public and are read afresh by update and
 * toggleMenu.
 */
public class ScreenGL_Game extends IScreen{


    /**
     * The two DISASSEMBLING_ASSEMBLING values are the phases of one combined run. toggleMenu
     * grades phase 1 like plain disassembling and phase 2 with the assembly check and the combined
     * thresholds and record. TRAINING and the two tutorials hide the timer and the records button
     * and are never graded.
     */
    public enum GameMode{
        ASSEMBLING,
        DISASSEMBLING,
        DISASSEMBLING_ASSEMBLING1,
        DISASSEMBLING_ASSEMBLING2,
        TRAINING,
        TUTORIAL_DISASSEMBLING,
        TUTORIAL_ASSEMBLING
    }

    /**
     * BEGIN holds the clock at zero until the first handled touch on the weapon layer. IN_PROGRESS
     * lets update add frame time. END makes toggleMenu grade the run and leave the resume button
     * hidden. This class reads END but never assigns it.
     */
    public enum GameState{
        BEGIN,
        IN_PROGRESS,
        END
    }

    /**
     * The default matters only if startGame runs before setGameMode; startGame also turns phase 2
     * of the combined run back into phase 1.
     */
    public GameMode game_mode  = GameMode.DISASSEMBLING_ASSEMBLING1;
    public GameState game_state = GameState.BEGIN;

    GLGameActivity game;
    GLGraphics glGraphics;

    /**
     * Scratch vectors, reused for every touch event. Each gets the same raw pixel position
     * converted through a different camera, because startGame zooms and moves only the weapon
     * layer's camera.
     */
    Vector2 touchPos = new Vector2();
    Vector2 touchPosMenu = new Vector2();

    /**
     * World width is fixed at one unit and height follows the screen's aspect ratio, so every
     * layout number below is a fraction of the screen width.
     */
    float WORLD_WIDTH;
    float WORLD_HEIGHT;

    /**
     * Pixels per world unit on each axis. On a 1920 by 1080 surface WORLD_HEIGHT is 1080 / 1920 =
     * 0.5625, and both factors come out as 1920 because height is scaled by the same ratio as
     * width.
     */
    float WORLD_WIDTH_TO_PIXELS;
    float WORLD_HEIGHT_TO_PIXELS;

    FPSCounter fps;

    /**
     * Elapsed seconds of the current run, kept unrounded while running. toggleMenu rounds it up to
     * three decimals in place when it grades a finished run.
     */
    float game_timer;

    /**
     * True while the pause/result menu is open. It stops the clock and weapon dragging in update
     * and decides what Back does.
     */
    boolean isMenuShowen;
    /**
     * These flags choose which tutorial step list toggleMenu shows in the menu. startGame sets at
     * most one of them, for the tutorial mode in play.
     */
    boolean isAssemblingTutorial;
    boolean isDisassemblingTutorial;

    ObjRpk74 obj_rpk;
    ScreenObjectGL obj_background;

    ScreenObjectGL obj_zoom_tutorial;

    /**
     * Weapon scene layer. Its camera is zoomed and positioned in startGame, and touches reach it
     * in that camera's world coordinates.
     */
    ObjectHolder object_holder_rpk;

    ScreenObjectTextGL obj_text_fps;
    ScreenObjectTextGL obj_text_timer;
    ScreenObjectGL work_complete_icon;
    ScreenObjectTextGL work_complete_message;
    ScreenObjectTextGL tutorial_step;
    /**
     * Heads-up layer drawn over the weapon: FPS, timer, the stage-complete icon and message, and
     * the tutorial step line.
     */
    ObjectHolder object_holder_text;

    ScreenObjectTextGL obj_text_result;
    ScreenObjectTextGL obj_text_result_message;
    ScreenObjectTextGL obj_text_newrecord_message;
    ScreenObjectButtonGL btn_resume;
    ScreenObjectButtonGL btn_records;
    ScreenObjectButtonGL btn_restart;
    ScreenObjectButtonGL btn_exit;
    ScreenObjectButtonGL btn_in_game_exit;
    ScreenObjectGL obj_menu_background;
    ScreenObjectGL obj_result_gold;
    ScreenObjectGL obj_result_silver;
    ScreenObjectGL obj_result_bronze;
    ScreenObjectGL obj_result_bad;
    ScreenObjectTextGL tutorial_disassembling;
    ScreenObjectTextGL tutorial_assembling;

    /**
     * Menu layer, drawn last. It holds the dim background, the buttons, the medal images and the
     * result and tutorial texts.
     */
    ObjectHolder object_holder_menu;

    /**
     * The game must be a GLGameActivity here, and also a MainActivityGL for the casts in
     * startGame, toggleMenu, update and resume.
     */
    public ScreenGL_Game(IGame game) {
        super(game);

        this.game = (GLGameActivity)game;

        this.glGraphics =((GLGameActivity)game).getGLGraphics();

        WORLD_WIDTH =  1;
        // The float cast keeps the fraction; integer division of 1080 by 1920 would give 0 and
        // collapse the world height.
        WORLD_HEIGHT = glGraphics.getHeight()  / (float)glGraphics.getWidth();

        WORLD_WIDTH_TO_PIXELS = glGraphics.getWidth()  / WORLD_WIDTH;
        WORLD_HEIGHT_TO_PIXELS  = glGraphics.getHeight()  / WORLD_HEIGHT;

        fps = new FPSCounter();
        game_timer = 0;

        isMenuShowen = false;
        isAssemblingTutorial = false;
        isDisassemblingTutorial = false;

        // ===== RPK ========================================
        obj_rpk = new ObjRpk74(this,WORLD_WIDTH / 2f,WORLD_HEIGHT / 2f,0.2f);

        // The background is one and a half world heights tall, with width taken from the texture's
        // aspect ratio, so it is larger than the world and keeps its proportions.
        obj_background =
                new ScreenObjectGL(
                        this,
                        TextureManager.tex_region_game_background,
                        WORLD_WIDTH / 2f,
                        WORLD_HEIGHT / 2f,
                        WORLD_HEIGHT * 1.5f * TextureManager.tex_region_game_background.width_to_height,
                        WORLD_HEIGHT * 1.5f);
        obj_background.isEnabled = false;

        // The zoom hint sits right of centre, 0.3 wide with height from its aspect ratio;
        // startGame shows it only in the two tutorial modes.
        obj_zoom_tutorial = new ScreenObjectGL(this,
                TextureManager.tex_region_rpk_zoom_tutorial,
                WORLD_WIDTH * 0.75f,
                WORLD_HEIGHT * 0.6f,
                0.3f,
                (0.3f / TextureManager.tex_region_rpk_zoom_tutorial.width_to_height));
        obj_zoom_tutorial.isEnabled = false;

        object_holder_rpk = new ObjectHolder(this);

        object_holder_rpk.addObj(obj_background);
        object_holder_rpk.addObj( obj_zoom_tutorial );

        // ==== Порядок отрисовки =====
        object_holder_rpk.addObj(obj_rpk.obj_hold_move_dummy);
        // The split layers of a part are placed apart in this list. The cover's objDown goes near
        // the start while the cover itself and the bullet boxes' objUp layers come near the end.
        // The spring's lower layer, body and upper layer are added in that order. This lets one
        // part appear behind some parts and in front of others.
        object_holder_rpk.addObj( obj_rpk.obj_krishka.objDown );
        object_holder_rpk.addObj(obj_rpk.objDown);
        object_holder_rpk.addObj( obj_rpk.obj_pruzina.objDown );
        object_holder_rpk.addObj(obj_rpk.obj_pruzina);
        object_holder_rpk.addObj( obj_rpk.obj_pruzina.objUp );
        object_holder_rpk.addObj(obj_rpk.obj_bullet_box1.objBox);
        object_holder_rpk.addObj(obj_rpk.obj_bullet_box1.obj_text);
        object_holder_rpk.addObj(  obj_rpk.obj_bullet_box1 );
        object_holder_rpk.addObj(obj_rpk.obj_bullet_box45.objBox);
        object_holder_rpk.addObj(obj_rpk.obj_bullet_box45.obj_text);
        object_holder_rpk.addObj( obj_rpk.obj_bullet_box45 );
        object_holder_rpk.addObj(obj_rpk.obj_bullet_magazin);
        object_holder_rpk.addObj( obj_rpk.obj_magazin.objBullet );
        object_holder_rpk.addObj( obj_rpk.obj_magazin );
        object_holder_rpk.addObj( obj_rpk.obj_magazin.objHelp );
        object_holder_rpk.addObj( obj_rpk.obj_zatvor );
        object_holder_rpk.addObj( obj_rpk.obj_zatvornaya_rama );
        object_holder_rpk.addObj( obj_rpk.obj_kryuchok );
        object_holder_rpk.addObj( obj_rpk.obj_zashyolka );
        object_holder_rpk.addObj( obj_rpk.obj_zashyolka.objHelp );
        object_holder_rpk.addObj( obj_rpk.obj_shompol );
        object_holder_rpk.addObj( obj_rpk.obj_penal );
        // The weapon body comes after the internal parts and before the stock, flame hider and
        // outer fittings in this order.
        object_holder_rpk.addObj(obj_rpk);
        object_holder_rpk.addObj(obj_rpk.objPriklad);
        object_holder_rpk.addObj( obj_rpk.obj_flame );
        object_holder_rpk.addObj( obj_rpk.obj_plamegasitel );
        object_holder_rpk.addObj( obj_rpk.obj_plamegasitel.objHelp );
        object_holder_rpk.addObj( obj_rpk.obj_predohranitel );
        object_holder_rpk.addObj( obj_rpk.obj_gaz_tube );
        object_holder_rpk.addObj( obj_rpk.obj_gaz_tube.objHelp);
        object_holder_rpk.addObj( obj_rpk.obj_soshki );
        object_holder_rpk.addObj( obj_rpk.obj_flag);
        object_holder_rpk.addObj( obj_rpk.obj_flag.objHelp);
        object_holder_rpk.addObj( obj_rpk.obj_krishka);
        object_holder_rpk.addObj(obj_rpk.obj_bullet_box1.objUp);
        object_holder_rpk.addObj(obj_rpk.obj_bullet_box45.objUp);
        object_holder_rpk.addObj(obj_rpk.obj_bullet_magazin.objUp);
        object_holder_rpk.addObj(obj_rpk.obj_bullet);

        // ===== Текст поверх RPK ========================================
        obj_text_fps = new ScreenObjectTextGL(this, 0.85f, WORLD_HEIGHT - 0.035f, 0.3f, 0.07f);
        // Positions are centres, as the full-world menu background placed at half width and half
        // height shows. So a height of 0.07 at WORLD_HEIGHT - 0.035 puts the top edge on the
        // world's top. It starts hidden; startGame shows it from the show_fps setting.
        obj_text_fps.isEnabled = false;

        // The timer spans the left half of the width, centred at a quarter.
        obj_text_timer = new ScreenObjectTextGL(this, WORLD_WIDTH /4, WORLD_HEIGHT - 0.035f, WORLD_WIDTH / 2,0.08f);

        // A 0.07 square centred 0.035 from the left touches the left edge, one 0.07 row under the
        // top row.
        work_complete_icon =
                new ScreenObjectGL(this,
                        TextureManager.tex_region_menu_ok,
                        0.035f,
                        WORLD_HEIGHT - 0.105f,
                        0.07f,
                        0.07f
                );

        // The message is centred and 0.14 narrower than the world, leaving 0.07 on each side so it
        // clears the icon on its left.
        work_complete_message = new ScreenObjectTextGL(this, WORLD_WIDTH / 2, WORLD_HEIGHT - 0.105f, WORLD_WIDTH - 0.14f, 0.07f);

        // The tutorial step line runs the full width further down. startGame and
        // SetTutorialStepTxt set its text, and toggleMenu hides it while the menu is open.
        tutorial_step = new ScreenObjectTextGL(this, WORLD_WIDTH / 2, WORLD_HEIGHT - 0.2f, 1f, 0.05f);
        tutorial_step.horizontal_alignment = ScreenObjectTextGL.HorizontalAlignment.CENTER;

        object_holder_text = new ObjectHolder(this);
        object_holder_text.addObj(obj_text_fps);
        object_holder_text.addObj(obj_text_timer);
        object_holder_text.addObj(work_complete_icon);
        object_holder_text.addObj(work_complete_message);
        object_holder_text.addObj(tutorial_step);

        // =================================================
        // ===== МЕНЮ ======================================
        // =================================================

        obj_text_result =  new ScreenObjectTextGL(
                this,
                WORLD_WIDTH / 2,
                (WORLD_HEIGHT * 4f / 5f),
                1,
                0.1f );
        // The result title, message and new-record line stack at four fifths of the height and at
        // 0.12 and 0.18 below it, all centred horizontally.
        obj_text_result.horizontal_alignment = ScreenObjectTextGL.HorizontalAlignment.CENTER;

        obj_text_result_message = new ScreenObjectTextGL(
                this,
                WORLD_WIDTH / 2,
                (WORLD_HEIGHT * 4f / 5f) - 0.12f,
                1,
                0.055f );
        obj_text_result_message.horizontal_alignment = ScreenObjectTextGL.HorizontalAlignment.CENTER;

        obj_text_newrecord_message = new ScreenObjectTextGL(
                this,
                WORLD_WIDTH / 2,
                (WORLD_HEIGHT * 4f / 5f) - 0.18f,
                0.9f,
                0.06f );
        obj_text_newrecord_message.horizontal_alignment = ScreenObjectTextGL.HorizontalAlignment.CENTER;
        // The new-record text is fixed; toggleMenu only decides whether it shows.
        obj_text_newrecord_message.setText(((GLGameActivity)game).getString(R.string.txt_new_record));

        // The menu buttons form a top row centred at 0.1, 0.375, 0.625 and 0.925 of the width.
        // Records is not hidden here, but the toggleMenu(false) call in startGame hides it before
        // play.
        btn_resume = new ScreenObjectButtonGL(
                this,
                TextureManager.tex_region_menu_resume,
                WORLD_WIDTH * 0.1f,
                WORLD_HEIGHT - 0.1f,
                0.2f,
                0.2f);
        btn_resume.changeVisible(false);

        btn_records = new ScreenObjectButtonGL(
                this,
                TextureManager.tex_region_menu_records,
                WORLD_WIDTH * 0.375f,
                WORLD_HEIGHT - 0.1f,
                0.2f,
                0.2f);

        btn_restart = new ScreenObjectButtonGL(
                this,
                TextureManager.tex_region_menu_restart,
                WORLD_WIDTH * 0.625f,
                WORLD_HEIGHT - 0.1f,
                0.2f,
                0.2f);
        btn_restart.changeVisible(false);

        btn_exit = new ScreenObjectButtonGL(
                this,
                TextureManager.tex_region_menu_exit,
                WORLD_WIDTH * 0.925f,
                WORLD_HEIGHT - 0.075f,
                0.15f,
                0.15f);
        btn_exit.changeVisible(false);

        // A small top-right button shown whenever the menu is closed; pressing it opens the menu
        // rather than leaving the screen.
        btn_in_game_exit = new ScreenObjectButtonGL(
                this,
                TextureManager.tex_region_menu_exit,
                WORLD_WIDTH * 0.96f,
                WORLD_HEIGHT - 0.04f,
                0.08f,
                0.08f);
        btn_in_game_exit.changeVisible(false);

        // A dim overlay centred at half width and half height and sized to the whole world.
        obj_menu_background =
                new ScreenObjectGL(
                        this,
                        TextureManager.tex_region_menu_background_transparent_black,
                        WORLD_WIDTH / 2,
                        WORLD_HEIGHT / 2,
                        WORLD_WIDTH,
                        WORLD_HEIGHT);
        obj_menu_background.changeVisible(false);

        // All four medal images share one place and size: half the world height tall, with width
        // from each texture's ratio. toggleMenu turns on the one that matches the grade and hides
        // all four on close.
        obj_result_gold =
                new ScreenObjectGL(
                        this,
                        TextureManager.tex_region_results_gold,
                        WORLD_WIDTH / 2f,
                        WORLD_HEIGHT * 2f / 5f,
                        WORLD_HEIGHT / 2f * TextureManager.tex_region_results_gold.width_to_height,
                        WORLD_HEIGHT / 2f);

        obj_result_silver =
                new ScreenObjectGL(
                        this,
                        TextureManager.tex_region_results_silver,
                        WORLD_WIDTH / 2f,
                        WORLD_HEIGHT * 2f / 5f,
                        WORLD_HEIGHT / 2f * TextureManager.tex_region_results_silver.width_to_height,
                        WORLD_HEIGHT / 2f );

        obj_result_bronze =
                new ScreenObjectGL(
                        this,
                        TextureManager.tex_region_results_bronze,
                        WORLD_WIDTH / 2f,
                        WORLD_HEIGHT * 2f / 5f,
                        WORLD_HEIGHT / 2f * TextureManager.tex_region_results_bronze.width_to_height,
                        WORLD_HEIGHT / 2f);

        obj_result_bad =
                new ScreenObjectGL(
                        this,
                        TextureManager.tex_region_results_bad,
                        WORLD_WIDTH / 2f,
                        WORLD_HEIGHT * 2f / 5f,
                        WORLD_HEIGHT / 2f * TextureManager.tex_region_results_bad.width_to_height,
                        WORLD_HEIGHT / 2f);

        // Both step lists share one spot under the result texts; toggleMenu shows the one whose
        // tutorial flag is set.
        tutorial_disassembling =
                new ScreenObjectTextGL(
                        this,
                        WORLD_WIDTH / 2f + 0.05f,
                        WORLD_HEIGHT * 4f / 5f - 0.25f,
                        WORLD_WIDTH,
                        0.045f);
        tutorial_disassembling.setText(((GLGameActivity)game).getString(R.string.txt_tutorial_disassembling_steps));

        tutorial_assembling =
                new ScreenObjectTextGL(
                        this,
                        WORLD_WIDTH / 2f + 0.05f,
                        WORLD_HEIGHT * 4f / 5f - 0.25f,
                        WORLD_WIDTH,
                        0.045f);

        tutorial_assembling.setText(((GLGameActivity)game).getString(R.string.txt_tutorial_assembling_steps));

        // The dim background is added first among the menu objects.
        object_holder_menu = new ObjectHolder(this);
        object_holder_menu.addObj(obj_menu_background);
        object_holder_menu.addObj(btn_restart);
        object_holder_menu.addObj(btn_resume);
        object_holder_menu.addObj(btn_exit);
        object_holder_menu.addObj(btn_in_game_exit);
        object_holder_menu.addObj(obj_result_gold);
        object_holder_menu.addObj(obj_result_silver);
        object_holder_menu.addObj(obj_result_bronze);
        object_holder_menu.addObj(obj_result_bad);
        object_holder_menu.addObj(obj_text_result);
        object_holder_menu.addObj(obj_text_result_message);
        object_holder_menu.addObj(obj_text_newrecord_message);
        object_holder_menu.addObj(btn_records);
        object_holder_menu.addObj(tutorial_disassembling);
        object_holder_menu.addObj(tutorial_assembling);
    }

    /**
     * Only records the mode; nothing is reset until startGame is called.
     */
    public void setGameMode( GameMode mode) {
        game_mode = mode;
    }

    /**
     * Resets the run for game_mode in three stages: shared defaults first, then a per-mode switch
     * that may override them, then the camera. The restart button calls it too.
     */
    public void startGame(){
        game_state = GameState.BEGIN;
        game_timer = 0;
        obj_rpk.startGame();
        obj_text_timer.setText("0.0");
        // The title shows the pause text until toggleMenu replaces it with a time or a failure
        // text at the end of a graded run.
        obj_text_result.setText(game.getString(R.string.txt_pause));
        work_complete_icon.changeVisible(false);
        work_complete_message.changeVisible(false);

        // Only the three ungraded modes hide the timer.
        if(game_mode == GameMode.TRAINING || game_mode == GameMode.TUTORIAL_ASSEMBLING || game_mode == GameMode.TUTORIAL_DISASSEMBLING)
            obj_text_timer.changeVisible(false);
        else
            obj_text_timer.changeVisible(true);

        // Closing the menu here also hides every result widget and the records button and shows
        // the in-game exit button.
        toggleMenu(false);

        obj_zoom_tutorial.changeVisible(false);

        // show_fps is read on each start, so a change to the setting takes effect at the next
        // restart.
        obj_text_fps.changeVisible( ((MainActivityGL)game).getSettings().show_fps );

        isAssemblingTutorial = false;
        isDisassemblingTutorial = false;

        obj_rpk.setShowRectangles(false);

        // A loaded bullet and hidden bullet boxes are the defaults. ASSEMBLING, TRAINING and
        // TUTORIAL_ASSEMBLING unload the bullet, and only TRAINING shows the boxes.
        obj_rpk.obj_bullet.setLoaded(true);

        obj_rpk.obj_bullet_box1.changeVisible(false);
        obj_rpk.obj_bullet_box45.changeVisible(false);
        // Every start passes -45 here; only TRAINING then passes +45 in its case below.
        obj_rpk.obj_magazin.incAmmoSize(-45);

        // Clears any help highlights left on by earlier tutorial steps.
        obj_rpk.obj_zashyolka.setHelp(false);
        obj_rpk.obj_magazin.setHelp(false);
        obj_rpk.obj_gaz_tube.setHelp(false);
        obj_rpk.obj_flag.setHelp(false);
        obj_rpk.obj_plamegasitel.setHelp(false);

        // ASSEMBLING and TUTORIAL_ASSEMBLING start with every part disconnected; the other modes
        // start with all parts connected.
        switch(game_mode){
            case ASSEMBLING:
                obj_text_result_message.setText(game.getString(R.string.txt_assembling));
                obj_rpk.DisconnectAll();
                obj_rpk.obj_bullet.setLoaded(false);
                break;
            case DISASSEMBLING:
                obj_text_result_message.setText(game.getString(R.string.txt_disassembling));
                obj_rpk.ConnectAll();
                break;
            case DISASSEMBLING_ASSEMBLING1:
            case DISASSEMBLING_ASSEMBLING2:
                // Either combined phase restarts as phase 1, so toggleMenu uses the disassembling
                // branch until game_mode is set to phase 2 again.
                if(game_mode == GameMode.DISASSEMBLING_ASSEMBLING2) game_mode = GameMode.DISASSEMBLING_ASSEMBLING1;
                obj_text_result_message.setText(game.getString(R.string.txt_disassembling_assembling));
                obj_rpk.ConnectAll();
                break;
            case TRAINING:
                obj_rpk.ConnectAll();
                obj_rpk.obj_bullet.setLoaded(false);
                obj_rpk.obj_bullet_box1.changeVisible(true);
                obj_rpk.obj_bullet_box45.changeVisible(true);
                obj_rpk.obj_magazin.incAmmoSize(45);
                obj_text_result_message.setText(game.getString(R.string.txt_training));
                break;

            case TUTORIAL_DISASSEMBLING:
                obj_rpk.ConnectAll();
                // Part bounds are drawn only in the tutorials, and only when the show_bounds
                // setting is on.
                obj_rpk.setShowRectangles( ((MainActivityGL)game).getSettings().show_bounds );
                obj_zoom_tutorial.changeVisible(true);
                obj_text_result_message.setText(game.getString(R.string.txt_tutorial));
                // Both flags are set explicitly so that toggleMenu shows exactly one step list.
                isDisassemblingTutorial = true;
                isAssemblingTutorial = false;
                tutorial_step.setText(game.getString(R.string.txt_tutorial_disassembling_step_1));
                break;
            case TUTORIAL_ASSEMBLING:
                obj_rpk.DisconnectAll();
                obj_rpk.obj_bullet.setLoaded(false);
                obj_rpk.setShowRectangles(((MainActivityGL)game).getSettings().show_bounds);
                obj_zoom_tutorial.changeVisible(true);
                obj_text_result_message.setText(game.getString(R.string.txt_tutorial));
                isDisassemblingTutorial = false;
                isAssemblingTutorial = true;
                tutorial_step.setText(game.getString(R.string.txt_tutorial_assembling_step_1));
                break;
        }

        // The camera is set after the switch on every start, so a restart replaces any other zoom
        // or position of the weapon layer.
        object_holder_rpk.camera.setZoom(0.9f);
        object_holder_rpk.camera.setPosition(Vector2.tmpVector.set(WORLD_WIDTH * 0.575f, WORLD_HEIGHT * 0.45f));
    }

    /**
     * Maps a step number to the hint text and part highlights. Positive numbers follow
     * disassembly: step n shows disassembling text n + 1, and 11 moves on to assembling text 1.
     * Negative numbers follow assembly: step -n shows assembling text n + 1, so -3 shows text 4,
     * and -11 returns to disassembling text 1. Highlights go on at steps 1, 5 and 10 and off again
     * at 2, 6 and 11. Assembly steps never change highlights, and any other number changes
     * nothing.
     */
    public void SetTutorialStepTxt( int step){
        switch(step){
            case 1:
                tutorial_step.setText(game.getString(R.string.txt_tutorial_disassembling_step_2));
                obj_rpk.obj_zashyolka.setHelp(true);
                obj_rpk.obj_magazin.setHelp(true);
                break;
            case 2:
                tutorial_step.setText(game.getString(R.string.txt_tutorial_disassembling_step_3));
                obj_rpk.obj_zashyolka.setHelp(false);
                obj_rpk.obj_magazin.setHelp(false);
                break;
            case 3:
                tutorial_step.setText(game.getString(R.string.txt_tutorial_disassembling_step_4));
                break;
            case 4:
                tutorial_step.setText(game.getString(R.string.txt_tutorial_disassembling_step_5));
                break;
            case 5:
                tutorial_step.setText(game.getString(R.string.txt_tutorial_disassembling_step_6));
                obj_rpk.obj_plamegasitel.setHelp(true);
                break;
            case 6:
                tutorial_step.setText(game.getString(R.string.txt_tutorial_disassembling_step_7));
                obj_rpk.obj_plamegasitel.setHelp(false);
                break;
            case 7:
                tutorial_step.setText(game.getString(R.string.txt_tutorial_disassembling_step_8));
                break;
            case 8:
                tutorial_step.setText(game.getString(R.string.txt_tutorial_disassembling_step_9));
                break;
            case 9:
                tutorial_step.setText(game.getString(R.string.txt_tutorial_disassembling_step_10));
                break;
            case 10:
                tutorial_step.setText(game.getString(R.string.txt_tutorial_disassembling_step_11));
                obj_rpk.obj_gaz_tube.setHelp(true);
                obj_rpk.obj_flag.setHelp(true);
                break;
            case 11:
                tutorial_step.setText(game.getString(R.string.txt_tutorial_assembling_step_1));
                obj_rpk.obj_gaz_tube.setHelp(false);
                obj_rpk.obj_flag.setHelp(false);
                break;
            case -1:
                tutorial_step.setText(game.getString(R.string.txt_tutorial_assembling_step_2));
                break;
            case -2:
                tutorial_step.setText(game.getString(R.string.txt_tutorial_assembling_step_3));
                break;
            case -3:
                tutorial_step.setText(game.getString(R.string.txt_tutorial_assembling_step_4));
                break;
            case -4:
                tutorial_step.setText(game.getString(R.string.txt_tutorial_assembling_step_5));
                break;
            case -5:
                tutorial_step.setText(game.getString(R.string.txt_tutorial_assembling_step_6));
                break;
            case -6:
                tutorial_step.setText(game.getString(R.string.txt_tutorial_assembling_step_7));
                break;
            case -7:
                tutorial_step.setText(game.getString(R.string.txt_tutorial_assembling_step_8));
                break;
            case -8:
                tutorial_step.setText(game.getString(R.string.txt_tutorial_assembling_step_9));
                break;
            case -9:
                tutorial_step.setText(game.getString(R.string.txt_tutorial_assembling_step_10));
                break;
            case -10:
                tutorial_step.setText(game.getString(R.string.txt_tutorial_assembling_step_11));
                break;
            case -11:
                tutorial_step.setText(game.getString(R.string.txt_tutorial_disassembling_step_1));
                break;
        }
    }

    /**
     * Opens or closes the pause/result menu. Opening shows the shared menu widgets and, when
     * game_state is END, grades the run in the single branch that matches game_mode. Closing hides
     * every menu widget and shows the in-game exit button.
     */
    public void toggleMenu(boolean showMenu){
        isMenuShowen = showMenu;
        if(showMenu){
            // At END there is nothing to resume, so the button stays hidden as the last close left
            // it.
            if(game_state != GameState.END) btn_resume.toggleVisibility(true);
            obj_text_result_message.toggleVisibility(true);
            obj_text_result.toggleVisibility(true);
            // The new-record line starts hidden on each opening and is turned on only by a graded
            // run that beats the stored record.
            obj_text_newrecord_message.toggleVisibility(false);
            btn_exit.toggleVisibility(true);
            btn_in_game_exit.toggleVisibility(false);
            // Records are offered only in the four graded modes.
            if(game_mode != GameMode.TRAINING && game_mode != GameMode.TUTORIAL_ASSEMBLING && game_mode != GameMode.TUTORIAL_DISASSEMBLING) btn_records.toggleVisibility(true);
            btn_restart.toggleVisibility(true);
            obj_menu_background.toggleVisibility(true);

            // ===== Проверка ===========================
            if(game_state == GameState.END && game_mode == GameMode.ASSEMBLING) {
                // Passes -11, the same end number SetTutorialStepTxt uses for assembly. A false
                // result skips timing and shows the wrong-step texts.
                if(obj_rpk.checkProgress(GameMode.ASSEMBLING,-11)) {
                    // Thresholds are integer resources compared with a strict less-than, and the
                    // first match wins. With thresholds of 30, 45 and 60, a time of 44.9 would get
                    // silver, exactly 45 bronze, and 60 or more the bad-time text.
                    if (game_timer < game.getResources().getInteger(R.integer.assembling_exelent_time) ) {
                        obj_text_result_message.setText(game.getString(R.string.txt_excelent));
                        obj_result_gold.toggleVisibility(true);
                    } else if (game_timer < game.getResources().getInteger(R.integer.assembling_good_time)) {
                        obj_text_result_message.setText(game.getString(R.string.txt_good));
                        obj_result_silver.toggleVisibility(true);
                    } else if (game_timer < game.getResources().getInteger(R.integer.assembling_satisafctorily_time)) {
                        obj_text_result_message.setText(game.getString(R.string.txt_satisfactorily));
                        obj_result_bronze.toggleVisibility(true);
                    } else {
                        obj_text_result_message.setText(game.getString(R.string.txt_bad_no_time));
                        obj_result_bad.toggleVisibility(true);
                    }

                    // ======= округляем время до тысячных =========
                    game_timer = BigDecimal.valueOf(game_timer).setScale(3, RoundingMode.UP).floatValue();

                    // Rounding on the line above goes away from zero at the third decimal and
                    // rewrites game_timer, so 12.3441 becomes 12.345. The stored record therefore
                    // matches the shown time. A record of -1 means none yet and is always
                    // replaced; otherwise only a strictly smaller time replaces it, and savePrefs
                    // writes it out.
                    if (game_timer < ((MainActivityGL) game).getSettings().record_assembling || ((MainActivityGL) game).getSettings().record_assembling == -1) {
                        obj_text_newrecord_message.toggleVisibility(true);
                        ((MainActivityGL) game).getSettings().record_assembling = game_timer;
                        ((MainActivityGL) game).getSettings().savePrefs();
                    }
                    // The title shows the rounded time followed by the seconds word.
                    obj_text_result.setText(game_timer + " " + game.getString(R.string.txt_seconds));
                }
                else {
                    // A wrong end state keeps no time or record; the bad image and the wrong-step
                    // texts fill the title and message.
                    obj_result_bad.toggleVisibility(true);
                    obj_text_result.setText(game.getString(R.string.txt_bad_wrong_step));
                    obj_text_result_message.toggleVisibility(true);
                    obj_text_result_message.setText(game.getString(R.string.txt_bad_step));
                }
            }
            // Phase 1 of the combined run is graded here exactly like plain disassembling, against
            // the same thresholds and record_disassembling. It passes 11, the disassembly end
            // number.
            if(game_state == GameState.END && (game_mode == GameMode.DISASSEMBLING || game_mode == GameMode.DISASSEMBLING_ASSEMBLING1) ){
                if(obj_rpk.checkProgress(GameMode.DISASSEMBLING,11)){
                    if(game_timer < game.getResources().getInteger(R.integer.disassembling_exelent_time)){
                        obj_text_result_message.setText(game.getString(R.string.txt_excelent));
                        obj_result_gold.toggleVisibility(true);
                    }
                    else
                    if(game_timer < game.getResources().getInteger(R.integer.disassembling_good_time)){
                        obj_text_result_message.setText(game.getString(R.string.txt_good));
                        obj_result_silver.toggleVisibility(true);
                    }
                    else
                    if(game_timer < game.getResources().getInteger(R.integer.disassembling_satisafctorily_time)){
                        obj_text_result_message.setText(game.getString(R.string.txt_satisfactorily));
                        obj_result_bronze.toggleVisibility(true);
                    }
                    else
                    {
                        obj_text_result_message.setText(game.getString(R.string.txt_bad_no_time));
                        obj_result_bad.toggleVisibility(true);
                    }

                    // ======= округляем время до тысячных =========
                    game_timer = BigDecimal.valueOf(game_timer).setScale(3, RoundingMode.UP).floatValue();

                    // Same record rule as assembling: -1 or a strictly smaller rounded time
                    // replaces the stored value.
                    if(game_timer < ((MainActivityGL)game).getSettings().record_disassembling  || ((MainActivityGL)game).getSettings().record_disassembling == -1){
                        obj_text_newrecord_message.toggleVisibility(true);
                        ((MainActivityGL)game).getSettings().record_disassembling  = game_timer;
                        ((MainActivityGL)game).getSettings().savePrefs();
                    }
                    obj_text_result.setText(game_timer + " " + game.getString(R.string.txt_seconds));
                }
                else {
                    obj_result_bad.toggleVisibility(true);
                    obj_text_result.setText(game.getString(R.string.txt_bad_wrong_step));
                    obj_text_result_message.toggleVisibility(true);
                    obj_text_result_message.setText(game.getString(R.string.txt_bad_step));
                }
            }

            // Phase 2 uses the assembly check with -11, but has its own thresholds and its own
            // record field.
            if(game_state == GameState.END && game_mode == GameMode.DISASSEMBLING_ASSEMBLING2){
                if(obj_rpk.checkProgress(GameMode.ASSEMBLING,-11)){
                    if(game_timer < game.getResources().getInteger(R.integer.disassembling_assembling_exelent_time)){
                        obj_text_result_message.setText(game.getString(R.string.txt_excelent));
                        obj_result_gold.toggleVisibility(true);
                    }
                    else
                    if(game_timer < game.getResources().getInteger(R.integer.disassembling_assembling_good_time)){
                        obj_text_result_message.setText(game.getString(R.string.txt_good));
                        obj_result_silver.toggleVisibility(true);
                    }
                    else
                    if(game_timer < game.getResources().getInteger(R.integer.disassembling_assembling_satisafctorily_time)){
                        obj_text_result_message.setText(game.getString(R.string.txt_satisfactorily));
                        obj_result_bronze.toggleVisibility(true);
                    }
                    else
                    {
                        obj_text_result_message.setText(game.getString(R.string.txt_bad_no_time));
                        obj_result_bad.toggleVisibility(true);
                    }

                    // ======= округляем время до тысячных =========
                    game_timer = BigDecimal.valueOf(game_timer).setScale(3, RoundingMode.UP).floatValue();

                    if(game_timer < ((MainActivityGL)game).getSettings().record_disassembling_assembling  || ((MainActivityGL)game).getSettings().record_disassembling_assembling == -1){
                        obj_text_newrecord_message.toggleVisibility(true);
                        ((MainActivityGL)game).getSettings().record_disassembling_assembling  = game_timer;
                        ((MainActivityGL)game).getSettings().savePrefs();
                    }
                    obj_text_result.setText(game_timer + " " + game.getString(R.string.txt_seconds));
                }
                else {
                    obj_result_bad.toggleVisibility(true);
                    obj_text_result.setText(game.getString(R.string.txt_bad_wrong_step));
                    obj_text_result_message.toggleVisibility(true);
                    obj_text_result_message.setText(game.getString(R.string.txt_bad_step));
                }
            }

            // In tutorials the step line is hidden under the menu and shown again on close.
            if(game_mode == GameMode.TUTORIAL_ASSEMBLING || game_mode == GameMode.TUTORIAL_DISASSEMBLING) tutorial_step.changeVisible(false);

            // These flags come only from startGame, so outside the tutorials both lists stay
            // hidden.
            tutorial_disassembling.changeVisible(isDisassemblingTutorial);
            tutorial_assembling.changeVisible(isAssemblingTutorial);

        }
        else
        {
            // Everything the opening branch can turn on is hidden here, including all four medal
            // images, so the next opening starts with none visible.
            btn_exit.changeVisible(false);
            btn_in_game_exit.changeVisible(true);
            btn_resume.changeVisible(false);
            btn_restart.changeVisible(false);
            obj_menu_background.changeVisible(false);
            obj_result_gold.changeVisible(false);
            obj_result_silver.changeVisible(false);
            obj_result_bronze.changeVisible(false);
            obj_result_bad.changeVisible(false);
            obj_text_result.changeVisible(false);
            obj_text_result_message.changeVisible(false);
            obj_text_newrecord_message.changeVisible(false);
            btn_records.changeVisible(false);
            if(game_mode == GameMode.TUTORIAL_ASSEMBLING || game_mode == GameMode.TUTORIAL_DISASSEMBLING) tutorial_step.changeVisible(true);
            tutorial_disassembling.changeVisible(false);
            tutorial_assembling.changeVisible(false);
        }

    }

    /**
     * Runs one frame in a fixed order: layer updates, Back key events, touches, the clock, the
     * stage-complete banner, and the FPS text.
     */
    @Override
    public void update(float deltaTime) {

        object_holder_rpk.update(deltaTime);
        object_holder_text.update(deltaTime);
        object_holder_menu.update(deltaTime);

        // ===================================================================
        // =============== Обработка  нажатия кнопок =========================
        // ===================================================================
        List<IInput.KeyEvent> keyEvents = game.getInput().getKeyEvents();
        // Indexed loops over the frame's event lists avoid creating an iterator for each list
        // every frame.
        for (int i = 0; i < keyEvents.size(); i++) {
            IInput.KeyEvent event = keyEvents.get(i);
            switch(event.type) {
                case IInput.KeyEvent.KEY_UP:
                    // Only KEY_UP events are handled. Back opens the menu. With the menu
                    // open, Back leaves to the main screen after the game has ended and otherwise
                    // just closes the menu.
                    if (event.keyCode == android.view.KeyEvent.KEYCODE_BACK && !isMenuShowen) {
                        toggleMenu(true);
                    } else if(event.keyCode == android.view.KeyEvent.KEYCODE_BACK && isMenuShowen){
                            if(game_state == GameState.END)
                                ((MainActivityGL)game).setMainScreen();
                            else
                                toggleMenu(false);
                    }
                    break;
            }
        }

        // ===================================================================
        // ================ Обработка Нажатий на Экран ========================
        // ===================================================================
        List<IInput.TouchEvent> touchEvents = game.getInput().getTouchEvents();
        for (int i = 0; i < touchEvents.size(); i++) {
            IInput.TouchEvent event = touchEvents.get(i);

            // Each event is converted through both cameras before the switch, because the two
            // layers can map the same pixel to different world points.
            object_holder_rpk.camera.touchToWorld( touchPos.set(event.x ,event.y) );
            object_holder_menu.camera.touchToWorld( touchPosMenu.set(event.x ,event.y) );

            switch(event.type) {
                // нажатие
                case IInput.TouchEvent.TOUCH_DOWN:
                    // Only a down event that the weapon layer reports as handled moves BEGIN to
                    // IN_PROGRESS; touches that only reach the menu do not. Down and up events
                    // reach the weapon layer whether or not the menu is open; only dragging is
                    // gated below.
                    boolean rpk_touched = object_holder_rpk.onTouchDown(touchPos, event.pointer);
                    if(game_state == GameState.BEGIN && rpk_touched) game_state = GameState.IN_PROGRESS;
                    object_holder_menu.onTouchDown(touchPosMenu, event.pointer);
                    break;

                // отпускание
                case IInput.TouchEvent.TOUCH_UP:
                    // click() is read after both layers have handled the release. Restart calls
                    // startGame, which also closes the menu; exit and records switch screens
                    // through MainActivityGL.
                    object_holder_rpk.onTouchUp(touchPos, event.pointer);
                    object_holder_menu.onTouchUp(touchPosMenu, event.pointer);

                    if(btn_restart.click()) startGame();
                    if(btn_resume.click()) toggleMenu(false);
                    if(btn_exit.click()) ((MainActivityGL)game).setMainScreen();
                    if(btn_in_game_exit.click()) toggleMenu(true);
                    if(btn_records.click()) ((MainActivityGL)game).setRecordsScreen();
                    break;

                // перетаскивание
                case IInput.TouchEvent.TOUCH_DRAGGED:
                    // Parts are dragged only while the menu is closed.
                    if(!isMenuShowen)
                        object_holder_rpk.onDragged(touchPos, event.pointer , deltaTime);
                    break;
            }
        }

        // ==== Шаг времени ====================
        if(game_state == GameState.IN_PROGRESS && !isMenuShowen){
            // The clock adds frame time only while running with the menu closed, so opening the
            // menu freezes it. The shown value is rounded up to three decimals while game_timer
            // keeps full precision; 3.2101 shows as 3.211.
            game_timer += deltaTime;
            obj_text_timer.setText("" + BigDecimal.valueOf(game_timer).setScale(3, RoundingMode.UP).floatValue());
        }

        // ===== Показываем сообщения об окончании этапов сборки или разборки ============
        if( obj_rpk.state == ObjRpk74.State.all_connected){
            // The weapon's state picks the banner. all_connected shows the assembly-complete text,
            // all_disconnected the disassembly-complete text, and medium hides both; any other
            // state leaves the banner as it was.
            work_complete_icon.toggleVisibility(true);
            work_complete_message.setText(game.getString(R.string.txt_assemblin_complete));
            work_complete_message.toggleVisibility(true);
        }

        if( obj_rpk.state == ObjRpk74.State.all_disconnected){
            work_complete_icon.toggleVisibility(true);
            work_complete_message.setText(game.getString(R.string.txt_disassemblin_complete));
            work_complete_message.toggleVisibility(true);
        }

        if( obj_rpk.state == ObjRpk74.State.medium){
            work_complete_icon.toggleVisibility(false);
            work_complete_message.toggleVisibility(false);
        }

        // ============= Обновление данных FPS =================
        fps.logFrame();
        // The text is refreshed every frame, even while the FPS counter is hidden.
        obj_text_fps.setText("FPS=" + fps.fps);
    }

    /**
     * Clears the colour buffer and turns on alpha test and blending. Then it draws the weapon
     * layer, the heads-up layer and the menu, in that order, so later layers paint over earlier
     * ones.
     */
    @Override
    public void present(float deltaTime) {

        GL10 gl = glGraphics.getGL();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        gl.glEnable(GL10.GL_ALPHA_TEST);
        gl.glEnable(GL10.GL_BLEND);
        // Source alpha over one minus source alpha blends each sprite over what is already drawn
        // according to its texture's alpha channel.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);

        object_holder_rpk.draw();
        object_holder_text.draw();
        object_holder_menu.draw();

    }

    @Override
    public void pause() {

    }

    /**
     * On Android an OpenGL ES context can be lost while paused, taking its textures with it, so
     * every resume reloads all resources through MainActivityGL.
     */
    @Override
    public void resume() {

        // ========== перезагрузка всех ресурсов ============
        ((MainActivityGL)game).reloadAllResources();
    }

    @Override
    public void dispose() {

    }

    /**
     * Reports the world size and pixel factors set in the constructor. With WORLD_WIDTH fixed at
     * 1, the width factor equals the surface width in pixels.
     */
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
        return WORLD_WIDTH_TO_PIXELS;
    }

    @Override
    public float getWorldHeightToPixels() {
        return WORLD_HEIGHT_TO_PIXELS;
    }
}
