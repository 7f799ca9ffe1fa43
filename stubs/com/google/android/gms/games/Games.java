// Stand-in for Google Play Games (Games): no games service is rebuilt. Each signed-in account has
// one leaderboards client and one achievements client, which keep what the game sends them.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.HashMap;
import java.util.Map;

public final class Games
{
	private static final Map<GoogleSignInAccount, LeaderboardsClient> LEADERBOARDS = new HashMap<GoogleSignInAccount, LeaderboardsClient>();
	private static final Map<GoogleSignInAccount, AchievementsClient> ACHIEVEMENTS = new HashMap<GoogleSignInAccount, AchievementsClient>();

	public static LeaderboardsClient getLeaderboardsClient(Activity activity,
	    GoogleSignInAccount account)
	{
		// Caches one client per account object and ignores the activity, whereas Play Games builds
		// a new client on each call.
		if (!LEADERBOARDS.containsKey(account))
		{
			LEADERBOARDS.put(account, new LeaderboardsClient());
		}
		return LEADERBOARDS.get(account);
	}

	public static AchievementsClient getAchievementsClient(Activity activity,
	    GoogleSignInAccount account)
	{
		if (!ACHIEVEMENTS.containsKey(account))
		{
			ACHIEVEMENTS.put(account, new AchievementsClient());
		}
		return ACHIEVEMENTS.get(account);
	}
}
