/*
 * Robolectric tests that drive WaveLevel through the Play and Host helpers. They cover loading and
 * the ready phase, movement limits, the wave schedule and the spawner kinds, bullet and enemy
 * collisions, charge running out, and leaving the level. Most tests start a level with started,
 * then cancel waveTask or enemyTask so that nothing arrives on its own. They then advance play
 * with host.frames or run tasks by hand, and check level fields directly.
 */
package app.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.game.Category;
import app.game.CollisionType;
import app.game.GameApp;
import app.game.PatternType;
import app.game.Play;
import app.game.enemy.EnemySpawner;
import app.game.enemy.GridEnemySpawner;
import app.game.enemy.RowEnemySpawner;
import app.game.enemy.SwingEnemySpawner;
import app.game.enemy.WaveEnemySpawner;

import com.app.android.Host;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import game.sprite.BaseSprite;
import game.sprite.Bullet;
import game.sprite.EnemyShooter;
import game.sprite.Weapon;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {

	/**
	 * The left control coming alive marks the end of the ready phase, so callers get a level whose
	 * tasks are already scheduled.
	 */
	static WaveLevel started(Host host) {
		WaveLevel level = Play.level(host);
		Play.until(host, () -> level.controlLeft != null && level.controlLeft.alive);
		return level;
	}

	@Test
	public void levelLoadsShowsReadyThenHudAndControls() {
		Host host = Play.menu();
		WaveLevel level = Play.level(host);
		Play.until(host, () -> level.loaded);
		assertEquals("txtReady", level.readyLabel.getName());
		// While the ready label is shown, the controls are dead and the HUD is transparent.
		assertFalse(level.controlLeft.alive);
		assertEquals(0f, level.progressBg.getAlpha(), 0f);
		Play.until(host, () -> level.controlLeft.alive);
		assertTrue(level.controlRight.alive && level.controlUp.alive && level.controlDown.alive);
		// Once the controls are alive, readyLabel has been cleared, charge is full to within 1,
		// and all three tasks are scheduled.
		assertNull(level.readyLabel);
		assertEquals(level.chargeMax, level.charge, 1);
		assertTrue(level.enemyTask.isScheduled() && level.waveTask.isScheduled() && level.fireTask.isScheduled());
		host.frames(30);
		// After 30 frames the HUD has faded in to alpha 1, including the fifth life icon.
		assertEquals(1f, level.progressBg.getAlpha(), 0.01f);
		assertEquals(1f, ((BaseSprite) level.lives.get(4)).getAlpha(), 0.01f);
	}

	@Test
	public void heroMovesFourWaysByTouchAndKeysInsideTheEdges() {
		Host host = Play.menu();
		WaveLevel level = started(host);
		// With waveTask cancelled, no enemies arrive to get in the way of the moves.
		level.waveTask.cancel();
		Vector2 start = level.hero.body.getPosition().cpy();
		Vector2 left = Play.screenPoint(host, level.controlLeft);
		host.press(left.x, left.y).frames(5);
		assertTrue(level.hero.body.getPosition().x < start.x);
		// The 20 frames after the release let the hero stop before the next measurement.
		host.release(left.x, left.y).frames(20);
		Vector2 at = level.hero.body.getPosition().cpy();
		host.keyDown(Host.keyCode("RIGHT")).frames(5).keyUp(Host.keyCode("RIGHT"));
		assertTrue(level.hero.body.getPosition().x > at.x);
		at.set(level.hero.body.getPosition());
		host.keyDown(Host.keyCode("UP")).frames(5).keyUp(Host.keyCode("UP"));
		assertTrue(level.hero.body.getPosition().y > at.y);
		host.keyDown(Host.keyCode("DOWN")).frames(60).keyUp(Host.keyCode("DOWN"));
		GameApp game = host.game();
		// After holding DOWN for 60 frames, the hero rests 18 px below the bottom edge, counting
		// from its centre, in 32 px units. For example, with bottomLeft.y 0 and a height of 100,
		// (0 + 50 − 18) / 32 = 1.0. The UP case mirrors this at the top with +18.
		assertEquals((game.bottomLeft.y + level.hero.getHeight() * 0.5f - 18) / 32f, level.hero.body.getPosition().y, 0.01f);
		host.keyDown(Host.keyCode("UP")).frames(150).keyUp(Host.keyCode("UP"));
		assertEquals((game.topLeft.y - level.hero.getHeight() * 0.5f + 18) / 32f, level.hero.body.getPosition().y, 0.01f);
	}

	@Test
	public void wavesOfEveryKindArriveOnePerRunAndFireAtTheHero() {
		Host host = Play.menu();
		WaveLevel level = started(host);
		level.waveTask.cancel();
		level.enemyTask.cancel();
		level.waves.clear();
		// The queue is replaced with one wave per PatternType, each due at the next frame, so the
		// runs below depend only on frameCount.
		for (PatternType pattern : PatternType.values())
			level.waves.add(new WaveSpawn(Category.EnemyWave, "Wave" + (90 + pattern.ordinal()), level.frameCount + 1, 2, pattern, 2));
		level.waveTask.run();
		// A run while frameCount is still below the wave's index spawns nothing.
		assertEquals("not due yet", 0, level.updaters.size);
		level.frameCount++;
		level.waveTask.run();
		assertEquals("one wave a run", 1, level.updaters.size);
		// Four more runs release the rest one at a time. The expected order shows that two
		// patterns map to WaveEnemySpawner.
		for (int i = 1; i < 5; i++)
			level.waveTask.run();
		Array<Class<?>> kinds = new Array<Class<?>>();
		for (EnemySpawner spawner : level.updaters)
			kinds.add(spawner.getClass());
		assertEquals(new Array<Class<?>>(new Class<?>[] {RowEnemySpawner.class, WaveEnemySpawner.class, SwingEnemySpawner.class, WaveEnemySpawner.class, GridEnemySpawner.class}), kinds);
		assertTrue(level.waves.isEmpty());
		Play.until(host, () -> Play.named(host.game(), "enemyfire").size > 0);
		EnemyShooter shooter = (EnemyShooter) Play.named(host.game(), "enemy").first();
		// The shooter is moved 15 units to the right of the hero at its own height. One frame lets
		// its weapon aim again.
		shooter.body.setTransform(level.hero.body.getPosition().x + 15, shooter.body.getPosition().y, 0);
		host.frames(1);
		Vector2 hero = level.hero.body.getPosition();
		Weapon weapon = shooter.bullets.first();
		assertEquals(hero.x, weapon.target.x, 0.01f);
		// The weapon angle is the atan2 direction to the hero less π/2. A new bullet's velocity
		// angle is weapon.angle + π/2, which points at the hero.
		assertEquals((float) Math.atan2(hero.y - shooter.body.getPosition().y, hero.x - shooter.body.getPosition().x) - (float) Math.PI / 2, weapon.angle, 0.01f);
		Array<BaseSprite> before = Play.named(host.game(), "enemyfire");
		// An interval of 0 makes the weapon due, so the next updateBullets call fires.
		weapon.setInterval(0, true);
		shooter.updateBullets(0.08f);
		Array<BaseSprite> after = Play.named(host.game(), "enemyfire");
		assertTrue(after.size > before.size);
		for (BaseSprite bullet : after)
			if (!before.contains(bullet, true))
				assertEquals("flies at the hero", weapon.angle + (float) Math.PI / 2, bullet.body.getLinearVelocity().angleRad(), 0.01f);
	}

	/**
	 * Finds a live enemy by its entityId string, or returns null.
	 */
	static BaseSprite enemy(GameApp game, String id) {
		for (BaseSprite enemy : Play.named(game, "enemy"))
			if (enemy.entityId.toString().equals(id))
				return enemy;
		return null;
	}

	@Test
	public void gridKeepsColumnsAndSwingMovesAsOne() throws Exception {
		Host host = Play.menu();
		WaveLevel level = started(host);
		GameApp game = host.game();
		level.waveTask.cancel();
		GridEnemySpawner grid = new GridEnemySpawner(game, level.config, 0, 1, "Wave96");
		Field cells = GridEnemySpawner.class.getDeclaredField("grid");
		cells.setAccessible(true);
		Integer[] empty = {0, 0, 0, 0, 0, 0, 0, 0, 0};
		// The private grid field is replaced by reflection. There are three rows of nine cells,
		// with 1 marking an enemy, and enemies get ids of the form Wave96_row_column.
		cells.set(grid, new Integer[][] {{0, 1, 1, 0, 0, 0, 0, 0, 0}, {1, 1, 0, 0, 0, 0, 0, 0, 0}, empty});
		grid.spawnAll(0, false);
		BaseSprite first = enemy(game, "Wave96_0_1");
		// The first enemy of row 0 sits in column 1, so it must share its x with row 1, column 1.
		assertEquals("first enemy in its column", enemy(game, "Wave96_1_1").body.getPosition().x, first.body.getPosition().x, 0.01f);
		// The next column lies one texture width further right, divided by 32 for world units.
		assertEquals(first.body.getPosition().x + first.region.getRegionWidth() / 32f, enemy(game, "Wave96_0_2").body.getPosition().x, 0.01f);
		SwingEnemySpawner swing = new SwingEnemySpawner(game, level.config, 0, 3, "Wave95");
		swing.spawnAll(0, false);
		// Sixty updates of 0.02 s give 1.2 s of swinging before the velocities are compared.
		for (int i = 0; i < 60; i++)
			swing.update(0.02f);
		Vector2 velocity = enemy(game, "Wave95_0").body.getLinearVelocity();
		assertTrue(velocity.x != 0);
		for (String id : new String[] {"Wave95_1", "Wave95_2"})
			assertEquals("the formation swings as one", velocity.x, enemy(game, id).body.getLinearVelocity().x, 0.0001f);
	}

	@Test
	public void heroBulletRemovesTheEnemyItHitsAndItself() {
		Host host = Play.menu();
		WaveLevel level = started(host);
		level.waveTask.cancel();
		level.waves.clear();
		level.waves.add(new WaveSpawn(Category.EnemyWave, "Wave95", 0, 1, PatternType.SingleFile, 0));
		level.waveTask.run();
		EnemyShooter enemy = (EnemyShooter) Play.named(host.game(), "enemy").first();
		Play.until(host, () -> level.hero.weapons.size > 0);
		// The enemy is placed 15 units above the hero and stopped, so that the hero's fire reaches
		// it.
		enemy.body.setTransform(level.hero.body.getPosition().x, level.hero.body.getPosition().y + 15, 0);
		enemy.body.setLinearVelocity(0, 0);
		Play.until(host, () -> enemy.getStage() == null);
		assertFalse(enemy.alive);
		// After the removal, no herofire2 bullet overlaps the enemy's vertical span.
		for (BaseSprite bullet : Play.named(host.game(), "herofire2"))
			assertTrue("the bullet that hit is gone", bullet.getY() + bullet.getHeight() < enemy.getY() || bullet.getY() > enemy.getY() + enemy.getHeight());
	}

	@Test
	public void chargeRunsOutAndEndsTheLevelAtTheMenu() {
		Host host = Play.menu();
		WaveLevel level = started(host);
		int frame = level.frameCount;
		// Charge is set to 1 so that one enemyTask run drains it. That run still counts its frame,
		// pauses the game and clears the hero, and the screen then falls back to main.
		level.charge = 1;
		level.enemyTask.run();
		assertEquals(frame + 1, level.frameCount);
		assertTrue(host.game().paused);
		assertNull(level.hero);
		Play.until(host, () -> Play.screen(host).equals("main"));
	}

	@Test
	public void gameoverButtonBackAndWindowKeysLeaveOrKeepTheLevel() {
		Host host = Play.menu();
		WaveLevel level = started(host);
		// ENTER and ESCAPE leave the level running. The gameover button and BACK each return to
		// the menu.
		host.key(Host.keyCode("ENTER")).key(Host.keyCode("ESCAPE")).frames(2);
		assertEquals("level1", Play.screen(host));
		Play.tap(host, host.game().stage.getRoot().findActor("gameover"));
		Play.menuShown(host);
		started(host);
		host.key(Host.keyCode("BACK"));
		Play.until(host, () -> Play.screen(host).equals("main"));
	}

	@Test
	public void createBuildsTheWaveSchedule() {
		WaveLevel level = Play.level(Play.menu());
		// The schedule holds 71 waves: a first wave, then 70 with indexes 1, 3, 5 … 139, each
		// named Wave plus its index.
		assertEquals(71, level.waves.size());
		WaveSpawn first = level.waves.getFirst();
		assertEquals("Wave0 1 " + PatternType.Pattern + " 0 1", first.name + " " + first.index + " " + first.pattern + " " + first.lane + " " + first.amount);
		int index = -1, lane = 2;
		for (WaveSpawn wave : level.waves.subList(1, 71)) {
			assertEquals(index += 2, wave.index);
			assertEquals("Wave" + wave.index, wave.name);
			int repeats = (Integer) wave.amount;
			switch (wave.pattern) {
			case SingleFile:
			case SingleFileV:
				// lane starts at 2 and is negated before each row wave, so successive SingleFile
				// and SingleFileV waves get −2, 2, −2 and so on.
				assertEquals("row lanes alternate", lane = -lane, wave.lane);
				// Repeats are 2 to 4 for SingleFile and 2 to 8 for SingleFileV. Spiral and Sino
				// follow the same split below.
				assertTrue(repeats >= 2 && repeats <= (wave.pattern == PatternType.SingleFile ? 4 : 8));
				break;
			case Spiral:
			case Sino:
				assertEquals(-2, wave.lane);
				assertTrue(repeats >= 2 && repeats <= (wave.pattern == PatternType.Spiral ? 4 : 8));
				break;
			default:
				assertEquals(1, repeats);
			}
		}
	}

	@Test
	public void weaponContactKinds() {
		Host host = Play.menu();
		WaveLevel level = started(host);
		GameApp game = host.game();
		Weapon weapon = new Weapon(game, "Wave97_0_enemyrapidfire", level.config, "enemyfire");
		Bullet bullet = weapon.spawnBullet("Wave97_0_enemyrapidfire_Bullet_1_0", 10, 10, 0, false);
		BaseSprite limitUp = game.stage.getRoot().findActor("limitUp");
		// A bullet against a limit, whichever it is listed as, gives Bullet_Boundary with the
		// bullet as the target.
		assertTrue(weapon.checkCollisions(limitUp, bullet));
		assertEquals(CollisionType.Bullet_Boundary, weapon.collisions.first().kind);
		assertSame(bullet, weapon.collisions.first().target);
		BaseSprite enemy = new BaseSprite(game, "enemy");
		enemy.entityId = "Wave3_0";
		// A bullet against a sprite whose id starts with Wave gives Bullet_Hit.
		assertTrue(weapon.checkCollisions(bullet, enemy));
		assertEquals(CollisionType.Bullet_Hit, weapon.collisions.first().kind);
		BaseSprite other = new BaseSprite(game, "herofire2");
		other.entityId = "Wave3_Bullet_2_0";
		// A bullet against a herofire2 bullet gives Bullet_Hit_Bullet.
		assertTrue(weapon.checkCollisions(other, bullet));
		assertEquals(CollisionType.Bullet_Hit_Bullet, weapon.collisions.first().kind);
		assertFalse("the hero is no wave", weapon.checkCollisions(bullet, level.hero));
		assertFalse("another weapon's bullet", weapon.checkCollisions(limitUp, enemy));
		// After the two false results, collisions is empty.
		assertEquals(0, weapon.collisions.size);
	}

	@Test
	public void bulletsLeaveAtTheLimitsWhicheverSideTheContactNamesFirst() {
		Host host = Play.menu();
		WaveLevel level = started(host);
		GameApp game = host.game();
		Play.until(host, () -> level.bullets.size > 0);
		BaseSprite limitUp = game.stage.getRoot().findActor("limitUp"), limitDown = game.stage.getRoot().findActor("limitDown");
		// The bullet of the level's own weapon goes through onContact and is removed; the limit
		// stays.
		Bullet heroBullet = level.bullets.first().spawnBullet(level.bullets.first().entityId + "_Bullet_90_0", 10, 10, 0, false);
		level.onContact(heroBullet, limitUp);
		assertNull(heroBullet.getStage());
		assertNotNull(limitUp.getStage());
		EnemySpawner spawner = new RowEnemySpawner(game, level.config, 0, 1, "Wave99");
		spawner.spawnAll(0, false);
		Weapon enemyWeapon = ((EnemyShooter) Play.named(game, "enemy").peek()).bullets.first();
		Bullet enemyBullet = enemyWeapon.spawnBullet(enemyWeapon.entityId + "_Bullet_90_0", 10, 10, 0, true);
		// The enemy bullet, listed first in the pair, goes through the spawner's onCollision and
		// gets the same result.
		spawner.onCollision(enemyBullet, limitDown);
		assertNull(enemyBullet.getStage());
		assertNotNull(limitDown.getStage());
	}

	@Test
	public void enemySpawnerHitsAndRemovals() {
		Host host = Play.menu();
		WaveLevel level = started(host);
		GameApp game = host.game();
		level.waveTask.cancel();
		EnemySpawner spawner = new WaveEnemySpawner(game, level.config, 0, 3, "Wave98");
		spawner.spawnAll(0, false);
		Array<BaseSprite> enemies = Play.named(game, "enemy");
		// The last three enemies on stage belong to this wave.
		EnemyShooter first = (EnemyShooter) enemies.get(enemies.size - 3), second = (EnemyShooter) enemies.get(enemies.size - 2), third = (EnemyShooter) enemies.peek();
		BaseSprite limitDown = game.stage.getRoot().findActor("limitDown");
		// Two hits at the bottom limit: the first flashes, the second removes.
		spawner.onCollision(limitDown, first);
		// The first contact, with the limit listed first, flashes the enemy with an action and
		// leaves it on stage. The second, with the enemy listed first, removes it.
		assertEquals(1, first.burstSize);
		assertTrue(first.getActions().size > 0);
		assertNotNull(first.getStage());
		spawner.onCollision(first, limitDown);
		assertNull(first.getStage());
		// A touch on the player counts as a hit and drops the enemy from the formation.
		spawner.onCollision(level.hero, second);
		// The touch on the player sets burstSize to 1. A later onHit with that id leaves it at 1.
		assertEquals(1, second.burstSize);
		spawner.onHit("Wave98_1");
		assertEquals("no longer tracked", 1, second.burstSize);
		// Other wave ids are ignored; onRemove removes outright.
		spawner.onCollision(limitDown, new BaseSprite(game, "enemy") {{ entityId = "Wave7_0"; }});
		// third keeps burstSize 2 after the foreign id, so only this wave's ids are counted.
		assertEquals(2, third.burstSize);
		spawner.onRemove("Wave98_2");
		assertNull(third.getStage());
	}
}
