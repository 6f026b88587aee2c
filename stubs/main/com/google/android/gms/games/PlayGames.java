package com.google.android.gms.games;

import android.util.Log;

import java.util.ArrayList;

/**
 * Stand-in for Google Play Games sign-in and leaderboards, which can't be had here. Signing in
 * succeeds; the leaderboard keeps the scores submitted to it and shows the best by logging it.
 */
public class PlayGames {
	boolean signedIn;
	final ArrayList<Long> scores = new ArrayList<Long>();

	public boolean signIn() {
		signedIn = true;
		return true;
	}

	public void signOut() {
		signedIn = false;
	}

	public void submitScore(long score) {
		scores.add(score);
	}

	/**
	 * Logs the best score submitted so far, or -1 when there is none.
	 */
	public void showLeaderboard() {
		long best = -1;
		for (long score : scores)
			best = Math.max(best, score);
		Log.i("PlayGames", "Leaderboard: best " + best + " of " + scores.size() + " scores");
	}
}
