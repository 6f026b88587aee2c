/*
 * Android activity that hosts GameApp and carries the game's requests to Play Games and the store.
 * Calls whose results change the game's UI are posted with Gdx.app.postRunnable, so the change
 * runs on the game's render thread rather than on the caller's.
 */
package com.app.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.game.GameApp;
import app.screen.Marker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.games.PlayGames;

/**
 * The Android activity: starts the game and serves it sign-in, leaderboard and store page.
 */
public class AndroidLauncher extends AndroidApplication implements Marker {
	GameApp game;
	final PlayGames playGames = new PlayGames();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// game is assigned before initialize, so the callbacks below can reach it.
		initialize(game = new GameApp(this), new AndroidApplicationConfiguration());
	}

	public void submitScore(int score) {
		playGames.submitScore(score);
	}

	// The game-over show has ended: back to the menu.
	public void onActionFinished() {
		Gdx.app.postRunnable(() -> game.switchScreen("main"));
	}

	public void signIn() {
		// The sign-in result is captured first and passed to the posted update.
		boolean signedIn = playGames.signIn();
		Gdx.app.postRunnable(() -> game.updateSignInButton(signedIn));
	}

	public void signOut() {
		playGames.signOut();
		Gdx.app.postRunnable(() -> game.updateSignInButton(false));
	}

	public void showLeaderboard() {
		playGames.showLeaderboard();
	}

	public void openStorePage() {
		// The market link opens the store page of this app's own package.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}
}
