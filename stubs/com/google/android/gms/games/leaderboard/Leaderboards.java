// Stand-in for Play Games leaderboards: each board keeps its best (lowest) score in memory.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedHashMap;
import java.util.Map;

public class Leaderboards {

	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

	public final Map<String, Long> scores = new LinkedHashMap<String, Long>();

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return new Intent(ACTION_SHOW_LEADERBOARDS);
	}

	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		if (client.isConnected()) {
			// Keeps the lowest only; Play Games boards can rank higher scores best.
			scores.merge(leaderboardId, score, Math::min);
		}
	}
}
