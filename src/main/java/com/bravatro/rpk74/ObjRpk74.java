/*
 * Models a composite body drawn from one texture region and sized from a base width, with two
 * extra sprites, ten rectangles registered as absolute object zones, and a set of part objects
 * that each receive this body. Play runs through progress_step: moveProgress takes a reported step
 * number, rejects skipped steps, and asks checkProgress whether every part's state matches the
 * snapshot for that step before it advances, ends the game or switches mode. Disassembly counts up
 * from 0 to 11 and assembly counts down from 0 to -11; in tutorial modes setTips moves the
 * blinking hints along the same numbers. recalcConnectedStatus folds the part states into state,
 * and DisconnectAll and ConnectAll drive every part at once.
 */
package com.bravatro.rpk74;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.rpk74_game.ScreenGL_Game;
import com.bravatro.rpk74_game.ScreenObjectGL;
import com.bravatro.rpk74_game.SoundManager;
import com.bravatro.rpk74_game.TextureManager;

public class ObjRpk74 extends ScreenObjectGL {

    /**
     * Aggregate status written by recalcConnectedStatus. all_connected means every checked part is
     * in its fitted state. all_disconnected means the checked parts are detached or disconnected,
     * with soshki opened. medium covers any mix. The constructor starts at all_connected directly.
     */
    public enum State{
        all_connected, medium, all_disconnected
    }
    /**
     * Same object as the screen passed to the constructor, cast once, so a screen that is not a
     * ScreenGL_Game makes the constructor throw ClassCastException. Its game_mode and game_state
     * are read and written by the progress logic below.
     */
    ScreenGL_Game screenGame;

    /**
     * Starts at 0. Disassembly moves it up one at a time to 11 and assembly moves it down one at a
     * time to -11, so its sign shows the current direction. Only moveProgress advances it;
     * startGame and the switch to DISASSEMBLING_ASSEMBLING2 put it back to 0.
     */
    public int progress_step;

    public State state;

    /**
     * World units per texture pixel, got by dividing the drawn size by the region's pixel size.
     * Every offset and size below is written in pixels and multiplied by these. Example:
     * base_width 6.58 on a region with w_pixels 658 gives 0.01, so an 86-pixel offset becomes
     * 0.86.
     */
    public final float PIXEL_TO_WORLD_COEFF_W;
    public final float PIXEL_TO_WORLD_COEFF_H;

    /**
     * Sprites built and placed by the constructor relative to this body, each with its touchable
     * bounds cleared. objPriklad also anchors connectPenalZone and takes part in the tutorial
     * hints.
     */
    public ScreenObjectGL objDown;
    public ScreenObjectGL objPriklad;

    /**
     * Computed once in the constructor from x, y and the two factors, then added to
     * getObjectZones() as absolute rectangles; nothing in this file moves them afterwards. They
     * have package access, so classes in this package can reach them.
     */
    Rectangle connectPlamegasitelZone, connectPenalZone, connectMagazinZone, connectShompolZone, connectGazTubeZone,
            connectKrishkaZone, capturePruzinaZone, connectZatvornayaRamaZone,
            disconnectZatvornayaRamaZone,  detachZatvornayaRamaZone;

    /**
     * Each part is built in the constructor with this body as owner. The parts' state fields, and
     * kryuchok's isControlFireCompleted and isOnFire flags, are what checkProgress and
     * recalcConnectedStatus compare.
     */
    public ObjHoldMoveDummy obj_hold_move_dummy;
    public ObjZatvornayaRama obj_zatvornaya_rama;
    public ObjZatvor obj_zatvor;
    public ObjKrishka obj_krishka;
    public ObjPruzina obj_pruzina;
    public ObjPlamegasitel obj_plamegasitel;
    public ObjMagazin obj_magazin;
    public ObjFlag obj_flag;
    public ObjGazTube obj_gaz_tube;
    public ObjKryuchok obj_kryuchok;
    public ObjPenal obj_penal;
    public ObjPredohranitel obj_predohranitel;
    public ObjShompol obj_shompol;
    public ObjZashyolka obj_zashyolka;
    public ObjSoshki obj_soshki;
    /**
     * Two instances of one class, told apart only by the boolean given at construction.
     */
    public ObjBulletBox obj_bullet_box1;
    public ObjBulletBox obj_bullet_box45;
    public ObjBulletMagazin obj_bullet_magazin;
    public ObjBullet obj_bullet;
    public ObjFlame obj_flame;


    /**
     * Targets handed to the parts by DisconnectAll, given as offsets from the body's x, y in
     * scaled pixels. They are assigned at the very end of the constructor, after every part
     * exists, so they are still null while the part constructors run.
     */
    Vector2 plamegasitelDisconnectPosition, shompolDisconnectPosition, krishkaDisconnectPosition,
            magazinDisconnectPosition, penalDisconnectPosition, zatvorDisconnectPosition,
            pruzinaDisconnectPosition, zatvornayaRamaDisconnectPosition,
            gazTubeDisconnectPosition;


    /**
     * Builds in a fixed order: scale factors, the two sprites, this body's own init, the zones,
     * the parts, then the disconnect targets. Every offset needs the factors and connectPenalZone
     * needs objPriklad, so the groups cannot be reordered freely.
     */
    public ObjRpk74(IScreen screen, float x, float y, float base_width) {
        super(screen);
        this.screenGame = (ScreenGL_Game)screen;

        this.progress_step = 0;

        // Set directly because recalcConnectedStatus reads the part fields, which are still null
        // at this point in the constructor.
        this.state = State.all_connected;

        // Must be assigned before the next lines, which read its width_to_height, w_pixels and
        // h_pixels.
        this.texture_region = TextureManager.tex_region_rpk_up;

        // Height follows from the region's aspect ratio. Example: base_width 4 and width_to_height
        // 0.5 give base_height 8.
        float base_height = base_width/texture_region.width_to_height;

        this.PIXEL_TO_WORLD_COEFF_W = base_width / texture_region.w_pixels;
        this.PIXEL_TO_WORLD_COEFF_H = base_height / texture_region.h_pixels;

        // Width is base_width scaled by 153/658 and height is base_height scaled by 1842/2818. The
        // x coordinate is the edge x - base_width/2 plus half that width plus 56 scaled pixels.
        // The y coordinate is y + base_height/2 minus 60 scaled pixels minus half the sprite's
        // height. Example: base_width 6.58 gives width 1.53, so x becomes x - 3.29 + 0.765 + 56
        // times the factor.
        objDown = new ScreenObjectGL(screen, x - base_width/2 + base_width / 658 * 153 / 2 + 56 * PIXEL_TO_WORLD_COEFF_W, y + base_height/2 - 60 * PIXEL_TO_WORLD_COEFF_H - base_height/2818 * 1842 / 2, base_width / 658 * 153, base_height/2818 * 1842);
        objDown.texture_region = TextureManager.tex_region_rpk_down;
        // Emptied so this sprite carries no touchable bounds of its own.
        objDown.getTouchableBounds().clear();

        // Built like objDown but measured from the y - base_height/2 edge. The offset is 61 scaled
        // pixels, less half of its own height, which is 807/2818 of base_height; its width is
        // 374/658 of base_width.
        objPriklad = new ScreenObjectGL(screen, x - base_width/2 + base_width / 658 * 374 / 2 + 75 * PIXEL_TO_WORLD_COEFF_W, y - base_height/2 + 61 * PIXEL_TO_WORLD_COEFF_H - base_height/2818 * 807 / 2, base_width / 658 * 374, base_height/2818 * 807);
        objPriklad.texture_region = TextureManager.tex_region_rpk_priklad;
        objPriklad.getTouchableBounds().clear();

        // Called with the same x, y and the derived height. isEnabled and the touchable bounds are
        // changed only after it returns, so the values set on the next two lines win over any that
        // init gives them.
        init(x, y, base_width, base_height);
        this.isEnabled = false;
        getTouchableBounds().clear();

        // Each zone's corner is a body edge, x - base_width/2 or y plus or minus base_height/2,
        // shifted by a pixel offset. Both the offset and the pixel size are multiplied by the
        // factors, so every zone scales with base_width.
        connectPlamegasitelZone = new Rectangle(x - base_width/2 + 86 * PIXEL_TO_WORLD_COEFF_W, y + base_height/2 - 21 * PIXEL_TO_WORLD_COEFF_H, 13 * PIXEL_TO_WORLD_COEFF_W, 19 * PIXEL_TO_WORLD_COEFF_H);
        // Anchored to objPriklad's position and texture rectangle rather than to the body, so
        // objPriklad must already exist. Moving that sprite's construction below this line would
        // leave it null here.
        connectPenalZone = new Rectangle(objPriklad.getPosition().x - objPriklad.getTextureRect().width / 2 + 46 * PIXEL_TO_WORLD_COEFF_W, objPriklad.getPosition().y - objPriklad.getTextureRect().height / 2 - 2 * PIXEL_TO_WORLD_COEFF_H, 22 * PIXEL_TO_WORLD_COEFF_W, 10 * PIXEL_TO_WORLD_COEFF_H);
        connectMagazinZone = new Rectangle(x - base_width/2 + 121 * PIXEL_TO_WORLD_COEFF_W, y - base_height/2 + 417 * PIXEL_TO_WORLD_COEFF_H, 18 * PIXEL_TO_WORLD_COEFF_W, 30 * PIXEL_TO_WORLD_COEFF_H);
        connectShompolZone = new Rectangle(x - base_width/2 + 110 * PIXEL_TO_WORLD_COEFF_W, y + base_height/2 - 60 * PIXEL_TO_WORLD_COEFF_H, 20 * PIXEL_TO_WORLD_COEFF_W, 40 * PIXEL_TO_WORLD_COEFF_H);
        connectGazTubeZone = new Rectangle(x - base_width/2 + 31 * PIXEL_TO_WORLD_COEFF_W, y + base_height/2 - 523 * PIXEL_TO_WORLD_COEFF_H, 33 * PIXEL_TO_WORLD_COEFF_W, 20 * PIXEL_TO_WORLD_COEFF_H);
        connectKrishkaZone = new Rectangle(x - base_width/2 + 12 * PIXEL_TO_WORLD_COEFF_W, y - base_height/2 + 477 * PIXEL_TO_WORLD_COEFF_H, 20 * PIXEL_TO_WORLD_COEFF_W, 15 * PIXEL_TO_WORLD_COEFF_H);
        capturePruzinaZone = new Rectangle(x - base_width/2 + 74 * PIXEL_TO_WORLD_COEFF_W, y - base_height/2 + 63 * PIXEL_TO_WORLD_COEFF_H, 20 * PIXEL_TO_WORLD_COEFF_W, 31 * PIXEL_TO_WORLD_COEFF_H);
        connectZatvornayaRamaZone = new Rectangle(x - base_width/2 + 68 * PIXEL_TO_WORLD_COEFF_W, y - base_height/2 + 85 * PIXEL_TO_WORLD_COEFF_H, 15 * PIXEL_TO_WORLD_COEFF_W, 10 * PIXEL_TO_WORLD_COEFF_H);
        disconnectZatvornayaRamaZone = new Rectangle(x - base_width/2 + 98 * PIXEL_TO_WORLD_COEFF_W, y - base_height/2 + 88 * PIXEL_TO_WORLD_COEFF_H, 15 * PIXEL_TO_WORLD_COEFF_W, 10 * PIXEL_TO_WORLD_COEFF_H);
        detachZatvornayaRamaZone = new Rectangle(x - base_width/2 + 38 * PIXEL_TO_WORLD_COEFF_W, y - base_height/2 + 471 * PIXEL_TO_WORLD_COEFF_H, 37 * PIXEL_TO_WORLD_COEFF_W, 18 * PIXEL_TO_WORLD_COEFF_H);

        // All ten field rectangles are registered. A new zone field needs its own addAbsolute call
        // to join the list.
        getObjectZones().addAbsolute(connectShompolZone);
        getObjectZones().addAbsolute(connectPenalZone);
        getObjectZones().addAbsolute(connectMagazinZone);
        getObjectZones().addAbsolute(connectPlamegasitelZone);
        getObjectZones().addAbsolute(connectGazTubeZone);
        getObjectZones().addAbsolute(connectKrishkaZone);
        getObjectZones().addAbsolute(capturePruzinaZone);
        getObjectZones().addAbsolute(connectZatvornayaRamaZone);
        getObjectZones().addAbsolute(disconnectZatvornayaRamaZone);
        getObjectZones().addAbsolute(detachZatvornayaRamaZone);

        // The child parts are created after the factors and zones above are set, and each one
        // receives this body.
        this.obj_hold_move_dummy = new ObjHoldMoveDummy(screen, this);

        this.obj_zatvornaya_rama = new ObjZatvornayaRama(screen, this);

        this.obj_zatvor = new ObjZatvor(screen, this);

        this.obj_krishka = new ObjKrishka(screen, this);

        this.obj_pruzina = new ObjPruzina(screen, this);

        this.obj_plamegasitel = new ObjPlamegasitel(screen, this);

        this.obj_magazin = new ObjMagazin(screen, this);

        this.obj_flag = new ObjFlag(screen, this);

        this.obj_gaz_tube = new ObjGazTube(screen, this);

        this.obj_kryuchok = new ObjKryuchok(screen, this);
        this.obj_penal = new ObjPenal(screen, this);
        this.obj_predohranitel = new ObjPredohranitel(screen, this);
        this.obj_shompol = new ObjShompol(screen, this);
        this.obj_zashyolka = new ObjZashyolka(screen, this);

        this.obj_soshki = new ObjSoshki(screen, this);

        this.obj_bullet_box1 = new ObjBulletBox(screen, this, false);
        this.obj_bullet_box45 = new ObjBulletBox(screen, this, true);
        this.obj_bullet_magazin = new ObjBulletMagazin(screen, this);
        this.obj_bullet = new ObjBullet(screen, this);
        this.obj_flame = new ObjFlame(screen, this);

        // Offsets are taken from the body's x, y rather than from its edges. Example: with a
        // factor of 0.01, krishka's target is 8 world units left of x at the same y.
        plamegasitelDisconnectPosition = new Vector2(x - 100 * PIXEL_TO_WORLD_COEFF_W, y + 920 * PIXEL_TO_WORLD_COEFF_H);
        shompolDisconnectPosition = new Vector2(x + 180 * PIXEL_TO_WORLD_COEFF_W, y + 1200 * PIXEL_TO_WORLD_COEFF_H);
        krishkaDisconnectPosition = new Vector2(x - 800 * PIXEL_TO_WORLD_COEFF_W, y);
        magazinDisconnectPosition = new Vector2(x + 150 * PIXEL_TO_WORLD_COEFF_W, y + 200 * PIXEL_TO_WORLD_COEFF_H);
        penalDisconnectPosition = new Vector2(x, y - 1200 * PIXEL_TO_WORLD_COEFF_H);
        zatvorDisconnectPosition = new Vector2(x - 180 * PIXEL_TO_WORLD_COEFF_W, y - 630 * PIXEL_TO_WORLD_COEFF_H);
        pruzinaDisconnectPosition = new Vector2(x - 420 * PIXEL_TO_WORLD_COEFF_W, y - 800 * PIXEL_TO_WORLD_COEFF_H);
        zatvornayaRamaDisconnectPosition = new Vector2(x - 410 * PIXEL_TO_WORLD_COEFF_W, y - 140 * PIXEL_TO_WORLD_COEFF_H);
        gazTubeDisconnectPosition = new Vector2(x - 465 * PIXEL_TO_WORLD_COEFF_W, y + 550 * PIXEL_TO_WORLD_COEFF_H);
    }

    /**
     * Resets the counter and clears blinking on the listed parts, but leaves every part's state
     * field as it is. The dummy, the bullet objects and the flame are not touched.
     */
    public void startGame(){
        this.progress_step = 0;
        obj_magazin.SetBlinking(false);
        obj_zashyolka.SetBlinking(false);
        obj_predohranitel.SetBlinking(false);
        obj_zatvor.SetBlinking(false);
        obj_plamegasitel.SetBlinking(false);
        obj_soshki.SetBlinking(false);
        obj_shompol.SetBlinking(false);
        obj_gaz_tube.SetBlinking(false);
        obj_krishka.SetBlinking(false);
        obj_zatvornaya_rama.SetBlinking(false);
        obj_penal.SetBlinking(false);
        obj_flag.SetBlinking(false);
        obj_kryuchok.SetBlinking(false);
        obj_pruzina.SetBlinking(false);
        objPriklad.SetBlinking(false);

        // Only the tutorial modes light a first hint here. In the other modes the method ends with
        // every listed part set to not blink.
        if(screenGame.game_mode == ScreenGL_Game.GameMode.TUTORIAL_ASSEMBLING
            || screenGame.game_mode == ScreenGL_Game.GameMode.TUTORIAL_DISASSEMBLING){
            setTips(this.progress_step);
        }
    }

    /**
     * Writes the tutorial text for the step and moves the blinking highlight. Each step switches
     * off what the previous step in its direction switched on and lights the parts for the next
     * action. Steps outside -11..11 change only the text.
     */
    private void setTips(int step){
        screenGame.SetTutorialStepTxt(step);
        // Step 0 is shared by both directions, so the mode decides what lights first: soshki for
        // the disassembly modes, gaz_tube and flag for the assembly modes.
        if(step == 0 &&
                (screenGame.game_mode == ScreenGL_Game.GameMode.DISASSEMBLING
                        || screenGame.game_mode == ScreenGL_Game.GameMode.DISASSEMBLING_ASSEMBLING1
                        || screenGame.game_mode == ScreenGL_Game.GameMode.TUTORIAL_DISASSEMBLING)) {
            obj_soshki.SetBlinking(true);
        }
        if(step == 0 &&
                ( screenGame.game_mode == ScreenGL_Game.GameMode.ASSEMBLING
                || screenGame.game_mode == ScreenGL_Game.GameMode.DISASSEMBLING_ASSEMBLING2
                || screenGame.game_mode == ScreenGL_Game.GameMode.TUTORIAL_ASSEMBLING)) {
            obj_gaz_tube.SetBlinking(true);
            obj_flag.SetBlinking(true);
        }
        // Disassembly order of highlights from step 0: soshki; magazin with zashyolka; kryuchok,
        // zatvornaya_rama and predohranitel; objPriklad; shompol; plamegasitel; krishka; pruzina;
        // zatvornaya_rama again; zatvor; and finally gaz_tube with flag.
        if(step == 1) {
            obj_magazin.SetBlinking(true);
            obj_zashyolka.SetBlinking(true);
            obj_soshki.SetBlinking(false);
        }
        if(step == 2) {
            obj_magazin.SetBlinking(false);
            obj_zashyolka.SetBlinking(false);
            obj_kryuchok.SetBlinking(true);
            obj_zatvornaya_rama.SetBlinking(true);
            obj_predohranitel.SetBlinking(true);
        }
        if(step == 3) {
            obj_kryuchok.SetBlinking(false);
            obj_zatvornaya_rama.SetBlinking(false);
            obj_predohranitel.SetBlinking(false);
            objPriklad.SetBlinking(true);
        }
        if(step == 4) {
            objPriklad.SetBlinking(false);
            obj_shompol.SetBlinking(true);
        }
        if(step == 5) {
            obj_shompol.SetBlinking(false);
            obj_plamegasitel.SetBlinking(true);
        }
        if(step == 6) {
            obj_plamegasitel.SetBlinking(false);
            obj_krishka.SetBlinking(true);
        }
        if(step == 7) {
            obj_krishka.SetBlinking(false);
            obj_pruzina.SetBlinking(true);
        }
        // zatvornaya_rama was switched off at step 3 and lights again here, so it is highlighted
        // at two separate stages of disassembly.
        if(step == 8) {
            obj_zatvornaya_rama.SetBlinking(true);
            obj_pruzina.SetBlinking(false);
        }
        if(step == 9) {
            obj_zatvornaya_rama.SetBlinking(false);
            obj_zatvor.SetBlinking(true);
        }
        if(step == 10) {
            obj_zatvor.SetBlinking(false);
            obj_gaz_tube.SetBlinking(true);
            obj_flag.SetBlinking(true);
        }
        // The last disassembly step only clears the final highlight. If the steps came in order,
        // nothing this method lit is still blinking.
        if(step == 11) {
            obj_gaz_tube.SetBlinking(false);
            obj_flag.SetBlinking(false);
        }
        // Assembly runs from the step-0 gaz_tube and flag through zatvor, zatvornaya_rama,
        // pruzina, krishka, kryuchok with predohranitel, plamegasitel, shompol, penal, magazin and
        // soshki. penal is lit only in this direction.
        if(step == -1) {
            obj_gaz_tube.SetBlinking(false);
            obj_flag.SetBlinking(false);
            obj_zatvor.SetBlinking(true);
        }
        if(step == -2) {
            obj_zatvor.SetBlinking(false);
            obj_zatvornaya_rama.SetBlinking(true);
        }
        if(step == -3) {
            obj_zatvornaya_rama.SetBlinking(false);
            obj_pruzina.SetBlinking(true);
        }
        if(step == -4) {
            obj_pruzina.SetBlinking(false);
            obj_krishka.SetBlinking(true);
        }
        if(step == -5) {
            obj_krishka.SetBlinking(false);
            obj_kryuchok.SetBlinking(true);
            obj_predohranitel.SetBlinking(true);
        }
        if(step == -6) {
            obj_kryuchok.SetBlinking(false);
            obj_predohranitel.SetBlinking(false);
            obj_plamegasitel.SetBlinking(true);
        }
        if(step == -7) {
            obj_plamegasitel.SetBlinking(false);
            obj_shompol.SetBlinking(true);
        }
        if(step == -8) {
            obj_penal.SetBlinking(true);
            obj_shompol.SetBlinking(false);
        }
        if(step == -9) {
            obj_penal.SetBlinking(false);
            obj_magazin.SetBlinking(true);
        }
        if(step == -10) {
            obj_magazin.SetBlinking(false);
            obj_soshki.SetBlinking(true);
        }
        // The last assembly step only clears soshki.
        if(step == -11) {
            obj_soshki.SetBlinking(false);
        }
    }

    /**
     * Returns true only when every listed part's state matches the snapshot expected right after
     * the given step; gameMode picks the table. Any other mode or unlisted step gives false.
     * moveProgress always passes DISASSEMBLING or ASSEMBLING, so the tutorial and combined modes
     * share these two tables.
     */
    public boolean checkProgress(ScreenGL_Game.GameMode gameMode, int step){
        // Stays false unless one full branch below matches.
        boolean result = false;

        // 0 шаг пропущен, это начало игры

        if(gameMode == ScreenGL_Game.GameMode.DISASSEMBLING) {
            // Disassembly snapshots. Step 1 wants soshki opened, everything else attached and
            // isControlFireCompleted false. Step 2 is the same but leaves magazin unchecked. Step
            // 3 needs isControlFireCompleted true and magazin detached. After that, in turn: penal
            // (4), shompol (5), plamegasitel (6), krishka (7), pruzina (8) and zatvornaya_rama (9)
            // detached, zatvor disconnected (10), and gaz_tube detached (11). flag and
            // predohranitel are not checked in this direction.
            if (step == 1 && !obj_kryuchok.isControlFireCompleted
                    && obj_magazin.state == ObjMagazin.State.attached
                    && obj_shompol.state == ObjShompol.State.attached
                    && obj_plamegasitel.state == ObjPlamegasitel.State.attached
                    && obj_gaz_tube.state == ObjGazTube.State.attached
                    && obj_zatvor.state == ObjZatvor.State.attached
                    && obj_penal.state == ObjPenal.State.attached
                    && obj_soshki.state == ObjSoshki.State.opened
                    && obj_krishka.state == ObjKrishka.State.attached
                    && obj_pruzina.state == ObjPruzina.State.attached
                    && obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached
            )
                result = true;
            else if (step == 2 && !obj_kryuchok.isControlFireCompleted
                    && obj_shompol.state == ObjShompol.State.attached
                    && obj_plamegasitel.state == ObjPlamegasitel.State.attached
                    && obj_gaz_tube.state == ObjGazTube.State.attached
                    && obj_zatvor.state == ObjZatvor.State.attached
                    && obj_penal.state == ObjPenal.State.attached
                    && obj_soshki.state == ObjSoshki.State.opened
                    && obj_krishka.state == ObjKrishka.State.attached
                    && obj_pruzina.state == ObjPruzina.State.attached
                    && obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached
            )
                result = true;
            else if (step == 3 && obj_kryuchok.isControlFireCompleted
                    && obj_magazin.state == ObjMagazin.State.detached
                    && obj_shompol.state == ObjShompol.State.attached
                    && obj_plamegasitel.state == ObjPlamegasitel.State.attached
                    && obj_gaz_tube.state == ObjGazTube.State.attached
                    && obj_zatvor.state == ObjZatvor.State.attached
                    && obj_penal.state == ObjPenal.State.attached
                    && obj_soshki.state == ObjSoshki.State.opened
                    && obj_krishka.state == ObjKrishka.State.attached
                    && obj_pruzina.state == ObjPruzina.State.attached
                    && obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached
            )
                result = true;
            else if (step == 4 && obj_kryuchok.isControlFireCompleted
                    && obj_magazin.state == ObjMagazin.State.detached
                    && obj_shompol.state == ObjShompol.State.attached
                    && obj_plamegasitel.state == ObjPlamegasitel.State.attached
                    && obj_gaz_tube.state == ObjGazTube.State.attached
                    && obj_zatvor.state == ObjZatvor.State.attached
                    && obj_penal.state == ObjPenal.State.detached
                    && obj_soshki.state == ObjSoshki.State.opened
                    && obj_krishka.state == ObjKrishka.State.attached
                    && obj_pruzina.state == ObjPruzina.State.attached
                    && obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached
            )
                result = true;
            else if (step == 5 && obj_kryuchok.isControlFireCompleted
                    && obj_magazin.state == ObjMagazin.State.detached
                    && obj_shompol.state == ObjShompol.State.detached
                    && obj_plamegasitel.state == ObjPlamegasitel.State.attached
                    && obj_gaz_tube.state == ObjGazTube.State.attached
                    && obj_zatvor.state == ObjZatvor.State.attached
                    && obj_penal.state == ObjPenal.State.detached
                    && obj_soshki.state == ObjSoshki.State.opened
                    && obj_krishka.state == ObjKrishka.State.attached
                    && obj_pruzina.state == ObjPruzina.State.attached
                    && obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached
            )
                result = true;
            else if (step == 6 && obj_kryuchok.isControlFireCompleted
                    && obj_magazin.state == ObjMagazin.State.detached
                    && obj_shompol.state == ObjShompol.State.detached
                    && obj_plamegasitel.state == ObjPlamegasitel.State.detached
                    && obj_gaz_tube.state == ObjGazTube.State.attached
                    && obj_zatvor.state == ObjZatvor.State.attached
                    && obj_penal.state == ObjPenal.State.detached
                    && obj_soshki.state == ObjSoshki.State.opened
                    && obj_krishka.state == ObjKrishka.State.attached
                    && obj_pruzina.state == ObjPruzina.State.attached
                    && obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached
            )
                result = true;
            else if (step == 7 && obj_kryuchok.isControlFireCompleted
                    && obj_magazin.state == ObjMagazin.State.detached
                    && obj_shompol.state == ObjShompol.State.detached
                    && obj_plamegasitel.state == ObjPlamegasitel.State.detached
                    && obj_gaz_tube.state == ObjGazTube.State.attached
                    && obj_zatvor.state == ObjZatvor.State.attached
                    && obj_penal.state == ObjPenal.State.detached
                    && obj_soshki.state == ObjSoshki.State.opened
                    && obj_krishka.state == ObjKrishka.State.detached
                    && obj_pruzina.state == ObjPruzina.State.attached
                    && obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached
            )
                result = true;
            else if (step == 8 && obj_kryuchok.isControlFireCompleted
                    && obj_magazin.state == ObjMagazin.State.detached
                    && obj_shompol.state == ObjShompol.State.detached
                    && obj_plamegasitel.state == ObjPlamegasitel.State.detached
                    && obj_gaz_tube.state == ObjGazTube.State.attached
                    && obj_zatvor.state == ObjZatvor.State.attached
                    && obj_penal.state == ObjPenal.State.detached
                    && obj_soshki.state == ObjSoshki.State.opened
                    && obj_krishka.state == ObjKrishka.State.detached
                    && obj_pruzina.state == ObjPruzina.State.detached
                    && obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached
            )
                result = true;
            else if (step == 9 && obj_kryuchok.isControlFireCompleted
                    && obj_magazin.state == ObjMagazin.State.detached
                    && obj_shompol.state == ObjShompol.State.detached
                    && obj_plamegasitel.state == ObjPlamegasitel.State.detached
                    && obj_gaz_tube.state == ObjGazTube.State.attached
                    && obj_zatvor.state == ObjZatvor.State.attached
                    && obj_penal.state == ObjPenal.State.detached
                    && obj_soshki.state == ObjSoshki.State.opened
                    && obj_krishka.state == ObjKrishka.State.detached
                    && obj_pruzina.state == ObjPruzina.State.detached
                    && obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached
            )
                result = true;
            else if (step == 10 && obj_kryuchok.isControlFireCompleted
                    && obj_magazin.state == ObjMagazin.State.detached
                    && obj_shompol.state == ObjShompol.State.detached
                    && obj_plamegasitel.state == ObjPlamegasitel.State.detached
                    && obj_gaz_tube.state == ObjGazTube.State.attached
                    && obj_zatvor.state == ObjZatvor.State.disconnected
                    && obj_penal.state == ObjPenal.State.detached
                    && obj_soshki.state == ObjSoshki.State.opened
                    && obj_krishka.state == ObjKrishka.State.detached
                    && obj_pruzina.state == ObjPruzina.State.detached
                    && obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached
            )
                result = true;
            else if (step == 11 && obj_kryuchok.isControlFireCompleted
                    && obj_magazin.state == ObjMagazin.State.detached
                    && obj_shompol.state == ObjShompol.State.detached
                    && obj_plamegasitel.state == ObjPlamegasitel.State.detached
                    && obj_gaz_tube.state == ObjGazTube.State.detached
                    && obj_zatvor.state == ObjZatvor.State.disconnected
                    && obj_penal.state == ObjPenal.State.detached
                    && obj_soshki.state == ObjSoshki.State.opened
                    && obj_krishka.state == ObjKrishka.State.detached
                    && obj_pruzina.state == ObjPruzina.State.detached
                    && obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached
            )
                result = true;
        }
        else if(gameMode == ScreenGL_Game.GameMode.ASSEMBLING) {
            // Assembly snapshots start from the taken-apart body. Step -1 wants gaz_tube attached,
            // zatvor still disconnected and flag closed. Then zatvor (-2), zatvornaya_rama (-3),
            // pruzina (-4) and krishka (-5) are attached. Steps -1 to -5 require
            // isControlFireCompleted false. From -6 on it must be true, with predohranitel in
            // hold. Then plamegasitel (-7), shompol (-8), penal (-9) and magazin (-10) are
            // attached, and finally soshki attached rather than opened (-11).
            if (step == -1 && !obj_kryuchok.isControlFireCompleted
                    && obj_magazin.state == ObjMagazin.State.detached
                    && obj_shompol.state == ObjShompol.State.detached
                    && obj_plamegasitel.state == ObjPlamegasitel.State.detached
                    && obj_gaz_tube.state == ObjGazTube.State.attached
                    && obj_zatvor.state == ObjZatvor.State.disconnected
                    && obj_penal.state == ObjPenal.State.detached
                    && obj_soshki.state == ObjSoshki.State.opened
                    && obj_krishka.state == ObjKrishka.State.detached
                    && obj_pruzina.state == ObjPruzina.State.detached
                    && obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached
                    && obj_flag.state == ObjFlag.State.closed
            )
                result = true;
            else if (step == -2 && !obj_kryuchok.isControlFireCompleted
                    && obj_magazin.state == ObjMagazin.State.detached
                    && obj_shompol.state == ObjShompol.State.detached
                    && obj_plamegasitel.state == ObjPlamegasitel.State.detached
                    && obj_gaz_tube.state == ObjGazTube.State.attached
                    && obj_zatvor.state == ObjZatvor.State.attached
                    && obj_penal.state == ObjPenal.State.detached
                    && obj_soshki.state == ObjSoshki.State.opened
                    && obj_krishka.state == ObjKrishka.State.detached
                    && obj_pruzina.state == ObjPruzina.State.detached
                    && obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached
            )
                result = true;
            else if (step == -3 && !obj_kryuchok.isControlFireCompleted
                    && obj_magazin.state == ObjMagazin.State.detached
                    && obj_shompol.state == ObjShompol.State.detached
                    && obj_plamegasitel.state == ObjPlamegasitel.State.detached
                    && obj_gaz_tube.state == ObjGazTube.State.attached
                    && obj_zatvor.state == ObjZatvor.State.attached
                    && obj_penal.state == ObjPenal.State.detached
                    && obj_soshki.state == ObjSoshki.State.opened
                    && obj_krishka.state == ObjKrishka.State.detached
                    && obj_pruzina.state == ObjPruzina.State.detached
                    && obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached
            )
                result = true;
            else if (step == -4 && !obj_kryuchok.isControlFireCompleted
                    && obj_magazin.state == ObjMagazin.State.detached
                    && obj_shompol.state == ObjShompol.State.detached
                    && obj_plamegasitel.state == ObjPlamegasitel.State.detached
                    && obj_gaz_tube.state == ObjGazTube.State.attached
                    && obj_zatvor.state == ObjZatvor.State.attached
                    && obj_penal.state == ObjPenal.State.detached
                    && obj_soshki.state == ObjSoshki.State.opened
                    && obj_krishka.state == ObjKrishka.State.detached
                    && obj_pruzina.state == ObjPruzina.State.attached
                    && obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached
            )
                result = true;
            else if (step == -5 && !obj_kryuchok.isControlFireCompleted
                    && obj_magazin.state == ObjMagazin.State.detached
                    && obj_shompol.state == ObjShompol.State.detached
                    && obj_plamegasitel.state == ObjPlamegasitel.State.detached
                    && obj_gaz_tube.state == ObjGazTube.State.attached
                    && obj_zatvor.state == ObjZatvor.State.attached
                    && obj_penal.state == ObjPenal.State.detached
                    && obj_soshki.state == ObjSoshki.State.opened
                    && obj_krishka.state == ObjKrishka.State.attached
                    && obj_pruzina.state == ObjPruzina.State.attached
                    && obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached
            )
                result = true;
            else if (step == -6 && obj_kryuchok.isControlFireCompleted
                    && obj_magazin.state == ObjMagazin.State.detached
                    && obj_shompol.state == ObjShompol.State.detached
                    && obj_plamegasitel.state == ObjPlamegasitel.State.detached
                    && obj_gaz_tube.state == ObjGazTube.State.attached
                    && obj_zatvor.state == ObjZatvor.State.attached
                    && obj_penal.state == ObjPenal.State.detached
                    && obj_soshki.state == ObjSoshki.State.opened
                    && obj_krishka.state == ObjKrishka.State.attached
                    && obj_pruzina.state == ObjPruzina.State.attached
                    && obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached
                    && obj_predohranitel.state == ObjPredohranitel.State.hold
            )
                result = true;
            else if (step == -7  && obj_kryuchok.isControlFireCompleted
                    && obj_magazin.state == ObjMagazin.State.detached
                    && obj_shompol.state == ObjShompol.State.detached
                    && obj_plamegasitel.state == ObjPlamegasitel.State.attached
                    && obj_gaz_tube.state == ObjGazTube.State.attached
                    && obj_zatvor.state == ObjZatvor.State.attached
                    && obj_penal.state == ObjPenal.State.detached
                    && obj_soshki.state == ObjSoshki.State.opened
                    && obj_krishka.state == ObjKrishka.State.attached
                    && obj_pruzina.state == ObjPruzina.State.attached
                    && obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached
                    && obj_predohranitel.state == ObjPredohranitel.State.hold
            )
                result = true;
            else if (step == -8  && obj_kryuchok.isControlFireCompleted
                    && obj_magazin.state == ObjMagazin.State.detached
                    && obj_shompol.state == ObjShompol.State.attached
                    && obj_plamegasitel.state == ObjPlamegasitel.State.attached
                    && obj_gaz_tube.state == ObjGazTube.State.attached
                    && obj_zatvor.state == ObjZatvor.State.attached
                    && obj_penal.state == ObjPenal.State.detached
                    && obj_soshki.state == ObjSoshki.State.opened
                    && obj_krishka.state == ObjKrishka.State.attached
                    && obj_pruzina.state == ObjPruzina.State.attached
                    && obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached
                    && obj_predohranitel.state == ObjPredohranitel.State.hold
            )
                result = true;
            else if (step == -9  && obj_kryuchok.isControlFireCompleted
                    && obj_magazin.state == ObjMagazin.State.detached
                    && obj_shompol.state == ObjShompol.State.attached
                    && obj_plamegasitel.state == ObjPlamegasitel.State.attached
                    && obj_gaz_tube.state == ObjGazTube.State.attached
                    && obj_zatvor.state == ObjZatvor.State.attached
                    && obj_penal.state == ObjPenal.State.attached
                    && obj_soshki.state == ObjSoshki.State.opened
                    && obj_krishka.state == ObjKrishka.State.attached
                    && obj_pruzina.state == ObjPruzina.State.attached
                    && obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached
                    && obj_predohranitel.state == ObjPredohranitel.State.hold
            )
                result = true;
            else if (step == -10  && obj_kryuchok.isControlFireCompleted
                    && obj_magazin.state == ObjMagazin.State.attached
                    && obj_shompol.state == ObjShompol.State.attached
                    && obj_plamegasitel.state == ObjPlamegasitel.State.attached
                    && obj_gaz_tube.state == ObjGazTube.State.attached
                    && obj_zatvor.state == ObjZatvor.State.attached
                    && obj_penal.state == ObjPenal.State.attached
                    && obj_soshki.state == ObjSoshki.State.opened
                    && obj_krishka.state == ObjKrishka.State.attached
                    && obj_pruzina.state == ObjPruzina.State.attached
                    && obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached
                    && obj_predohranitel.state == ObjPredohranitel.State.hold
            )
                result = true;
            else if (step == -11  && obj_kryuchok.isControlFireCompleted
                    && obj_magazin.state == ObjMagazin.State.attached
                    && obj_shompol.state == ObjShompol.State.attached
                    && obj_plamegasitel.state == ObjPlamegasitel.State.attached
                    && obj_gaz_tube.state == ObjGazTube.State.attached
                    && obj_zatvor.state == ObjZatvor.State.attached
                    && obj_penal.state == ObjPenal.State.attached
                    && obj_soshki.state == ObjSoshki.State.attached
                    && obj_krishka.state == ObjKrishka.State.attached
                    && obj_pruzina.state == ObjPruzina.State.attached
                    && obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached
                    && obj_predohranitel.state == ObjPredohranitel.State.hold
            )
                result = true;
        }
        // Example: step 4 with penal and magazin detached, isControlFireCompleted true and all
        // else as for step 3 returns true. The same call with penal still attached returns false.
        return result;
    }

    /**
     * Called with the step a part action reports. A step is accepted only if it is exactly one
     * past progress_step in the current direction and checkProgress passes. A jump of two or more,
     * or a failed check, ends the game, opens the menu and plays the error sound. A step that does
     * not move in the current direction, such as a repeated one, is ignored.
     */
    public void moveProgress(int step) {
        // Disassembly direction: the step must be above progress_step. Example: progress_step 3
        // with step 5 gives a gap of 2 and ends the game; step 4 goes on to checkProgress.
        if ((screenGame.game_mode == ScreenGL_Game.GameMode.DISASSEMBLING
                || screenGame.game_mode == ScreenGL_Game.GameMode.DISASSEMBLING_ASSEMBLING1
                || screenGame.game_mode == ScreenGL_Game.GameMode.TUTORIAL_DISASSEMBLING)
                && step > progress_step) {
            if (step - progress_step > 1) {
                // неверная последовательность
                screenGame.game_state = ScreenGL_Game.GameState.END;
                // game_state END and the open menu are set together on each failure and finish
                // path in this method.
                screenGame.toggleMenu(true);
                SoundManager.error.play(1.0f);
            }
            else {
                // проверка корректности шага;
                if (checkProgress(ScreenGL_Game.GameMode.DISASSEMBLING, step)) {
                    // From here, the next accepted disassembly step must be exactly one higher.
                    progress_step = step;

                    // Only the tutorial mode moves the hints. The tips for step 11 clear the last
                    // highlight before the game ends.
                    if(screenGame.game_mode == ScreenGL_Game.GameMode.TUTORIAL_DISASSEMBLING)
                        setTips(step);

                    // Step 11 finishes disassembly. Plain and tutorial disassembly end the game,
                    // while the combined mode goes on to assembly; the ding plays in each case.
                    if(step == 11) {
                        if(screenGame.game_mode == ScreenGL_Game.GameMode.DISASSEMBLING
                                || screenGame.game_mode == ScreenGL_Game.GameMode.TUTORIAL_DISASSEMBLING) {
                            screenGame.game_state = ScreenGL_Game.GameState.END;
                            screenGame.toggleMenu(true);
                        }
                        else if(screenGame.game_mode == ScreenGL_Game.GameMode.DISASSEMBLING_ASSEMBLING1) {
                            // меняем режим разборки на сборку
                            progress_step = 0;
                            // Needed because assembly steps -1 to -5 in checkProgress require
                            // isControlFireCompleted to be false, while disassembly leaves it true
                            // from step 3 onward. Without this reset, step -1 could not pass.
                            obj_kryuchok.FullDisconnectAction(); // сбрасываем контроль огня
                            // progress_step was set to 0 just above, so assembly restarts and
                            // expects -1 next. The second block of this method sees the new mode
                            // in the same call, but step 11 is not below 0, so that block does
                            // nothing.
                            screenGame.game_mode = ScreenGL_Game.GameMode.DISASSEMBLING_ASSEMBLING2;
                        }
                        SoundManager.ding.play(1.0f);
                    }
                } else {
                    // неверный шаг
                    screenGame.game_state = ScreenGL_Game.GameState.END;
                    // A one-step move that fails the table ends the game the same way a skipped
                    // step does.
                    screenGame.toggleMenu(true);
                    SoundManager.error.play(1.0f);
                }
            }
        }
        // A separate if rather than an else, so it runs after the block above even when that block
        // changed the mode. Assembly direction: the step must be below progress_step.
        if ((screenGame.game_mode == ScreenGL_Game.GameMode.ASSEMBLING
                || screenGame.game_mode == ScreenGL_Game.GameMode.DISASSEMBLING_ASSEMBLING2
                || screenGame.game_mode == ScreenGL_Game.GameMode.TUTORIAL_ASSEMBLING)
                && step < progress_step)
        {
            // Example: progress_step -2 with step -4 gives -2, below -1, and ends the game; step
            // -3 gives -1 and goes on to checkProgress.
            if (step - progress_step < -1) {
                // неверная последовательность
                screenGame.game_state = ScreenGL_Game.GameState.END;
                screenGame.toggleMenu(true);
                SoundManager.error.play(1.0f);
            } else {
                // проверка корректности шага;
                if (checkProgress(ScreenGL_Game.GameMode.ASSEMBLING, step)) {
                    // From here, the next accepted assembly step must be exactly one lower.
                    progress_step = step;

                    // Only the tutorial assembly mode moves the hints. The tips for -11 clear
                    // soshki, the last highlight.
                    if(screenGame.game_mode == ScreenGL_Game.GameMode.TUTORIAL_ASSEMBLING)
                        setTips(step);

                    // Step -11 completes assembly in each mode that reaches this block, including
                    // the second half of the combined mode. The game ends with the menu and the
                    // ding.
                    if(step == -11) {
                        if(screenGame.game_mode == ScreenGL_Game.GameMode.ASSEMBLING
                                || screenGame.game_mode == ScreenGL_Game.GameMode.DISASSEMBLING_ASSEMBLING2
                                || screenGame.game_mode == ScreenGL_Game.GameMode.TUTORIAL_ASSEMBLING) {
                            // финал
                            screenGame.game_state = ScreenGL_Game.GameState.END;
                            screenGame.toggleMenu(true);
                        }
                        SoundManager.ding.play(1.0f);
                    }
                } else {
                    // неверный шаг
                    screenGame.game_state = ScreenGL_Game.GameState.END;
                    screenGame.toggleMenu(true);
                    SoundManager.error.play(1.0f);
                }
            }
        }
    }

    // вычисление общего статуса собранности
    public void recalcConnectedStatus(){

        // all_connected needs each listed part attached, predohranitel in hold, kryuchok not on
        // fire, flag closed and soshki attached. all_disconnected needs the listed parts detached,
        // zatvor disconnected and soshki opened; it does not look at predohranitel, flag or
        // kryuchok. Any other mix gives medium; for example, only magazin detached.
        if(obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached
                && obj_shompol.state == ObjShompol.State.attached
                && obj_pruzina.state == ObjPruzina.State.attached
                && obj_predohranitel.state == ObjPredohranitel.State.hold
                && obj_penal.state == ObjPenal.State.attached
                && obj_magazin.state == ObjMagazin.State.attached
                && obj_soshki.state == ObjSoshki.State.attached
                && !obj_kryuchok.isOnFire
                && obj_krishka.state == ObjKrishka.State.attached
                && obj_gaz_tube.state == ObjGazTube.State.attached
                && obj_flag.state == ObjFlag.State.closed
                && obj_plamegasitel.state == ObjPlamegasitel.State.attached
                && obj_zatvor.state == ObjZatvor.State.attached)
            state = State.all_connected;
        else if(obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached
                && obj_shompol.state == ObjShompol.State.detached
                && obj_pruzina.state == ObjPruzina.State.detached
                && obj_penal.state == ObjPenal.State.detached
                && obj_magazin.state == ObjMagazin.State.detached
                && obj_soshki.state == ObjSoshki.State.opened
                && obj_krishka.state == ObjKrishka.State.detached
                && obj_gaz_tube.state == ObjGazTube.State.detached
                && obj_plamegasitel.state == ObjPlamegasitel.State.detached
                && obj_zatvor.state == ObjZatvor.State.disconnected)
            state = State.all_disconnected;
        else
            state = State.medium;
    }

    // полная разборка
    public void DisconnectAll(){
        // Parts with a stored target are sent to the position set in the constructor. soshki,
        // flag, kryuchok and predohranitel take no position. zashyolka, the dummy, the bullet
        // objects and the flame are not called.
        obj_zatvornaya_rama.FullDisconnectAction(zatvornayaRamaDisconnectPosition);
        obj_zatvor.FullDisconnectAction(zatvorDisconnectPosition);
        obj_krishka.FullDisconnectAction(krishkaDisconnectPosition);
        obj_pruzina.FullDisconnectAction(pruzinaDisconnectPosition);
        obj_plamegasitel.FullDisconnectAction(plamegasitelDisconnectPosition);
        obj_magazin.FullDisconnectAction(magazinDisconnectPosition);
        obj_soshki.FullDisconnectAction();
        obj_flag.FullDisconnectAction();
        obj_gaz_tube.FullDisconnectAction(gazTubeDisconnectPosition);
        obj_kryuchok.FullDisconnectAction();
        obj_penal.FullDisconnectAction(penalDisconnectPosition);
        obj_predohranitel.FullDisconnectAction();
        obj_shompol.FullDisconnectAction(shompolDisconnectPosition);

        // Runs after all thirteen part calls, so state is derived from the parts as they stand
        // once every action has been called.
        recalcConnectedStatus();
    }

    /**
     * Calls the same thirteen parts as DisconnectAll, without positions. The final
     * recalcConnectedStatus gives all_connected only if each part ends in the state its first
     * condition lists and kryuchok is not on fire.
     */
    public void ConnectAll(){
        obj_zatvornaya_rama.FullConnectAction();
        obj_zatvor.FullConnectAction();
        obj_krishka.FullConnectAction();
        obj_pruzina.FullConnectAction();

        obj_plamegasitel.FullConnectAction();
        obj_magazin.FullConnectAction();
        obj_soshki.FullConnectAction();
        obj_flag.FullConnectAction();
        obj_gaz_tube.FullConnectAction();
        obj_kryuchok.FullConnectAction();
        obj_penal.FullConnectAction();

        obj_predohranitel.FullConnectAction();
        obj_shompol.FullConnectAction();

        recalcConnectedStatus();
    }

    /**
     * Applies one debug flag to fourteen parts. objDown, objPriklad, the dummy, the bullet objects
     * and the flame are not set here.
     */
    public void setShowRectangles(boolean toggle){
        // отображать прямоугольники для отладки
        obj_zatvornaya_rama.showRectangles = toggle;
        obj_zatvor.showRectangles = toggle;
        obj_krishka.showRectangles = toggle;
        obj_pruzina.showRectangles = toggle;
        obj_plamegasitel.showRectangles = toggle;
        obj_magazin.showRectangles = toggle;
        obj_soshki.showRectangles = toggle;
        obj_flag.showRectangles = toggle;
        obj_gaz_tube.showRectangles = toggle;
        obj_kryuchok.showRectangles = toggle;
        obj_penal.showRectangles = toggle;
        obj_predohranitel.showRectangles = toggle;
        obj_shompol.showRectangles = toggle;
        obj_zashyolka.showRectangles = toggle;
    }
}
