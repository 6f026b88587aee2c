/*
 * Robolectric tests of the endless game screen in GameApp. They cover the start of play, steering
 * and scrolling, rockets, the spawn rules, bombs, fuel, pickups, game over, pause, and the contact
 * rules. Tests start with Play.menu and Play.game and usually empty the sky with Play.clearSky.
 * They then place sprites with make or Play.enemyAt and bring them into contact with Play.touch,
 * checking the GameApp fields that the contact changes.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.app.android.Host;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.game.stats.Counter;
import game.sprite.BaseSprite;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Builds the first entry of name from levelConfig onto the stage root, through the same
	 * ActorFactory path as a real spawn.
	 */
	static BaseSprite make(GameApp game, String name) {
		return app.game.factory.ActorFactory.createActors(game, name, game.levelConfig, game.stage.getRoot(), 0, 0, false).first();
	}

	@Test
	public void startOfPlayShowsReadyThenHudControlsAndTimers() {
		Host host = Play.menu();
		GameApp game = host.game();
		Play.tap(host, game.stage.getRoot().findActor("btnStart"));
		Play.until(host, () -> game.screenName.equals("game"));
		assertEquals("txtReady", game.readyLabel.getName());
		assertEquals(0f, game.progressBg.getAlpha(), 0f);
		// During the ready label the controls are dead and the HUD is transparent.
		assertFalse(game.leftControl.alive);
		Play.until(host, () -> game.readyLabel == null);
		assertTrue(game.leftControl.alive && game.rightControl.alive);
		// Once ready ends, the three timers run and fuel, kept in lives, starts at 20.
		assertTrue(game.gameTimer.isScheduled() && game.rocketTimer.isScheduled() && game.bombTimer.isScheduled());
		assertEquals(20, game.lives);
		host.frames(30);
		// After 30 frames every HUD piece, including the first and fifth life icons, is at alpha
		// 1.
		for (BaseSprite hud : new BaseSprite[] {game.progressBg, game.progressLine, game.progressOver, game.lifeIcons.get(0), game.lifeIcons.get(4)})
			assertEquals(1f, hud.getAlpha(), 0.01f);
	}

	@Test
	public void steeringMovesTheHeroInsideTheEdgesAndScrolls() {
		Host host = Play.menu();
		GameApp game = Play.game(host);
		Play.clearSky(game);
		float start = game.player.body.getPosition().x;
		Vector2 left = Play.screenPoint(host, game.leftControl);
		host.press(left.x, left.y).frames(5);
		assertTrue(game.moveLeft);
		assertTrue(game.player.body.getPosition().x < start);
		host.frames(60);
		// Held left for 60 more frames, the hero rests 18 px beyond the left edge from its centre,
		// in 32 px units.
		assertEquals((game.topLeft.x + game.player.getWidth() * .5f - 18) / 32f, game.player.body.getPosition().x, 0.01f);
		host.release(left.x, left.y);
		assertFalse(game.moveLeft);
		float x = game.player.body.getPosition().x;
		host.keyDown(Host.keyCode("RIGHT")).frames(5);
		assertTrue(game.player.body.getPosition().x > x);
		host.keyUp(Host.keyCode("RIGHT"));
		assertFalse(game.moveRight);
		// The lowest tile, once below the bottom, goes on top of the highest; clouds fall.
		BaseSprite lowest = game.backgroundTiles.first(), highest = game.backgroundTiles.peek();
		// The lowest tile is placed one pixel short of being fully below the bottom. One frame
		// then moves it to the top of the highest tile and makes it the last in the list.
		float cloudY = game.fallingObjects.first().getY();
		lowest.setY(-lowest.getHeight() + 1);
		host.frames(1);
		assertSame(lowest, game.backgroundTiles.peek());
		assertEquals(highest.getY() + highest.getHeight(), lowest.getY(), 0.01f);
		assertTrue(game.fallingObjects.first().getY() < cloudY);
	}

	@Test
	public void rocketsAlternateSidesKillAfterDifficultyHitsAndLeaveAtTheTop() {
		Host host = Play.menu();
		GameApp game = Play.game(host);
		Play.clearSky(game);
		Play.until(host, () -> Play.named(game, "rocket").size >= 2);
		Array<BaseSprite> rockets = Play.named(game, "rocket");
		float px = game.player.body.getPosition().x;
		// Rockets leave 57 px on either side of the player, which is ±57/32 units.
		assertEquals(-57 / 32f, Math.min(rockets.get(0).body.getPosition().x, rockets.get(1).body.getPosition().x) - px, 0.01f);
		assertEquals(57 / 32f, Math.max(rockets.get(0).body.getPosition().x, rockets.get(1).body.getPosition().x) - px, 0.01f);
		BaseSprite first = rockets.first();
		Play.until(host, () -> first.getStage() == null);
		// A rocket is removed only after it has passed y 1900.
		assertTrue(first.getY() > 1900);
		BaseSprite enemy = Play.enemyAt(game, px, game.player.body.getPosition().y + 12);
		// The enemy's entityId is a Counter of hits that starts at difficulty. The enemy is still
		// alive at 2 and dies later, leaving the count at 0, adding 10 to the score and playing
		// explodeAnim.
		Counter hits = (Counter) enemy.entityId;
		assertEquals(game.difficulty, hits.count);
		Play.until(host, () -> hits.count == 2);
		assertTrue(enemy.alive);
		Play.until(host, () -> !enemy.alive);
		assertEquals(0, hits.count);
		assertEquals(10, game.score);
		assertTrue(game.scoreBubble.getAlpha() > 0);
		assertSame(game.explodeAnim, enemy.animation);
	}

	@Test
	public void spawningCyclesEnemiesAndDropsPickupsOnTheirCounters() {
		Host host = Play.menu();
		GameApp game = Play.game(host);
		Play.clearSky(game);
		Array<String> names = new Array<String>();
		// Any four spawns in a row follow the cycle enemy, enemy_2, enemy_3.
		for (int i = 0; i < 4; i++)
			names.add(Play.enemyAt(game, 10, 80).getName());
		String cycle = "enemy enemy_2 enemy_3 enemy enemy_2 enemy_3 ";
		assertTrue(names.toString(" "), cycle.contains(names.toString(" ") + " "));
		game.lastSpawned = game.enemies.peek();
		game.lives = 10;
		// With lives at 10 and gasCounter at 7, the next spawn is gas, and gasCounter resets to 0.
		game.gasCounter = 7;
		game.spawnObjects();
		assertEquals("gas", game.lastSpawned.getName());
		assertEquals(0, game.gasCounter);
	}

	@Test
	public void spawnObjectsRulesPriorityConditionsAndResets() {
		Host host = Play.menu();
		GameApp game = Play.game(host);
		Play.clearSky(game);
		game.lastSpawned = Play.enemyAt(game, 10, 80);
		// All due, full life icons: life is held back, gas comes first, the others keep counting.
		game.lives = 5;
		// With all counters due and five icons, gas wins and resets. life goes from 50 to 51 and
		// powerup from 30 to 31.
		game.lifeCounter = 50;
		game.gasCounter = game.powerupCounter = game.destroyCounter = 30;
		game.spawnObjects();
		assertEquals("gas", game.lastSpawned.getName());
		assertEquals(0, game.gasCounter);
		assertEquals(51, game.lifeCounter);
		assertEquals(31, game.powerupCounter);
		// An icon lost: life, held back, spawns on the next call.
		game.lifeIcons.pop();
		// After an icon is lost, the calls give life, then powerup, then powerupdestroy, each
		// resetting its own counter.
		game.spawnObjects();
		assertEquals("life", game.lastSpawned.getName());
		assertEquals(0, game.lifeCounter);
		game.spawnObjects();
		assertEquals("powerup", game.lastSpawned.getName());
		game.spawnObjects();
		assertEquals("powerupdestroy", game.lastSpawned.getName());
		assertEquals(0, game.destroyCounter);
		// With 12 lives or more powerups wait; with 15 or more gas waits too.
		game.lives = 15;
		// At 15 lives an enemy spawns and gas goes from 30 to 31.
		game.gasCounter = game.powerupCounter = game.destroyCounter = 30;
		game.spawnObjects();
		assertTrue(game.lastSpawned.getName().startsWith("enemy"));
		assertEquals(31, game.gasCounter);
	}

	@Test
	public void bombsTakeLifeIconsWarnOnTheLastAndEndTheGame() {
		Host host = Play.menu();
		GameApp game = Play.game(host);
		Play.clearSky(game);
		BaseSprite low = Play.enemyAt(game, game.player.body.getPosition().x, 20);
		host.frames(1);
		// The enemy at y 20 is below the middle, so the bomb timer drops nothing. The one at 45
		// drops a bomb that costs an icon, bringing the count to 4, and the low enemy stays alive.
		game.bombTimer.run();
		assertEquals("only enemies above the middle drop bombs", 0, Play.named(game, "bomb").size);
		game.bombTimer.cancel();
		Play.enemyAt(game, game.player.body.getPosition().x, 45);
		host.frames(1);
		game.bombTimer.run();
		game.bombTimer.cancel();
		Play.until(host, () -> game.lifeIcons.size == 4);
		assertTrue(low.alive);
		// With two icons left, each bomb on the player takes one. The last bomb starts the smoke,
		// stops gameTimer and shows the game-over group.
		while (game.lifeIcons.size > 2)
			game.lifeIcons.pop();
		BaseSprite bomb = make(game, "bomb");
		Play.touch(host, game.player, bomb);
		assertEquals(1, game.lifeIcons.size);
		assertFalse("the smoke runs", game.player.particles.isComplete());
		bomb = make(game, "bomb");
		Play.touch(host, game.player, bomb);
		assertEquals(0, game.lifeIcons.size);
		assertFalse(game.gameTimer.isScheduled());
		assertTrue(game.gameOverGroup.isVisible());
	}

	@Test
	public void fuelCountsDownAndEndsWithTimeUp() {
		Host host = Play.menu();
		GameApp game = Play.game(host);
		Play.clearSky(game);
		int lives = game.lives;
		Play.until(host, () -> game.lives < lives);
		// With fuel at 1, one gameTimer run reaches 0 and shows game over with the txtTimeUp
		// texture.
		game.lives = 1;
		game.gameTimer.run();
		assertEquals(0, game.lives);
		assertSame(game.assets.get("txtTimeUp.png", Texture.class), ((BaseSprite) game.gameOverGroup.findActor("txtGameOver")).region.getTexture());
		assertTrue(game.gameOverGroup.isVisible());
		assertFalse(game.gameTimer.isScheduled());
	}

	@Test
	public void gasAddsTwelveFuelCappedAtTwenty() {
		Host host = Play.menu();
		GameApp game = Play.game(host);
		Play.clearSky(game);
		game.gameTimer.cancel();
		// Gas adds 12, so 5 becomes 17. A second gas would give 29, which is capped at 20.
		game.lives = 5;
		BaseSprite gas = make(game, "gas");
		Play.touch(host, game.player, gas);
		assertEquals(17, game.lives);
		assertFalse(gas.alive);
		gas = make(game, "gas");
		Play.touch(host, game.player, gas);
		assertEquals(20, game.lives);
	}

	@Test
	public void pickupsGiveLifeBackPowerUpAndDestroyAll() {
		Host host = Play.menu();
		GameApp game = Play.game(host);
		Play.clearSky(game);
		// A life pickup puts the popped icon object itself back at the end.
		BaseSprite lostIcon = game.lifeIcons.pop();
		BaseSprite life = make(game, "life");
		Play.touch(host, game.player, life);
		assertEquals(5, game.lifeIcons.size);
		assertSame(lostIcon, game.lifeIcons.peek());
		BaseSprite powerup = make(game, "powerup");
		Play.touch(host, game.player, powerup);
		// The powerup raises scrollSpeed from 8 to 10, sets flyAnim and switches to the powerup
		// music. While it lasts, one rocketTimer run fires three rockets.
		assertEquals(10f, game.scrollSpeed, 0f);
		assertSame(game.flyAnim, game.player.animation);
		assertTrue(game.poweredUp);
		assertSame(game.assets.get("music_Powerup.ogg", Music.class), game.bgMusic);
		int rockets = Play.named(game, "rocket").size;
		game.rocketTimer.run();
		assertEquals("triple shot", rockets + 3, Play.named(game, "rocket").size);
		game.pendingLevel = 1;
		Play.until(host, () -> !game.poweredUp);
		// When it ends, the speed, animation and music are back to their defaults.
		assertEquals(8f, game.scrollSpeed, 0f);
		assertNull(game.player.animation);
		assertSame(game.assets.get("music_Bg.ogg", Music.class), game.bgMusic);
		BaseSprite a = Play.enemyAt(game, 5, 40), b = Play.enemyAt(game, 30, 45);
		BaseSprite destroy = make(game, "powerupdestroy");
		Play.touch(host, game.player, destroy);
		// powerupdestroy kills both enemies at 10 points each, giving a score of 20 and one
		// floating text per kill.
		assertFalse(a.alive || b.alive);
		assertSame(game.explodeAnim, a.animation);
		assertEquals(20, game.score);
		assertEquals(2, game.floatingTexts.size);
	}

	@Test
	public void gameOverShowsScoreSavesABetterBestAndReturnsToMenu() {
		// A stored best of 5 is beaten by 120, which is saved.
		RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().putInt("score", 5).commit();
		Host host = Play.menu();
		GameApp game = Play.game(host);
		Play.clearSky(game);
		game.score = 120;
		BaseSprite enemy = Play.enemyAt(game, 30, 80);
		Play.touch(host, game.player, enemy);
		assertSame(game.explodeAnim, game.player.animation);
		assertEquals(120, game.prefs.getInteger("score"));
		// The group holds four children, with the score digits starting at index 1. The three
		// digits are centred on 1440 px, so the first sits at (1440 − 3w) / 2.
		assertEquals(4, game.gameOverGroup.getChildren().size);
		BaseSprite firstDigit = (BaseSprite) game.gameOverGroup.getChildren().get(1);
		float width = 3 * firstDigit.getWidth();
		assertEquals((1440f - width) / 2, firstDigit.getX(), 0.01f);
		host.frames(20);
		assertEquals(0f, game.progressBg.getAlpha(), 0f);
		ShadowLog.clear();
		Play.menuShown(host);
		host.launcher.showLeaderboard();
		assertTrue(ShadowLog.getLogsForTag("PlayGames").get(0).msg.startsWith("Leaderboard: best 120 of 2"));
		// A new game starts clean.
		Play.game(host);
		// A new game resets score, icons and fuel, and revives the player and the pause button.
		assertEquals(0, game.score);
		assertEquals(5, game.lifeIcons.size);
		assertEquals(20, game.lives);
		assertTrue(game.player.alive && game.pauseButton.alive);
	}

	@Test
	public void pauseFreezesPlayTogglesSoundAndBackLeaves() {
		Host host = Play.menu();
		GameApp game = Play.game(host);
		Play.clearSky(game);
		Play.tap(host, game.pauseButton);
		// One tap sets paused and exploding and shows the pause group. For the next 40 frames the
		// tiles do not move and no rocket is added.
		assertTrue(game.paused && game.exploding);
		assertTrue(game.pauseGroup.isVisible());
		float y = game.backgroundTiles.first().getY();
		int rockets = Play.named(game, "rocket").size;
		host.frames(40);
		assertEquals(y, game.backgroundTiles.first().getY(), 0f);
		assertEquals(rockets, Play.named(game, "rocket").size);
		// A sound tap while paused mutes and shows btnSound.png.
		Play.tap(host, game.soundButton);
		assertTrue(game.prefs.getBoolean("mute"));
		assertSame(game.assets.get("btnSound.png", Texture.class), game.soundButton.region.getTexture());
		Play.tap(host, game.pauseButton);
		// A second pause tap clears all three, and the tiles move again within two frames.
		assertFalse(game.paused || game.exploding || game.pauseGroup.isVisible());
		host.frames(2);
		assertTrue(game.backgroundTiles.first().getY() < y);
		host.key(Host.keyCode("BACK"));
		Play.until(host, () -> game.screenName.equals("main"));
	}

	@Test
	public void contactRulesMatchByNameAndSkipDeadSprites() {
		Host host = Play.menu();
		GameApp game = Play.game(host);
		Play.clearSky(game);
		// A dead enemy (exploding) does not end the game.
		BaseSprite dead = Play.enemyAt(game, 30, 80);
		// A dead enemy touching the player leaves gameTimer running.
		dead.alive = false;
		Play.touch(host, game.player, dead);
		assertTrue(game.gameTimer.isScheduled());
		// A bomb that is not on the hero takes nothing; a rocket hitting a bomb does nothing.
		BaseSprite enemy = Play.enemyAt(game, 30, 80);
		// A bomb touching an enemy costs no icon and stays on stage.
		BaseSprite bomb = make(game, "bomb");
		Play.touch(host, enemy, bomb);
		assertEquals(5, game.lifeIcons.size);
		assertNotNull(bomb.getStage());
		// Pickups and enemies leave at the bottom limit; an enemy leaving is dropped from enemies.
		BaseSprite limitDown = game.stage.getRoot().findActor("limitDown");
		// At the bottom limit, enemies and bombs are removed, and the enemy also leaves enemies.
		Play.touch(host, limitDown, enemy);
		assertNull(enemy.getStage());
		assertFalse(game.enemies.contains(enemy, true));
		Play.touch(host, limitDown, bomb);
		assertNull(bomb.getStage());
		// A contact while the game is over (pause button dead) is ignored.
		game.pauseButton.alive = false;
		// A dead pause button stands for game over here, and contacts are then ignored.
		BaseSprite gas = make(game, "gas");
		Play.touch(host, game.player, gas);
		assertTrue(gas.alive);
	}
}
