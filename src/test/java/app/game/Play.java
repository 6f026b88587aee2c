package app.game;

import static org.junit.Assert.assertTrue;

import com.app.android.Host;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import app.anim.WaveLevel;
import game.sprite.BaseSprite;

import java.util.function.BooleanSupplier;

/**
 * Drives the real launcher and game through the host, as a player would.
 */
public class Play {
	/**
	 * Starts the app and waits until the menu buttons have swung in.
	 */
	public static Host menu() {
		Host host = new Host();
		return menuShown(host);
	}

	/**
	 * Waits until the menu is on screen and its last button has swung in.
	 */
	public static Host menuShown(Host host) {
		until(host, () -> host.game().screenName.equals("main"));
		until(host, () -> host.game().stage.getRoot().findActor("btnLeaders").getActions().isEmpty());
		return host;
	}

	public static Array<BaseSprite> named(GameApp game, String name) {
		Array<BaseSprite> found = new Array<BaseSprite>();
		for (Actor actor : game.stage.getActors())
			if (name.equals(actor.getName()))
				found.add((BaseSprite) actor);
		return found;
	}

	/**
	 * Taps Start and waits until the round has begun (controls live).
	 */
	public static GameApp game(Host host) {
		GameApp game = host.game();
		tap(host, game.stage.getRoot().findActor("btnStart"));
		until(host, () -> game.screenName.equals("game") && game.readyLabel == null);
		return game;
	}

	/**
	 * Takes every enemy off the field, stops further spawning and bombs, so a test places its own.
	 */
	public static void clearSky(GameApp game) {
		for (BaseSprite enemy : game.enemies) {
			GameApp.destroyBodies.add(enemy.body);
			enemy.remove();
		}
		game.enemies.clear();
		game.lastSpawned = null;
		game.bombTimer.cancel();
	}

	/**
	 * Spawns the next enemy through spawnObjects and holds it still at x, y (body units).
	 */
	public static BaseSprite enemyAt(GameApp game, float x, float y) {
		game.lifeCounter = game.gasCounter = game.powerupCounter = game.destroyCounter = 0;
		game.spawnObjects();
		BaseSprite enemy = game.lastSpawned;
		game.lastSpawned = null;
		enemy.body.setTransform(x, y, 0);
		enemy.body.setLinearVelocity(0, 0);
		return enemy;
	}

	/**
	 * Puts b's body on a's, so the next world step reports the contact.
	 */
	public static void touch(Host host, BaseSprite a, BaseSprite b) {
		b.body.setTransform(a.body.getPosition(), 0);
		b.body.setLinearVelocity(0, 0);
		host.frames(2);
	}

	public static String screen(Host host) {
		return host.game().screenName;
	}

	/**
	 * Taps Preview and waits until the wave level is on screen.
	 */
	public static WaveLevel level(Host host) {
		GameApp game = host.game();
		tap(host, game.stage.getRoot().findActor("btnPreview"));
		until(host, () -> game.screenName.equals("level1"));
		return (WaveLevel) game.levels.get(game.levelIndex);
	}

	public static void until(Host host, BooleanSupplier done) {
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("timed out", i < 2000);
			host.frames(1);
		}
	}

	public static Host tap(Host host, Actor actor) {
		Vector2 p = screenPoint(host, actor);
		return host.tap(p.x, p.y);
	}

	public static Vector2 screenPoint(Host host, Actor actor) {
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		return host.game().stage.stageToScreenCoordinates(p);
	}
}
