package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.app.android.Host;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import game.sprite.BaseSprite;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Actor names looked up on the stage; each must have finished its swing-in once the menu is
	 * shown.
	 */
	static final String[] BUTTONS = {"btnStart", "btnPreview", "btnSound", "btnSign", "btnLeaders", "btnQuit"};

	static Texture image(GameApp game, String name) {
		return game.assets.get(name, Texture.class);
	}

	static BaseSprite actor(GameApp game, String name) {
		return game.stage.getRoot().findActor(name);
	}

	@Test
	public void startShowsLoadingThenMenuWithMusic() {
		// Only one frame is drawn, so the game is still on the loading screen, whose first stage
		// actor shows loading.png.
		Host host = new Host().frames(1);
		GameApp game = host.game();
		assertEquals("", game.screenName);
		assertSame(image(game, "loading.png"), ((BaseSprite) game.stage.getActors().first()).region.getTexture());
		Play.menuShown(host);
		for (String name : BUTTONS) {
			BaseSprite button = actor(game, name);
			// Alpha 1, scale 1 and rotation 0 within 0.01 mean the button's entry animation has
			// ended.
			assertEquals(name, 1f, button.getAlpha(), 0.01f);
			assertEquals(name, 1f, button.getScaleX(), 0.01f);
			assertEquals(name, 0f, button.getRotation(), 0.01f);
		}
		assertTrue(game.bgMusic.isPlaying());
	}

	@Test
	public void soundTogglesMutePreferenceImageAndMusic() {
		Host host = Play.menu();
		GameApp game = host.game();
		// With sound on, the button shows the mute image, and a tap stores mute=true, shows the
		// sound image and stops the music.
		assertSame(image(game, "btnMute.png"), game.soundButton.region.getTexture());
		Play.tap(host, actor(game, "btnSound"));
		assertTrue(game.prefs.getBoolean("mute"));
		assertSame(image(game, "btnSound.png"), game.soundButton.region.getTexture());
		assertFalse(game.bgMusic.isPlaying());
		Play.tap(host, actor(game, "btnSound"));
		assertFalse(game.prefs.getBoolean("mute"));
		assertSame(image(game, "btnMute.png"), game.soundButton.region.getTexture());
		assertTrue(game.bgMusic.isPlaying());
	}

	@Test
	public void mutedStartKeepsMusicOff() {
		// Committed before the host exists, so the game sees mute at start and never starts the
		// music.
		RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().putBoolean("mute", true).commit();
		Host host = Play.menu();
		assertFalse(host.game().bgMusic.isPlaying());
		assertSame(image(host.game(), "btnSound.png"), host.game().soundButton.region.getTexture());
	}

	@Test
	public void signInAndOutSwapTheButton() {
		Host host = Play.menu();
		GameApp game = host.game();
		assertSame(image(game, "btnSignIn.png"), game.signInButton.region.getTexture());
		Play.tap(host, game.signInButton).frames(2);
		assertTrue(game.signedIn);
		assertSame(image(game, "btnSignOut.png"), game.signInButton.region.getTexture());
		Play.tap(host, game.signInButton).frames(2);
		assertFalse(game.signedIn);
		assertSame(image(game, "btnSignIn.png"), game.signInButton.region.getTexture());
	}

	@Test
	public void leaderboardShowsTheStoredBestSubmittedOnStart() {
		// The stored best of 70 is submitted on start. With the log cleared after start, the first
		// PlayGames entry is the leaderboard line: best 70 of 1 scores.
		RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().putInt("score", 70).commit();
		Host host = Play.menu();
		ShadowLog.clear();
		Play.tap(host, actor(host.game(), "btnLeaders"));
		assertEquals("Leaderboard: best 70 of 1 scores", ShadowLog.getLogsForTag("PlayGames").get(0).msg);
	}

	@Test
	public void backShowsRatePromptOnceThenQuitLeaves() {
		Host host = Play.menu();
		GameApp game = host.game();
		// The first BACK opens the rate prompt rather than leaving, so the activity is not yet
		// finishing.
		host.key(Host.keyCode("BACK"));
		Group prompt = game.stage.getRoot().findActor("groupRate");
		assertNotNull(prompt);
		assertFalse(host.launcher.isFinishing());
		Play.tap(host, prompt.findActor("btnRate"));
		Intent store = Shadows.shadowOf(host.launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The rate button opens the store page for the package com.app.android.
		assertEquals("market://details?id=com.app.android", store.getDataString());
		Play.tap(host, prompt.findActor("btnQuit")).frames(2);
		assertSame(prompt, game.rateGroup);
		assertTrue(host.launcher.isFinishing());
	}

	@Test
	public void saveHighScoreKeepsOnlyABetterScore() {
		GameApp game = Play.menu().game();
		// Returns true only for a score above the stored best. With none stored, 0 counts. Traced:
		// 0 true, 0 false, 50 true, 40 false, leaving 50 stored.
		assertTrue("first score is saved, even 0", game.saveHighScore(0));
		assertFalse("equal score", game.saveHighScore(0));
		assertTrue(game.saveHighScore(50));
		assertFalse("lower score", game.saveHighScore(40));
		assertEquals(50, game.prefs.getInteger("score"));
	}
}
