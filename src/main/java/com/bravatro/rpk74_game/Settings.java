/*
 * Holds the game's stored options and best times and connects them to Google Play Games sign-in,
 * achievements and leaderboards. Every value is kept in the default SharedPreferences as a string
 * and parsed back into the boxed public fields. The constructor fills in missing keys, loads the
 * values, counts this start and saves. Sign-in state is mirrored in show_sign_in and
 * show_sign_out, which are set by the GameHelper listener callbacks and by the sign-in actions.
 * Calls that show helper UI are posted to the activity's UI thread, while the push methods run on
 * the caller's thread.
 */
package com.bravatro.rpk74_game;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;

public class Settings implements GameHelper.GameHelperListener
{
	/**
	 * Starts as signed out: the sign-in option is shown and sign-out is hidden until a callback or
	 * action changes them.
	 */
	public boolean show_sign_in = true;
	public boolean show_sign_out = false;
	/**
	 * Counts constructions of Settings across runs. The constructor adds one and saves each time.
	 */
	public Integer startCounter = 0;
	
	/**
	 * These field values are written to preferences only for keys that are absent, and are then
	 * replaced by whatever is stored.
	 */
	public Integer x_axis_num = 0;
	public Integer y_axis_num = 1;
	public Integer x_axis_multiplier = -1;
	public Integer y_axis_multiplier = -1;
	
	public Float record_assembling = -1f;                 // -1 means not played yet
	public Float record_disassembling = -1f;
	public Float record_disassembling_assembling = -1f;
	
	public Boolean show_fps = false;
	public Boolean show_bounds = false;
	public Boolean two_fingers_move = false;
	public Boolean invert_move = false;
	public Boolean ads_clicked = false;
	
	Application app;
	Activity main_activity;
    GameHelper mHelper;
    
    SharedPreferences prefs;
    
    public Settings(Application app, Activity main_activity)
    {
    	this.app = app;
    	this.main_activity = main_activity;
    	// Order matters here. Missing keys are written first, then loaded, and only then is the
    	// counter incremented and saved. On a first run, 0 is stored, loaded, raised to 1 and
    	// saved.
    	checkDefaults();
		loadPrefs();
		startCounter ++;
		savePrefs();
		
    	// Create the Google Api Client with access to Games
    	mHelper = new GameHelper(main_activity, GameHelper.CLIENT_GAMES);
    	// Registers this object as the listener, so onSignInSucceeded and onSignInFailed receive
    	// the helper's sign-in results.
    	mHelper.setup(this);
    }
    
    public void onStart()
    {
    	// The activity's lifecycle events and activity results are passed to the helper, which
    	// manages its connection and sign-in resolution from them.
    	mHelper.onStart(main_activity);
    }
    
    public void onStop()
    {
    	mHelper.onStop();
    }
    
    public void onActivityResult(int request, int response, Intent data) 
    {
        mHelper.onActivityResult(request, response, data);
    }
    
    private void checkDefaults()
    {
    	prefs = PreferenceManager.getDefaultSharedPreferences(app);
        SharedPreferences.Editor editor = prefs.edit();
        // Only keys that are not already stored get the field defaults, so values the user already
        // has are kept. commit() writes synchronously.
        if (!prefs.contains("startCounter")) 
        	editor.putString("startCounter", startCounter.toString());
        if (!prefs.contains("x_axis_num")) 
        	editor.putString("x_axis_num", x_axis_num.toString());
        if (!prefs.contains("x_axis_multiplier")) 
        	editor.putString("x_axis_multiplier", x_axis_multiplier.toString());
        if (!prefs.contains("y_axis_num")) 
        	editor.putString("y_axis_num", y_axis_num.toString());
        if (!prefs.contains("y_axis_multiplier")) 
        	editor.putString("y_axis_multiplier", y_axis_multiplier.toString());
        if (!prefs.contains("record_assembling")) 
        	editor.putString("record_assembling", record_assembling.toString());
        if (!prefs.contains("record_disassembling")) 
        	editor.putString("record_disassembling", record_disassembling.toString());
        if (!prefs.contains("record_disassembling_assembling")) 
        	editor.putString("record_disassembling_assembling", record_disassembling_assembling.toString());
        if (!prefs.contains("show_fps")) 
        	editor.putString("show_fps", show_fps.toString());
        if (!prefs.contains("show_bounds")) 
        	editor.putString("show_bounds", show_bounds.toString());
        if (!prefs.contains("two_fingers_move")) 
        	editor.putString("two_fingers_move", two_fingers_move.toString());
        if (!prefs.contains("invert_move")) 
        	editor.putString("invert_move", invert_move.toString());
        if (!prefs.contains("ads_clicked")) 
        	editor.putString("ads_clicked", ads_clicked.toString());
        editor.commit();
    }
    
	private void loadPrefs()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Each value is read as a string and parsed. A stored string that does not parse makes
        // Integer.valueOf or Float.valueOf throw NumberFormatException. Boolean.valueOf returns
        // true only for "true", ignoring case. Floats round-trip through toString; for example,
        // -1f is stored as "-1.0".
        startCounter = Integer.valueOf(prefs.getString("startCounter", startCounter.toString()));
        x_axis_num = Integer.valueOf(prefs.getString("x_axis_num", x_axis_num.toString()));
        x_axis_multiplier = Integer.valueOf(prefs.getString("x_axis_multiplier", x_axis_multiplier.toString()));
        y_axis_num = Integer.valueOf(prefs.getString("y_axis_num", y_axis_num.toString()));
        y_axis_multiplier = Integer.valueOf(prefs.getString("y_axis_multiplier", y_axis_multiplier.toString()));
        record_assembling = Float.valueOf(prefs.getString("record_assembling", record_assembling.toString()));
        record_disassembling = Float.valueOf(prefs.getString("record_disassembling", record_disassembling.toString()));
        record_disassembling_assembling = Float.valueOf(prefs.getString("record_disassembling_assembling", record_disassembling_assembling.toString()));
        show_fps = Boolean.valueOf(prefs.getString("show_fps", show_fps.toString()));
        show_bounds = Boolean.valueOf(prefs.getString("show_bounds", show_bounds.toString()));
        two_fingers_move = Boolean.valueOf(prefs.getString("two_fingers_move", two_fingers_move.toString()));
        invert_move = Boolean.valueOf(prefs.getString("invert_move", invert_move.toString()));
        ads_clicked = Boolean.valueOf(prefs.getString("ads_clicked", ads_clicked.toString()));
	}
    
    public void savePrefs() 
    {      
    	// Writes every field unconditionally and overwrites the stored values. Changes to the
    	// public fields are persisted only when this runs.
    	prefs = PreferenceManager.getDefaultSharedPreferences(app);
    	SharedPreferences.Editor editor = prefs.edit();
        editor.putString("startCounter", startCounter.toString());
        editor.putString("x_axis_num", x_axis_num.toString());
        editor.putString("y_axis_num", y_axis_num.toString());
        editor.putString("x_axis_multiplier", x_axis_multiplier.toString());
        editor.putString("y_axis_multiplier", y_axis_multiplier.toString());
        editor.putString("record_assembling", record_assembling.toString());
        editor.putString("record_disassembling", record_disassembling.toString());
        editor.putString("record_disassembling_assembling", record_disassembling_assembling.toString());
        editor.putString("show_fps", show_fps.toString());
        editor.putString("show_bounds", show_bounds.toString());
        editor.putString("two_fingers_move", two_fingers_move.toString());
        editor.putString("invert_move", invert_move.toString());
        editor.putString("ads_clicked", ads_clicked.toString());
        editor.commit();
    }
    
	@Override
	public void onSignInFailed() 
	{
		// Called by the helper when sign-in fails, so the sign-in option is offered again.
		show_sign_in = true;
		show_sign_out = false;
	}

	@Override
	public void onSignInSucceeded()
	{
		// Called by the helper on successful sign-in, so sign-out is offered instead.
		show_sign_in = false;
		show_sign_out = true;
	}
	
	public void signin()
	{
		// Both options are hidden while sign-in is in progress, until onSignInSucceeded or
		// onSignInFailed restores one of them.
		show_sign_in = false;
		show_sign_out = false;
		
		// The helper's sign-in flow shows UI, so it is posted to the UI thread and this method
		// returns before the flow starts.
		main_activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{				
				mHelper.beginUserInitiatedSignIn();
			}
		});
	}

	public void signout()
	{
		// The flags change at once, but the actual sign-out runs later on the UI thread.
		show_sign_in = true;
		show_sign_out = false;
		
		main_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				mHelper.signOut();
			}
		});
	}

	public void show_achievements() 
	{

		main_activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// Sign-in is checked when the runnable runs, not when the method is called. The
				// flags are corrected to match the result in both branches.
				if(mHelper.isSignedIn())
				{
					// 9003 is the request code, so the result of this screen reaches the
					// activity's onActivityResult with that value.
					main_activity.startActivityForResult(
							Games.Achievements.getAchievementsIntent(mHelper.getApiClient()), 9003);
					
					show_sign_in = false;
					show_sign_out = true;
				}
				else
				{
					mHelper.makeSimpleDialog(main_activity.getString(R.string.achievements_not_available));
					
					show_sign_in = true;
					show_sign_out = false;
				}
			}
		});
	}

	public void show_leaderboards() 
	{
		main_activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				if(mHelper.isSignedIn())
				{
					// The same pattern as achievements, with 9004 as the request code for the
					// leaderboard screen.
					main_activity.startActivityForResult(
							Games.Leaderboards.getAllLeaderboardsIntent(mHelper.getApiClient()), 9004);
					
					show_sign_in = false;
					show_sign_out = true;
				}
				else
				{
					mHelper.makeSimpleDialog(main_activity.getString(R.string.leaderboards_not_available));
					
					show_sign_in = true;
					show_sign_out = false;
				}
			}
		});
	}

	public void pushAchievements()
	{
		// Without sign-in nothing is unlocked, and the user is only told that progress is saved
		// locally.
		if (mHelper.isSignedIn())
		{
			// Unlocked once the stored start count reaches 50, which happens on the fiftieth
			// construction.
			if(startCounter >= 50)
			{
				Games.Achievements.unlock(mHelper.getApiClient(), main_activity.getString(R.string.achievement_player));
			}
			
			if(ads_clicked)
			{
				Games.Achievements.unlock(mHelper.getApiClient(), main_activity.getString(R.string.achievement_sponsor));
			}
			
			// The tier checks need all three records set, because -1 would pass every less-than
			// test. The three tiers are checked independently, so one call can unlock several.
			if(record_assembling != -1 && record_disassembling != -1 && record_disassembling_assembling != -1)
			{
				// Each Float record is unboxed and compared with an integer resource threshold,
				// for example 30.5 < 31.
				if(record_assembling < main_activity.getResources().getInteger(R.integer.assembling_satisafctorily_time) &&
				   record_disassembling < main_activity.getResources().getInteger(R.integer.disassembling_satisafctorily_time) &&
				   record_disassembling_assembling < main_activity.getResources().getInteger(R.integer.disassembling_assembling_satisafctorily_time))
				{
					Games.Achievements.unlock(mHelper.getApiClient(), main_activity.getString(R.string.achievement_all_bronze));
				}
				
				if(record_assembling < main_activity.getResources().getInteger(R.integer.assembling_good_time) &&
				   record_disassembling < main_activity.getResources().getInteger(R.integer.disassembling_good_time) &&
				   record_disassembling_assembling < main_activity.getResources().getInteger(R.integer.disassembling_assembling_good_time))
				{
					Games.Achievements.unlock(mHelper.getApiClient(), main_activity.getString(R.string.achievement_all_silver));
				}
				
				if(record_assembling < main_activity.getResources().getInteger(R.integer.assembling_exelent_time) &&
				   record_disassembling < main_activity.getResources().getInteger(R.integer.disassembling_exelent_time) &&
				   record_disassembling_assembling < main_activity.getResources().getInteger(R.integer.disassembling_assembling_exelent_time))
				{
					Games.Achievements.unlock(mHelper.getApiClient(), main_activity.getString(R.string.achievement_all_gold));
				}
			}
			
			Toast.makeText(main_activity, main_activity.getString(R.string.progress_will_be_uploaded), Toast.LENGTH_LONG).show();	
		}
		else
		{
			Toast.makeText(main_activity, main_activity.getString(R.string.progress_saved_localy), Toast.LENGTH_LONG).show();	
		}
	}

	public void pushLeaderboards() 
	{
		if(mHelper.isSignedIn())
		{					
			// Each mode that has been played is submitted on its own as a long. The record is
			// multiplied by 1000 and truncated, so 12.3456 becomes 12345.
			if(record_assembling != -1)
				Games.Leaderboards.submitScore(mHelper.getApiClient(), main_activity.getString(R.string.leaderboard_assembling), (long)(record_assembling * 1000f));
			
			if(record_disassembling != -1)
				Games.Leaderboards.submitScore(mHelper.getApiClient(), main_activity.getString(R.string.leaderboard_disassembling), (long)(record_disassembling * 1000f));
			
			if(record_disassembling_assembling != -1)
				Games.Leaderboards.submitScore(mHelper.getApiClient(), main_activity.getString(R.string.leaderboard_disassembling_assembling), (long)(record_disassembling_assembling * 1000f));
			
			// This message appears after submitting even when no record was set and nothing was
			// sent.
			Toast.makeText(main_activity, main_activity.getString(R.string.progress_will_be_uploaded), Toast.LENGTH_LONG).show();
		}
		else
		{
			Toast.makeText(main_activity, main_activity.getString(R.string.progress_saved_localy), Toast.LENGTH_LONG).show();
		}	
	}

}
