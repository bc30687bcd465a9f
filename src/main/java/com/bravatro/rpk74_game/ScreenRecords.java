/*
 * Shows a name, the saved best time and a medal for each of three timed modes, with the medal
 * picked from time limits in integer resources. Below them is a row of sign-in, sign-out,
 * achievements, global records and exit buttons. showRecords reads Settings on each resume, before
 * the base resume reloads resources. update first matches the buttons to Settings' sign-in flags
 * and then lets the base class handle input. Clicks call into Settings, and the achievements and
 * leaderboard calls are posted to the UI thread.
 */
package com.bravatro.rpk74_game;

import com.bravatro.gameframework.IGame;
import com.bravatro.gameframework.gl.TextureRegion;

/**
 * The best time of each timed mode with its medal, and the buttons to sign in and out and to show
 * the achievements and the global records.
 */
public class ScreenRecords extends ScreenMenuGL {

    // one row for each timed mode: assembling, disassembling, disassembling and assembling
    ScreenObjectTextGL[] obj_text_mode = new ScreenObjectTextGL[3];
    /**
     * Parallel arrays indexed by row, in the same order as obj_text_mode.
     */
    ScreenObjectTextGL[] obj_text_record = new ScreenObjectTextGL[3];
    ScreenObjectGL[] obj_medal = new ScreenObjectGL[3];

    ScreenObjectButtonGL btn_sign_in;
    ScreenObjectButtonGL btn_sign_out;
    ScreenObjectToggleGL btn_achievements;
    ScreenObjectToggleGL btn_global_records;
    ScreenObjectButtonGL btn_exit;

    public ScreenRecords(IGame game) {
        super(game);

        // Row 0 is assembling, row 1 disassembling and row 2 both, matching the rows that
        // showRecords passes.
        int[] mode_names = { R.string.txt_assembling, R.string.txt_disassembling, R.string.txt_disassembling_assembling };
        for (int row = 0; row < 3; row++) {
            // Rows step down 0.2 from 0.8 of the world height, with the name 0.035 above the row
            // and the time 0.035 below. For example, with WORLD_HEIGHT 1.6, row 1 is at 1.08 with
            // its texts at 1.115 and 1.045.
            float y = WORLD_HEIGHT * 0.8f - row * 0.2f;
            obj_text_mode[row] = new ScreenObjectTextGL(this, 0.4f, y + 0.035f, 0.7f, 0.05f);
            obj_text_mode[row].setText(this.game.getString(mode_names[row]));
            obj_text_record[row] = new ScreenObjectTextGL(this, 0.4f, y - 0.035f, 0.7f, 0.05f);
            obj_medal[row] = new ScreenObjectGL(this, TextureManager.tex_region_results_no, 0.87f, y, 0.15f, 0.15f);
            obj_medal[row].isEnabled = false;
            object_holder.addObj(obj_text_mode[row]);
            object_holder.addObj(obj_text_record[row]);
            object_holder.addObj(obj_medal[row]);
        }

        // The button row lies 0.7 below the first record row, which is 0.3 under the third row.
        float buttons_y = WORLD_HEIGHT * 0.8f - 0.7f;
        // Sign-in and sign-out share one place, and update shows each by its own Settings flag.
        btn_sign_in = new ScreenObjectButtonGL(this, TextureManager.tex_region_results_google_plus_sign_in, 0.13f, buttons_y, 0.18f, 0.18f);
        btn_sign_out = new ScreenObjectButtonGL(this, TextureManager.tex_region_results_google_plus_sign_out, 0.13f, buttons_y, 0.18f, 0.18f);
        // Both toggles are switched every frame by show_sign_out in update.
        btn_achievements = new ScreenObjectToggleGL(this, TextureManager.tex_region_results_achievements_on,
                TextureManager.tex_region_results_achievements_off, 0.38f, buttons_y, 0.18f, 0.18f);
        btn_global_records = new ScreenObjectToggleGL(this, TextureManager.tex_region_results_global_records_on,
                TextureManager.tex_region_results_global_records_off, 0.63f, buttons_y, 0.18f, 0.18f);
        btn_exit = new ScreenObjectButtonGL(this, TextureManager.tex_region_menu_exit, 0.88f, buttons_y, 0.18f, 0.18f);

        // Sign-out is added after sign-in, so where the two overlap it lies on top and is asked
        // first.
        object_holder.addObj(btn_sign_in);
        object_holder.addObj(btn_sign_out);
        object_holder.addObj(btn_achievements);
        object_holder.addObj(btn_global_records);
        object_holder.addObj(btn_exit);
    }

    /**
     * The saved times in seconds, with the medals that the game gives for them.
     */
    private void showRecords() {
        Settings settings = game.getSettings();
        showRecord(0, settings.record_assembling, R.integer.assembling_exelent_time,
                R.integer.assembling_good_time, R.integer.assembling_satisafctorily_time);
        showRecord(1, settings.record_disassembling, R.integer.disassembling_exelent_time,
                R.integer.disassembling_good_time, R.integer.disassembling_satisafctorily_time);
        showRecord(2, settings.record_disassembling_assembling, R.integer.disassembling_assembling_exelent_time,
                R.integer.disassembling_assembling_good_time, R.integer.disassembling_assembling_satisafctorily_time);
    }

    /**
     * A record of -1 means no saved time and shows "-" with the no-medal image. Otherwise the
     * first limit that the time is strictly below picks the medal. For example, with limits of 30,
     * 45 and 60, a time of 42.5 gets silver and exactly 60 gets the bad medal.
     */
    private void showRecord(int row, Float record, int exelent_time, int good_time, int satisafctorily_time) {
        TextureRegion medal;
        if (record == -1)
            medal = TextureManager.tex_region_results_no;
        else if (record < game.getResources().getInteger(exelent_time))
            medal = TextureManager.tex_region_results_gold_small;
        else if (record < game.getResources().getInteger(good_time))
            medal = TextureManager.tex_region_results_silver_small;
        else if (record < game.getResources().getInteger(satisafctorily_time))
            medal = TextureManager.tex_region_results_bronze_small;
        else
            medal = TextureManager.tex_region_results_bad_small;
        obj_medal[row].texture_region = medal;
        // The time is printed in Float's own string form followed by the seconds word, so 42.5
        // shows as "42.5" and that word.
        obj_text_record[row].setText(record == -1 ? "-" : record + " " + game.getString(R.string.txt_seconds));
    }

    @Override
    public void update(float deltaTime) {
        Settings settings = game.getSettings();

        // The buttons follow the sign-in state, which the sign-in callbacks change.
        btn_sign_in.changeVisible(settings.show_sign_in);
        btn_sign_out.changeVisible(settings.show_sign_out);
        btn_achievements.toggle(settings.show_sign_out);
        btn_global_records.toggle(settings.show_sign_out);

        // The flags are applied before input is handled, so a release this frame meets the buttons
        // as they are now set.
        super.update(deltaTime);
    }

    @Override
    void onBack() {
        game.setMainScreen();
    }

    @Override
    void onClicks() {
        // Sign-in and sign-out run on the thread that calls update, unlike the two calls below.
        if(btn_sign_in.click()) game.getSettings().signin();
        if(btn_sign_out.click()) game.getSettings().signout();
        // Settings shows its toasts and dialogs, which need the UI thread.
        if(btn_achievements.click()) game.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both calls run in one UI-thread task, so the push always comes before the show.
                game.getSettings().pushAchievements();
                game.getSettings().show_achievements();
            }
        });
        if(btn_global_records.click()) game.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                game.getSettings().pushLeaderboards();
                game.getSettings().show_leaderboards();
            }
        });
        if(btn_exit.click()) game.setMainScreen();
    }

    @Override
    public void resume() {
        // The records are read here rather than in the constructor, so they are refreshed on each
        // resume.
        showRecords();
        super.resume();
    }
}
