// Stand-in for Google Play Games' LeaderboardsClient (see Games).
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;

public class LeaderboardsClient
{
	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
	/** The intent's extra: a HashMap from each leaderboard's id to its best score. */
	public static final String EXTRA_SCORES = "scores";

	private final HashMap<String, Long> mBestScores = new HashMap<String, Long>();

	LeaderboardsClient()
	{
	}

	/** Keeps the lowest score sent to each leaderboard: the game's scores count hits. */
	public void submitScore(String leaderboardId, long score)
	{
		Long best = mBestScores.get(leaderboardId);
		// Lower always wins here, whereas Play Games ranks by each leaderboard's configured order.
		if (best == null || score < best)
		{
			mBestScores.put(leaderboardId, score);
		}
	}

	public Task<Intent> getAllLeaderboardsIntent()
	{
		Intent intent = new Intent(ACTION_SHOW_LEADERBOARDS);
		intent.putExtra(EXTRA_SCORES, new HashMap<String, Long>(mBestScores));
		return new Task<Intent>(intent, null);
	}
}
