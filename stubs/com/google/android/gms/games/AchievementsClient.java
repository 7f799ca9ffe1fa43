// Stand-in for Google Play Games' AchievementsClient (see Games).
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.TreeSet;

public class AchievementsClient
{
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	/** The intent's extra: an ArrayList of the ids unlocked, sorted. */
	public static final String EXTRA_UNLOCKED = "unlocked";

	private final TreeSet<String> mUnlocked = new TreeSet<String>();

	AchievementsClient()
	{
	}

	public void unlock(String achievementId)
	{
		// Kept only in this object's memory, whereas Play Games records it on its server.
		mUnlocked.add(achievementId);
	}

	public Task<Intent> getAchievementsIntent()
	{
		Intent intent = new Intent(ACTION_SHOW_ACHIEVEMENTS);
		intent.putStringArrayListExtra(EXTRA_UNLOCKED, new ArrayList<String>(mUnlocked));
		return new Task<Intent>(intent, null);
	}
}
