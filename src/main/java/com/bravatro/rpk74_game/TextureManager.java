/*
 * Keeps every image the RPK-74 game draws in static fields, so all code in the game shares one set
 * of graphics. CreateTextures loads seven image files into Texture objects and then cuts them into
 * named TextureRegion fields for the background, menu, results and weapon-part images. reload
 * re-runs each Texture's own reload once, guarded by isLoaded. CreateTextures must run first: the
 * regions and reload both use the Texture fields, which stay null until it has run.
 */
package com.bravatro.rpk74_game;

import com.bravatro.gameframework.IGame;
import com.bravatro.gameframework.gl.Texture;
import com.bravatro.gameframework.gl.TextureRegion;

public class TextureManager {

	/**
	 * The seven source textures stay package-private and are only reached through the regions
	 * below. They remain null until CreateTextures assigns them, and reload dereferences each one.
	 */
	static Texture font = null;
	static Texture game_background = null;
	static Texture menu_background = null;
	static Texture info_tex_map = null;
	static Texture rpk74_tex_map = null;
	static Texture menu_tex_map = null;
	static Texture results_tex_map = null;

	/**
	 * The public regions are the handles that drawing code uses. Each one holds the Texture it was
	 * built from, so a region is only usable after CreateTextures has filled it in.
	 */
	public static TextureRegion tex_region_font = null;
	public static TextureRegion tex_region_game_background = null;
	public static TextureRegion tex_region_menu_background = null;
	public static TextureRegion tex_region_menu_info_bckgrnd = null;

	// /////////////////// RPK74 ///////////////////

	public static TextureRegion tex_region_rpk_up = null;
	public static TextureRegion tex_region_rpk_down = null;
	public static TextureRegion tex_region_rpk_predohranitel = null;
	public static TextureRegion tex_region_rpk_kryuchok = null;
	public static TextureRegion tex_region_rpk_zashyolka = null;
	public static TextureRegion tex_region_rpk_shompol = null;
	public static TextureRegion tex_region_rpk_priklad = null;
	public static TextureRegion tex_region_rpk_soshky = null;
	public static TextureRegion tex_region_rpk_magazin = null;

	public static TextureRegion tex_region_rpk_bullet_box = null;
	public static TextureRegion tex_region_rpk_bullet_shell = null;
	public static TextureRegion tex_region_rpk_bullet = null;

	public static TextureRegion tex_region_rpk_flag = null;

	public static TextureRegion tex_region_rpk_flame = null;
	public static TextureRegion tex_region_rpk_plamegasitel_frames = null;

	public static TextureRegion tex_region_rpk_gaz_tube = null;

	public static TextureRegion tex_region_rpk_krishka_up = null;
	public static TextureRegion tex_region_rpk_krishka_down = null;

	public static TextureRegion tex_region_rpk_pruzina_up = null;
	public static TextureRegion tex_region_rpk_pruzina_center = null;
	public static TextureRegion tex_region_rpk_pruzina_down = null;

	public static TextureRegion tex_region_rpk_zatvornaya_rama = null;
	public static TextureRegion tex_region_rpk_zatvor = null;
	public static TextureRegion tex_region_rpk_penal = null;
	public static TextureRegion tex_region_rpk_zoom_tutorial = null;

	// ///////////////////// MENU ///////////////----------------------

	public static TextureRegion tex_region_menu_ak74_btn = null;
	/**
	 * The weapon-choice buttons are grouped under MENU by name, but CreateTextures cuts all six
	 * from results_tex_map, not menu_tex_map. Anyone editing either atlas image must check which
	 * texture each region really comes from.
	 */
	public static TextureRegion tex_region_menu_svd_btn = null;
	public static TextureRegion tex_region_menu_makar_btn = null;
	public static TextureRegion tex_region_menu_tt_btn = null;
	public static TextureRegion tex_region_menu_pkm_btn = null;
	public static TextureRegion tex_region_menu_ak3d_btn = null;

	public static TextureRegion tex_region_menu_background_transparent_black = null;
	public static TextureRegion tex_region_menu_resume = null;
	public static TextureRegion tex_region_menu_restart = null;
	public static TextureRegion tex_region_menu_btn = null;
	public static TextureRegion tex_region_menu_exit = null;
	public static TextureRegion tex_region_menu_settings = null;
	public static TextureRegion tex_region_menu_btn_assembling = null;
	public static TextureRegion tex_region_menu_btn_disassembling = null;
	public static TextureRegion tex_region_menu_btn_disassembling_assembling = null;
	public static TextureRegion tex_region_menu_calibration_x_axis = null;
	public static TextureRegion tex_region_menu_calibration_y_axis = null;
	public static TextureRegion tex_region_menu_next = null;

	public static TextureRegion tex_region_menu_ok = null;
	public static TextureRegion tex_region_menu_not_ok = null;
	public static TextureRegion tex_region_menu_info = null;
	public static TextureRegion tex_region_menu_records = null;

	public static TextureRegion tex_region_menu_btn_plus1 = null;

	public static TextureRegion tex_region_menu_help_arrow = null;

	public static TextureRegion tex_region_results_bad = null;
	public static TextureRegion tex_region_results_no = null;

	public static TextureRegion tex_region_results_bronze = null;
	public static TextureRegion tex_region_results_silver = null;
	public static TextureRegion tex_region_results_gold = null;

	public static TextureRegion tex_region_results_bad_small = null;
	public static TextureRegion tex_region_results_bronze_small = null;
	public static TextureRegion tex_region_results_silver_small = null;
	public static TextureRegion tex_region_results_gold_small = null;

	public static TextureRegion tex_region_results_record_table = null;
	public static TextureRegion tex_region_results_share_records = null;
	public static TextureRegion tex_region_results_global_records_off = null;
	public static TextureRegion tex_region_results_global_records_on = null;

	public static TextureRegion tex_region_results_achievements_off = null;
	public static TextureRegion tex_region_results_achievements_on = null;

	public static TextureRegion tex_region_results_google_plus_sign_in = null;
	public static TextureRegion tex_region_results_google_plus_sign_out = null;

	/**
	 * Only reload reads or writes this flag in the shown code, and CreateTextures leaves it false.
	 * After CreateTextures the first reload call therefore reloads all seven textures, and later
	 * calls do nothing while the flag stays true.
	 */
	public static boolean isLoaded = false;

	/**
	 * Builds all textures first and all regions after, because each region constructor takes one
	 * of the just-created Texture objects. Any region built before its texture is assigned would
	 * receive null. Calling this again creates fresh Texture and TextureRegion objects and
	 * overwrites every field, so references copied out earlier still point at the old objects.
	 */
	public static void CreateTextures(IGame game) {

		// Each file name is an image asset loaded through the game object. info.png is stored in
		// info_tex_map even though it is not named like the other maps.
		font = new Texture(game, "font.png");
		game_background = new Texture(game, "game-background.png");
		menu_background = new Texture(game, "menu-background.png");
		rpk74_tex_map = new Texture(game, "rpk74-tex-map.png");
		menu_tex_map = new Texture(game, "menu-tex-map.png");
		results_tex_map = new Texture(game, "results-tex-map.png");
		info_tex_map = new Texture(game, "info.png");

		// The font, the menu background and later the info background use the one-argument
		// constructor, with no rectangle, so each covers its whole texture.
		tex_region_font = new TextureRegion(font);
		// The game background is the only full-picture region given an explicit rectangle: 1000 by
		// 1000 starting at the origin of its texture.
		tex_region_game_background = new TextureRegion(game_background, 0, 0,
				1000, 1000);
		tex_region_menu_background = new TextureRegion(menu_background);

		// The result-screen images are all cut from results_tex_map. Each region is defined only
		// by its four integers, so moving an image inside results-tex-map.png means updating the
		// matching numbers here.
		tex_region_results_no = new TextureRegion(results_tex_map, 1, 131, 128,
				128);

		tex_region_results_bad = new TextureRegion(results_tex_map, 8, 274,
				256, 256);

		// The four small result badges share one size, 128 by 128, at offsets 0, 128, 256 and 383
		// along the top of the atlas. The large bronze, silver and gold images further down are
		// 200 wide with slightly different heights.
		tex_region_results_bad_small = new TextureRegion(results_tex_map, 383,
				0, 128, 128);
		tex_region_results_bronze_small = new TextureRegion(results_tex_map,
				256, 0, 128, 128);
		tex_region_results_silver_small = new TextureRegion(results_tex_map, 0,
				0, 128, 128);
		tex_region_results_gold_small = new TextureRegion(results_tex_map, 128,
				0, 128, 128);

		tex_region_results_bronze = new TextureRegion(results_tex_map, 608, 7,
				200, 374);

		tex_region_results_silver = new TextureRegion(results_tex_map, 818, 6,
				200, 383);

		tex_region_results_gold = new TextureRegion(results_tex_map, 403, 8,
				200, 374);

		tex_region_results_share_records = new TextureRegion(results_tex_map,
				548, 425, 228, 241);

		tex_region_results_global_records_on = new TextureRegion(results_tex_map,
				813, 655, 200, 200);
		tex_region_results_global_records_off = new TextureRegion(results_tex_map,
				808, 430, 200, 200);

		tex_region_results_achievements_on = new TextureRegion(results_tex_map,
				9, 752, 200, 200);
		tex_region_results_achievements_off = new TextureRegion(results_tex_map,
				10, 536, 200, 200);

		tex_region_results_google_plus_sign_in = new TextureRegion(results_tex_map, 286, 286, 62, 61);
		tex_region_results_google_plus_sign_out = new TextureRegion(results_tex_map, 286, 361, 62, 61);

		// These six button regions come from results_tex_map. The AK-3D button is larger, 256 by
		// 256, while the other five are 150 or 130 square.
		tex_region_menu_ak74_btn = new TextureRegion(results_tex_map, 394, 590,
				150, 150);
		tex_region_menu_makar_btn = new TextureRegion(results_tex_map, 235,
				746, 150, 150);
		tex_region_menu_svd_btn = new TextureRegion(results_tex_map, 274, 448,
				130, 130);
		tex_region_menu_pkm_btn = new TextureRegion(results_tex_map, 390, 747,
				150, 150);
		tex_region_menu_tt_btn = new TextureRegion(results_tex_map, 409, 448,
				130, 130);
		tex_region_menu_ak3d_btn = new TextureRegion(results_tex_map, 550, 676,
				256, 256);

		// From here to the help arrow, all menu regions are cut from menu_tex_map. The
		// semi-transparent black tile is only 96 by 96.
		tex_region_menu_background_transparent_black = new TextureRegion(
				menu_tex_map, 260, 573, 96, 96);

		tex_region_menu_calibration_x_axis = new TextureRegion(menu_tex_map,
				717, 456, 300, 300);
		tex_region_menu_calibration_y_axis = new TextureRegion(menu_tex_map,
				400, 463, 300, 300);
		tex_region_menu_exit = new TextureRegion(menu_tex_map, 1, 508, 256, 256);
		tex_region_menu_next = new TextureRegion(menu_tex_map, 300, 299, 150,
				150);
		tex_region_menu_resume = new TextureRegion(menu_tex_map, 615, 302, 150,
				150);
		tex_region_menu_ok = new TextureRegion(menu_tex_map, 906, 318, 100, 100);
		tex_region_menu_not_ok = new TextureRegion(menu_tex_map, 782, 318, 100,
				100);
		tex_region_menu_restart = new TextureRegion(menu_tex_map, 453, 300,
				150, 150);
		tex_region_menu_settings = new TextureRegion(menu_tex_map, 292, 804,
				204, 204);
		tex_region_menu_records = new TextureRegion(menu_tex_map, 494, 764,
				256, 256);
		tex_region_menu_info = new TextureRegion(menu_tex_map, 5, 765, 256, 256);
		tex_region_menu_btn_plus1 = new TextureRegion(menu_tex_map, 758, 763,
				256, 256);
		// The four wide buttons are all 300 by 150. They sit along the top rows of menu_tex_map,
		// with the assembling button directly below the plain button, 151 pixels down.
		tex_region_menu_btn = new TextureRegion(menu_tex_map, 0, 0, 300, 150);
		tex_region_menu_btn_assembling = new TextureRegion(menu_tex_map, 0,
				151, 300, 150);
		tex_region_menu_btn_disassembling = new TextureRegion(menu_tex_map,
				309, 1, 300, 150);
		tex_region_menu_btn_disassembling_assembling = new TextureRegion(
				menu_tex_map, 626, 2, 300, 150);
		tex_region_menu_help_arrow = new TextureRegion(menu_tex_map, 352, 168,
				412, 103);

		// The info background spans all of info.png, so it needs no rectangle.
		tex_region_menu_info_bckgrnd = new TextureRegion(info_tex_map);

		// Every weapon-part region below is cut from rpk74_tex_map. The upper body is the tallest
		// at 1409, so this atlas must be at least that tall for the rectangle to fit.
		tex_region_rpk_up = new TextureRegion(rpk74_tex_map, 0, 1, 329, 1409);
		tex_region_rpk_down = new TextureRegion(rpk74_tex_map, 333, 4,
				77, 921);
		tex_region_rpk_priklad = new TextureRegion(rpk74_tex_map, 418, 1, 187,
				404);
		
		tex_region_rpk_pruzina_center = new TextureRegion(
				rpk74_tex_map, 620, 3, 56, 600);
		tex_region_rpk_pruzina_down = new TextureRegion(rpk74_tex_map,
				679, 4, 25, 547);
		tex_region_rpk_pruzina_up = new TextureRegion(rpk74_tex_map, 560,
				414, 25, 547);
		tex_region_rpk_krishka_up = new TextureRegion(rpk74_tex_map, 735, 4,
				116, 854);
		tex_region_rpk_krishka_down = new TextureRegion(rpk74_tex_map, 856,
				6, 114, 850);
		tex_region_rpk_shompol = new TextureRegion(rpk74_tex_map, 1005, 2,
				9, 892);

		tex_region_rpk_zatvornaya_rama = new TextureRegion(rpk74_tex_map,
				479, 413, 79, 611);
		tex_region_rpk_zatvor = new TextureRegion(rpk74_tex_map, 938, 1284,
				69, 228);
		tex_region_rpk_gaz_tube = new TextureRegion(rpk74_tex_map, 415, 406,
				54, 605);

		tex_region_rpk_flag = new TextureRegion(rpk74_tex_map, 919, 1133, 98,
				146);

		// The part regions are grouped by name rather than by position, so their rectangles are
		// spread across the whole atlas. The bullet and shell, for example, share the same 19 by
		// 105 size but sit side by side near y 1410.
		tex_region_rpk_zashyolka = new TextureRegion(rpk74_tex_map, 660, 1430,
				164, 62);
		tex_region_rpk_kryuchok = new TextureRegion(rpk74_tex_map, 683, 864,
				232, 118);
		tex_region_rpk_penal = new TextureRegion(rpk74_tex_map, 982, 933, 38,
				168);
		tex_region_rpk_predohranitel = new TextureRegion(rpk74_tex_map, 603,
				619, 76, 364);
		tex_region_rpk_plamegasitel_frames = new TextureRegion(rpk74_tex_map,
				4, 1422, 408, 75);
		tex_region_rpk_magazin = new TextureRegion(rpk74_tex_map, 350, 1202,
				530, 200);
		// The bipod region is the widest cut, 1015 by 530 from y 1518, so it reaches the bottom of
		// the used part of the atlas.
		tex_region_rpk_soshky = new TextureRegion(rpk74_tex_map, 0, 1518,
				1015, 530);
		tex_region_rpk_bullet = new TextureRegion(rpk74_tex_map, 868, 1408,
				19, 105);
		tex_region_rpk_bullet_shell = new TextureRegion(rpk74_tex_map, 842,
				1410, 19, 105);
		tex_region_rpk_bullet_box = new TextureRegion(rpk74_tex_map, 835,
				986, 131, 160);
		tex_region_rpk_flame = new TextureRegion(rpk74_tex_map, 327, 1041,
				500, 150);
		tex_region_rpk_zoom_tutorial = new TextureRegion(rpk74_tex_map, 425,
				1411, 150, 103);
	}

	/**
	 * Asks each of the seven textures to reload itself, which keeps the region fields valid
	 * without rebuilding them. It needs CreateTextures to have run, or the first dereference fails
	 * on a null field.
	 */
	public static void reload() {
		// The guard limits the work to one pass: with isLoaded false, all seven textures are
		// reloaded and the flag is set, and a second call skips everything.
		if (!isLoaded) {
			font.reload();
			game_background.reload();
			menu_background.reload();
			rpk74_tex_map.reload();
			menu_tex_map.reload();
			results_tex_map.reload();
			info_tex_map.reload();
			// The flag is set only after all seven reload calls return. If any reload throws, the
			// flag stays false and the next call starts again from the font.
			isLoaded = true;
		}
	}
}
