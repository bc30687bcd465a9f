// Stand-in for Play Games achievements: unlocks are kept in memory, nothing is uploaded.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedHashSet;
import java.util.Set;

public class Achievements {

	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

	/**
	 * Play Games has no such field; this stub uses it to expose recorded unlocks.
	 */
	public final Set<String> unlocked = new LinkedHashSet<String>();

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent(ACTION_SHOW_ACHIEVEMENTS);
	}

	public void unlock(GoogleApiClient client, String achievementId) {
		if (client.isConnected()) {
			unlocked.add(achievementId);
		}
	}
}
